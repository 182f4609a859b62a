/*
 * Finds the MenuGroup whose ordinal equals position, else UNDEFINED.
 */
@file:JvmName("MenuGroupKt")

package app.mail.settings

fun fromPosition(position: Int): MenuGroup = MenuGroup.values().find { it.ordinal == position }
        ?: MenuGroup.UNDEFINED
