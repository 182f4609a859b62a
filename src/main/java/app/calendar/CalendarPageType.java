package app.calendar;

import android.text.TextUtils;

/**
 * カレンダー Web 画面の種類。ページが yjmail-cal:// の set コマンドの pageType で知らせる。
 */
public enum CalendarPageType {
    LIST("list"),
    DETAIL("detail"),
    ADD("add"),
    EDIT("edit"),
    STAMP("stamp");

    private final String value;

    CalendarPageType(String value) {
        this.value = value;
    }

    /**
     * Exact, case-sensitive match on the page's value; anything else, null included, gives null.
     */
    public static CalendarPageType fromValue(String value) {
        for (CalendarPageType type : values()) {
            if (TextUtils.equals(type.value, value)) {
                return type;
            }
        }
        return null;
    }
}
