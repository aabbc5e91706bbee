/*
 * Reports "Success" under the "authPaymentStatus" key; FailPaymentStatusMetric reports "Fail"
 * under that key.
 */
package ru.evtatia.sdk.kassa.payments.metrics;

public final class SuccessPaymentStatusMetric extends AuthPaymentStatusMetric {
    public SuccessPaymentStatusMetric() {
        super(0);
    }

    @Override
    public final String value() {
        return "Success";
    }
}
