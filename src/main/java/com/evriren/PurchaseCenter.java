/*
 * Routes the engine's purchase calls and the activity's lifecycle events to whichever billing
 * backend is current, which is the Google one at start. The engine can switch backends by API
 * ordinal. Results come back through the CompleteListener methods, which post them to AMTRoot on
 * the game thread. An error from onError is held in mErrorCode and attached to the next purchase
 * or consume result, which clears it. A product-info result also clears it, without passing it on.
 */
package com.evriren;

import android.content.Intent;

import com.evriren.billing.PurchaseCenter_impl_base;
import com.evriren.billing.PurchaseCenter_impl_google;
import com.evriren.billing.PurchaseCenter_impl_xsolla;
import com.evriren.billing.PurchaseCenter_impl_yookassa;

/**
 * The engine's purchases. It holds one backend per PurchaseCenter_impl_base.API; the current one
 * takes every call. As the backends' CompleteListener it hands their results to the engine on the
 * game thread, with the error code that the backend reported last.
 */
public class PurchaseCenter implements PurchaseCenter_impl_base.CompleteListener
{
    static final String TAG = "amt_PurchaseCenter";

    private final AMTActivity mActivity;
    /**
     * One slot for each API value below NUM, indexed by ordinal, so changeAPI can index it with
     * the engine's int directly.
     */
    private final PurchaseCenter_impl_base[] mBackends = new PurchaseCenter_impl_base[PurchaseCenter_impl_base.API.NUM.ordinal()];
    private PurchaseCenter_impl_base mCurrent;
    /** Kept from onError until the next finish passes it to the engine. */
    private int mErrorCode = 0;

    public PurchaseCenter(AMTActivity activity)
    {
        mActivity = activity;
        // Only the default backend is initialized here; the others get init only when changeAPI
        // selects them.
        mBackends[PurchaseCenter_impl_base.API.DEFAULT.ordinal()] = new PurchaseCenter_impl_google(true);
        mBackends[PurchaseCenter_impl_base.API.YOOKASSA.ordinal()] = new PurchaseCenter_impl_yookassa(
                activity.getString(R.string.yookassa_shop_id), activity.getString(R.string.yookassa_sdk_key),
                activity.getString(R.string.yookassa_shop_id_test), activity.getString(R.string.yookassa_sdk_key_test));
        mBackends[PurchaseCenter_impl_base.API.XSOLLA.ordinal()] = new PurchaseCenter_impl_xsolla();
        mCurrent = mBackends[PurchaseCenter_impl_base.API.DEFAULT.ordinal()];
        // Passes this object as the listener, so the backend's results and errors come back here.
        mCurrent.init(this);
    }

    public void onStart()
    {
        // Lifecycle events reach only the current backend; a backend that is not selected sees
        // none of them.
        mCurrent.onStart(mActivity);
    }

    public void onResume()
    {
        mCurrent.onResume();
    }

    public void onPause()
    {
        mCurrent.onPause();
    }

    public void onStop()
    {
        mCurrent.onStop();
    }

    public void destroy()
    {
        mCurrent.destroy();
    }

    public void onNewIntent(Intent intent)
    {
        mCurrent.onNewIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        mCurrent.onActivityResult(requestCode, resultCode, data);
    }

    public boolean processBackButtonPressed()
    {
        return mCurrent.processBackButtonPressed();
    }

    /** Switches to the backend of that API ordinal, unless it is unknown or the current one is busy. */
    public boolean changeAPI(int api)
    {
        // Rejects ordinals outside the array, such as -1 or NUM's own ordinal.
        if (api < 0 || api >= mBackends.length)
        {
            AMTActivity.log(TAG, "Unknown purchase API: " + api);
            return false;
        }
        // Switching during an operation would destroy the backend before it reports its result.
        if (mCurrent.isBusy())
        {
            AMTActivity.log(TAG, "Can't change the purchase API, " + mCurrent.getAPI() + " is busy");
            return false;
        }

        // The old backend is destroyed before the new one starts. onStart is called here because
        // the activity has already started, so the new backend missed that event.
        mCurrent.destroy();
        mCurrent = mBackends[api];
        mCurrent.init(this);
        mCurrent.onStart(mActivity);
        return true;
    }

