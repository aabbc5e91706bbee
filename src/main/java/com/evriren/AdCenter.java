package com.evriren;

import com.evriren.ad_services.AdNetwork;
import com.evriren.ad_services.AdServiceType;
import com.evriren.ad_services.AdVideoType;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/**
 * Ads and the offerwall: sets up the ad networks and the offerwall with the engine's settings,
 * prepares and shows ads, and spends the offerwall's currency. Results reach the engine on the game
 * thread.
 */
public class AdCenter
{
    static final String TAG = "AdCenter";
    static final String OFFERWALL = "Tapjoy";

    /** One network with its placements and the kind of video each placement shows. */
    private static final class Service
    {
        final AdNetwork network;
        final Map<String, AdVideoType> placements = new HashMap<>();

        Service(AdNetwork network)
        {
            this.network = network;
        }
    }

    private static String msTrackingUID = "";

    private final AMTActivity mActivity;
    private volatile Map<AdServiceType, Service> mServices = new EnumMap<>(AdServiceType.class);
    private volatile AdNetwork mOfferwall = null;

    /** Keeps the activity's tracking id, which getTrackingUID gives once no activity is left. */
    public AdCenter(AMTActivity activity)
    {
        mActivity = activity;
        msTrackingUID = activity.getAppsFlyerUID();
    }

    public static String getTrackingUID()
    {
        return msTrackingUID;
    }

    /**
     * Asks the engine for the settings of every network that AdServiceType names (one bit per
     * network, by ordinal) and of the offerwall, and sets up those it has settings for. The ad
     * settings are a JSON object keyed by network name, each holding its placements by AdVideoType
     * name: {"asAdMob": {"avtRewarded": ["bonus"], "avtInterstitial": ["level_end"]}}.
     */
    public void manualInitAds()
    {
        Map<AdServiceType, Service> services = new EnumMap<>(AdServiceType.class);
        try
        {
            JSONObject params = new JSONObject(AMTRoot.getAdServiceParams((1 << AdServiceType.values().length) - 1));
            for (AdServiceType type : AdServiceType.values())
            {
                JSONObject settings = params.optJSONObject(type.name());
                if (settings == null)
                    continue;
                Service service = new Service(new AdNetwork(type.name()));
                for (AdVideoType kind : AdVideoType.values())
                {
                    JSONArray placements = settings.optJSONArray(kind.name());
                    for (int i = 0; placements != null && i < placements.length(); i++)
                        service.placements.put(placements.getString(i), kind);
                }
                service.network.init(settings.toString());
                services.put(type, service);
            }
        }
        catch (Exception e)
        {
            AMTActivity.log(TAG, "Fail to read ad settings: " + e.getLocalizedMessage());
        }
        mServices = services;

        String offerwallParams = AMTRoot.getTapjoyParams();
        if (offerwallParams != null && !offerwallParams.isEmpty())
        {
            AdNetwork offerwall = new AdNetwork(OFFERWALL);
            offerwall.connect(offerwallParams, () -> mActivity.runInGameThread(AMTRoot::onTapjoyUpdateCurrency));
            mOfferwall = offerwall;
        }
    }

    /** The network that type names (an AdServiceType ordinal), or null if it was not set up. */
    private Service service(int type)
    {
        AdServiceType[] types = AdServiceType.values();
        return type >= 0 && type < types.length ? mServices.get(types[type]) : null;
    }

    private AdVideoType kind(Service service, String placement)
    {
        return service != null ? service.placements.get(placement) : null;
    }

    // The action codes and their data belong to the ad networks: every network set up gets them.
    public void doAction(int action, String data)
    {
        for (Service service : mServices.values())
            service.network.doAction(action, data);
    }

    // threshold is the number of loaded ads that the placement must have at least.
    public boolean hasAd(int type, String placement, int threshold)
    {
        Service service = service(type);
        return service != null && service.network.loadedCount(placement) >= threshold;
    }

    public void prepareAd(final int type, final String placement, final long callbackAddress, int progressIndex)
    {
        Service service = service(type);
        AdVideoType kind = kind(service, placement);
        if (kind == null)
        {
            mActivity.runInGameThread(() -> AMTRoot.onAdPrepared(type, placement, false, callbackAddress));
            return;
        }
        service.network.load(kind, placement,
                ok -> mActivity.runInGameThread(() -> AMTRoot.onAdPrepared(type, placement, ok, callbackAddress)));
    }

    /** An ad that was not prepared is not shown, and the engine hears it finished without a reward. */
    public void showAd(final int type, final String placement, final long callbackAddress, int progressIndex)
    {
        Service service = service(type);
        AdVideoType kind = kind(service, placement);
        if (kind == null || !service.network.show(kind, placement, reward -> onAdFinished(type, reward, callbackAddress)))
            onAdFinished(type, 0, callbackAddress);
    }

    private void onAdFinished(final int type, final int reward, final long callbackAddress)
    {
        mActivity.runInGameThread(() -> AMTRoot.onAdReward_tryToFixANR(type, reward, callbackAddress));
    }

    public boolean isTapjoyReady()
    {
        return mOfferwall != null && mOfferwall.isConnected();
    }

    public boolean isTapjoyReadyToSpend()
    {
        return isTapjoyReady() && mOfferwall.getBalance() > 0;
    }

    public boolean showTapjoy()
    {
        if (!isTapjoyReady())
            return false;
        mActivity.runOnUiThread(mOfferwall::showOfferwall);
        return true;
    }

    /** The engine hears the amount with result 1 when it was spent, 0 when the balance was too low. */
    public boolean spendTapjoy(final long amount)
    {
        if (!isTapjoyReadyToSpend())
            return false;
        mOfferwall.spend(amount,
                ok -> mActivity.runInGameThread(() -> AMTRoot.onTapjoySpendCurrency(amount, ok ? 1 : 0)));
        return true;
    }
}
