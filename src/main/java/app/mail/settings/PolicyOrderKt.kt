/*
 * Picks the policy type shown at a given list position.
 */
@file:JvmName("PolicyOrderKt")

package app.mail.settings

fun orderAt(isImap: Boolean, position: Int): PolicyType =
    if (isImap) {
        // IMAPの場合は専用の並び順から取得する
        PolicyType.getOrderedTypes()[position]
    } else {
        // Neither branch checks bounds, so position must lie in 0..7.
        PolicyType.values()[position]
    }
