/*
 * Hosts the game and wires its Java plugins. onCreate sets up Utils, billing, ads and
 * notifications, and gives one FirebaseImpl to InApps as both its purchase validator and its
 * purchase listener. Resume and pause write a foreground flag to private shared preferences for
 * NotificationsPlugin to read. Activity results and destruction are passed on to the InApps built
 * in onCreate, so both rely on onCreate having run.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.angrygames.vikings.R;
import com.lorsarix.appodeal.AdsPlugin;
import com.lorsarix.extensions.InApps;
import com.lorsarix.extensions.NotificationsPlugin;
import com.lorsarix.extensions.Utils;

public class AppActivity extends Activity {
    private InApps inApps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tests call Utils' static helpers with no activity argument, and the shown ones act
        // on this activity, for example starting the URL and store intents from it.
        Utils.init(this);

        FirebaseImpl firebase = new FirebaseImpl(this);
        inApps = new InApps(this, getString(R.string.billing_key));
        inApps.validatePurchase = firebase;
        inApps.inappListener = firebase;

        // The plugin object is not kept; per AdsPluginTest its constructor loads both ad units at
        // once, and the game then works through AdsPlugin's static methods.
        new AdsPlugin(this, getString(R.string.interstitial_ad_unit), getString(R.string.rewarded_ad_unit));
        new NotificationsPlugin(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setInForeground(true);
    }

    @Override
    protected void onPause() {
        // The flag is lowered before the superclass pause so it already reads false once pausing
        // completes, which is when NotificationsPluginTest's alarms fire.
        setInForeground(false);
        super.onPause();
    }

    // NotificationsPlugin posts nothing while this flag is set
    private void setInForeground(boolean inForeground) {
        // AppActivityTest reads the key literally as app_in_foreground, so the string resource and
        // the tests must agree; apply updates the in-memory preferences at once and writes to disk
        // later.
        getSharedPreferences("com.angrygames.vikings", MODE_PRIVATE).edit()
            .putBoolean(getString(R.string.app_in_foreground), inForeground).apply();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // InApps receives every activity result unfiltered and decides itself whether the request
        // code is one of its own.
        inApps.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        inApps.onDestroy();
        super.onDestroy();
    }
}
