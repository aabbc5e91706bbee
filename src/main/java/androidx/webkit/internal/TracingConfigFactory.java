package androidx.webkit.internal;

import android.webkit.TracingConfig;

/** Create WebKit TracingConfig.Builder based on local android.webkit API. */
public abstract class TracingConfigFactory {
    /**
     * Each call returns a new, unconfigured builder that the caller owns.
     */
    public static TracingConfig.Builder createTracingConfigBuilder() {
        return new TracingConfig.Builder();
    }
}
