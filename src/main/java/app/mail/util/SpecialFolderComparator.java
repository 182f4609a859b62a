/*
 * Changes the ordering of FolderComparator so that spam and trash follow user folders while other
 * system folders precede them. Comparisons between two system folders and between two user folders
 * are unchanged.
 */
package app.mail.util;

import app.appeal.SystemFolder;

/**
 * スパムとゴミ箱をサブフォルダより後ろに、その他のシステムフォルダを
 * サブフォルダより前に並べる{@link FolderComparator}。
 */
public class SpecialFolderComparator extends FolderComparator {

    @Override
    protected Integer compareFolderTypes(SystemFolder folder1, SystemFolder folder2) {
        if (folder1 == null) {
            // lhs is a user folder. If rhs is spam or trash, lhs sorts first with -1; if rhs is
            // another system folder, lhs sorts after it with 1. If both are user folders, null
            // defers to name order.
            return applyFolderOrder(folder2, -1);
        }
        if (folder2 == null) {
            return applyFolderOrder(folder1, 1);
        }
        return folder1.getOrder() - folder2.getOrder();
    }

    /**
     * {@code direction}は{@code systemFolder}が比較のどちら側かを表す符号。
     * スパムとゴミ箱はサブフォルダより後ろ、それ以外は前になる。
     */
    private Integer applyFolderOrder(SystemFolder systemFolder, int direction) {
        if (systemFolder == null) {
            // Both sides are non-system here, so null hands the decision to compareNames.
            return null;
        }

        switch (systemFolder) {
        case SPAM:
        case TRASH:
            return direction;
        default:
            return -direction;
        }
    }

}
