/*
 * Toggle metric whose value() is always the lowercase constant "off".
 */
package ru.evtatia.sdk.kassa.payments.metrics;

public final class OffToggleMetric extends ToggleMetric {
    public OffToggleMetric() {
        super(0);
    }

    @Override
    public final String value() {
        return "off";
    }
}
