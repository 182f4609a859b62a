/*
 * A public wrapper for sending view, click, event and in-view logs. Each method forwards to the
 * one CustomLogSenderImpl held in mSender and catches any Throwable, reporting it through
 * CustomLogHelper.logException so that it never reaches the caller. The async variants wrap the
 * same forwarding in a Runnable handed to AsyncExecutor.execute, so they return before anything is
 * sent. If building the implementation throws, mSender stays null, and each later instance call
 * throws a NullPointerException that the same catch logs, so those calls only log. The static
 * logStart goes straight to CustomLogSenderImpl.logAppStart and needs no instance.
 */
package jp.co.weltalin.android.customlog;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 閲覧ログ送信を行うクラス。アプリケーションを作成する時にはこのクラスのインスタンスを保持して閲覧ログを送信する。
 * ログの送信には同期と非同期の2種類の方法があり、目的に合ったものを使用する。
 */
public class CustomLogSender {

    /**
     * Null until a constructor succeeds, and never reassigned after that; package-private, so code
     * in the same package can reach the implementation directly.
     */
    CustomLogSenderImpl mSender = null;

    /**
     * インスタンスを生成する。
     */
    public CustomLogSender() {
        // Chains to the one-argument form with a null context, which adds an empty package name
        // and ends in the deprecated two-argument constructor.
        this(null, "");
    }

    /**
     * インスタンスを生成する。
     * 
     * @param activity Activity
     */
    public CustomLogSender(Context activity) {
        this(activity, "");
    }

    /**
     * インスタンスを生成する。
     * 
     * @param activity Activity
     * @param packageName パッケージ名
     */
    @Deprecated
    public CustomLogSender(Context activity, String packageName) {
        // Catching Throwable means even errors raised while building the implementation stay
        // inside the constructor; the object is still returned, but with mSender null.
        try {
            mSender = new CustomLogSenderImpl(activity, packageName);
        } catch (Throwable e) {
            // The tag names the class and method, the same pattern every catch in this class uses
            // so that logged failures can be told apart.
            CustomLogHelper.logException("CustomLogSender.CustomLogSender", e);
        }
    }

    /**
     * インスタンスを生成する。
     * 
     * @param activity Activity
     * @param packageName パッケージ名
     * @param hierarchyId アプリケーションに設定した共通のHierarchyID
     */
    @Deprecated
    public CustomLogSender(Context activity, String packageName, String hierarchyId) {
        try {
            // Passes the shared hierarchy id on, in addition to the package name, to the
            // implementation's three-argument constructor.
            mSender = new CustomLogSenderImpl(activity, packageName, hierarchyId);
        } catch (Throwable e) {
            CustomLogHelper.logException("CustomLogSender.CustomLogSender", e);
        }
    }

    public static void logStart(Context activity) {
        // Passes null for both package name and extra data.
        logStart(activity, null, null);
    }

    /**
     * @param activity Activity
     * @param packageName パッケージ名
     * @param jumpTransitionRequest 起動時に付加するデータ
     */
    public static void logStart(Context activity, String packageName, HashMap<String, String> jumpTransitionRequest) {
        try {
            // Static, so a launch can be logged before or without a CustomLogSender instance
            // existing.
            CustomLogSenderImpl.logAppStart(activity, packageName, jumpTransitionRequest);
        } catch (Throwable e) {
            CustomLogHelper.logException("CustomLogSender.logStart", e);
        }
    }

    public void logStart() {
        // Passes null package name and null extra data; unlike the static form, it goes through
        // mSender and does nothing but log if construction failed.
        logStart(null, null);
    }

    public void logStart(final String packageName, final HashMap<String, String> jumpTransitionRequest) {
        try {
            mSender.logStart(packageName, jumpTransitionRequest);
        } catch (Throwable e) {
            CustomLogHelper.logException("CustomLogSender.logStart", e);
        }
    }

