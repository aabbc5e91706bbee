/*
 * Drives the ad bridge from the engine's side. ShadowAMTRoot supplies the ad config that the
 * bridge asks for, AMTRoot calls go in, and the engine callbacks are read back from the shadow's
 * call log. Answers that arrive later are only checked after TestApp.idle(), so the tests
 * alternate a bridge call, an idle and the assertions.
 */
package com.evriren;

import static org.junit.Assert.*;

import com.evriren.ad_services.AdNetwork;
import com.evriren.ad_services.AdServiceType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdCenterTest
{
    /**
     * The bridge takes the network as an int, so every call passes the enum ordinal.
     */
    static final int ADMOB = AdServiceType.asAdMob.ordinal();

    @Before
    public void setUp()
    {
        TestApp.start();
        // asAdMob gets one rewarded placement, "bonus", and one interstitial, "level_end"; any
        // other placement name is not configured.
        ShadowAMTRoot.setAnswer("getAdServiceParams",
                "{\"asAdMob\": {\"avtRewarded\": [\"bonus\"], \"avtInterstitial\": [\"level_end\"]}}");
        // Set for every test, though only the offerwall tests read it.
        ShadowAMTRoot.setAnswer("getTapjoyParams", "{\"sdk_key\": \"k\"}");
    }

    @After
    public void tearDown()
    {
        TestApp.stop();
    }

    @Test
    public void initPrepareHasAdShowAndActions()
    {
        AMTRoot.initAds();
        // initAds must request the ad config with 127 as its first argument.
        assertEquals(127, ShadowAMTRoot.last("getAdServiceParams").arg(0));
        assertFalse(AMTRoot.hasAd(ADMOB, "bonus", 1));

        AMTRoot.prepareAd(ADMOB, "bonus", 11L, 0);
        TestApp.idle();
        // onAdPrepared echoes the network, the placement, the success flag and the prepare's
        // callback value 11.
        assertEquals(Arrays.asList(ADMOB, "bonus", true, 11L), TestApp.gameThreadArgs("onAdPrepared"));
        assertTrue(AMTRoot.hasAd(ADMOB, "bonus", 1));
        // Same placement, but the third argument 2 answers false where 1 answered true, so that
        // argument takes part in the check.
        assertFalse(AMTRoot.hasAd(ADMOB, "bonus", 2));

        AMTRoot.showAd(ADMOB, "bonus", 12L, 0);
        TestApp.idle();
        // A rewarded show reports 1 with the show's own callback value 12, not the prepare's 11;
        // hasAd turns false again, so one prepare covers one show.
        assertEquals(Arrays.asList(ADMOB, 1, 12L), TestApp.gameThreadArgs("onAdReward"));
        assertFalse(AMTRoot.hasAd(ADMOB, "bonus", 1));

        // An interstitial finishes without a reward.
        AMTRoot.prepareAd(ADMOB, "level_end", 13L, 0);
        TestApp.idle();
        AMTRoot.showAd(ADMOB, "level_end", 14L, 0);
        TestApp.idle();
        // Reward 0 here, with the show's callback value 14.
        assertEquals(Arrays.asList(ADMOB, 0, 14L), TestApp.gameThreadArgs("onAdReward"));

        // The integer and the text are joined as "3:consent=1" in the asAdMob network's action
        // log, checked only after an idle.
        AMTRoot.adAction(3, "consent=1");
        TestApp.idle();
        assertEquals(Arrays.asList("3:consent=1"), AdNetwork.get("asAdMob").actions);
    }

    @Test
    public void prepareFailsForAnUnknownPlacementOrNetwork()
    {
        AMTRoot.initAds();
        AMTRoot.prepareAd(ADMOB, "nowhere", 21L, 0);
        // asUnity has no entry in the configured params and 99 lies past the enum, yet each of the
        // three requests still gets an onAdPrepared answer.
        AMTRoot.prepareAd(AdServiceType.asUnity.ordinal(), "bonus", 22L, 0);
        AMTRoot.prepareAd(99, "bonus", 23L, 0);
        TestApp.idle();
        List<ShadowAMTRoot.Call> prepared = ShadowAMTRoot.calls("onAdPrepared");
        assertEquals(3, prepared.size());
        for (ShadowAMTRoot.Call call : prepared)
            assertEquals(false, call.arg(2));
    }

    @Test
    public void showingAnAdThatWasNotPreparedGivesNoReward()
    {
        AMTRoot.initAds();
        AMTRoot.showAd(ADMOB, "bonus", 31L, 0);
        TestApp.idle();
        // Without a prepare the show still calls back, with reward 0 and the show's callback
        // value.
        assertEquals(Arrays.asList(ADMOB, 0, 31L), TestApp.gameThreadArgs("onAdReward"));
    }

    @Test
    public void offerwallReadinessSpendAndCurrencyUpdate()
    {
        // The offerwall is not ready before initAds; after initAds and an idle it is ready, but
        // with nothing earned it is not ready to spend.
        assertFalse(AMTRoot.isTapjoyReady());
        AMTRoot.initAds();
        TestApp.idle();
        assertTrue(AMTRoot.isTapjoyReady());
        assertFalse(AMTRoot.isTapjoyReadyToSpend());
        // showTapjoy returns true, and the network's offerwallShown counter reaches 1 after the
        // idle.
        assertTrue(AMTRoot.showTapjoy());
        TestApp.idle();
        AdNetwork offerwall = AdNetwork.get("Tapjoy");
        assertEquals(1, offerwall.offerwallShown);

        offerwall.earn(50);
        TestApp.idle();
        TestApp.gameThreadArgs("onTapjoyUpdateCurrency");
        // The test expects two currency updates in total at this point.
        assertEquals(2, ShadowAMTRoot.calls("onTapjoyUpdateCurrency").size());
        assertTrue(AMTRoot.isTapjoyReadyToSpend());
        assertTrue(AMTRoot.spendTapjoy(30));
        TestApp.idle();
        // Spending 30 of the 50 earned reports the amount and 1, and leaves a balance of 20.
        assertEquals(Arrays.asList(30L, 1), TestApp.gameThreadArgs("onTapjoySpendCurrency"));
        assertEquals(20, offerwall.getBalance());
    }

    @Test
    public void spendingMoreThanTheBalanceIsRefused()
    {
        AMTRoot.initAds();
        TestApp.idle();
        // With nothing earned, the spend is refused at once and returns false.
        assertFalse(AMTRoot.spendTapjoy(10));
        AdNetwork.get("Tapjoy").earn(20);
        TestApp.idle();
        // After earning 20, a spend of 30 is accepted by the call but reported with 0, and the
        // balance stays at 20. The return value therefore only means that the request went out;
        // the outcome arrives in the callback.
        assertTrue(AMTRoot.spendTapjoy(30));
        TestApp.idle();
        assertEquals(Arrays.asList(30L, 0), TestApp.gameThreadArgs("onTapjoySpendCurrency"));
        assertEquals(20, AdNetwork.get("Tapjoy").getBalance());
    }
}
