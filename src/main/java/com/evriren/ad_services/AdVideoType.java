/*
 * Two constants that tell a rewarded video apart from an interstitial one.
 */
package com.evriren.ad_services;

public enum AdVideoType
{
    avtRewarded,
    avtInterstitial
}
