/*
 * Sends tracking events to one of two optional analytics libraries, reached only through
 * reflection so the app runs whether or not either is present. The constructor first looks up a
 * custom logger and caches its singleton, its isStarted method, a sender object and the sender's
 * logEvent method. Only when that setup throws one of the caught exceptions does it try the sensor
 * library and cache the matching beacon objects. trackEvent builds a fixed parameter map, and
 * sendEvent routes it to the custom logger when its singleton was found, otherwise to the sensor
 * beacon.
 */
package analytics;

import android.content.Context;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

import app.androidutil.ConnectivityUtil;

import logging.Logger;

@SuppressWarnings({"rawtypes", "unchecked"})
public class AnalyticsTracker {

    private static final String TAG = "c";

    private static final String SCREEN = "cybevio";
    private static final String VALUE_API_VER = "6.12.0";

    private String clientId;
    private String deviceType;

    private Object sensorInstance = null;
    private Object beaconer = null;
    private Method sensorIsStartedMethod = null;
    private Method beaconMethod = null;

    private Object loggerInstance = null;
    private Object logSender = null;
    private Method loggerIsStartedMethod = null;
    private Method logEventMethod = null;

    public AnalyticsTracker(Context context, String clientId) {
        this.clientId = clientId;
        // deviceType is fixed here and sent as the opttype parameter of every event.
        this.deviceType = ConnectivityUtil.isTablet(context) ? "tablet" : "smartphone";

        ClassLoader cl = context.getClassLoader();
        try {
            final Class customLoggerClass =
                    cl.loadClass("jp.co.weltalin.android.customlog.CustomLogger");
            if (customLoggerClass == null)
                return;

            // getInstance is invoked as a static method, hence the null receiver.
            final Method loggerGetInstanceMethod = customLoggerClass.getMethod("getInstance");
            loggerInstance = loggerGetInstanceMethod.invoke(null);
            loggerIsStartedMethod = customLoggerClass.getMethod("isStarted");

            // CustomLogger 用のセットアップ
            final Class senderClass = cl.loadClass("jp.co.weltalin.android.customlog.CustomLogSender");
            if (senderClass == null)
                return;

            // The method lookup below matches parameter types exactly, so it must name HashMap
            // rather than Map to find logEvent.
            logSender = senderClass
                    .getConstructor(Context.class, String.class, String.class)
                    .newInstance(context, "", "YOUR_SPACE_ID");
            logEventMethod = senderClass.getMethod("logEvent", String.class, HashMap.class);
            // Returning on success skips the sensor setup, so the sensor library is set up only
            // after the custom logger setup threw.
            return;
        } catch (InvocationTargetException e) {
            // Each catch only logs, and execution then falls through to the sensor lookup below.
            Logger.log(TAG, "Invocation error.(constructor)");
        } catch (IllegalAccessException | InstantiationException e) {
            Logger.log(TAG, "Illegal access error.(constructor)");
        } catch (NoSuchMethodException e) {
            Logger.log(TAG, "Not such method: logEvent");
        } catch (ClassNotFoundException e) {
            Logger.log(TAG, "CustomLogger SDK class not exists.");
        }

        // SmartSensor SDK
        try {
            final Class sensorClass = cl.loadClass("jp.co.weltalin.android.yssens.YSmartSensor");
            if (sensorClass == null) {
                return;
            }

            final Method getInstanceMethod = sensorClass.getMethod("getInstance");
            sensorInstance = getInstanceMethod.invoke(null);
            sensorIsStartedMethod = sensorClass.getMethod("isStarted");

            // Beacon 用のセットアップ
            final Class beaconerClass = cl.loadClass("jp.co.weltalin.android.yssens.YSSensBeaconer");
            if (beaconerClass == null)
                return;

            // Built the same way as the log sender; the beacon method is looked up as
            // doEventBeacon(String, HashMap).
            beaconer = beaconerClass
                    .getConstructor(Context.class, String.class, String.class)
                    .newInstance(context, "", "YOUR_SPACE_ID");
            beaconMethod = beaconerClass.getMethod("doEventBeacon", String.class, HashMap.class);
        } catch (InvocationTargetException e) {
            Logger.log(TAG, "Invocation error.(constructor)");
        } catch (IllegalAccessException | InstantiationException e) {
            Logger.log(TAG, "Illegal access error.(constructor)");
        } catch (NoSuchMethodException e) {
            Logger.log(TAG, "Not such method: doEventBeacon");
        } catch (ClassNotFoundException e) {
            Logger.log(TAG, "Smart Sensor SDK class not exists.");
        }
    }

    // The route depends only on whether the logger singleton was obtained. The sensor path is
    // tried otherwise, and its null checks make it do nothing when that library was never set up.
    private void sendEvent(final HashMap<String, String> params) {
        if (loggerInstance != null) {
            sendCustomLogEvent(params);
        } else {
            sendSensorBeacon(params);
        }
    }

    private void sendCustomLogEvent(final HashMap<String, String> params) {
        try {
            // If isStarted could not be looked up, the started check is skipped and the event is
            // sent anyway.
            if (loggerIsStartedMethod != null) {
                // 開始していない場合はデータ送信をスキップ
                if (!((Boolean) loggerIsStartedMethod.invoke(loggerInstance))) {
                    Logger.log(TAG, "CustomLogger has not yet started.");
                    return;
                }
            }
            if (logEventMethod != null) {
                // Every event goes out under the same SCREEN constant, together with the caller's
                // map.
                logEventMethod.invoke(logSender, SCREEN, params);
            }
        } catch (IllegalAccessException e) {
            Logger.log(TAG, "Illegal access error.(sendEvent)");
        } catch (InvocationTargetException e) {
            Logger.log(TAG, "Invocation error.(sendEvent)");
        }
    }

    private void sendSensorBeacon(final HashMap<String, String> params) {
        try {
            // The started check needs both the singleton and the method. If either is missing, the
            // beacon is still sent as long as the beaconer exists.
            if (sensorInstance != null && sensorIsStartedMethod != null) {
                // 開始していない場合はデータ送信をスキップ
                if (!((Boolean) sensorIsStartedMethod.invoke(sensorInstance))) {
                    Logger.log(TAG, "Smart Sensor has not yet started.");
                    return;
                }
            }
            if (beaconer != null && beaconMethod != null) {
                beaconMethod.invoke(beaconer, SCREEN, params);
            }
        } catch (InvocationTargetException e) {
            Logger.log(TAG, "Invocation error.(sendEventBeacon)");
        } catch (IllegalAccessException e) {
            Logger.log(TAG, "Illegal access error.(sendEventBeacon)");
        }
    }

    // Builds a fresh six-entry map on each call: service, SDK version, device type, client id,
    // trigger id and state. A null triggerId or state is stored as a null value, which HashMap
    // accepts.
    public void trackEvent(final String triggerId, final String state) {
      final HashMap<String, String> params = new HashMap<String, String>();
      params.put("service", "cybevio_sdk");
      params.put("sdk_ver", VALUE_API_VER);
      params.put("opttype", deviceType);
      params.put("id_cid", clientId);
      params.put("id_act", triggerId);
      params.put("id_stat", state);

      sendEvent(params);
    }
}
