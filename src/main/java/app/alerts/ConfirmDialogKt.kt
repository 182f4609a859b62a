package app.alerts

/**
 * [ConfirmDialogFragment]作成用DSL
 */
fun confirmDialog(recipe: ConfirmDialogFragment.Builder.() -> Unit) =
    ConfirmDialogFragment.Builder().build(recipe)
