/*
 * Renders the mail list screen as a composable body. The State holders are read during
 * composition, and the folder list is split into two lists. Every other captured value goes
 * positionally to MailListScreen, together with the composer and fixed flag words. When the
 * caller's change bits allow it and the composer is skipping, the body does no work and skips its
 * group. Trace events bracket the call only while a trace is in progress.
 */
package jp.co.weltalin.android.ymail.nativeapp.cybevio

import app.ui.common.DrawerState
import app.ui.mail.MailListItem
import app.ui.progress.MailListScreen
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import mail.list.MailFilter
import mail.ui.UiAccount
import mail.ui.UiFolder
import mail.ui.excludeUserFolders
import mail.ui.onlyUserFolders
import kotlin.jvm.internal.Lambda
import v0.t1_2
import y0.c_2

/**
 * The State fields are read each time the body runs, so their current values are used. The other
 * fields are passed through unchanged.
 */
class ComposeContent(
    private val drawerState: DrawerState,
    private val flag1: Boolean,
    private val flag2: Boolean,
    private val flag3: Boolean,
    private val flag4: Boolean,
    private val value1: c_2,
    private val long1: Long,
    private val long2: Long,
    private val long3: Long,
    private val long4: Long,
    private val long5: Long,
    private val long6: Long,
    private val value2: c_2,
    private val value3: c_2,
    private val value4: t1_2,
    private val long7: Long,
    private val long8: Long,
    private val value5: c_2,
    private val value6: c_2,
    private val value7: c_2,
    private val long9: Long,
    private val long10: Long,
    private val long11: Long,
    private val value8: c_2,
    private val value9: c_2,
    private val value10: c_2,
    private val value11: c_2,
    private val value12: c_2,
    private val value13: c_2,
    private val value14: c_2,
    private val value15: c_2,
    private val value16: c_2,
    private val value17: c_2,
    private val value18: c_2,
    private val value19: c_2,
    private val value20: c_2,
    private val value21: c_2,
    private val value22: t1_2,
    private val long12: Long,
    private val value23: t1_2,
    private val value24: t1_2,
    private val value25: t1_2,
    private val value26: t1_2,
    private val value27: t1_2,
    private val value28: t1_2,
    private val value29: t1_2,
    private val value30: t1_2,
    private val value31: t1_2,
    private val value32: t1_2,
    private val value33: t1_2,
    private val long13: Long,
    private val long14: Long,
    private val long15: Long,
    private val value34: c_2,
    private val str: String,
    private val mailFilter: MailFilter,
    private val long16: Long,
    private val long17: Long,
    private val long18: Long,
    private val long19: Long,
    private val long20: Long,
    private val float1: Float,
    private val long21: Long,
    private val long22: Long,
    private val value35: c_2,
    private val long23: Long,
    private val long24: Long,
    private val long25: Long,
    private val long26: Long,
    private val value36: c_2,
    private val value37: c_2,
    private val long27: Long,
    private val long28: Long,
    private val long29: Long,
    private val long30: Long,
    private val long31: Long,
    private val long32: Long,
    private val value38: c_2,
    private val value39: c_2,
    private val value40: c_2,
    private val value41: c_2,
    private val value42: c_2,
    private val value43: c_2,
    private val accountsState: State<List<UiAccount>>,
    private val foldersState: State<List<UiFolder>>,
    private val itemsState: State<List<MailListItem>>,
    private val selectedFolderState: State<UiFolder>,
    private val selectedAccountState: State<UiAccount?>,
    private val fragment: StartFragment
) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {
    // This is the Function2 entry point that the Compose runtime calls with the composer and the
    // change bits. It delegates directly.
    override fun invoke(composer: Composer, changed: Int) {
        renderContent(composer, changed)
    }

    // Does the actual work for invoke. The composer and the changed value come straight from the
    // caller.
    fun renderContent(composer: Composer, changed: Int) {

        // (changed and 11) xor 2 is zero only when the masked bits equal 2. For example, changed =
        // 2 gives 2 xor 2 = 0, so with composer.skipping true the else branch skips. Changed = 3
        // gives 3 xor 2 = 1, and changed = 10 gives 10 xor 2 = 8; both always render.
        if ((changed and 11 xor 2) != 0 || !composer.skipping) {

            // The trace start here and the end check below must stay paired, so that a started
            // trace event is closed after MailListScreen returns.
            if (isTraceInProgress()) {
                traceEventStart(-256372926, changed, -1, "jp.co.weltalin.android.ymail.nativeapp.cybevio.StartFragment.onCreateView.<anonymous>.<anonymous>.<anonymous>.<anonymous> (StartFragment.kt:447)")
            }

            // Arguments are positional, so their order must match MailListScreen's parameter list
            // exactly. The first argument is a fixed null and the sixth is a fixed false.
            MailListScreen(
                null,

                {
                    // The drawer's open state is evaluated once per run and passed as a plain
                    // value.
                    this.drawerState.isOpen()

                }(),

                this.flag1,
                this.flag2,
                this.flag3,

                false, 
                this.drawerState,
                this.flag4,

                {
                    // Reading State.value during composition records the read, so a change to the
                    // account list triggers recomposition of this body.
                    this.accountsState.value

                }(),

                {
                    // The same folder list feeds two arguments: this one is filtered by
                    // excludeUserFolders and the next by onlyUserFolders.
                    excludeUserFolders(this.foldersState.value)

                }(),

                {
                    onlyUserFolders(this.foldersState.value)

                }(),

                {
                    // Mail items are passed as whatever list itemsState holds at this run.
                    this.itemsState.value

                }(),

                {
                    this.selectedFolderState.value

                }(),

                {
                    // With no selected account, an empty string is passed instead of a display
                    // name.
                    this.selectedAccountState.value?.getDisplayName() ?: ""

                }(),

                this.value1,
                this.long1,
                this.long2,
                this.long3,
                this.long4,
                this.long5,
                this.long6,
                this.value2,
                this.value3,
                this.value4,
                this.long7,
                this.long8,
                this.value5,
                this.value6,
                this.value7,
                this.long9,
                this.long10,
                this.long11,
                this.value8,
                this.value9,
                this.value10,
                this.value11,
                this.value12,
                this.value13,
                this.value14,
                this.value15,
                this.value16,
                this.value17,
                this.value18,
                this.value19,
                this.value20,
                this.value21,
                this.value22,
                t1_2.g(this.long12),
                this.value23,
                this.value24,
                this.value25,
                this.value26,
                this.value27,
                this.value28,
                this.value29,
                this.value30,
                this.value31,
                this.value32,
                this.value33,
                this.long13,
                this.long14,
                this.long15,
                this.value34,
                this.str,
                this.mailFilter,
                this.long16,
                this.long17,
                this.long18,
                this.long19,
                this.long20,
                this.float1,
                this.long21,
                this.long22,
                this.value35,
                this.long23,
                this.long24,
                this.long25,
                this.long26,
                this.value36,
                this.value37,
                this.long27,
                this.long28,
                this.long29,
                this.long30,
                this.long31,
                this.long32,
                this.value38,
                this.value39,
                this.value40,
                this.value41,
                this.value42,
                this.value43,
                {
                    // A new ResultHandler is built on each run of this body. Any ListAction it
                    // receives makes the fragment's mail list model show its loading toast.
                    ResultHandler(this.fragment)
                }(),
                composer,
                // Compose change and default flags
                1208156160,
                (UiFolder.DEFAULT_DEPTH shl 6) or 32840,
                153092672,
                1227133440,
                299592,
                0,
                25088,
                1207963648,
                1226833920,
                72,
                1,
                0,
                0
            )

            // Mirrors the opening check, so the event is ended under the same condition.
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // Skipping leaves the UI this group emitted earlier in place, without re-running
            // MailListScreen.
            composer.skipToGroupEnd()
        }
    }
}
