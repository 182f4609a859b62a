package listener

/**
 * Receives the choice made in the logout dialog.
 */
interface LogoutListener {
    /** Back or an outside tap closed the dialog. */
    fun onDialogCancelled()

    /** The close (no) button was tapped. */
    fun onCloseClicked()

    /** Log in with another ID was tapped. */
    fun onLoginAnotherAccount()

    /** Log out was tapped. */
    fun onLogout()
}
