package com.lanvivan.cricketscorer.Class.General;

import android.app.Application;

import com.squareup.leakcanary.LeakCanary;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public class MyApp extends Application {

    @Override
    public void onCreate() {
        TypefaceUtil.overrideFont(getApplicationContext(), "serif", "fonts/charlevoix_pro_regular.otf");
        // Realm.init must run before RealmConfiguration.Builder is used.
        Realm.init(this);
        // Schema version stays 0; changing Realm model classes needs a higher version and a
        // migration.
        RealmConfiguration config = new RealmConfiguration.Builder()
                .name("turf.realm")
                .schemaVersion(0)
                .build();
        Realm.setDefaultConfiguration(config);
        if (LeakCanary.isInAnalyzerProcess(this)) {
            // This process is dedicated to LeakCanary for heap analysis.
            // You should not init your app in this process.
            return;
        }
        LeakCanary.install(this);
        super.onCreate();

    }
}
