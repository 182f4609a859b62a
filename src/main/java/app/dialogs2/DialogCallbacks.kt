/*
 * Declares four dialog events: shown, a link click with its URL, accept and cancel.
 */
package app.dialogs2

interface DialogCallbacks {
    fun onShown()
    fun onLinkClick(url: String)
    fun onAccept()
    fun onCancel()
}
