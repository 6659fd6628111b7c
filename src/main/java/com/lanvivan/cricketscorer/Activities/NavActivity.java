/*
 * Signed-in main screen: a bottom bar puts one of three fragments into the single navFrame
 * container and sets the matching title, while the options menu only launches other activities and
 * never touches the frame. onCreate wires the bar's listener first and then shows the home
 * fragment, but only on a fresh start, because a recreated activity gets its fragment back from
 * the fragment manager. Every switch goes through showFragment, so the title and the frame always
 * change together.
 */
package com.lanvivan.cricketscorer.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.lanvivan.cricketscorer.Fragments.HomeFragment;
import com.lanvivan.cricketscorer.Fragments.MatchFragment;
import com.lanvivan.cricketscorer.Fragments.TabFragments;
import com.lanvivan.cricketscorer.R;
import com.lanvivan.cricketscorer.SubActivity.Matches.StartMatchActivity;
import com.lanvivan.cricketscorer.SubActivity.Tournament.CreateTourActivity;
import com.lanvivan.cricketscorer.SubActivity.UserProfile;
import com.lanvivan.cricketscorer.utils.PreferenceUtils;

/**
 * Home shell after login: the bottom bar switches between home, matches and teams/tournaments;
 * the options menu opens notifications, the profile editor, today's matches and a new tournament.
 */
public class NavActivity extends AppCompatActivity {

    BottomNavigationView navView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nav);
        navView = findViewById(R.id.navView);
        // Returning true lets the bar mark the tapped item as selected; an id outside the three
        // cases returns false and the selection stays where it was.
        navView.setOnItemSelectedListener(new NavigationBarView.OnItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.nav_home:
                        // A new fragment instance is built on each switch, so a tab does not keep
                        // its earlier state.
                        showFragment(new HomeFragment(), R.string.app_name);
                        return true;
                    case R.id.nav_matches:
                        showFragment(new MatchFragment(), R.string.nav_matches);
                        return true;
                    case R.id.nav_teams:
                        showFragment(new TabFragments(), R.string.nav_teams);
                        return true;
                }
                return false;
            }
        });
        // After a recreation the fragment manager restores the shown fragment itself.
        if (savedInstanceState == null)
            showFragment(new HomeFragment(), R.string.app_name);
    }

    /**
     * replace drops whatever fragment is in navFrame, so the frame holds one at a time. The title
     * changes at once, while commit only schedules the swap for a later turn of the main thread.
     */
    private void showFragment(Fragment fragment, int title) {
        setTitle(title);
        getSupportFragmentManager().beginTransaction().replace(R.id.navFrame, fragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_nav, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.mnu_notify:
                startActivity(new Intent(this, NotifyActivity.class));
                return true;
            case R.id.mnu_profile:
                // UserProfile only checks that KEY is present: it then loads and edits the own profile.
                startActivity(new Intent(this, UserProfile.class).putExtra("KEY", PreferenceUtils.getUserId(this)));
                return true;
            case R.id.mnu_start_match:
                startActivity(new Intent(this, StartMatchActivity.class));
                return true;
            case R.id.mnu_create_tour:
                startActivity(new Intent(this, CreateTourActivity.class));
                return true;
        }
        // Any other id goes to the default handling, and its result is returned.
        return super.onOptionsItemSelected(item);
    }
}
