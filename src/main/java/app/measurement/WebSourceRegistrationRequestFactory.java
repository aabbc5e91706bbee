/*
 * Supplies one static helper that creates a platform WebSourceRegistrationRequest.Builder, passing
 * the list of source parameters and the top-origin URI straight to its constructor.
 */
package app.measurement;

import android.adservices.measurement.WebSourceRegistrationRequest;
import android.net.Uri;

import java.util.List;

/** Create WebSourceRegistrationRequest.Builder based on android.adservices.measurement API. */
public abstract class WebSourceRegistrationRequestFactory {
    public static WebSourceRegistrationRequest.Builder createWebSourceRegistrationRequestBuilder(List sourceParams, Uri topOriginUri) {
        return new WebSourceRegistrationRequest.Builder(sourceParams, topOriginUri);
    }
}
