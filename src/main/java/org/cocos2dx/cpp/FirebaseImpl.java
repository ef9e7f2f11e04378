/*
 * Bridges the native game layer to Firebase. Constructing it with an Activity stores that activity
 * and the Analytics instance in static fields, then starts a Remote Config fetch whose values are
 * pushed back through the native callbacks. The static logEvent and onPurchased both use the
 * static Analytics field, so an instance must be constructed before either is called. Purchase
 * validation sends the purchase to the verifyproduct callable function and reports the outcome to
 * the caller's handler, with a static flag choosing how a rejected purchase is reported.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.functions.HttpsCallableReference;
import com.google.firebase.functions.HttpsCallableResult;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.lorsarix.extensions.InappListener;
import com.lorsarix.extensions.ParamCollection;
import com.lorsarix.extensions.ValidatePurchase;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class FirebaseImpl implements ValidatePurchase, InappListener {

	/**
	 * Static so that the static remote-config request can register listeners tied to this
	 * activity; each new instance overwrites it.
	 */
	private static Activity activity;
	private static FirebaseAnalytics mFirebaseAnalytics;
	private FirebaseFunctions mFunctions;

	/**
	 * When true, a non-200 validation status is reported through onFailed; when false, through
	 * onValidatedAndIgnore.
	 */
	private static boolean errorOnValidatePurchases = true;

	public FirebaseImpl(Activity act) {
		activity = act;
		
		// Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);

		mFunctions = FirebaseFunctions.getInstance();
		requestRemoteConfig();
	}

	/**
	 * Parses the parameter string with ParamCollection, uses its "event" value as the event name
	 * and sends every other pair as a string parameter; null or empty input logs nothing.
	 */
	public static void logEvent(String params) {
		if(params == null || params.isEmpty())
				return;

		ParamCollection paramColl = new ParamCollection();
		paramColl.fromString(params);

		String event = paramColl.value("event");
		
		Bundle bundle = new Bundle();
		Map<String, String> paramMap = paramColl.Map();
		// Removed so the event name is not also sent as a parameter.
		paramMap.remove("event");
		
		for (Map.Entry<String, String> entry : paramMap.entrySet()) {
			bundle.putString(entry.getKey(), entry.getValue());
		}

		mFirebaseAnalytics.logEvent(event, bundle);
	}

	public static native void firebaseRemoteConfigFinished();
	public static native void firebaseRemoteConfigFailed();
	public static native void firebaseSetValue(String key, String value);

    public static void add_crashlytics_key(String key, String value) {
		FirebaseCrashlytics.getInstance().setCustomKey(key, value);
	}
	
	private static void onGotRemoteConfig() {
		FirebaseRemoteConfig instance = FirebaseRemoteConfig.getInstance();
		// An empty prefix matches every key, so all active and default values are passed to native
		// before the finished callback.
		Set<String> allKeys = instance.getKeysByPrefix("");
		for (String key : allKeys) {
			firebaseSetValue(key, instance.getString(key));
		}
		firebaseRemoteConfigFinished();
	}

	private static void requestRemoteConfig() {
		final FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
              .setDeveloperModeEnabled(false)
              .build();
        mFirebaseRemoteConfig.setConfigSettings(configSettings);

        // A cache expiration of zero asks for fresh values on every call. The complete listener
        // runs on both outcomes, so after a failed fetch the native side gets the current values
        // and the finished callback as well as the failed callback.
        mFirebaseRemoteConfig.fetch(0)
            .addOnCompleteListener(activity, new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (task.isSuccessful()) {
                        // Only a successful fetch is activated; otherwise the previously active
                        // values stay in effect.
                        mFirebaseRemoteConfig.activateFetched();
                    }
					onGotRemoteConfig();
                }
            })
			.addOnFailureListener(activity, new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    firebaseRemoteConfigFailed();
                }
            });
	}

	public static void setErrorOnValidatePurchases(boolean flag) {
		errorOnValidatePurchases = flag;
	}

	@Override
	public void requestValidatePurchase(final Handler handler, final String productId, String token, double price, String currency) {
		Map<String, String> data = new HashMap<>();
		data.put("sku_id", productId);
		data.put("purchase_token", token);
		data.put("package_name", activity.getPackageName());

		HttpsCallableReference callable = FirebaseFunctions.getInstance().getHttpsCallable("verifyproduct");
		callable.call(data)
			.addOnFailureListener(new OnFailureListener() {
				@Override
				public void onFailure(@NonNull Exception e) {
					// A call that never returns a result leaves the purchase ignored rather than
					// failed.
					handler.onValidatedAndIgnore(productId);
				}
			})
			.addOnSuccessListener(new OnSuccessListener<HttpsCallableResult>() {
				@Override
				public void onSuccess(HttpsCallableResult httpsCallableResult) {
					try {
						HashMap<String, Object> result = (HashMap<String, Object>) httpsCallableResult.getData();

						// A missing key or a non-Integer value throws here and falls into the
						// catch, which ignores the purchase.
						int status = (Integer) result.get("status");
						int purchase_type = (Integer) result.get("purchase_type");

						if(status == 200) {
							handler.onValidate(productId, purchase_type);
						}
						else {
							if(!errorOnValidatePurchases)
								handler.onValidatedAndIgnore(productId);
							else
								handler.onFailed(productId);
						}

					} catch (Exception e) {
						Log.d("Firebase", e.toString());
						handler.onValidatedAndIgnore(productId);
					}
				}
			});

	}

	@Override
	public void onPurchased(String productId, int quantity, Double price, String receipt, String signature, String currency) {
		// Logs the purchase event with the item, quantity widened to a long, price and currency;
		// it relies on the constructor having set the static Analytics field.
		Bundle bundle = new Bundle();
		bundle.putString("item_id", productId);
		bundle.putLong("quantity", quantity);
		bundle.putDouble("value", price);
		bundle.putString("currency", currency);
		mFirebaseAnalytics.logEvent("purchase", bundle);
	}
}
