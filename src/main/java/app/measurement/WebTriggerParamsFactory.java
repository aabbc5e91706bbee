/*
 * Supplies one static helper that creates a platform WebTriggerParams.Builder, passing the
 * attribution report-to URI straight to its constructor.
 */
package app.measurement;

import android.adservices.measurement.WebTriggerParams;
import android.net.Uri;

/** Create WebTriggerParams.Builder based on android.adservices.measurement API. */
public abstract class WebTriggerParamsFactory {
    public static WebTriggerParams.Builder createWebTriggerParamsBuilder(Uri attributionReportTo) {
        return new WebTriggerParams.Builder(attributionReportTo);
    }
}
