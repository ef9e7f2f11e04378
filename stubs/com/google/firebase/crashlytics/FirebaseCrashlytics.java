// Stand-in for Firebase Crashlytics: keeps the custom keys that a crash report would carry.
package com.google.firebase.crashlytics;

import java.util.HashMap;
import java.util.Map;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();
    public final Map<String, String> customKeys = new HashMap<>();

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    public void setCustomKey(String key, String value) {
        // Key count and value length uncapped, unlike Crashlytics.
        customKeys.put(key, value);
    }
}
