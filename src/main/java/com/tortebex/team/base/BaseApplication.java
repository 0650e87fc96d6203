/*
 * Keeps one static list of activities, filled as each one is created and emptied as each is
 * destroyed, by lifecycle callbacks registered in onCreate. ContextHolder receives the application
 * before those callbacks are registered. destroyActivity reads the same list to finish screens by
 * simple class name.
 */
package com.tortebex.team.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.tortebex.team.utils.ContextHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: sets ContextHolder and tracks live activities so that one can be closed by
 * its class name (destroyActivity).
 */
public class BaseApplication extends Application {

    /**
     * The list is in creation order. An activity stays listed until onActivityDestroyed, so
     * screens that are finishing but not yet destroyed are still here.
     */
    private static final List<Activity> ACTIVITIES = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        ContextHolder.initial(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                ACTIVITIES.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                ACTIVITIES.remove(activity);
            }
        });
    }

    /**
     * Finishes every live activity whose simple class name is the given one, e.g.
     * "FaceLivenessExpActivity".
     */
    public static void destroyActivity(String activityName) {
        // Iterates a copy, so the loop is not affected if the list changes while it runs.
        for (Activity activity : new ArrayList<>(ACTIVITIES)) {
            // The match is exact and case-sensitive, so every live instance of that class is
            // finished. isFinishing skips those already closing, for example on a second call.
            if (activity.getClass().getSimpleName().equals(activityName) && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
