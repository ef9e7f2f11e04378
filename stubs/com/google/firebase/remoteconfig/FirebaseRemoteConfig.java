// Stand-in for Firebase Remote Config: fetch reads the values from the properties file that the
// system property "remoteconfig.file" names, and fails when there is none.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();
    private FirebaseRemoteConfigSettings settings;
    private Properties fetched;
    private Properties active = new Properties();

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        // Stored but never read, so developer mode changes nothing here.
        this.settings = settings;
    }

    public Task<Void> fetch(long cacheExpirationSeconds) {
        // Ignores cacheExpirationSeconds; Remote Config would skip the fetch while its cached
        // values are younger than that.
        String source = System.getProperty("remoteconfig.file");
        if (source == null) {
            return new Task<>(null, new IOException("no remote config source"));
        }
        try (Reader reader = new FileReader(source)) {
            Properties values = new Properties();
            values.load(reader);
            fetched = values;
            return new Task<>(null, null);
        } catch (IOException e) {
            return new Task<>(null, e);
        }
    }

    public boolean activateFetched() {
        if (fetched == null) return false;
        active = fetched;
        fetched = null;
        return true;
    }

    public Set<String> getKeysByPrefix(String prefix) {
        Set<String> keys = new TreeSet<>();
        for (String key : active.stringPropertyNames()) {
            if (key.startsWith(prefix)) keys.add(key);
        }
        return keys;
    }

    public String getString(String key) {
        return active.getProperty(key, "");
    }
}
