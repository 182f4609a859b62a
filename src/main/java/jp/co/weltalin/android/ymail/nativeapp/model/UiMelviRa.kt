package jp.co.weltalin.android.ymail.nativeapp.model

import android.content.Intent
import android.view.MenuItem
import app.mail.settings.StartMessageSendType
import melvira.MelviRa

/**
 * Each subtype fixes its own send type; only Idle and Launch may be built without a draft.
 */
sealed class UiMelviRa private constructor(
    val draft: MelviRa?,
    private val startMessageSendType: StartMessageSendType
) {
    /** Why the draft could not be read or saved; only Failed carries one. */
    open val failure: Throwable?
        get() = null

    class CreateNew(draft: MelviRa) : UiMelviRa(draft, StartMessageSendType.CreateNew)
    class Edit(draft: MelviRa) : UiMelviRa(draft, StartMessageSendType.Edit)
    class Idle @JvmOverloads internal constructor(draft: MelviRa? = null) : UiMelviRa(draft, StartMessageSendType.Idle)
    /**
     * Launch carries the Idle send type, so it differs from Idle only by class and by its public
     * constructor.
     */
    class Launch @JvmOverloads constructor(draft: MelviRa? = null) : UiMelviRa(
        draft,
        StartMessageSendType.Idle
    )
    class MailTo(draft: MelviRa, val uri: String) : UiMelviRa(draft, StartMessageSendType.MailTo)
    class RedirectFromMessageList(draft: MelviRa, val mailto: String, val uri: String, val intent: Intent) : UiMelviRa(draft, StartMessageSendType.Redirect)
    class Reply(draft: MelviRa, val menuItem: MenuItem) : UiMelviRa(draft, StartMessageSendType.Reply)
    /** Reading or saving the draft failed; the list offers to save it again. */
    class Failed(draft: MelviRa?, override val failure: Throwable) : UiMelviRa(draft, StartMessageSendType.Idle)
}
