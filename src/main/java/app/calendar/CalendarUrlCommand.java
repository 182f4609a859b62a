package app.calendar;

/**
 * カレンダー Web ページが yjmail-cal:// スキームで送るコマンド。URL の最後のパスで決まる。
 */
public enum CalendarUrlCommand {
    SET,
    ALERT,
    CONFIRM,
    BACK,
    UNKNOWN;

    /**
     * The path is matched without regard to case; an unknown or null path gives UNKNOWN, never null.
     */
    public static CalendarUrlCommand fromPath(String path) {
        for (CalendarUrlCommand command : values()) {
            if (command != UNKNOWN && command.name().equalsIgnoreCase(path)) {
                return command;
            }
        }
        return UNKNOWN;
    }
}
