/*
 * Stand-in for the Xsolla payments library's XPayments (the library is not served here): the
 * intent that opens PayStation (PayStationActivity, the stand-in screen) and the reading of its
 * result.
 */
package com.xsolla.android.payments;

import android.content.Context;
import android.content.Intent;

import com.xsolla.android.payments.data.AccessToken;
import com.xsolla.android.payments.ui.PayStationActivity;

public final class XPayments
{
    private XPayments()
    {
    }

    public enum Status
    {
        COMPLETED,
        CANCELLED,
        UNKNOWN
    }

    public static IntentBuilder createIntentBuilder(Context context)
    {
        return new IntentBuilder(context);
    }

    public static final class IntentBuilder
    {
        private final Context mContext;
        private AccessToken mAccessToken;
        private boolean mIsSandbox;

        IntentBuilder(Context context)
        {
            mContext = context;
        }

        public IntentBuilder accessToken(AccessToken accessToken)
        {
            mAccessToken = accessToken;
            return this;
        }

        public IntentBuilder isSandbox(boolean isSandbox)
        {
            mIsSandbox = isSandbox;
            return this;
        }

        public Intent build()
        {
            return new Intent(mContext, PayStationActivity.class)
                    .putExtra(PayStationActivity.EXTRA_TOKEN, mAccessToken.getValue())
                    .putExtra(PayStationActivity.EXTRA_SANDBOX, mIsSandbox);
        }
    }

    public static final class Result
    {
        private final Status mStatus;
        private final String mInvoiceId;

        private Result(Status status, String invoiceId)
        {
            mStatus = status;
            mInvoiceId = invoiceId;
        }

        /** A missing intent or status reads as CANCELLED, as when PayStation is closed. */
        public static Result fromResultIntent(Intent intent)
        {
            String status = intent == null ? null : intent.getStringExtra(PayStationActivity.EXTRA_STATUS);
            if (status == null)
                return new Result(Status.CANCELLED, null);
            return new Result(Status.valueOf(status), intent.getStringExtra(PayStationActivity.EXTRA_INVOICE_ID));
        }

        public Status getStatus()
        {
            return mStatus;
        }

        public String getInvoiceId()
        {
            return mInvoiceId;
        }
    }
}
