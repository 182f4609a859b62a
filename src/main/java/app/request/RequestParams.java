/*
 * Holds a loosely typed set of named values carried with a request, with typed accessors for known
 * entries such as the request, the response, an account name, a related action and a callback
 * target. The backing map is created on the first put, and storing null deletes the name, so an
 * absent name and one set to null both read as null. Static helpers read values out of a possibly
 * null instance and turn a type mismatch into null.
 */
package app.request;

import android.text.TextUtils;

import sync.listener.ActionListener;

import java.util.HashMap;
import java.util.Map;

public class RequestParams {
    private static final String NAME_JWS_MIGRATED = "jws_migrated";
    static final String NAME_REQUEST = "request";
    static final String NAME_RESPONSE = "response";
    static final String NAME_RELATED_ACTION_NAME = "related_task_name";
    static final String NAME_CALLBACK_TARGET = "callback_target";
    static final String NAME_ACCOUNT_NAME = "accountName";

    private Map<String, Object> values;

    public RequestParams() {
    }

    public RequestParams(Object request, Object response) {
        setRequest(request);
        setResponse(response);
    }

    public Object get(String name) {
        return values == null? null: values.get(name);
    }

    public void put(String name, Object value) {
        if (values == null) {
            values = new HashMap<>();
        }
        if (value == null) {
            values.remove(name);
            return;
        }
        values.put(name, value);
    }

    public Object getRequest() {
        return get(NAME_REQUEST);
    }

    public void setRequest(Object request) {
        put(NAME_REQUEST, request);
    }

    public Object getResponse() {
        return get(NAME_RESPONSE);
    }

    public void setResponse(Object response) {
        put(NAME_RESPONSE, response);
    }

    /**
     * Only a stored Boolean true counts; absence, or a value of any other type, reads as false.
     */
    public boolean isJwsMigrated() {
        Object migrated = get(NAME_JWS_MIGRATED);
        return migrated instanceof Boolean && (Boolean) migrated;
    }

    public boolean isRelatedTask(ActionListener.SyncAction targetTaskName) {
        Object relatedTaskName = get(NAME_RELATED_ACTION_NAME);
        // Called on the target, so a stored value of another type simply compares unequal; a null
        // target is never related.
        return targetTaskName != null && targetTaskName.equals(relatedTaskName);
    }

    public boolean isCallbackTarget(Object target) {
        return target != null && target.equals(get(NAME_CALLBACK_TARGET));
    }

    /**
     * Class.cast passes null through and throws on a mismatch, which is caught here. So a String
     * stored where an Integer is asked for comes back as null.
     */
    public static <T> T getParam(RequestParams requestParams, String name, Class<T> type) {
        if (requestParams == null) {
            return null;
        }
        Object object = requestParams.get(name);
        try {
            return type.cast(object);
        } catch (ClassCastException e) {
            return null;
        }
    }

    public static boolean hasParam(RequestParams requestParams, String name) {
        return requestParams.get(name) != null;
    }

    public static <T> T getRequestAs(RequestParams requestParams, Class<T> type) {
        return RequestParams.getParam(requestParams, NAME_REQUEST, type);
    }

    public static <T> T getResponseAs(RequestParams requestParams, Class<T> type) {
        return RequestParams.getParam(requestParams, NAME_RESPONSE, type);
    }

    public static String getAccountName(RequestParams requestParams) {
        return getParam(requestParams, NAME_ACCOUNT_NAME, String.class);
    }

    public static boolean isSameAccount(String accountName, RequestParams requestParams) {
        // A null or empty account name never matches, even when the params hold no account name
        // either.
        return !TextUtils.isEmpty(accountName) &&
                TextUtils.equals(accountName, getAccountName(requestParams));
    }
}
