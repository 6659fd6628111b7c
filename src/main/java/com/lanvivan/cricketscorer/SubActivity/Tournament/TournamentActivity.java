/*
 * Shows one tournament in three tabs: Info, Groups and Matches. A ViewPager's adapter builds the
 * fragment for each position. The tournament id and owner id from the intent are handed to the
 * fragments, and tab taps and page swipes keep each other in step. A banner ad is also requested
 * when the screen is set up.
 */
package com.lanvivan.cricketscorer.SubActivity.Tournament;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.material.tabs.TabLayout;
import com.lanvivan.cricketscorer.Fragments.Tournament.TourGroupFragment;
import com.lanvivan.cricketscorer.Fragments.Tournament.TourInfoFragment;
import com.lanvivan.cricketscorer.Fragments.Tournament.TourMatchFragment;
import com.lanvivan.cricketscorer.R;

public class TournamentActivity extends AppCompatActivity {

    PublisherAdView adView;
    TabLayout tabLayout;
    ViewPager viewPager;
    PagerAdapter adapter;

    String tourId;
    String ownerId;

    @SuppressLint("RestrictedApi")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tournament);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Tournament");

        // Extras are read before init so the adapter's fragments get the ids. Without extras, both
        // ids are null.
        if(getIntent().getExtras() != null)
        {
            tourId = getIntent().getExtras().getString("ID");
            ownerId =  getIntent().getExtras().getString("OWNER_ID");
        }
        init();
    }

    private void init() {

        viewPager = findViewById(R.id.pager);
        tabLayout = findViewById(R.id.tabLayout);

        // The tab order must match the adapter positions 0, 1 and 2.
        tabLayout.addTab(tabLayout.newTab().setText("Info"));
        tabLayout.addTab(tabLayout.newTab().setText("Groups"));
        tabLayout.addTab(tabLayout.newTab().setText("Matches"));

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorSecondary));
        // 4 dp is converted to pixels. For example, a density of 2.0 gives an 8 px indicator.
        tabLayout.setSelectedTabIndicatorHeight((int) (4 * getResources().getDisplayMetrics().density));
        tabLayout.setTabTextColors(getResources().getColor(R.color.textColor), getResources().getColor(R.color.textColor));

        // The page count comes from the tab count, which is three here.
        adapter = new PagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        // Swipes move the selected tab, and the listener below moves the page when a tab is
        // tapped.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        viewPager.setCurrentItem(0);
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        adView = findViewById(R.id.adView);
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
        adView.loadAd(adRequest);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * FragmentStatePagerAdapter may destroy off-screen pages and ask for them again, so getItem
     * builds a fresh fragment on each call.
     */
    class PagerAdapter extends FragmentStatePagerAdapter {

        int mNumOfTabs = 0;

        private PagerAdapter(FragmentManager fm, int size) {
            super(fm);
            this.mNumOfTabs = size;
        }

        @Override
        public Fragment getItem(int position) {

            Fragment fragment = null;

            // Each case returns the result of createInstance; only Groups and Matches also receive
            // the owner id. A position outside 0 to 2 returns null.
            switch (position) {
                case 0:
                    fragment = new TourInfoFragment();
                    return TourInfoFragment.createInstance(tourId);

                case 1:
                    fragment = new TourGroupFragment();
                    return TourGroupFragment.createInstance(tourId, ownerId);

                case 2:
                    fragment = new TourMatchFragment();
                    return TourMatchFragment.createInstance(tourId, ownerId);

            }

            return fragment;

        }

        @Override
        public int getCount() {
            return mNumOfTabs;
        }

    }

}
