/*
 * Orders folders by the ordinal of their folder type, and falls back to name comparison for
 * folders of the same type.
 */
package app.mail.util

import app.account6.FolderModel

open class FolderTypeComparator : FolderComparator() {

    override fun compare(f1: FolderModel, f2: FolderModel): Int {
        // FolderTypeが異なる場合はその順序を優先し、同じ場合は compareNames で比較する
        return (f1.getFolderType().ordinal - f2.getFolderType().ordinal).takeIf {
            it != 0
        } ?: compareNames(f1, f2)
    }

}
