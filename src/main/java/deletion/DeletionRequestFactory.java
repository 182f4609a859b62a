/*
 * Supplies a new platform DeletionRequest builder on each call.
 */
package deletion;

import android.adservices.measurement.DeletionRequest;

public final class DeletionRequestFactory {

    public static DeletionRequest.Builder newBuilder() {
        return new DeletionRequest.Builder();
    }
}
