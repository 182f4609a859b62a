package app.alerts

/**
 * [SingleButtonDialogFragment]作成用DSL
 */
fun singleButtonDialog(recipe: SingleButtonDialogFragment.Builder.() -> Unit) =
    SingleButtonDialogFragment.Builder().build(recipe)
