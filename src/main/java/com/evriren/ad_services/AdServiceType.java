/*
 * Lists the ad service kinds as plain enum constants, with no attached behavior.
 */
package com.evriren.ad_services;

public enum AdServiceType
{
    asUnity,
    asAdMob,
    asTapligh,
    asFacebook,
    asAppLovin,
    asAppodeal,
    asYandex
}
