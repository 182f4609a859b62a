package app.telrebex.viewmodel

import androidx.lifecycle.a1_2
import androidx.lifecycle.i0_2

/**
 * Only enabled is constructed with an initial argument, false. The Unit-typed fields carry no
 * payload.
 */
class TelreBexEventsViewModel: a1_2() {

    val progress = i0_2<Pair<Long, Long>>()
    val dataRefreshEvent = i0_2<Unit>()
    val duration = i0_2<Long>()
    val dismissEvent = i0_2<Unit>()
    val message = i0_2<String>()
    val retryEvent = i0_2<Unit>()
    val title = i0_2<String>()
    val showDialogEvent = i0_2<Unit>()
    val backEvent = i0_2<Unit>()
    val label = i0_2<String>()
    val openWebEvent = i0_2<Unit>()
    val completedEvent = i0_2<Unit>()
    val cancelEvent = i0_2<Unit>()
    val enabled = i0_2<Boolean>(false)
    val reloadEvent = i0_2<Unit>()
    val showErrorEvent = i0_2<Unit>()
    val clickEvent = i0_2<Unit>()

}
