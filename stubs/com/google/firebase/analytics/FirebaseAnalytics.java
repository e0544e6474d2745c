/*
 * Stand-in for Firebase Analytics, which no registry reached here serves: it sends nothing
 * anywhere and writes each event to the log (tag "FirebaseAnalytics") instead.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {

    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(final Context context) {
        return INSTANCE;
    }

    public void logEvent(final String name, final Bundle bundle) {
        Log.i("FirebaseAnalytics", name + " " + bundle);
    }
}
