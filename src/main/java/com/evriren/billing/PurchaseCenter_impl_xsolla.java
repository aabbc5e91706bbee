/*
 * Runs one purchase or product-info session at a time through the Xsolla XPayments library and
 * reports results to a CompleteListener under the caller's callback address. _startSession
 * validates and opens a session. startPurchase then requests a payment token over
 * GSProtocolRequest and launches the XPayments activity, whose result comes back in
 * onActivityResult, while requestProductInfo asks the server for titles and prices. Completion and
 * failure paths end in _closeSession, which hands the buffered results to the listener and resets
 * the shared state to SessionMode.None. init must run first because the listener starts null.
 */
package com.evriren.billing;

import android.content.Intent;
import android.util.Base64;

import androidx.activity.ComponentActivity;

import com.evriren.AMTActivity;
import com.evriren.GSProtocolRequest;
import com.xsolla.android.payments.XPayments;
import com.xsolla.android.payments.data.AccessToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PurchaseCenter_impl_xsolla implements PurchaseCenter_impl_base
{
	private static final String TAG = "amt_Bil";

	/**
	 * Codes 70 to 77 are passed to the listener's onError; getErrorDesc turns each into text.
	 */
	public static final int Xsolla_Error_InvalidParam           = 70;
	public static final int Xsolla_Error_InvalidState           = 71;
	public static final int Xsolla_Error_Unknown                = 72;
	public static final int Xsolla_Cancelled_ByUser             = 73;
	public static final int Xsolla_Error_InitiatePayment_InvalidParam  = 74;
	public static final int Xsolla_Error_InitiatePayment_InvalidState  = 75;
	public static final int Xsolla_Error_InitiatePayment_API           = 76;
	public static final int Xsolla_Error_InitiatePayment_NetworkError  = 77;

	/**
	 * Request code for the XPayments activity; onActivityResult ignores results carrying any other
	 * code.
	 */
	private static final int RC_PAYSTATION = 456654;

	public enum SessionMode
	{
		None,
		Purchase,
		GetProductInfo;

		public static SessionMode[] allModes()
		{
			return new SessionMode[] {None, Purchase, GetProductInfo};
		}
	}

	/**
	 * Anything but None makes isBusy true and blocks new sessions until _closeSession or destroy
	 * resets it.
	 */
	private SessionMode mMode = SessionMode.None;

	private String      mProductId;
	private String      mItemName;

	private long    mFinishCallbackAddress = 0; /* i.e. {callback} != null */

	/**
	 * Index-aligned lists filled per product by requestProductInfo's callback and turned into
	 * arrays for onRequestProductInfoFinish.
	 */
	private final ArrayList<String> mProductsRequestedSkus               = new ArrayList<String>();
	private final ArrayList<String> mProductsRequestedTitles             = new ArrayList<String>();
	private final ArrayList<String> mProductsRequestedPrices             = new ArrayList<String>();
	private final ArrayList<Boolean> mProductsRequestedOwnedSubscriptions = new ArrayList<Boolean>();

	/* Data to call complete callback */
	private final ArrayList<String>         mPurchasingProductsData    = new ArrayList<String>();
	/**
	 * Along with mPurchasingProductsData, each of these lists gains one entry per _applyPurchase
	 * call, so equal indices describe one purchase attempt.
	 */
	private final ArrayList<String>         mPurchasingItemsData       = new ArrayList<String>();
	private final ArrayList<byte[]>         mPurchasingReceiptsData    = new ArrayList<byte[]>();
	private final ArrayList<PurchaseState>  mPurchasingStatesData     = new ArrayList<PurchaseState>();
	private final ArrayList<String>         mPurchasingAdditionalData = new ArrayList<String>();
	/* End data to call complete callback */

	private CompleteListener mListener = null;

	/**
	 * -1 means no token queue exists yet.
	 */
	private long mCreateTokenRequestQueue = -1;

	/**
	 * Title and price are stored as strings, taken with toString from the server's available-items
	 * response.
	 */
	public static class ProductInfo
	{
		public String title;
		public String price;
	}

	/**
	 * Product info cached by id. requestProductInfo clears and refills it, and a purchase of an
	 * unknown product tops it up on demand; destroy leaves it intact.
	 */
	private final HashMap<String, ProductInfo> mProductInfos = new HashMap<String, ProductInfo>();

	/**
	 * Appends one result entry for the current product: PURCHASED when completed, otherwise
	 * CANCELED. Callers follow it with _closeSession to deliver the entry.
	 */
	private void _applyPurchase (boolean isCompleted, String invoiceId)
	{
		// Create JSON fake data for handling on server
		String data = "";
		PurchaseState productState = isCompleted ? PurchaseState.PURCHASED : PurchaseState.CANCELED;
		// A completed payment without an invoice id still records PURCHASED, but its JSON stays
		// empty.
		if (isCompleted && invoiceId != null && !invoiceId.isEmpty())
			data = "{\"invoice\":\"" + invoiceId + "\"}";

		// The stored receipt is the bytes of the Base64 text, not the raw JSON.
		data = Base64.encodeToString(data.getBytes(), Base64.DEFAULT);

		mPurchasingProductsData.add(mProductId);
		mPurchasingStatesData.add(productState);
		mPurchasingItemsData.add(mItemName);
		mPurchasingReceiptsData.add(data.getBytes());
		// This method always adds an empty string as additional data.
		mPurchasingAdditionalData.add("");
	}

	/* Finish all incoming purchases, send call back and clean local data buffers */
	private void _closeSession ()
	{
		// Listener exceptions are caught and logged, so the buffers and mode below are reset
		// regardless.
		try
		{
			// The else-if binds to the inner mode check, so both deliveries are skipped when the
			// address is -1; the buffers are cleared either way.
			if (mFinishCallbackAddress != -1)
			if (mMode == SessionMode.Purchase)
				mListener.onPurchaseFinish (mPurchasingProductsData.toArray(new String[0]), mPurchasingStatesData.toArray(new PurchaseState[0]), mPurchasingItemsData.toArray(new String[0]), mPurchasingReceiptsData.toArray(new byte[0][]), mPurchasingAdditionalData.toArray(new String[0]), mFinishCallbackAddress);
			else if (mMode == SessionMode.GetProductInfo)
			{
				// Unboxes the Boolean list into the primitive array the listener takes.
				boolean [] ownedSubscriptions = new boolean[mProductsRequestedOwnedSubscriptions.size()];
				for (int i = 0; i<mProductsRequestedOwnedSubscriptions.size();i++)
					ownedSubscriptions[i] = mProductsRequestedOwnedSubscriptions.get(i);
				mListener.onRequestProductInfoFinish (mProductsRequestedSkus.toArray(new String[0]), mProductsRequestedTitles.toArray(new String[0]), mProductsRequestedPrices.toArray(new String[0]), ownedSubscriptions, mFinishCallbackAddress);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			AMTActivity.log(TAG, "Exception '" + e.getLocalizedMessage() + "' was thrown while call complete listener!");
		}

		mProductsRequestedSkus.clear();
		mProductsRequestedTitles.clear();
		mProductsRequestedPrices.clear();

		mPurchasingProductsData.clear();
		mPurchasingStatesData.clear();
		mPurchasingItemsData.clear();
		mPurchasingReceiptsData.clear();

		mPurchasingAdditionalData.clear();

		mFinishCallbackAddress = 0;
		mProductId  = null;
		mItemName   = null;

		// Mode is reset last, so isBusy turns false only after the listener has run.
		mMode = SessionMode.None;
	}

	public interface AvailableItemsCallback
	{
		void onItemsAvailable(HashMap<String, ProductInfo> productInfos);
	}
	/**
	 * Posts "available_items|" followed by the comma-joined ids, e.g. {"a","b"} gives
	 * available_items|a,b. The callback runs on every response: it gets the parsed entries on
	 * success, an empty map on request failure, and on a parse error the entries read before the
	 * failing one. Returns true once the request is issued, or false if building or issuing it
	 * throws, including when productIds is null.
	 */
	public boolean _requestAvailableItems(String [] productIds, AvailableItemsCallback callback)
	{
		try
		{
			String data = "available_items|";
			for (int i = 0; i < productIds.length; ++i)
			{
				if (i > 0)
					data += ",";
				data += productIds[i];
			}
			GSProtocolRequest.make("/proto_gs_api/xsolla/available_items", data, -1, (isSuccess, response, errorCode, errorDescription) ->
			{
				HashMap<String, ProductInfo> productInfos = new HashMap<String, ProductInfo>();
				if (isSuccess)
				{
					try
					{
						// Expects a map from product id to a map holding title and price; a
						// missing field throws at toString and ends the loop.
						for (Map.Entry<?, ?> entry : ((Map<?, ?>) response).entrySet())
						{
							String productId = (String) entry.getKey();
							Map<?, ?> productData = (Map<?, ?>) entry.getValue();

							ProductInfo productInfo = new ProductInfo();
							productInfo.title = productData.get("title").toString();
							productInfo.price = productData.get("price").toString();

							productInfos.put(productId, productInfo);
						}
					}
					catch (Exception e)
					{
						AMTActivity.logAndNotify(TAG, "Fail to parse available items! Exception: " + e.getLocalizedMessage());
					}
				}
				else
					AMTActivity.logAndNotify(TAG, "Fail to request available items! errorCode: " + errorCode + ", errorText: " + errorDescription);
				callback.onItemsAvailable(productInfos);
			});
			return true;
		}
		catch (Exception e)
		{
			AMTActivity.logAndNotify(TAG, "Fail to request product info, exception occured: " + e.getLocalizedMessage());
			return false;
		}
	}

	/**
	 * Returns true once it has handled the request, failures included, which it reports through
	 * onError plus a CANCELED result. With cached info it asks for a token and opens the XPayments
	 * activity. Without it, and when tryRequestInfoIfNeeded is set, it fetches info for this id
	 * and calls itself once more with the flag cleared, so a product that is still missing goes to
	 * the failure path instead of looping.
	 */
	public boolean _startPurchaseImpl (String productId, String productName, boolean tryRequestInfoIfNeeded)
	{
		try
		{
			ProductInfo productInfo = mProductInfos.get(productId);
			if (productInfo == null)
			{
				if (tryRequestInfoIfNeeded && _requestAvailableItems(new String [] { productId }, (productInfos) ->
				{
					mProductInfos.putAll(productInfos);
					_startPurchaseImpl(productId, productName, false);
				}))
					return true;

				// Reached when info is missing and either retrying is off or the info request
				// could not be issued.
				AMTActivity.logAndNotify(TAG, "Fail to start purchase for '" + productId + "', info not found!");
				mListener.onError(Xsolla_Error_InvalidParam, "Unknown product: " + productId);
				_applyPurchase(false, "");
				_closeSession();
				return true;
			}

			// The queue is built on first use and reused by later token requests.
			if (mCreateTokenRequestQueue == -1)
				mCreateTokenRequestQueue = GSProtocolRequest.createQueue(3, false, 30, 1, false);

			String data = "product_id|" + productId + "|language|ru|back_to_game_button_url|app://xpayment." + AMTActivity.get().getApplicationContext().getPackageName();
			GSProtocolRequest.make("/proto_gs_api/xsolla/get_token", data, mCreateTokenRequestQueue, (isSuccess, response, errorCode, errorDescription) ->
			{
				if (isSuccess)
				{
					try
					{
						String token = response.get("token").toString();
						Boolean isSandbox = (Boolean)response.get("is_sandbox");

						ComponentActivity activity = AMTActivity.get();
						AccessToken accessToken = new AccessToken(token);
						activity.startActivityForResult(XPayments.createIntentBuilder(activity)
								.accessToken(accessToken)
								.isSandbox(isSandbox)
								.build(), RC_PAYSTATION);
						// On success the session stays open; its outcome arrives in
						// onActivityResult under RC_PAYSTATION.
						return;
					}
					catch (Exception e)
					{
						AMTActivity.logAndNotify(TAG, "Fail to start purchase for '" + productId + "', exception occured: " + e.getLocalizedMessage());
						mListener.onError(Xsolla_Error_InitiatePayment_API, "Create token exception");
					}
				}
				else
				{
					AMTActivity.logAndNotify(TAG, "Fail to request token for product_id: " + productId + "! errorCode: " + errorCode + ", errorText: " + errorDescription);
					mListener.onError(Xsolla_Error_InitiatePayment_NetworkError, "Create token network error");
				}
				// Either token failure records a cancelled attempt and closes the session, which
				// answers the caller.
				_applyPurchase(false, "");
				_closeSession();
			});
		}
		catch (Exception e)
		{
			// Catches errors raised while issuing the token request; the session still closes with
			// a cancelled entry.
			AMTActivity.log(TAG, "Fail to start purchase for '" + productId + "', exception occured: " + e.getLocalizedMessage());
			mListener.onError(Xsolla_Error_Unknown, "Create token exception");
			_applyPurchase(false, "");
			_closeSession();
		}
		return true;
	}

	/**
	 * Runs every check, so one call can fire several onError reports. On success it stores the
	 * mode, callback address, product id and name, then returns true. Otherwise it leaves any
	 * running session untouched and, unless the address is -1, answers the caller at once with an
	 * empty or single CANCELED result, then returns false.
	 */
	public boolean _startSession (SessionMode mode, long finishCallbackAddress, String productId, String productName)
	{
		AMTActivity.log(TAG, "Starting session for mode '" + mode + "'" + (productId != null ? " and product '" + productId + "'" : ""));
		boolean errorOccur = false;

		if (isBusy())
		{
			errorOccur = true;
			mListener.onError(Xsolla_Error_InvalidState, "System is busy. Mode: " + mMode);
		}

		if (mode != SessionMode.Purchase && mode != SessionMode.GetProductInfo)
		{
			AMTActivity.log(TAG, "Couldn't start session, invalid mode!");
			errorOccur = true;
			mListener.onError(Xsolla_Error_InvalidParam, "Invalid mode: " + mMode);
		}

		if (finishCallbackAddress == 0)
		{
			errorOccur = true;
			mListener.onError(Xsolla_Error_InvalidParam, "Invalid callback address");
		}

		if (mode == SessionMode.Purchase && (productId == null || productId.equals("") || productName == null))
		{
			AMTActivity.log(TAG, "Invalid params for purchasing!");
			errorOccur = true;
			mListener.onError(Xsolla_Error_InvalidParam, "Invalid product");
		}

		// A null activity blocks the commit in the else-if even when no other check failed.
		if (AMTActivity.get() == null)
		{
			AMTActivity.log(TAG, "Couldn't continue, activity not exists!");
			mListener.onError(Xsolla_Error_InvalidState, "Activity not exists");
		}
		else if (!errorOccur)
		{
			mMode                  = mode;
			mFinishCallbackAddress = finishCallbackAddress;
			mProductId             = productId;
			mItemName              = productName;
			return true;
		}

		// Handle possible errors
		if (finishCallbackAddress != -1)
		{
			// A purchase with an id and a name gets one CANCELED entry with an empty receipt;
			// otherwise empty arrays are sent.
			if (mode == SessionMode.Purchase)
			{
				if (productId != null && productName != null)
					mListener.onPurchaseFinish(new String[] { productId }, new PurchaseState[] { PurchaseState.CANCELED }, new String[] { productName }, new byte[][] { new byte[0] }, new String[0], finishCallbackAddress);
				else
					mListener.onPurchaseFinish(new String[0], new PurchaseState[0], new String[0], new byte[0][], new String[0], finishCallbackAddress);
			}
			else if (mode == SessionMode.GetProductInfo)
				mListener.onRequestProductInfoFinish(new String[0], new String[0], new String[0], new boolean[0], finishCallbackAddress);
			else
				AMTActivity.log(TAG, "Fail to call callback. Unknown mode: " + mode);
		}
		else
			AMTActivity.log(TAG, "Fail to call callback. Complete listener does not exists!");
		return false;
	}

	@Override
	public void init(CompleteListener listener)
	{
		// Must be called before any session method, since mListener starts null and every error
		// path calls it.
		mListener = listener;
		mListener.onInitializationComplete();
	}

	/**
	 * onStart, onResume, onPause and onStop are empty for this backend.
	 */
	@Override
	public void onStart(AMTActivity activity)
	{

	}

	@Override
	public void onResume()
	{

	}

	@Override
	public void onPause()
	{

	}

	@Override
	public void onStop()
	{

	}

	@Override
	public void destroy()
	{
		AMTActivity.log(TAG, "Destroying the manager.");

		// Ends any open session silently, without calling the listener.
		mMode                  = SessionMode.None;
		mProductId             = null;
		mItemName              = null;
		mFinishCallbackAddress = 0;

		mPurchasingProductsData.clear();
		mPurchasingItemsData.clear();
		mPurchasingReceiptsData.clear();
		mPurchasingStatesData.clear();
		mPurchasingAdditionalData.clear();

		// The no-op listener absorbs onError calls from token or item requests still in flight.
		mListener = CompleteListener.EMPTY;

		// The next purchase will create a fresh token queue.
		mCreateTokenRequestQueue = -1;
	}

	@Override
	public void onNewIntent(Intent intent)
	{

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Results are ignored unless a purchase session is open, e.g. one that arrives after
		// destroy.
		if (requestCode == RC_PAYSTATION && mMode == SessionMode.Purchase)
		{
			XPayments.Result result = XPayments.Result.fromResultIntent(data);
			XPayments.Status status = result.getStatus();

			// Each handled status records one entry and closes the session; any other status
			// leaves the session open.
			if (status == XPayments.Status.COMPLETED)
			{
				_applyPurchase(true, result.getInvoiceId()); // Purchase is completed successfully.
				_closeSession();
			}
			else if (status == XPayments.Status.CANCELLED)
			{
				mListener.onError(Xsolla_Cancelled_ByUser, "Create token exception"); // User cancelled payment
				_applyPurchase(false, "");
				_closeSession();
			}
			else if (status == XPayments.Status.UNKNOWN)
			{
				AMTActivity.logAndNotify(TAG, "Unknown error when purchasing '" + mProductId + "'"); // User not submit payment status, so it can be completed or cancelled.
				mListener.onError(Xsolla_Error_Unknown, "PayStation unknown error");
				_applyPurchase(false, "");
				_closeSession();
			}
		}
	}

	/**
	 * Opens a Purchase session and then starts it. False means the session could not open, and the
	 * caller has already been answered unless the address was -1. productName becomes the item
	 * name in the result.
	 */
	@Override
	public boolean startPurchase(String productId, String productName, long finishCallbackAddress)
	{
		if (!_startSession(SessionMode.Purchase, finishCallbackAddress, productId, productName))
			return false;

		return _startPurchaseImpl(productId, productName, true);
	}

	@Override
	public String getErrorDesc(int errorCode)
	{
		// Any code outside 70 to 77 falls through to the invalid-code text.
		if      (errorCode == Xsolla_Error_InvalidParam)    return "Xsolla Error: Invalid Param";
		else if (errorCode == Xsolla_Error_InvalidState)    return "Xsolla Error: Invalid State";
		else if (errorCode == Xsolla_Error_Unknown)         return "Xsolla Error: Unknown";
		else if (errorCode == Xsolla_Cancelled_ByUser)      return "Xsolla: Cancelled By User";
		else if (errorCode == Xsolla_Error_InitiatePayment_InvalidParam) return "Xsolla Error: Initiate Payment Invalid Param";
		else if (errorCode == Xsolla_Error_InitiatePayment_InvalidState) return "Xsolla Error: Initiate Payment Invalid State";
		else if (errorCode == Xsolla_Error_InitiatePayment_API)          return "Xsolla Error: Initiate Payment API";
		else if (errorCode == Xsolla_Error_InitiatePayment_NetworkError) return "Xsolla Error: Initiate Payment Network Error";

		return "Xsolla: Invalid Error Code";
	}

	/**
	 * This method and the subscription, restore, consume and collect methods below return false
	 * without touching the session or the listener.
	 */
	@Override
	public boolean startSubscribe(String productId, String productTitle, String oldProductId, long finishCallbackAddress)
	{
		return false;
	}

	@Override
	public boolean isSubscriptionSupported()
	{
		return false;
	}

	@Override
	public boolean isSubscriptionUpdateSupported()
	{
		return false;
	}

	@Override
	public boolean openSubscriptionSettings()
	{
		return false;
	}

	@Override
	public boolean restorePurchases(long finishCallbackAddress)
	{
		return false;
	}

	@Override
	public boolean consumePurchase(String productId, String itemData, long finishCallbackAddress)
	{
		return false;
	}

	@Override
	public boolean collectForgotten(long finishCallbackAddress)
	{
		return false;
	}

	/**
	 * subscriptionIds is ignored; every product is reported as not an owned subscription. Returns
	 * true whenever the session opened.
	 */
	@Override
	public boolean requestProductInfo(String[] purchaseIds, String[] subscriptionIds, long finishCallbackAddress)
	{
		// The session opens with a null product, so the purchase-only checks are skipped.
		if (!_startSession(SessionMode.GetProductInfo, finishCallbackAddress, null, null))
			return false;

		// Clearing the cache first means only products in this response stay cached for later
		// purchases.
		mProductInfos.clear();
		mProductsRequestedSkus.clear();
		mProductsRequestedTitles.clear();
		mProductsRequestedPrices.clear();
		mProductsRequestedOwnedSubscriptions.clear();

		if (!_requestAvailableItems(purchaseIds, (productInfos) ->
		{
			// Results follow HashMap order, not the order of purchaseIds, and ids missing from the
			// response are left out.
			for (Map.Entry<String, ProductInfo> entry : productInfos.entrySet())
			{
				String productId = entry.getKey();
				ProductInfo productInfo = entry.getValue();

				mProductInfos.put(productId, productInfo);

				mProductsRequestedSkus.add(productId);
				mProductsRequestedTitles.add(productInfo.title);
				mProductsRequestedPrices.add(productInfo.price);
				// TODO; Add support to find owned subscriptions
				mProductsRequestedOwnedSubscriptions.add(false);
			}

			// Closing here delivers the filled lists through onRequestProductInfoFinish.
			_closeSession();
		}))
		{
			// If the request could not be issued, the session closes at once and the caller
			// receives empty arrays.
			_closeSession();
			return true;
		}

		return true;
	}

	@Override
	public boolean isBusy() {
		// True from a successful _startSession until _closeSession or destroy.
		return mMode != SessionMode.None;
	}

	@Override
	public boolean processBackButtonPressed()
	{
		// Back presses are not consumed by this backend.
		return false;
	}

	@Override
	public boolean setTestMode(boolean on)
	{
		// Test mode is not supported here, so this returns false.
		return false;
	}

	@Override
	public API getAPI ()
	{
		return API.XSOLLA;
	}
}
