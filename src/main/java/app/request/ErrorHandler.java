package app.request;

import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailApiMaintenanceException;
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailDeactivatedException;
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailOfflineException;
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailRefreshTokenException;

import sync.listener.ActionListener;

/**
 * Maps exceptions to the integer codes that dispatchError switches on. The two methods must use
 * the same values.
 */
public final class ErrorHandler {

    public static int getErrorCode(Throwable error) {
        // 0 means no error and makes dispatchError call onCancel, the listeners' success handler.
        if (error == null) {
            return 0;
        } else if (error instanceof YMailRefreshTokenException) {
            return -10;
        } else if (error instanceof YMailApiMaintenanceException) {
            return -2;
        } else if (error instanceof YMailOfflineException) {
            return -100;
        } else if (error instanceof YMailDeactivatedException) {
            return -3;
        } else {
            return -1;
        }
    }

    public static void dispatchError(
            ActionListener listener,
            ActionListener.SyncAction actionName,
            Throwable error,
            int errorType,
            RequestParams requestParams) {
        if (listener == null) {
            return;
        }
        switch (errorType) {
        case 0:
            listener.onCancel(actionName, requestParams);
            break;
        case -10:
            listener.onError(actionName, error, requestParams);
            break;
        // Maintenance is reported through onProgress with the exception's display URL. The URL is
        // null when the error is not that exception type.
        case -2:
            String url = null;
            if (error instanceof YMailApiMaintenanceException) {
                url = ((YMailApiMaintenanceException)error).getDisplayUrl();
            }
            listener.onProgress(actionName, url, requestParams);
            break;
        case -3:
            listener.onComplete(actionName, requestParams);
            break;
        case -100:
            listener.onSuccess(actionName, requestParams);
            break;
        default:
            listener.onFailure(actionName, error, requestParams);
            break;
        }
    }
}