    /**
     * 同期送信
     * @param moduleName クリックした要素のモジュール名
     * @param linkName クリックした要素のリンク名
     * @param positionName クリックした要素のポジション
     */
    public void logClick(final String moduleName, final String linkName,
            final String positionName) {
        // Fills paramString with an empty string; the four-argument form then adds null extra
        // data, so all three click overloads end in the five-argument one.
        logClick(moduleName, linkName, positionName, "");
    }

    /**
     * 同期送信
     * @param moduleName クリックした要素のモジュール名
     * @param linkName クリックした要素のリンク名
     * @param positionName クリックした要素のポジション
     * @param paramString クリックした要素に渡すパラメータ
     */
    public void logClick(final String moduleName, final String linkName,
            final String positionName, final String paramString) {
        logClick(moduleName, linkName, positionName, paramString, null);
    }

    /**
     * 同期送信
     * @param moduleName クリックした要素のモジュール名
     * @param linkName クリックした要素のリンク名
     * @param positionName クリックした要素のポジション
     * @param paramString クリックした要素に渡すパラメータ
     * @param jumpTransitionRequest 付加するデータ
     */
    public void logClick(final String moduleName, final String linkName,
            final String positionName, final String paramString,
            final HashMap<String, String> jumpTransitionRequest) {
        // Runs on the caller's thread; a failure is logged and swallowed, so the caller gets no
        // signal that the send did not happen.
        try {
            mSender.logClick(moduleName, linkName, positionName,
                paramString, jumpTransitionRequest);
        } catch (Throwable e) {
            CustomLogHelper.logException("CustomLogSender.logClick", e);
        }
    }

    /**
     * 閲覧ログ送信を同期送信。
     * @param linkName 画面名
     * @param map CustomLogList のインスタンス
     */
    public void logView(final String linkName, final CustomLogList map) {
        try {
            // CustomLogList goes to the implementation's logView, unlike the CustomLogMap overload
            // below, which calls logMapView.
            mSender.logView(linkName, map);
        } catch (Throwable e) {
            CustomLogHelper.logException("CustomLogSender.logView", e);
        }
    }

    /**
     * 閲覧ログ送信を同期送信。
     * @param linkName 画面名
     * @param map CustomLogList インスタンス
     * @param pageMap HashMap インスタンス
     */
    public void logView(final String linkName, final CustomLogList map, final HashMap<String, String> pageMap) {
        try {
            // The pageMap overload calls a separate implementation method, logViewWithPageMap,
            // rather than logView.
            mSender.logViewWithPageMap(linkName, map, pageMap);
        } catch (Throwable e) {
            CustomLogHelper.logException("CustomLogSender.logView", e);
        }
    }

