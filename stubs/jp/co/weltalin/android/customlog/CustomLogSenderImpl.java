// Stand-in for the custom-log analytics SDK internals (outside code that no Maven package serves):
// one sender's page session. Each call becomes a log in CustomLogCore's buffer.
package jp.co.weltalin.android.customlog;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class CustomLogSenderImpl {

    private final String packageName;
    private final String hierarchyId;
    private String psid = UUID.randomUUID().toString();
    private final Set<String> viewable = new LinkedHashSet<>();
    private CustomLogPublishListener publishListener;
    private CustomLogMap viewDataSsv1;

    CustomLogSenderImpl(Context context, String packageName) {
        this(context, packageName, null);
    }

    CustomLogSenderImpl(Context context, String packageName, String hierarchyId) {
        this.packageName = packageName != null ? packageName : "";
        this.hierarchyId = hierarchyId;
    }

    static void logAppStart(Context context, String packageName, HashMap<String, String> jumpTransitionRequest) {
        HashMap<String, String> data = new HashMap<>();
        if (jumpTransitionRequest != null) {
            data.putAll(jumpTransitionRequest);
        }
        data.put("_cl_action", "app_start");
        if (packageName != null) {
            data.put("_cl_package", packageName);
        }
        record(LogDispatcher.LogEventType.EVENT, null, data);
    }

    private static void record(LogDispatcher.LogEventType type, String psid, Map<String, String> data) {
        CustomLogCore core = CustomLogCore.getInstance();
        if (!core.isStarted()) {
            CustomLogHelper.logMessage(CustomLogHelper.LogCategory.USAGE, CustomLogHelper.LogReason.ORDER, "CustomLogger.start() has not run");
            return;
        }
        core.sendLog(type, 0, psid, data, null, null, false);
    }

    private HashMap<String, String> base() {
        HashMap<String, String> data = new HashMap<>();
        if (!packageName.isEmpty()) {
            data.put("_cl_package", packageName);
        }
        if (hierarchyId != null) {
            data.put("_cl_hierarchy", hierarchyId);
        }
        return data;
    }

    void logStart(String packageName, HashMap<String, String> jumpTransitionRequest) {
        logAppStart(null, packageName != null ? packageName : this.packageName, jumpTransitionRequest);
    }

    void logClick(String moduleName, String linkName, String positionName, String paramString,
                  HashMap<String, String> jumpTransitionRequest) {
        HashMap<String, String> data = base();
        if (jumpTransitionRequest != null) {
            data.putAll(jumpTransitionRequest);
        }
        data.put(CustomLogger.KEY_MODULE, moduleName);
        data.put(CustomLogger.KEY_LINK, linkName);
        data.put(CustomLogger.KEY_POSITION, positionName);
        data.put(CustomLogger.KEY_PARAMS, paramString);
        record(LogDispatcher.LogEventType.CLICK, psid, data);
    }

    void logView(String linkName, CustomLogList links) {
        logViewWithPageMap(linkName, links, null);
    }

    void logViewWithPageMap(String linkName, CustomLogList links, HashMap<String, String> pageMap) {
        HashMap<String, String> data = base();
        if (pageMap != null) {
            data.putAll(pageMap);
        }
        data.put("_sn", linkName);
        data.put(CustomLogger.KEY_LINKS, links != null ? links.toString() : "[]");
        record(LogDispatcher.LogEventType.LINKVIEWS, psid, data);
    }

    void logMapView(String linkName, CustomLogMap map) {
        HashMap<String, String> data = base();
        data.put("_sn", linkName);
        data.put(CustomLogger.KEY_LINKS, map != null ? map.toString() : "{}");
        record(LogDispatcher.LogEventType.LINKVIEWS, psid, data);
    }

    void logViewSsv1(String pageName) {
        logMapView(pageName, viewDataSsv1);
        if (publishListener != null) {
            publishListener.onPublish(viewDataSsv1);
        }
    }

    void logViewWithPageData(String linkName, CustomLogList links, CustomLogPageData pageData) {
        logViewWithPageMap(linkName, links, pageData);
    }

    void logEvent(String tagName, HashMap<String, String> values) {
        HashMap<String, String> data = base();
        if (values != null) {
            data.putAll(values);
        }
        data.put("_cl_action", tagName);
        record(LogDispatcher.LogEventType.EVENT, psid, data);
    }

    void logPageOut() {
        logEvent("page_out", null);
    }

    void logPageIn() {
        logEvent("page_in", null);
    }

    void setPublishListenerSsv1(CustomLogPublishListener listener) {
        publishListener = listener;
    }

    void setViewDataSsv1(CustomLogMap viewData) {
        viewDataSsv1 = viewData;
    }

    String getPsid() {
        return psid;
    }

    void resetSession() {
        psid = UUID.randomUUID().toString();
        viewable.clear();
    }

    /** Logs the elements shown since the last flush, once each, and forgets them. */
    void flushViewable() {
        if (viewable.isEmpty()) {
            return;
        }
        HashMap<String, String> data = base();
        data.put("_cl_viewable", viewable.toString());
        viewable.clear();
        record(LogDispatcher.LogEventType.LINKVIEWS, psid, data);
    }

    void logInViews(ArrayList<HashMap<String, String>> elements) {
        for (HashMap<String, String> element : elements) {
            viewable.add(element.get(CustomLogger.KEY_MODULE) + ":" + element.get(CustomLogger.KEY_LINK) + ":" + element.get(CustomLogger.KEY_POSITION));
        }
    }

    void logOutViews(ArrayList<HashMap<String, String>> elements) {
        for (HashMap<String, String> element : elements) {
            viewable.remove(element.get(CustomLogger.KEY_MODULE) + ":" + element.get(CustomLogger.KEY_LINK) + ":" + element.get(CustomLogger.KEY_POSITION));
        }
    }

    void logAllViewableAndFlushImmediately() {
        flushViewable();
        CustomLogCore.getInstance().flush();
    }
}
