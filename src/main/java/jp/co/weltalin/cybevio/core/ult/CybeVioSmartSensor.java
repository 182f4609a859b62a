/*
 * Sends status events to the smart sensor SDK, reached only through reflection so that the SDK
 * stays optional. The constructor caches a singleton, a beaconer and two Method handles, which
 * sendActionStatusLog then uses, so construction must come first. If a lookup fails, the remaining
 * fields stay null and later sends skip that part. Reflection errors are logged and never thrown
 * to callers.
 */
package jp.co.weltalin.cybevio.core.ult;

import android.content.Context;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.AbstractMap;
import java.util.HashMap;

import jp.co.weltalin.cybevio.core.util.CybeVioLogger;

/**
 * スマートセンサー計測クラス
 * (スマートセンサーSDKが存在すれば、計測データを発信する)
 */
public class CybeVioSmartSensor {
    private static final String tag = CybeVioSmartSensor.class.getSimpleName();

    /**
     * Filled in order by the constructor; a failure partway leaves this field and the later ones
     * null, and sendActionStatusLog checks them before each use.
     */
    private Object smartSensor = null;
    private Object beaconer = null;
    private Method isStartedMethod = null;
    private Method doEventBeaconMethod = null;
    /**
     * Client ID copied into every event as id_cid.
     */
    private String cid = "";

    /**
     * コンストラクタ
     * @param context コンテキスト
     * @param clientId クライアントID
     */
    public CybeVioSmartSensor(Context context, String clientId) {
        // スマートセンサーSDKが無いとき
        // メンバ変数にnullを詰めたまま何もしない
        this.cid = clientId;
        // The app's own class loader finds the SDK only if it is bundled with the app; otherwise
        // ClassNotFoundException ends setup with all handles null.
        ClassLoader classLoader = context.getClassLoader();
        try {
            Class smartSensor = classLoader.loadClass("jp.co.weltalin.android.yssens.YSmartSensor");
            if (smartSensor == null) {
                return;
            }
            // getInstance is invoked with a null receiver, so it must be static; the returned
            // singleton is the target of isStartedMethod.
            this.smartSensor = smartSensor.getMethod("getInstance").invoke(null);
            this.isStartedMethod = smartSensor.getMethod("isStarted");
            Class beaconer = classLoader.loadClass("jp.co.weltalin.android.yssens.YSSensBeaconer");
            if (beaconer == null) {
                return;
            }
            // Needs a constructor taking (Context, String, String); if none exists,
            // NoSuchMethodException leaves the beaconer null.
            this.beaconer = beaconer.getConstructor(
                    Context.class,String.class,String.class
                ).newInstance(context, "", "2080229370");
            this.doEventBeaconMethod = beaconer.getMethod(
                "doEventBeacon", String.class, HashMap.class
            );
        } catch (InvocationTargetException e) {
            CybeVioLogger.debug(tag, "Invocation error.(constructor)");
        } catch (IllegalAccessException e) {
            CybeVioLogger.debug(tag, "Illegal access error.(constructor)");
        } catch (InstantiationException e) {
            CybeVioLogger.debug(tag, "Illegal access error.(constructor)");
        } catch (NoSuchMethodException e) {
            CybeVioLogger.debug(tag, "Not such method: doEventBeacon");
        } catch (ClassNotFoundException e) {
            // スマートセンサーが無いとき、メンバ変数をnullのまま何もしない
            CybeVioLogger.debug(tag, "Smart Sensor SDK class not exists.");
        } catch (Exception e){
            CybeVioLogger.error(tag, "Unexpected error in constructor occurred.");
        }
    }

    /**
     * イベント(ステータス)を発信する
     *
     * @param action 計測対象イベント
     * @param status ステータス
     */
    public void sendActionStatusLog(String action, String status){
        // Built as a HashMap to match the HashMap parameter type that the doEventBeacon lookup
        // requires.
        AbstractMap<String,String> parameters = new HashMap<String,String>();
        parameters.put("service", "cybevio_sdk");
        parameters.put("sdk_ver", "5.4.0-mail");
        parameters.put("id_cid",  this.cid);
        parameters.put("id_act",  action);
        parameters.put("id_stat", status);
        try {
            // スマートセンサーが無いとき、メンバ変数をnullのまま何もしない
            if(this.smartSensor != null && this.isStartedMethod != null){
                // A null or non-boolean result throws, and the generic catch logs it, so no event
                // is sent.
                boolean smartSensorStarted = (boolean)this.isStartedMethod.invoke(this.smartSensor);
                // センサーSDKが開始していない場合、ログは発信しない
                if(!smartSensorStarted){
                    CybeVioLogger.debug(tag, "Smart Sensor has not yet started.");
                    return;
                }
            }
            // If getInstance returned null, the started check is skipped and the event is still
            // sent here.
            if(this.beaconer != null && this.doEventBeaconMethod != null) {
                this.doEventBeaconMethod.invoke(this.beaconer, "cybevio", parameters);
            }
        } catch (InvocationTargetException e) {
            CybeVioLogger.debug(tag, "Invocation error.(sendEventBeacon)");
        } catch (IllegalAccessException e) {
            CybeVioLogger.debug(tag, "Illegal access error.(sendEventBeacon)");
        } catch (Exception e){
            CybeVioLogger.error(tag, "Unexpected error in sendEventBeacon function occurred ." );
        }
    }
}