    /**
     * 閲覧ログを非同期送信。
     * @param linkName 画面名
     * @param map CustomLogList のインスタンス
     */
    public void logAsyncView(final String linkName, final CustomLogList map) {
        // The Runnable captures linkName and map as references, so changes the caller makes to map
        // before the task runs can be seen by it.
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Calls the synchronous overload, whose own catch keeps the task from ever
                // throwing into the executor.
                logView(linkName, map);
            }
        });
    }

    /**
     * 閲覧ログを非同期送信。
     * @param linkName 画面名
     * @param map CustomLogList のインスタンス
     * @param pageMap HashMap インスタンス
     */
    public void logAsyncView(final String linkName, final CustomLogList map, final HashMap<String, String> pageMap) {
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Resolves to the three-argument synchronous logView, so the HashMap pageMap still
                // reaches logViewWithPageMap.
                logView(linkName, map, pageMap);
            }
        });
    }

    /**
     * クリックログ送信を非同期送信。
     * @param moduleName クリックした要素のモジュール名
     * @param linkName クリックした要素のリンク名
     * @param positionName クリックした要素のポジション
     */
    public void logAsyncClick(final String moduleName, final String linkName,
            final String positionName) {

        // Same defaults as the synchronous click overloads: empty paramString, then null extra
        // data.
        logAsyncClick(moduleName, linkName, positionName, "");
    }

    /**
     * クリックログ送信を非同期送信。
     * @param moduleName クリックした要素のモジュール名
     * @param linkName クリックした要素のリンク名
     * @param positionName クリックした要素のポジション
     * @param paramString クリックした要素に渡すパラメータ
     */
    public void logAsyncClick(final String moduleName, final String linkName,
            final String positionName, final String paramString) {
        logAsyncClick(moduleName, linkName, positionName, paramString, null);
    }

    /**
     * クリックログ送信を非同期送信。
     * @param moduleName クリックした要素のモジュール名
     * @param linkName クリックした要素のリンク名
     * @param positionName クリックした要素のポジション
     * @param paramString クリックした要素に渡すパラメータ
     * @param jumpTransitionRequest 付加するデータ
     */
    public void logAsyncClick(final String moduleName, final String linkName,
            final String positionName, final String paramString,
            final HashMap<String, String> jumpTransitionRequest) {

        // Unlike the view variants, this task calls mSender directly instead of the synchronous
        // logClick, so failures are tagged logAsyncClick.
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    mSender.logClick(moduleName, linkName, positionName,
                            paramString, jumpTransitionRequest);
                } catch (Throwable e) {
                    CustomLogHelper.logException("CustomLogSender.logAsyncClick", e);
                }
            }
        });
    }

    /**
     * 閲覧ログを非同期送信。
     * @param linkName 画面名
     * @param map CustomLogMap インスタンス
     */
    public void logAsyncView(final String linkName, final CustomLogMap map) {
        // Overloads are chosen by the static type of map: a CustomLogMap argument runs
        // logView(String, CustomLogMap) below, a CustomLogList runs the list version.
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                logView(linkName, map);
            }
        });
    }

    /**
     * 閲覧ログを同期送信。
     * @param linkName 画面名
     * @param map CustomLogMap インスタンス
     */
    public void logView(final String linkName, final CustomLogMap map) {
        try {
            // Routes maps to logMapView; the list form above uses the implementation's logView.
            mSender.logMapView(linkName, map);
        } catch (Throwable e) {
            CustomLogHelper.logException("CustomLogSender.logView", e);
        }
    }

    @Deprecated
    public void logViewSsv1(String pageName) {
        try {
            mSender.logViewSsv1(pageName);
        } catch (Throwable e) {
            CustomLogHelper.logException("CustomLogSender.logViewSsv1", e);
        }
    }

    /**
     * @param linkName String サービス画面名
     * @param pageData CustomLogList インスタンス
     * @param linkData CustomLogPageData インスタンス
     */
    @Deprecated
    public void logView(final String linkName, final CustomLogList pageData, final CustomLogPageData linkData) {
        try {
            // Sends the page list and link data together through logViewWithPageData.
            mSender.logViewWithPageData(linkName, pageData, linkData);
        } catch (Throwable e) {
            CustomLogHelper.logException("CustomLogSender.logView", e);
        }
    }

    /**
     * 同期で実行する。
     * 
     * @param tagName タグ名
     * @param data パラメータ
     */
    public void logEvent(final String tagName, final HashMap<String, String> data) {
        try {
            // Runs synchronously on the caller's thread, with the same swallow-and-log failure
            // handling.
            mSender.logEvent(tagName, data);
        } catch (Throwable e) {
            CustomLogHelper.logException("CustomLogSender.logEvent", e);
        }
    }

    @Deprecated
    public void logPageOut() {
        try {
            mSender.logPageOut();
        } catch (Throwable e) {
            CustomLogHelper.logException("CustomLogSender.logPageOut", e);
        }
    }

    @Deprecated
    public void logPageIn() {
        try {
            mSender.logPageIn();
        } catch (Throwable e) {
            CustomLogHelper.logException("CustomLogSender.logPageIn", e);
        }
    }

    @Deprecated
    public void setPublishListenerSsv1(CustomLogPublishListener listener) {
        try {
            mSender.setPublishListenerSsv1(listener);
        } catch (Throwable e) {
            CustomLogHelper.logException("CustomLogSender.setPublishListenerSsv1", e);
        }
    }

    @Deprecated
    public void setViewDataSsv1(CustomLogMap jsonObject) {
        try {
            mSender.setViewDataSsv1(jsonObject);
        } catch (Throwable e) {
            CustomLogHelper.logException("CustomLogSender.setViewDataSsv1", e);
        }
    }

    /**
     * PSIDを取得する。
     * @return String : PSID
     */
    public String getPsid() {
        try {
            // Gives null both when the implementation returns null and when it throws, including
            // when mSender was never built.
            return mSender.getPsid();
        } catch (Throwable e) {
            CustomLogHelper.logException("CustomLogSender.getPsid", e);
            return null;
        }
    }

    public void resetSession() {
        try {
            mSender.resetSession();
        } catch (Throwable e) {
            CustomLogHelper.logException("CustomLogSender.resetSession", e);
        }
    }

    public void flushViewable() {
        try {
            mSender.flushViewable();
        } catch (Throwable e) {
            CustomLogHelper.logException("CustomLogSender.flushViewable", e);
        }
    }

    /*
     * 要素の表示ログを送信する
     * @param module String 要素の属するモジュールを指定する
     * @param link String 要素のバリエーション/ネーミングを指定する
     * @param position String 要素の配置場所を指定する
     */
    public void logInView(final String module, final String link) {
        // Position defaults to an empty string.
        logInView(module, link, "");
    }

    public void logInView(final String module, final String link, final String position) {
        // A single element is wrapped in a one-item list so single and multi-element calls share
        // logInViews; keys are CustomLogger's _cl_module, _cl_link and _cl_position constants, and
        // values are stored as given, null included.
        final HashMap<String, String> layerMap = new HashMap<String, String>();
        layerMap.put(CustomLogger.KEY_MODULE, module);
        layerMap.put(CustomLogger.KEY_LINK, link);
        layerMap.put(CustomLogger.KEY_POSITION, position);

        final ArrayList<HashMap<String, String>> elements = new ArrayList<HashMap<String, String>>();
        elements.add(layerMap);
        logInViews(elements);
    }

    /*
     * 要素の表示ログを送信する(複数要素)
     * @param elements 要素リスト
     */
    public void logInViews(final ArrayList<HashMap<String, String>> elements) {
        try {
            // The list is handed over as is; each element is expected to carry the module, link
            // and position keys built above.
            mSender.logInViews(elements);
        } catch (Throwable e) {
            CustomLogHelper.logException("CustomLogSender.logInViews", e);
        }
    }

    /*
     * 要素の非表示ログを送信する
     * @param module String 要素の属するモジュールを指定する
     * @param link String 要素のバリエーション/ネーミングを指定する
     * @param position String 要素の配置場所を指定する
     */
    public void logOutView(final String module, final String link) {
        logOutView(module, link, "");
    }

    public void logOutView(final String module, final String link, final String position) {
        // Builds the same one-element list as logInView, but sends it through logOutViews.
        final HashMap<String, String> layerMap = new HashMap<String, String>();
        layerMap.put(CustomLogger.KEY_MODULE, module);
        layerMap.put(CustomLogger.KEY_LINK, link);
        layerMap.put(CustomLogger.KEY_POSITION, position);

        final ArrayList<HashMap<String, String>> elements = new ArrayList<HashMap<String, String>>();
        elements.add(layerMap);
        logOutViews(elements);
    }

    /*
     * 要素の非表示ログを送信する(複数要素)
     * @param elements 要素リスト
     */
    public void logOutViews(final ArrayList<HashMap<String, String>> elements) {
        try {
            mSender.logOutViews(elements);
        } catch (Throwable e) {
            CustomLogHelper.logException("CustomLogSender.logOutViews", e);
        }
    }

    public void logAllViewableAndFlushImmediately() {
        try {
            // Forwards without arguments; like every instance method here, it only logs if mSender
            // is null.
            mSender.logAllViewableAndFlushImmediately();
        } catch (Throwable e) {
            CustomLogHelper.logException("CustomLogSender.logAllViewableAndFlushImmediately", e);
        }
    }
}
