/*
 * Loads the store's product details for one product type, then the user's purchases of that type,
 * and writes the combined results into the owner's shared lists. Control passes through a chain of
 * asynchronous callbacks: onProductDetailsResponse, then owner.mBillingWrapper.whenConnected, then
 * queryPurchases, then onPurchasesResponse. When a newly found purchase has no legacy SkuDetails
 * cached, a further querySkuDetailsAsync call is made, and its answer arrives in
 * onSkuDetailsResponse. Each path in the chain ends by running onDone, which lets the caller start
 * the next product type or close the session. The owner's lists are appended to in parallel, so
 * that index i in the sku, title, price and owned lists describes the same product.
 */
package com.evriren.billing;

import com.evriren.AMTActivity;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;
import java.util.List;

public class ProductInfoListener implements ProductDetailsResponseListener
{
    /**
     * Owner whose lists this listener fills in place: mDetails, mDetailsOld, mForgottenPurchases,
     * mPendingProductSkus and the mProductsRequested lists.
     */
    public final PurchaseCenter_impl_google owner;
    /**
     * Either the INAPP or the SUBS product type string, reused for the purchases query and the
     * legacy SKU query; it decides whether the subscription branch runs.
     */
    public final String productType;
    /**
     * Continuation run at the end of each path through the chain.
     */
    public final Runnable onDone;
    public ProductInfoListener(final PurchaseCenter_impl_google owner_, final String productType_, final Runnable onDone_)
    {
        owner = owner_;
        productType = productType_;
        onDone = onDone_;
    }

    /**
     * Merges legacy SkuDetails into owner.mDetailsOld. A failed response is only logged, so any
     * list that comes back is still merged and onDone still runs.
     */
    public final void onSkuDetailsResponse(final BillingResult res, final List<SkuDetails> list)
    {
        if (res.getResponseCode() != BillingClient.BillingResponseCode.OK)
        {
            AMTActivity.log(PurchaseCenter_impl_google.TAG, "Get old product info request (get product info) was failed: " + res.getDebugMessage());
        }

        if (list != null)
        {
            for (SkuDetails skuDetails : list)
            {
                // Skips an SKU that is already cached, so mDetailsOld holds at most one entry per
                // SKU even when requests overlap.
                if (owner._getSkuDetails_old(skuDetails.getSku()) == null)
                    owner.mDetailsOld.add(skuDetails);
            }
        }

        onDone.run();
    }

