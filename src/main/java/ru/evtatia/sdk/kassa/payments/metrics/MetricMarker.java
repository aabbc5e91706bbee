package ru.evtatia.sdk.kassa.payments.metrics;

/* Marker interface without members */
public interface MetricMarker {
}
