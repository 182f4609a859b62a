package app.calendar3;

/**
 * カレンダー画面の ViewModel 名を保持するクラス
 */
public final class CalendarNames {

    /**
     * カレンダー画面の ViewModel 名
     * 
     * @return ViewModel のクラス名
     */
    public static String getViewModelName() {
        // Fixed, fully qualified class name. CalendarViewModelLookup passes it through KeyDecoder.
        return "jp.co.weltalin.android.ymail.presentation.calendar.CalendarWebViewViewModel";
    }
}
