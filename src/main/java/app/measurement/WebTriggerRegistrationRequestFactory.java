/*
 * Supplies one static helper that creates a platform WebTriggerRegistrationRequest.Builder,
 * passing the list of trigger parameters and the destination URI straight to its constructor.
 */
package app.measurement;

import android.adservices.measurement.WebTriggerRegistrationRequest;
import android.net.Uri;

import java.util.List;

/** Create WebTriggerRegistrationRequest.Builder based on android.adservices.measurement API. */
public abstract class WebTriggerRegistrationRequestFactory {
    public static WebTriggerRegistrationRequest.Builder createWebTriggerRegistrationRequestBuilder(List triggerParams, Uri destination) {
        return new WebTriggerRegistrationRequest.Builder(triggerParams, destination);
    }
}
