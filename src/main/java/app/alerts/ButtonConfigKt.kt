package app.alerts

/**
 * [ButtonConfig]作成用DSL
 */
fun button(recipe: ButtonConfig.Builder.() -> Unit) = ButtonConfig.Builder().build(recipe)
