/*
 * Turns any ListAction into a request for the StartFragment's mail list model to show its loading
 * toast.
 */
package jp.co.weltalin.android.ymail.nativeapp.cybevio

import app.listaction.ListAction

class ResultHandler(private val fragment: StartFragment) : Function1<ListAction, Unit> {
    override fun invoke(p1: ListAction) {
        onRefresh(p1)
    }

    fun onRefresh(action: ListAction) {
        StartFragment.mailListModelOf(fragment).showLoadingToast()
    }
}
