/*
 * Keeps an insertion-ordered string-to-string map that can be filled from a JSON object string and
 * written back out as one. The string constructor and loadFromJson replace the contents with each
 * top-level key of the JSON object, and each value is read as a string. toString goes the other
 * way but returns "" for an empty map rather than "{}". The string constructor skips an empty
 * string, so an empty map round-trips to an empty map without a parse warning.
 */
package jp.co.weltalin.cybevio.data.storage;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import jp.co.weltalin.cybevio.core.util.CybeVioLogger;

/**
 * LinkedHashMapを拡張し、JSON文字列と相互変換できるマップ情報を管理するクラスです。
 */
public class AccountKeyMap extends LinkedHashMap<String, String> {

    public AccountKeyMap() {
        super();
    }

    public AccountKeyMap(String accountListJsonString) {
        super();
        // A null or empty string leaves the map empty and skips both the parse and its warning
        // log.
        if (TextUtils.isEmpty(accountListJsonString)) {
            return;
        }
        loadFromJson(accountListJsonString);
    }

    /**
     * 引数に指定した keyに対する Valueを返します。
     *
     * @param key
     * @return String
     */
    public String getValue(String key) {
        return get(key);
    }

    /**
     * 先頭のKeyを返します。
     *
     * @return String
     */
    public String getFirstKey() {
        // LinkedHashMap iterates in insertion order, so this is the earliest-inserted non-null
        // key; a null key is passed over, and the result is null if there is no other key.
        for (String key : this.keySet()) {
            if (key != null) {
                return key;
            }
        }
        return null;
    }

    /**
     * マップ情報からKeyのリストを取り出す.
     *
     * @return Keyの一覧 (空の場合はnull)
     */
    public List<String> getKeys() {
        // An empty map gives null, not an empty list, so callers must check for null before
        // iterating.
        if (size() == 0) {
            return null;
        }
        List<String> keyList = new ArrayList<>();
        for (String key : this.keySet()) {
            keyList.add(key);
        }
        return keyList;
    }

    /**
     * JSON文字列からマップ情報をロードします。
     *
     * @param accountListJsonString
     */
    public void loadFromJson(String accountListJsonString) {
        // Clearing first makes a load a replacement. If the parse fails, the map stays empty. If
        // getString throws partway through the loop, the entries put so far remain.
        this.clear();
        try {
            JSONObject json = new JSONObject(accountListJsonString);
            Iterator<String> iterator = json.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                this.put(key, json.getString(key));
            }
        } catch (JSONException e) {
            CybeVioLogger.warn(AccountKeyMap.class.getSimpleName(), "accountListJsonString is incorrect.");
        }
    }

    public void addAccount(String key, String yId) {
        put(key, yId);
    }

    /**
     * マップ情報をJSON文字列として出力します。
     *
     * @return JSON形式のマップ情報
     */
    @Override
    public String toString() {
        // An empty map gives "" instead of "{}", which the string constructor treats as nothing to
        // load.
        if (this.size() == 0) {
            return "";
        }
        JSONObject json = new JSONObject(this);
        return json.toString();
    }

}
