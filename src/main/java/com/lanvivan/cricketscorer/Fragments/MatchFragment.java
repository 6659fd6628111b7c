/*
 * Lays out the matches screen as two layers of tabs: a TabHost choosing between the user's own
 * matches and other matches, and a TabLayout with a ViewPager choosing Live, Upcoming or
 * Completed. Every pager page is a MatchTabFragments created with the type matching the TabHost
 * tab at creation time. When either tab row changes, the current page is looked up by the
 * FragmentPagerAdapter tag and given the type for the current TabHost tab. The add button shows
 * only on the own-matches tab, and both floating buttons open other activities.
 */
package com.lanvivan.cricketscorer.Fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.lanvivan.cricketscorer.R;
import com.lanvivan.cricketscorer.SubActivity.Matches.CreateMatchActivity;
import com.lanvivan.cricketscorer.SubActivity.Matches.SearchMatchActivity;

public class MatchFragment extends Fragment {

    TabHost host;
    ViewPager viewPager;
    PagerAdapter adapter;
    FloatingActionButton fabAdd, fabSearch;
    private boolean isUp = false;

    /**
     * Set in onCreateView and cleared in onDestroyView.
     */
    View root = null;

    public MatchFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.frag_matches, container, false);
        init(root);
        return root;
    }

    private void init(View _root) {

        host = _root.findViewById(R.id.tabHost);
        fabAdd = _root.findViewById(R.id.fabAdd);
        fabSearch = _root.findViewById(R.id.fabSearch);
        viewPager = _root.findViewById(R.id.pager);

        // TabHost needs setup before tabs can be added when it is not hosted by a TabActivity.
        host.setup();

        // "My Matches" is tab index 0 and "Other Matches" index 1, which is what the
        // getCurrentTab() == 1 checks below rely on.
        TabHost.TabSpec spec = host.newTabSpec("My Matches");
        spec.setContent(R.id.tbMyMatch);
        spec.setIndicator(getTabIndicator(getContext(), R.string.My_Matches, R.drawable.ic_home));
        host.addTab(spec);

        spec = host.newTabSpec("Other Matches");
        spec.setContent(R.id.tbOther);
        spec.setIndicator(getTabIndicator(getContext(), R.string.Other_Matches, R.drawable.ic_home));
        host.addTab(spec);

        host.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            @SuppressLint("RestrictedApi")
            public void onTabChanged(String tabId) {
                // FragmentPagerAdapter tags its pages as "android:switcher:<pager id>:<position>"
                MatchTabFragments pageFragment = (MatchTabFragments) getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + viewPager.getCurrentItem());
                // Only the own-matches tab can create a match, so the add button is hidden on the
                // other tab.
                if (host.getCurrentTab() == 1) {
                    fabAdd.setVisibility(View.GONE);
                    pageFragment.setType("OTHER_MATCH");
                } else {
                    fabAdd.setVisibility(View.VISIBLE);
                    pageFragment.setType("MY_MATCH");
                }
            }
        });

        final TabLayout tabLayout = _root.findViewById(R.id.tabLayout);
        tabLayout.addTab(tabLayout.newTab().setText("Live"));
        tabLayout.addTab(tabLayout.newTab().setText("Upcoming"));
        tabLayout.addTab(tabLayout.newTab().setText("Completed"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // A 4 dp indicator converted to pixels, e.g. density 2.0 gives 8 px.
        tabLayout.setSelectedTabIndicatorHeight((int) (4 * getResources().getDisplayMetrics().density));
        tabLayout.setTabTextColors(getResources().getColor(R.color.controlTextColor), getResources().getColor(R.color.colorSecondary));
        // The pager gets one page per TabLayout tab, three here.
        adapter = new PagerAdapter(getChildFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        // Keeps the tab row in step when the user swipes the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The pager is moved first so the tag lookup below uses the newly selected
                // position.
                viewPager.setCurrentItem(tab.getPosition());
                MatchTabFragments pageFragment = (MatchTabFragments) getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + viewPager.getCurrentItem());
                if (host.getCurrentTab() == 1) {
                    pageFragment.setType("OTHER_MATCH");
                } else {
                    pageFragment.setType("MY_MATCH");
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        fabAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), CreateMatchActivity.class));
            }
        });

        fabSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), SearchMatchActivity.class));
            }
        });
    }

    private View getTabIndicator(Context context, int title, int icon) {
        // Inflates each TabHost indicator with no parent, filling its icon and title.
        View view = LayoutInflater.from(context).inflate(R.layout.tab_layout, null);
        ImageView iv = view.findViewById(R.id.img);
        iv.setImageResource(icon);
        TextView tv = view.findViewById(R.id.title);
        tv.setText(title);
        return view;
    }

    @Override
    public void onDestroyView() {
        root = null;
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * FragmentPagerAdapter calls getItem only when no page for that position is held yet, so the
     * type passed there applies only to first creation; later changes arrive through setType from
     * the tab listeners.
     */
    class PagerAdapter extends FragmentPagerAdapter {

        int mNumOfTabs = 0;

        private PagerAdapter(FragmentManager fm, int NumOfTabs) {
            super(fm);
            this.mNumOfTabs = NumOfTabs;
        }

        @Override
        public Fragment getItem(int position) {
            // E.g. position 2 while "Other Matches" is selected gives
            // createInstance("OTHER_MATCH", 2).
            return MatchTabFragments.createInstance((host.getCurrentTab() == 1 ? "OTHER_MATCH" : "MY_MATCH"), position);
        }

        @Override
        public int getCount() {
            return mNumOfTabs;
        }

    }
}
