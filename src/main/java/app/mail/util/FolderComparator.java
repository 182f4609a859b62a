/*
 * Orders folder lists so that visible system folders come first in their SystemFolder order,
 * followed by all other folders by normalized name. compare asks compareFolders for a type-based
 * result and falls back to compareNames only when that result is null. Subclasses can override
 * compareFolderTypes to place system folders differently.
 */
package app.mail.util;

import java.util.Comparator;

import app.account6.FolderModel;
import app.appeal.SystemFolder;

/**
 * フォルダの順序をフォルダ種別、次に名前順で比較するComparator。
 * システムフォルダ同士は{@link SystemFolder}の順序で比較され、
 * サブフォルダより前になる。
 */
public class FolderComparator implements Comparator<FolderModel> {

    @Override
    public int compare(FolderModel lhs, FolderModel rhs) {
        // A null result means neither side is a recognized visible system folder, so names decide.
        Integer result = compareFolders(lhs, rhs);
        return result != null ? result : compareNames(lhs, rhs);
    }

    /**
     * フォルダ種別でのフォルダ順序比較。{@link SystemFolder}が未定義の場合は
     * 名前順での比較になる。
     * @return 非nullの場合はフォルダ種別でのフォルダ順序比較が終わったことを示す
     */
    protected Integer compareFolders(FolderModel lhs, FolderModel rhs) {
        // Hidden folders are treated as non-system, so they are sorted by name even when their
        // type matches a SystemFolder.
        SystemFolder folder1 = lhs.isVisible() ? SystemFolder.findByType(lhs.getFolderType()) : null;
        SystemFolder folder2 = rhs.isVisible() ? SystemFolder.findByType(rhs.getFolderType()) : null;
        return compareFolderTypes(folder1, folder2);
    }

    protected Integer compareFolderTypes(SystemFolder folder1, SystemFolder folder2) {
        if (folder1 == null) {
            // Both null returns null to defer to names. A system folder on only one side puts that
            // side first: -1 when lhs is the system folder, 1 when rhs is.
            return folder2 != null ? 1 : null;
        }

        if (folder2 == null) {
            return -1;
        }

        // Between two system folders the difference of their order values decides; the sign is all
        // that matters to Comparator users.
        return folder1.getOrder() - folder2.getOrder();
    }

    /**
     * フォルダ種別による比較が無い場合の名前順比較。
     */
    protected int compareNames(FolderModel lhs, FolderModel rhs) {
        String name1 = normalizeName(lhs.getName());
        String name2 = normalizeName(rhs.getName());

        int length1 = name1.length();
        int length2 = name2.length();

        // Characters are compared position by position after normalization. For "ab" against
        // "abc", both shared characters match, and at the last character of the shorter name -1 is
        // returned, so prefixes sort first.
        for (int i = 0; i < length1; i++) {
            // rhs ran out first, as with "abc" against "ab" at position 2, so the longer lhs sorts
            // after it.
            if (length2 - 1 < i) {
                return 1;
            }

            char char1 = name1.charAt(i);
            char char2 = name2.charAt(i);

            int result = compareChars(char1, char2);
            if (result != 0) {
                return result;
            }

            if (i == length1 - 1) {
                return length1 == length2 ? 0 : -1;
            }
        }

        // Reached only when lhs is empty: equal to an empty rhs, otherwise before it.
        return length2 != 0 ? -1 : 0;
    }

    /**
     * 比較用に名前を正規化する。
     */
    protected static String normalizeName(String name) {
        String result = name;
        // Case, kana form and digit width are normalized so that names differing only in those
        // forms compare equal character by character.
        result = KanaUtils.toUpperAscii(result);
        result = KanaUtils.katakanaToHiragana(result);
        result = KanaUtils.toHalfWidthDigits(result);

        return result;
    }

    /**
     * 記号文字が他の文字より先になるようにする比較。
     */
    protected static int compareChars(char char1, char char2) {
        // Symbol characters sort before all other characters; within the same class, raw char
        // values decide.
        boolean symbol1 = KanaUtils.isSymbol(char1);
        boolean symbol2 = KanaUtils.isSymbol(char2);

        if (symbol1 && !symbol2) {
            return -1;
        }

        if (!symbol1 && symbol2) {
            return 1;
        }

        if (symbol1) {
            return char1 - char2;
        }

        return char1 - char2;
    }

}
