/*
 * Fetches a JSON notice and shows it as a notification only when the current time lies inside its
 * start and end dates and its published time differs from the one last stored. onHandleIntent does
 * the fetch and passes the object to updateInfoDate, which both makes the decision and records the
 * published time in AppPrefs, so a given notice is shown once per change of that time.
 */
package jp.co.weltalin.android.ymail.service;

import android.app.IntentService;
import android.content.Intent;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import jp.co.weltalin.android.ymail.nativeapp.AppPrefs;
import jp.co.weltalin.android.ymail.nativeapp.util.AlarmUtil;
import jp.co.weltalin.android.ymail.nativeapp.notification.NotificationHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class YMailInformationService extends IntentService {

    public YMailInformationService() {
        super(YMailInformationService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null result ends the work here with no notification.
        JSONObject json = AlarmUtil.fetchJson(this, "https://static.example/dl/mail/android/info.json", 3000);
        if (json != null) {
            if (updateInfoDate(json)) {
                NotificationHelper.showInformation(getApplicationContext(), json);
            }
        }
    }

    private boolean updateInfoDate(JSONObject json) {
        Date start, end, published;
        try {
            // All three fields use this pattern in the device's default time zone; a missing key
            // or a value that does not parse returns false, so a malformed notice is never shown.
            DateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
            start = format.parse(json.getString("start_date"));
            end = format.parse(json.getString("end_date"));
            published = format.parse(json.getString("published_date"));
        } catch (JSONException e) {
            return false;
        } catch (ParseException e) {
            return false;
        }

        Date now = new Date();

        // Both bounds are inclusive: a now equal to start or end passes.
        if (now.before(start) || now.after(end)) {
            return false;
        }
        AppPrefs pref = new AppPrefs(getApplicationContext());
        long publishedTime = published.getTime();

        // Any change counts, not only a later time; the value is saved before returning true, so
        // fetching the same notice again returns false.
        if (publishedTime != pref.getInformationPublishedTime()) {
            pref.setInformationPublishedTime(publishedTime);
            return true;
        }

        return false;
    }

}
