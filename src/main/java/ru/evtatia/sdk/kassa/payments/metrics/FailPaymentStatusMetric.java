/*
 * Reports "Fail" under the "authPaymentStatus" key inherited from AuthPaymentStatusMetric.
 */
package ru.evtatia.sdk.kassa.payments.metrics;

public final class FailPaymentStatusMetric extends AuthPaymentStatusMetric {
    public FailPaymentStatusMetric() {
        super(0);
    }

    @Override
    public final String value() {
        return "Fail";
    }
}
