package app.briletra.names

import app.settings.BaseDialogFragment

/**
 * The pages of the recommended-settings flow, in the order the pager shows them.
 */
class UiPageList(val pages: List<BaseDialogFragment>)
