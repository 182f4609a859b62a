// Stand-in for the custom-log analytics SDK internals (outside code that no Maven package serves):
// the kinds of log the core records.
package jp.co.weltalin.android.customlog;

final class LogDispatcher {

    enum LogEventType { CLICK, EVENT, LINKVIEWS }

    private LogDispatcher() {
    }
}
