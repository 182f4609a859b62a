package events;

/**
 * The kinds of event the deep-link measurement sends, as the values of its "ap_type" parameter.
 */
public final class EventTypes {

    private EventTypes() {
    }

    public static final class AppEventType {

        private AppEventType() {
        }

        /** A launch through a deep link. */
        public static final String DEEPLINK = "deeplink";

        /** An event the app sends itself; these are never dropped as repeats. */
        public static final String CUSTOM = "custom";
    }
}
