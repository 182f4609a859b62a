/*
 * Reports a load outcome: success without data, or failure carrying ErrorInfo.
 */
package ads.banner

import ad.model.ErrorInfo

interface AdLoadCallback {

    fun onSucceeded()

    fun onFailed(
        errorInfo: ErrorInfo
    )
}
