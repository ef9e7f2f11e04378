// Stand-in for AppLovin MAX's MaxReward (ad service, not rebuilt): the reward a rewarded ad gives.
package com.applovin.mediation;

/**
 * Carries no label or amount, unlike the SDK's reward.
 */
public class MaxReward {
}
