/*
 * Not a class of the Google Play billing library: the stand-in's store (in place of the store
 * app's billing service, which this machine lacks) and the tests' hook into it.
 */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/**
 * The store's side of the billing stand-in, and the tests' hook into it. The store starts unpaid:
 * no products, no purchases, and a billing flow that the user cancels. A test's own call adds
 * products or owned purchases, or sets the flow's outcome; reset() returns to the start.
 */
public final class StoreStandIn
{
    static final List<ProductDetails> sProducts = new ArrayList<>();
    static final List<Purchase> sPurchases = new ArrayList<>();
    static int sFlowResponse = BillingClient.BillingResponseCode.USER_CANCELED;
    static int sFlowPurchaseState = Purchase.PurchaseState.PURCHASED;
    private static int sTokens = 0;

    private StoreStandIn()
    {
    }

    public static void reset()
    {
        sProducts.clear();
        sPurchases.clear();
        sFlowResponse = BillingClient.BillingResponseCode.USER_CANCELED;
        sFlowPurchaseState = Purchase.PurchaseState.PURCHASED;
    }

    public static void addInApp(String productId, String title, String price)
    {
        sProducts.add(new ProductDetails(productId, title, price));
    }

    /** A subscription whose one offer has these pricing phases; null gives it no offers at all. */
    public static void addSubscription(String productId, String title, String... prices)
    {
        sProducts.add(new ProductDetails(productId, title, prices));
    }

    /** Makes the user own a product of that type (BillingClient.ProductType), in a Purchase.PurchaseState. */
    public static Purchase addPurchase(String productId, String productType, int purchaseState)
    {
        final Purchase purchase = new Purchase(productId, productType, "token-" + (++sTokens), purchaseState);
        sPurchases.add(purchase);
        return purchase;
    }

    /**
     * How billing flows end: a BillingClient.BillingResponseCode and, for OK, the state of the
     * purchase that the flow makes and that the user then owns.
     */
    public static void setFlowOutcome(int responseCode, int purchaseState)
    {
        sFlowResponse = responseCode;
        sFlowPurchaseState = purchaseState;
    }

    static ProductDetails product(String productId, String productType)
    {
        for (final ProductDetails details : sProducts)
        {
            if (details.getProductId().equals(productId) && details.getProductType().equals(productType))
            {
                return details;
            }
        }
        return null;
    }

    static Purchase purchase(String purchaseToken)
    {
        for (final Purchase purchase : sPurchases)
        {
            if (purchase.getPurchaseToken().equals(purchaseToken))
            {
                return purchase;
            }
        }
        return null;
    }
}
