// Stand-in for AppLovin's AppLovinSdkConfiguration (ad service, not rebuilt).
package com.applovin.sdk;

/**
 * Has no getters, unlike the SDK's configuration, which reports values such as the country code.
 */
public class AppLovinSdkConfiguration {
}