    public boolean collectForgotten(long callbackAddress)
    {
        return mCurrent.collectForgotten(callbackAddress);
    }

    public boolean consumePurchase(String id, String receipt, long callbackAddress)
    {
        return mCurrent.consumePurchase(id, receipt, callbackAddress);
    }

    public boolean isSubscriptionSupported()
    {
        return mCurrent.isSubscriptionSupported();
    }

    public boolean isSubscriptionUpdateSupported()
    {
        return mCurrent.isSubscriptionUpdateSupported();
    }

    public boolean openSubscriptionSettings()
    {
        return mCurrent.openSubscriptionSettings();
    }

    public boolean requestProductInfo(String[] ids, String[] types, long callbackAddress)
    {
        return mCurrent.requestProductInfo(ids, types, callbackAddress);
    }

    public boolean restorePurchases(long callbackAddress)
    {
        return mCurrent.restorePurchases(callbackAddress);
    }

    public boolean setTestMode(boolean testMode)
    {
        return mCurrent.setTestMode(testMode);
    }

    public boolean startPurchase(String prodID, String prodType, long callbackAddress)
    {
        return mCurrent.startPurchase(prodID, prodType, callbackAddress);
    }

    public boolean startSubscribe(String subsId, String planId, String oldProduct, long callbackAddress)
    {
        return mCurrent.startSubscribe(subsId, planId, oldProduct, callbackAddress);
    }

    /** The error code kept for the next finish, which clears it. */
    private int takeErrorCode()
    {
        final int code = mErrorCode;
        mErrorCode = 0;
        return code;
    }

    @Override
    public boolean hasError()
    {
        // Lets a backend check whether an error is pending before it reports a result.
        return mErrorCode != 0;
    }

    @Override
    public void onError(int errorCode, String errorText)
    {
        // The description comes from the current backend, so the same code can read differently
        // after changeAPI.
        AMTActivity.log(TAG, "Purchase error " + errorCode + " (" + mCurrent.getErrorDesc(errorCode) + "): " + errorText);
        mErrorCode = errorCode;
    }

    @Override
    public void onInitializationComplete()
    {
        AMTActivity.log(TAG, "Purchase API " + mCurrent.getAPI() + " is initialized");
    }

    @Override
    public void onRequestProductInfoFinish(final String[] productIds, final String[] titles, final String[] prices,
                                           final boolean[] owned, final long callbackAddress)
    {
        // This result goes out without an error code, but taking the code still clears any pending
        // error so that it is not attached to a later result.
        takeErrorCode();
        mActivity.runInGameThread(() -> AMTRoot.onPurchaseRequestProductInfoFinish(productIds, prices, titles, owned, callbackAddress));
    }

    /** The rows' item data goes as the product types, their additional data as the order ids. */
    @Override
    public void onPurchaseFinish(final String[] productIds, final PurchaseCenter_impl_base.PurchaseState[] states,
                                 final String[] itemData, final byte[][] receipts, final String[] additionalData,
                                 final long callbackAddress)
    {
        // The engine takes the states as ints, namely their PurchaseState ordinals.
        final int[] stateOrdinals = new int[states.length];
        for (int i = 0; i < states.length; i++)
        {
            stateOrdinals[i] = states[i].ordinal();
        }
        // The code is taken now, before posting, so an onError that arrives before the game thread
        // runs belongs to the next result. For example, after onError(3, ...) this call sends 3,
        // and the next finish sends 0 unless another error came in.
        final int code = takeErrorCode();
        mActivity.runInGameThread(() -> AMTRoot.onPurchaseFinish(productIds, stateOrdinals, itemData, receipts, additionalData, callbackAddress, code));
    }

    @Override
    public void onPurchaseConsumed(final String productId, final boolean consumed, final String info, final long callbackAddress)
    {
        // Takes and clears the pending error the same way as onPurchaseFinish.
        final int code = takeErrorCode();
        mActivity.runInGameThread(() -> AMTRoot.onPurchaseConsumed(productId, consumed, info, callbackAddress, code));
    }
}
