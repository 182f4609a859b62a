/*
 * Sends deep-link events to an optional logging library found by reflection at runtime. The
 * constructor loads a logger class, a sender class and a page-view request class by name through
 * the context's class loader. It caches their instances and methods and stops at the first missing
 * class or method, leaving later members null. sendDeeplinkEvent first drops a repeat of the same
 * event type and deep-link ID. If the logger loaded, it must report started. Sending needs the
 * page-view object and its methods: the sender gets the event at once when a cookie exists, or
 * three seconds after a page-view request when it does not.
 */
package app.approach;

import android.content.Context;
import android.os.Handler;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

import events.EventTypes;

public class CustomLogBridge {
    private Class<?> loggerClass = null;
    private Class<?> senderClass = null;
    private Class<?> pvRequestClass = null;
    private Object loggerInstance = null;
    private Object senderInstance = null;
    private Object pvRequestInstance = null;
    private Method isStartedMethod = null;
    private Method logEventMethod = null;
    private Method pvRequestMethod = null;
    private Method getEICookieMethod = null;
    private ClassLoader classLoader = null;
    private Context context = null;
    /**
     * Holds the ID of the last non-CUSTOM event that passed the duplicate check; starts empty.
     */
    private String lastDeeplinkId = "";
    private String lastEventType = "";

    public CustomLogBridge(Context context) {
        this.context = context;
        this.classLoader = context.getClassLoader();
        try {
            // A missing class throws ClassNotFoundException, which is handled at the end, so this
            // field and every later one stays null.
            this.loggerClass = this.classLoader.loadClass("jp.co.weltalin.android.customlog.CustomLogger");
            if (this.loggerClass == null) {
                return;
            }
            Method instanceMethod = this.loggerClass.getMethod("getInstance");
            this.loggerInstance = instanceMethod.invoke(null);
            this.isStartedMethod = this.loggerClass.getMethod("isStarted");
            this.senderClass = this.classLoader.loadClass("jp.co.weltalin.android.customlog.CustomLogSender");
            if (this.senderClass == null) {
                return;
            }

            Constructor extConstructor = this.senderClass.getConstructor(Context.class, String.class, String.class);

            this.senderInstance = extConstructor.newInstance(this.context, "", "YOUR_SPACE_ID");
            this.logEventMethod = this.senderClass.getMethod("logEvent", String.class, HashMap.class);

            this.pvRequestClass = this.classLoader.loadClass("jp.co.weltalin.android.customlog.CustomLogPvRequest");
            if (this.pvRequestClass == null) {
                return;
            }
//          コンストラクタ(context)
            Constructor pvConstructor = this.pvRequestClass.getConstructor(Context.class);
            this.pvRequestInstance = pvConstructor.newInstance(this.context);
            this.pvRequestMethod = this.pvRequestClass.getMethod("pvRequest", String.class, String.class);
            this.getEICookieMethod = this.pvRequestClass.getMethod("getEICookie");
        } catch (InvocationTargetException e) {
            ApproachLog.logDebug("ApproachLog", "Invocation error.(constructor)");
        } catch (IllegalAccessException e) {
            ApproachLog.logDebug("ApproachLog", "Illegal access error.(constructor)");
        } catch (InstantiationException e) {
            ApproachLog.logDebug("ApproachLog", "No such class: CustomLogSender");
        } catch (NoSuchMethodException e) {
            ApproachLog.logDebug("ApproachLog", "Not such method: logEvent");
        } catch (ClassNotFoundException e) {
            ApproachLog.logDebug("ApproachLog", "CustomLogger SDK class not exists.");
        }
    }

    /**
     * ディープリンク経由で流入した場合にCustomLogger経由で計測を行う
     *
     * @param params 計測用パラメタ
     */
    public void sendDeeplinkEvent(final HashMap<String, String> params) {
        if (params != null) {
            // Deduplication applies only to non-CUSTOM events that carry ap_dlid; params must hold
            // ap_type here, since the value is dereferenced.
            String newEventType = params.get("ap_type");
            if (!newEventType.equals(EventTypes.AppEventType.CUSTOM)) {
                String newDeeplinkId = params.get("ap_dlid");
                if (newDeeplinkId != null) {
                    // 同じイベントの重複送信を防ぐ
                    if (this.lastEventType != null &&
                            this.lastDeeplinkId != null &&
                            newEventType.equals(this.lastEventType) &&
                            newDeeplinkId.equals(this.lastDeeplinkId)) {
                        // Example: two calls in a row with the same type and ap_dlid 123 forward
                        // only the first; a different ID in between breaks the match.
                        return;
                    }
                    // The pair is stored before the loaded and started checks below, so it counts
                    // as the last event even if those checks then return.
                    this.lastEventType = newEventType;
                    this.lastDeeplinkId = newDeeplinkId;
                }
            }
        }

        // This early return happens only when both the logger and the page-view object failed to
        // load; with one of them loaded, the checks below decide.
        if (this.loggerInstance == null && this.pvRequestInstance == null) {
            ApproachLog.logDebug("ApproachLog", "CustomLogger is not loading");
            return;
        }

        try {
            if (this.loggerInstance != null && this.isStartedMethod != null) {
                // Skipped when the logger or isStarted is missing, so a bridge with only the
                // page-view object loaded goes straight to sending.
                boolean isStarted = (boolean) this.isStartedMethod.invoke(this.loggerInstance);
                if (isStarted != true) {
                    ApproachLog.logDebug("ApproachLog", "CustomLogger has not yet started.");
                    return;
                }
            }

            // Nothing is sent unless the page-view object and both of its methods loaded, even
            // when the logger and sender did.
            if (this.pvRequestInstance != null && this.pvRequestMethod != null && this.getEICookieMethod != null) {
                final Object EICookie = this.getEICookieMethod.invoke(this.pvRequestInstance);
                if (EICookie == null) {
                    // With no cookie yet, a page-view request is made first and the send is posted
                    // 3000 ms later on a Handler bound to the calling thread's Looper, so this
                    // path needs a thread that has one.
                    this.pvRequestMethod.invoke(this.pvRequestInstance, new String("YOUR_SPACE_ID"), new String(""));
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (senderInstance != null && logEventMethod != null) {
                                    // The copy is made when the runnable runs, three seconds
                                    // later, so it reflects params as they are at that time.
                                    logEventMethod.invoke(senderInstance, new String("deeplink"), new HashMap<String, String>(params));
                                }
                            } catch (InvocationTargetException e) {
                                ApproachLog.logDebug("ApproachLog", "Invocation error.(CustomLogger sendEvent)");
                            } catch (IllegalAccessException e) {
                                ApproachLog.logDebug("ApproachLog", "Illegal access error.(CustomLogger sendEvent)");
                            }
                        }
                    }, 3000);
                } else {
                    if (this.senderInstance != null && this.logEventMethod != null) {
                        this.logEventMethod.invoke(this.senderInstance, new String("deeplink"), new HashMap<String, String>(params));
                    }
                }
            }
        } catch (InvocationTargetException e) {
            ApproachLog.logDebug("ApproachLog", "Invocation error.(CustomLogger sendEventBeacon)");
        } catch (IllegalAccessException e) {
            ApproachLog.logDebug("ApproachLog", "Illegal access error.(CustomLogger sendEventBeacon)");
        }
    }
}
