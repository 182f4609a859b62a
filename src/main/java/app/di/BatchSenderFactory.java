/*
 * Provides a BatchSender: the URL base, package name and version name go unchanged to
 * createBatchApi, and a null result throws.
 */
package app.di;

import app.batch.BatchSender;
import dagger.internal.Preconditions;

public final class BatchSenderFactory {
    public static BatchSender provideBatchSender(ApiFactoryModule apiFactoryModule, String jwsUrlBase, String packageName, String applicationVersionName) {
        return Preconditions.checkNotNullFromProvides(apiFactoryModule.createBatchApi(jwsUrlBase, packageName, applicationVersionName));
    }
}
