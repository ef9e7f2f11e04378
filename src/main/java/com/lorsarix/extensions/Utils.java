/*
 * Static helpers that share one activity stored by init, which must run before any method that
 * reads it. They cover a check of the app's signing certificates, device and version info,
 * connectivity, opening links and vibration.
 */
package com.lorsarix.extensions;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Formatter;

public class Utils {
    @SuppressLint("StaticFieldLeak")
    private static Activity activity;

    public static void init(final Activity activity) {
        Utils.activity = activity;
    }

    /**
     * With no arguments, it does nothing. Otherwise it hashes each signing certificate with
     * getSHA1 and returns on the first match with any argument after lowercasing it, since the
     * hash is lowercase hex. If nothing matches, or the package lookup fails, it throws
     * SecurityException, which the outer catch turns into finishing the activity.
     */
    public static void Validate(final String... cert) {
        try {
            if (cert.length > 0) {
                try {
                    PackageInfo info = getActivity().getPackageManager().getPackageInfo(
                        getActivity().getPackageName(), PackageManager.GET_SIGNATURES);
                    for (Signature signature : info.signatures) {
                        String hashKey = getSHA1(signature.toByteArray());
                        for (String validCertificate : cert) {
                            if (validCertificate.toLowerCase().equals(hashKey)) {
                                // application is valid
                                return;
                            }
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                }
                throw new SecurityException();
            }
        } catch (SecurityException err) {
            getActivity().finish();
        }
    }

    /**
     * Uppercases only the first character. For example, "abc x1" becomes "Abc x1", and null or
     * empty becomes "".
     */
    private static String capitalize(final String line) {
        if (line == null || line.length() == 0) {
            return "";
        }
        char first = line.charAt(0);
        if (Character.isUpperCase(first)) {
            return line;
        } else {
            return Character.toUpperCase(first) + line.substring(1);
        }
    }

    static Activity getActivity() {
        return activity;
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceId() {
        return Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The comparison ignores case. For example, manufacturer "abc" with model "ABC X1" gives
        // "ABC X1", and with model "X1" gives "Abc X1".
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    public static String getSHA1(final byte[] certificate) {
        try {
            // "SHA" selects SHA-1. %02x keeps leading zeros (a byte 0x0a becomes "0a"), so the
            // 20-byte digest always gives 40 hex characters.
            MessageDigest sha1 = MessageDigest.getInstance("SHA");
            sha1.update(certificate);
            Formatter formatter = new Formatter();
            for (final byte b : sha1.digest()) {
                formatter.format("%02x", b);
            }
            String result = formatter.toString();
            formatter.close();
            return result;
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    public static int getVersionCode() {
        // Falls back to 1 if the package lookup fails.
        int versionCode = 1;
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static String getVersionName() {
        // Falls back to "0.0" if the package lookup fails.
        String versionName = "0.0";
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static boolean isInternetAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A null result means there is no active network, and it counts as offline.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public static void openStorePage() {
        // The market scheme opens the app's page in the store app.
        Utils.openUrl("market://details?id=" + getActivity().getPackageName());
    }

    public static void openUrl(final String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        getActivity().startActivity(intent);
    }

    public static void vibrate(float seconds) {
        Vibrator v = (Vibrator) getActivity().getSystemService(Activity.VIBRATOR_SERVICE);
        // Converts seconds to rounded milliseconds; for example, 0.25 gives 250 ms.
        v.vibrate(Math.round(seconds * 1000));
    }
}
