// Stand-in for AppLovin MAX's MaxAdFormat (ad service, not rebuilt).
package com.applovin.mediation;

/**
 * Only the two formats used here exist, unlike the SDK's MaxAdFormat, which also has banner
 * formats.
 */
public enum MaxAdFormat {
    INTERSTITIAL, REWARDED
}
