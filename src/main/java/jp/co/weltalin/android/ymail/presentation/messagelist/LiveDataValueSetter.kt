/*
 * Whatever value it receives, passes the view model's importantInfoVisibility to q on the wrapped
 * g0_2.
 */
package jp.co.weltalin.android.ymail.presentation.messagelist

import androidx.lifecycle.g0_2
import display.NotShowReason

internal class LiveDataValueSetter(
    private val liveData: g0_2<NotShowReason>,
    private val model: MessageListMainViewModel
) : (Any?) -> Unit {
    /**
     * The argument is ignored, and the value is read from the model again on each call.
     */
    override fun invoke(value: Any?) {
        liveData.q(model.importantInfoVisibility)
    }
}
