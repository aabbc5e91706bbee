/*
 * Stand-in for the Xsolla payments library's PayStation screen (the library is not served here).
 * It answers CANCELLED unless setResultStatus set COMPLETED (with an invoice id) or UNKNOWN; a set
 * answer serves the next screen only.
 */
package com.xsolla.android.payments.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.xsolla.android.payments.XPayments;

public class PayStationActivity extends Activity
{
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_SANDBOX = "isSandbox";
    public static final String EXTRA_STATUS = "status";
    public static final String EXTRA_INVOICE_ID = "invoiceId";

    private static XPayments.Status sStatus = XPayments.Status.CANCELLED;
    private static String sInvoiceId;

    /** Back to unpaid: the next PayStation screen is cancelled. */
    public static void reset()
    {
        setResultStatus(XPayments.Status.CANCELLED, null);
    }

    /** The next PayStation screen ends with this status and invoice id. */
    public static synchronized void setResultStatus(XPayments.Status status, String invoiceId)
    {
        sStatus = status;
        sInvoiceId = invoiceId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        synchronized (PayStationActivity.class)
        {
            setResult(sStatus == XPayments.Status.COMPLETED ? RESULT_OK : RESULT_CANCELED,
                    new Intent().putExtra(EXTRA_STATUS, sStatus.name()).putExtra(EXTRA_INVOICE_ID, sInvoiceId));
            sStatus = XPayments.Status.CANCELLED;
            sInvoiceId = null;
        }
        finish();
    }
}
