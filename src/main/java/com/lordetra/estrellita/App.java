/*
 * Initialises process-wide state on startup: the HelperFactory database helper, a static
 * application Context and one Otto Bus, all shared through static getters that return null until
 * onCreate has run. onTerminate releases the database helper.
 */
package com.lordetra.estrellita;

import android.app.Application;
import android.content.Context;

import com.lordetra.estrellita.db.HelperFactory;
import com.squareup.otto.Bus;
import com.techyourchance.threadposter.BackgroundThreadPoster;
import com.techyourchance.threadposter.UiThreadPoster;

/**
 * Application entry point.
 * Representation of a global application state.
 * Initialization of resources that available while app lifetime
 */
public class App extends Application {
    private static Bus bus;
    private static Context appContext;

    public static Bus getBus() {
        return bus;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public final BackgroundThreadPoster backgroundThreadPoster = new BackgroundThreadPoster();
    public final UiThreadPoster uiThreadPoster = new UiThreadPoster();

    @Override
    public void onCreate() {
        super.onCreate();
        // The helper is created before the Context and Bus are stored, so anything run inside
        // setHelper still sees null from getAppContext and getBus.
        HelperFactory.setHelper(getApplicationContext());
        appContext = getApplicationContext();
        bus = new Bus();
    }

    @Override
    public void onTerminate() {
        HelperFactory.releaseHelper();
        super.onTerminate();
    }
}
