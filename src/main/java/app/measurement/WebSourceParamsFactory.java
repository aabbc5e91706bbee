/*
 * Supplies one static helper that creates a platform WebSourceParams.Builder, passing the
 * attribution source URI straight to its constructor.
 */
package app.measurement;

import android.adservices.measurement.WebSourceParams;
import android.net.Uri;

/** Create WebSourceParams.Builder based on android.adservices.measurement API. */
public abstract class WebSourceParamsFactory {
    public static WebSourceParams.Builder createWebSourceParamsBuilder(Uri attributionSource) {
        return new WebSourceParams.Builder(attributionSource);
    }
}
