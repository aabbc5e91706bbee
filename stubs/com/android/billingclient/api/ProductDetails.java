/*
 * Stand-in for ProductDetails of the Google Play billing library (com.android.billingclient,
 * served only as an AAR, and needing the store app's billing service, which this machine lacks).
 * Only the members that PurchaseCenter_impl_google and ProductInfoListener use.
 */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ProductDetails
{
    public static final class PricingPhase
    {
        private final String mFormattedPrice;

        PricingPhase(String formattedPrice)
        {
            mFormattedPrice = formattedPrice;
        }

        public String getFormattedPrice()
        {
            return mFormattedPrice;
        }
    }

    public static final class PricingPhases
    {
        private final List<PricingPhase> mList;

        PricingPhases(List<PricingPhase> list)
        {
            mList = list;
        }

        public List<PricingPhase> getPricingPhaseList()
        {
            return mList;
        }
    }

    public static final class SubscriptionOfferDetails
    {
        private final String mOfferToken;
        private final PricingPhases mPricingPhases;

        SubscriptionOfferDetails(String offerToken, PricingPhases pricingPhases)
        {
            mOfferToken = offerToken;
            mPricingPhases = pricingPhases;
        }

        public String getOfferToken()
        {
            return mOfferToken;
        }

        public PricingPhases getPricingPhases()
        {
            return mPricingPhases;
        }
    }

    public static final class OneTimePurchaseOfferDetails
    {
        private final String mFormattedPrice;

        OneTimePurchaseOfferDetails(String formattedPrice)
        {
            mFormattedPrice = formattedPrice;
        }

        public String getFormattedPrice()
        {
            return mFormattedPrice;
        }
    }

    private final String mProductId;
    private final String mProductType;
    private final String mTitle;
    private final OneTimePurchaseOfferDetails mOneTimeOffer;
    private final List<SubscriptionOfferDetails> mSubscriptionOffers;

    /** An in-app product priced price. */
    ProductDetails(String productId, String title, String price)
    {
        mProductId = productId;
        mProductType = BillingClient.ProductType.INAPP;
        mTitle = title;
        // The library fills prices from the store's product data; here the given text is returned
        // as is, so each test picks its own formatting.
        mOneTimeOffer = new OneTimePurchaseOfferDetails(price);
        mSubscriptionOffers = null;
    }

    /** A subscription with one offer of these pricing phases; null phases: an empty offer list. */
    ProductDetails(String productId, String title, String[] phases)
    {
        mProductId = productId;
        mProductType = BillingClient.ProductType.SUBS;
        mTitle = title;
        mOneTimeOffer = null;
        if (phases == null)
        {
            mSubscriptionOffers = Collections.emptyList();
        }
        else
        {
            final List<PricingPhase> list = new ArrayList<>();
            for (final String price : phases)
            {
                list.add(new PricingPhase(price));
            }
            // The offer token is built from the product id, while the store issues its own opaque
            // token strings.
            mSubscriptionOffers = Collections.singletonList(
                    new SubscriptionOfferDetails("offer-" + productId, new PricingPhases(list)));
        }
    }

    public String getProductId()
    {
        return mProductId;
    }

    public String getProductType()
    {
        return mProductType;
    }

    public String getTitle()
    {
        return mTitle;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails()
    {
        return mOneTimeOffer;
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails()
    {
        return mSubscriptionOffers;
    }
}
