/*
 * Stand-in for Google Mobile Ads (AdMob): the reward a user earned.
 */
package com.google.android.gms.ads.rewarded;

public class RewardItem {
}
