/*
 * Creates an account dialog that cannot be cancelled, with request code 1153. It passes the link
 * both among its texts and as the "ymail:args:open_link" argument, with fixed text and layout
 * resources.
 */
package app.dialogs

class OpenLinkDialogFragment : AccountDialogFragment() {
    companion object {
        fun newInstance(link: String): OpenLinkDialogFragment {
            return OpenLinkDialogFragment().apply {
                setTexts(
                    2131821850,
                    link,
                    2131821849,
                    2131821847,
                    2131821848
                ).putArg("ymail:args:open_link", link).setRequestCode(1153)
                    .setLayoutResId(2131493152).setCancelableFlag(false)
            }
        }
    }
}
