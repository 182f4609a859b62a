/*
 * Holds the review-dialog settings that Gson fills from JSON (image URL, button labels, daily time
 * windows and a consecutive-day threshold) and decides whether the dialog applies now. isTarget
 * requires both that the current time lies inside one of today's windows and that the account's
 * stored consecutive-day count has reached the threshold. The label and image accessors return
 * null when their nested JSON object is absent.
 */
package jp.co.weltalin.android.ymail.jsonconf.entities;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import jp.co.weltalin.android.ymail.jsonconf.entities.common.impl.DefaultJsonButtonContent;
import jp.co.weltalin.android.ymail.jsonconf.entities.common.impl.DefaultJsonPeriods;

import app.mail.AccountConfigHolder;

public final class YMailReviewDialogResult implements IYMailJsonConfigResult {

    @SerializedName("image_url")
    private ReviewDialogImageUrl mImageUrl;
    @SerializedName("button")
    private DefaultJsonButtonContent mButton;
    @SerializedName("date")
    private DefaultJsonPeriods[] mDateArr;
    @SerializedName("concecutive_days")
    private int mConcecutiveDays;

    private static class ReviewDialogImageUrl {

        @SerializedName("hdpi")
        private String mHdpi;

        private String getHdpi() {
            return mHdpi;
        }

    }

    public String getImageUrlHdpi() {

        if (null == mImageUrl) {
            return null;
        }

        return mImageUrl.getHdpi();

    }

    public String getNegativeButtonString() {

        if (null == mButton) {
            return null;
        }

        return mButton.getNegative();

    }

    public String getPositiveButtonString() {

        if (null == mButton) {
            return null;
        }

        return mButton.getPositive();

    }

    private DefaultJsonPeriods[] getDateArr() {
        return mDateArr;
    }

    public int getConcecutiveDays() {
        return mConcecutiveDays;
    }

    /**
     * Builds today's date as year/month/day with a trailing space, so a period's time-of-day text
     * can be appended and parsed as one full timestamp; Calendar months start at zero, hence the
     * +1.
     */
    private String getTodayDateString() {
        Calendar calendar = Calendar.getInstance();
        StringBuilder sb = new StringBuilder();
        sb.append(String.valueOf(calendar.get(Calendar.YEAR)));
        sb.append("/");
        sb.append(calendar.get(Calendar.MONTH) + 1);
        sb.append("/");
        sb.append(calendar.get(Calendar.DATE));
        sb.append(" ");

        return sb.toString();
    }

    private boolean isOpenPeriod() {

        Boolean result = false;
        DefaultJsonPeriods[] dateArr = getDateArr();
        // A missing or empty list of periods means the dialog is never in its open period.
        if ((null == dateArr) || (dateArr.length <= 0)) {
            return result;
        }

        String todayString = getTodayDateString();
        DateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
        Date now = new Date();

        for (DefaultJsonPeriods data : dateArr) {
            if (null == data) {
                continue;
            }
            // A period whose start or end fails to parse is skipped, and the window is exclusive
            // at both ends, so the exact start or end instant does not count.
            try {
                Date d1 = formatter.parse(todayString + data.getStart());
                Date d2 = formatter.parse(todayString + data.getEnd());

                if (now.after(d1) && now.before(d2)) {
                    result = true;
                    break;
                }
            } catch (ParseException e) {
                //do nothing
            }
        }

        return result;

    }

    private boolean isOverConcecutiveDays() {

        int db_days = AccountConfigHolder.getInstance().getConsecutiveDays();

        // A threshold of zero or less disables the dialog; with a threshold of 3, a stored count
        // of 3 or more passes.
        return (0 < getConcecutiveDays() && getConcecutiveDays() <= db_days);

    }

    @Override
    public boolean isTarget(Context context) {
        // Short-circuits, so the account's stored count is read only while a window is open.
        return isOpenPeriod() && isOverConcecutiveDays();
    }
}
