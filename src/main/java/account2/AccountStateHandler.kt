/*
 * Turns a loading, success or error Resource into callbacks on a shared set of ActionListener
 * objects, tagged with a SyncAction the subclass supplies. The dispatch step picks a notify path
 * from the resource status. Loading registers the request with CallbackRegistry under the params'
 * accountName, and success or error unregisters it. Every listener loop holds the collection's
 * lock, and subclasses choose how params are built for each path.
 */
package account2

import android.os.Handler
import android.os.Looper
import app.emoji2.ImapException
import app.emoji2.SmtpReplyException
import app.folder.ErrorItem
import app.folder.Resource
import app.folder.ResourceStatus
import app.mail.util.CrashReporter
import app.mail4.toException
import app.request.CallbackRegistry
import app.request.RequestParams
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailApiMaintenanceException
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailDeactivatedException
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailOfflineException
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailRefreshTokenException
import sync.listener.ActionListener
import java.net.UnknownHostException

/**
 * Dispatch runs once, posted from the constructor to the main thread, so getEventType and toInfo
 * run after a subclass's own fields are set.
 */
abstract class AccountStateHandler<T> constructor(
    private val listeners: Collection<ActionListener>,
    resource: Resource<out T>,
) {
    init {
        Handler(Looper.getMainLooper()).post { dispatch(resource) }
    }

    /**
     * ERROR notifies even when errorItem is null; LOADING notifies only while no data is present,
     * and any other status sends nothing.
     */
    private fun dispatch(resource: Resource<out T>) {
        when (resource.status) {
            ResourceStatus.SUCCESS -> notifySuccess(resource.data)
            ResourceStatus.ERROR -> {
                resource.errorItem?.also {
                    if (it.errorCode == "AccountJediUser") {
                    }
                }
                notifyError(resource.data, resource.errorItem)
            }
            ResourceStatus.LOADING -> if (resource.data == null) {
                notifyLoading()
            }
            else -> Unit
        }
    }

    abstract fun getEventType(): ActionListener.SyncAction
    abstract fun toInfo(value: T?): RequestParams?

    private fun notifySuccess(value: T?) {
        // Inside with, this is the SyncAction, used both as the registry key and as the action
        // handed to listeners.
        with(getEventType()) info@{
            val info = toInfo(value)
            CallbackRegistry.getInstance().unregisterRequest(
                this,
                info?.get("accountName").toString()
            )
            synchronized(listeners) {
                // Success reaches listeners through onCancel, with the possibly null params from
                // toInfo.
                listeners.forEach { it.onCancel(this, info) }
            }
        }
    }

    private fun notifyError(value: T?, errorItem: ErrorItem?) {
        with(getEventType()) action@{
            // Error params come from getInfo, which by default is built by createInfo with no
            // request or response.
            val info = getInfo()
            CallbackRegistry.getInstance().unregisterRequest(this, info["accountName"].toString())

            // With no error item, listeners get onFailure with a null throwable and no exception
            // is built.
            if (errorItem == null) {
                synchronized(listeners) {
                    listeners.forEach { it.onFailure(this@action, null, info) }
                }
                return
            }
            val e = errorItem.toException()
            // IMAP command, transient SMTP and refresh-token errors go to onError; maintenance
            // goes to onProgress with its displayUrl; unknown host or offline goes to onSuccess;
            // deactivation goes to onComplete.
            when (e) {
                is ImapException.ImapCommandException,
                is SmtpReplyException.TransientSmtpException,
                is YMailRefreshTokenException -> synchronized(listeners) {
                    listeners.forEach { it.onError(this@action, e, info) }
                }
                is YMailApiMaintenanceException -> synchronized(listeners) {
                    listeners.forEach { it.onProgress(this@action, e.displayUrl, info) }
                }
                is UnknownHostException,
                is YMailOfflineException -> synchronized(listeners) {
                    listeners.forEach { it.onSuccess(this@action, info) }
                }
                is YMailDeactivatedException -> synchronized(listeners) {
                    listeners.forEach { it.onComplete(this@action, info) }
                }
                else -> {
                    // Any other exception goes to CrashReporter as a sampled report unless its
                    // message is exactly "Unknown Error", then to listeners via onFailure.
                    if (e.message != "Unknown Error") {
                        CrashReporter.recordSampledException(e, 0.5F)
                    }
                    synchronized(listeners) {
                        listeners.forEach { it.onFailure(this@action, e, info) }
                    }
                }
            }
        }
    }

    private fun notifyLoading() {
        with(getEventType()) action@{
            // Loading uses getDefaultInfo directly, so an override of getInfo does not change
            // these params; the inner this is the params, this@action the SyncAction.
            with(getDefaultInfo()) {
                CallbackRegistry.getInstance().registerRequest(this@action, this["accountName"]?.toString())
                synchronized(listeners) {
                    listeners.forEach { it.onStart2(this@action, this) }
                }
            }
        }
    }

    /**
     * Override to supply error params; the default falls back to getDefaultInfo.
     */
    open fun getInfo(): RequestParams {
        return getDefaultInfo()
    }

    open fun getDefaultInfo(): RequestParams {
        return createInfo()
    }

    open fun createInfo(request: Any? = null, response: Any? = null): RequestParams {
        return RequestParams(
            request,
            response
        )
    }

}
