package app.calendar;

/**
 * カレンダー Web 画面がいま表示しているページの情報。set コマンドの値をそのまま持つ。
 * The event names are window events dispatched into the page for the toolbar's buttons.
 */
public class CalendarPageModel {
    public CalendarPageType pageType;
    public String title;
    public String goBackEvent;
    public String addEvent;
    public String editEvent;
    public String deleteEvent;
    public String submitEvent;
    public boolean editable;
}
