/*
 * Splash screen: it shows full screen for three seconds, then opens NavActivity when a stored
 * access token is not empty and LoginActivity otherwise. It then finishes itself.
 */
package com.lanvivan.cricketscorer.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.lanvivan.cricketscorer.R;
import com.lanvivan.cricketscorer.utils.PreferenceUtils;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!"".equals(PreferenceUtils.getAccessToken(MainActivity.this)))
                    startActivity(new Intent(MainActivity.this, NavActivity.class));
                else
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                // Finishing removes the splash from the back stack, so Back on the next screen
                // cannot return here.
                finish();
            }
        }, 3000L);



    }

    @Override
    public void onBackPressed() {

    }
}
