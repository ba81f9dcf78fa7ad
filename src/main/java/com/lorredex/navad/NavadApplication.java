/*
 * Sets up the process's shared services once in onCreate and hands them out through getters
 * reached via the static getInstance. onCreate stores the instance first, then initialises
 * preferences and the push client, loads four typefaces from assets, opens the database helper and
 * finally builds the Dagger data repository component. All of these are created eagerly there,
 * while the analytics tracker is made only on first request. getDefaults builds a fresh lookup
 * table for push messages each time it is called.
 */
package com.lorredex.navad;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.lorredex.navad.common.Constants;
import com.lorredex.navad.common.Preferences;
import com.lorredex.navad.data.DaggerDataRepositoryComponent;
import com.lorredex.navad.data.DataRepositoryComponent;
import com.lorredex.navad.data.DataRepositoryModule;
import com.lorredex.navad.data.dao.DatabaseHelper;
import com.lorredex.push.AdpPushClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide state: preferences, the database helper, the typefaces, the data repository
 * component, the analytics tracker and the push client. Preferences is initialised before the
 * database opens, because the helper names the per-user match table from it.
 */
public class NavadApplication extends Application {

    /**
     * Set in onCreate, so getInstance returns null and getContext throws NullPointerException if
     * either is reached before the Application has been created.
     */
    private static NavadApplication instance;

    private DatabaseHelper databaseHelper;
    private DataRepositoryComponent dataRepositoryComponent;
    private Tracker tracker;
    private Typeface normalTypeFace;
    private Typeface lightTypeFace;
    private Typeface mediumTypeFace;
    private Typeface boldTypeFace;

    public static NavadApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before any other setup, because the no-argument RemoteDataSource constructor that
        // DataRepositoryModule uses reads NavadApplication.getContext(), which needs this field
        // set.
        instance = this;

        Preferences.getInstance().init(this);
        AdpPushClient.init(this);

        // Each face is read from assets once here and shared, so views reuse the same Typeface
        // objects instead of reloading the font files.
        normalTypeFace = Typeface.createFromAsset(getAssets(), Constants.IRAN_FONT_NORMAL_FA_NUM);
        lightTypeFace = Typeface.createFromAsset(getAssets(), Constants.IRAN_FONT_LIGHT_FA_NUM);
        mediumTypeFace = Typeface.createFromAsset(getAssets(), Constants.IRAN_FONT_MEDIUM_FA_NUM);
        boldTypeFace = Typeface.createFromAsset(getAssets(), Constants.IRAN_FONT_BOLD_FA_NUM);

        databaseHelper = DatabaseHelper.getInstance(this);

        dataRepositoryComponent = DaggerDataRepositoryComponent.builder()
                .dataRepositoryModule(new DataRepositoryModule())
                .build();
    }

    public DatabaseHelper getDatabaseHelper() {
        return databaseHelper;
    }

    public DataRepositoryComponent getDataRepositoryComponent() {
        return dataRepositoryComponent;
    }

    /**
     * Not cached: each call asks PreferenceManager for the default preferences of this context.
     */
    public SharedPreferences getSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(this);
    }

    /**
     * Synchronized so that two threads calling at once still create only one tracker; later calls
     * return that same instance.
     */
    public synchronized Tracker getDefaultTracker() {
        if (tracker == null)
            tracker = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.app_name));
        return tracker;
    }

    public Typeface getNormalTypeFace() {
        return normalTypeFace;
    }

    public Typeface getLightTypeFace() {
        return lightTypeFace;
    }

    public Typeface getMediumTypeFace() {
        return mediumTypeFace;
    }

    public Typeface getBoldTypeFace() {
        return boldTypeFace;
    }

    /**
     * The per-type fallbacks that PushMessageReceiver fills a push's gaps from, keyed by type.
     */
    public Map<String, Object> getDefaults() {
        // A new map is built on every call, so callers may change it freely; a type not among
        // these five keys gets null from get.
        Map<String, Object> map = new HashMap<>();
        map.put("0", new PushMessageReceiver.Default("0", getString(R.string.message), "", ""));
        map.put("4", new PushMessageReceiver.Default("4", "", getString(R.string.view), ""));
        map.put("2", new PushMessageReceiver.Default("2", "", getString(R.string.prediction), "W"));
        map.put("3", new PushMessageReceiver.Default("3", "", getString(R.string.view), "H"));
        map.put("10", new PushMessageReceiver.Default("10", "", getString(R.string.vote_involve), "P/n"));
        return map;
    }
}