    /**
     * For each fetched product, finds its matching purchase, records prices and ownership in the
     * owner's parallel lists, and caches the details. Products whose offer data is missing are
     * left out of every list.
     */
    public final void onPurchasesResponse(final List<ProductDetails> details, final BillingClient billingClient, final BillingResult queryResult, final List<Purchase> queryList)
    {
        // isOwned is only ever set for subscriptions; in-app products always report false.
        final boolean isSubscription = productType.equals(BillingClient.ProductType.SUBS);
        // Collects products with a newly recorded PURCHASED purchase but no cached legacy details,
        // so that they can be fetched in one batch before onDone.
        final List<String> invalidSkus = new ArrayList<>();

        for (final ProductDetails inv : details)
        {
            boolean isPurchased = false;

            // Only the first purchase matching the product is examined
            for (final Purchase op : queryList)
            {
                if (!op.getProducts().contains(inv.getProductId()))
                {
                    continue;
                }

                if (op.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
                {
                    isPurchased = true;
                    // mForgottenPurchases is checked by equality, so a purchase seen again on a
                    // later info request is not queued for collectForgotten twice.
                    if (!owner.mForgottenPurchases.contains(op))
                    {
                        AMTActivity.log(PurchaseCenter_impl_google.TAG, "Purchased item found for product: " + inv.getProductId() + ", state: " + op.getPurchaseState());
                        owner.mForgottenPurchases.add(op);

                        // Check if old product info is loaded
                        if (owner._getSkuDetails_old(inv.getProductId()) == null)
                        {
                            // The legacy details are needed later by _applyPurchase to build
                            // additionalData for this purchase.
                            invalidSkus.add(inv.getProductId());
                        }
                    }
                }
                else if (op.getPurchaseState() == Purchase.PurchaseState.PENDING
                        && !owner.mPendingProductSkus.contains(inv.getProductId()))
                {
                    owner.mPendingProductSkus.add(inv.getProductId());
                }
                // Example: if the first matching purchase is PENDING and a later one is PURCHASED,
                // only the pending state is recorded and isPurchased stays false.
                break;
            }

            boolean isOwned = false;
            if (isSubscription)
            {
                if (inv.getSubscriptionOfferDetails() == null || inv.getSubscriptionOfferDetails().isEmpty())
                {
                    AMTActivity.log(PurchaseCenter_impl_google.TAG, "Strange subscription without getSubscriptionOfferDetails: " + inv.getProductId());
                    // The purchase state found above is already recorded, but the product gets no
                    // entry in the price, SKU, title or owned lists and is not cached in mDetails.
                    continue;
                }

                // Only the first offer's first pricing phase is read; its formatted price becomes
                // the product's displayed price.
                if (inv.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().isEmpty())
                {
                    AMTActivity.log(PurchaseCenter_impl_google.TAG, "Strange subscription without prices detected: " + inv.getProductId());
                    continue;
                }

                // The price is appended before the SKU, title and owned flag, and nothing can skip
                // in between, so all four lists grow together.
                owner.mProductsRequestedPrices.add(inv.getSubscriptionOfferDetails().get(0).getPricingPhases()
                        .getPricingPhaseList().get(0).getFormattedPrice());
                isOwned = isPurchased;
            }
            else // inapp
            {
                if (inv.getOneTimePurchaseOfferDetails() == null)
                {
                    AMTActivity.log(PurchaseCenter_impl_google.TAG, "Strange inapp without getOneTimePurchaseOfferDetails: " + inv.getProductId());
                    continue;
                }

                owner.mProductsRequestedPrices.add(inv.getOneTimePurchaseOfferDetails().getFormattedPrice());
            }

            owner.mProductsRequestedSkus.add(inv.getProductId());
            owner.mProductsRequestedTitles.add(inv.getTitle());
            owner.mProductsRequestedOwnedSubscriptions.add(isOwned);

            // Keeps one cached ProductDetails per product ID across repeated requests.
            if (owner._getPurchaseDetails(inv.getProductId()) == null)
            {
                owner.mDetails.add(inv);
            }
        }

        if (invalidSkus.isEmpty())
        {
            onDone.run();
        }
        else
        {
            // The legacy answer comes back to onSkuDetailsResponse on this same listener, which
            // runs onDone, so the chain ends either here or at the line above.
            billingClient.querySkuDetailsAsync(
                    SkuDetailsParams.newBuilder().setSkusList(invalidSkus).setType(productType).build(),
                    this::onSkuDetailsResponse);
        }
    }

    /**
     * Starts the purchases query with the details already fetched. With no client it skips
     * straight to onDone, so the products stay unrecorded.
     */
    public final void queryPurchases(final List<ProductDetails> details, final BillingClient billingClient)
    {
        if (billingClient != null)
        {
            billingClient.queryPurchasesAsync(
                    QueryPurchasesParams.newBuilder().setProductType(productType).build(), (queryResult, queryList) ->
                            onPurchasesResponse(details, billingClient, queryResult, queryList)
            );
        }
        else
        {
            // Reached when whenConnected gave null because the connection failed or was lost.
            onDone.run();
        }
    }

    @Override
    public void onProductDetailsResponse(final BillingResult billingResult, final List<ProductDetails> list)
    {
        try
        {
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK)
            {
                AMTActivity.log(PurchaseCenter_impl_google.TAG, "Get product info request was failed: " + billingResult.getDebugMessage());
            }

            // A null list makes this copy throw, and the catch below still runs onDone, so the
            // chain does not stall.
            final List<ProductDetails> details = new ArrayList<>(list);

            // Re-checks the connection because the details callback can arrive after a disconnect;
            // whenConnected reconnects first if needed.
            owner.mBillingWrapper.whenConnected("onProductDetailsResponse", billing -> queryPurchases(details, billing));
        }
        catch (final Exception e)
        {
            AMTActivity.log(PurchaseCenter_impl_google.TAG, "Exception '" + e.getLocalizedMessage() + "' was thrown while call onQueryInventoryFinished for restore!");
            // Ensures the caller's continuation still runs after an exception, so the owner's
            // session can close.
            onDone.run();
        }
    }
}
