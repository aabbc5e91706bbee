/*
 * StatusMetric subclass whose value() is always the constant "Success".
 */
package ru.evtatia.sdk.kassa.payments.metrics;

public final class SuccessStatusMetric extends StatusMetric {
    public SuccessStatusMetric() {
        super(0);
    }

    @Override
    public final String value() {
        return "Success";
    }
}
