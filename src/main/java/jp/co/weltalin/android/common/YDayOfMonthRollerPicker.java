/*
 * A day-of-month roller that maps list positions to days by wrapping modulo the month's last day
 * and scrolls so the chosen day sits at the vertical centre.
 */
package jp.co.weltalin.android.common;

import android.content.Context;
import android.util.AttributeSet;

public class YDayOfMonthRollerPicker extends YBaseTimeRollerPicker {

    private int mCurrentDay = 0;
    /**
     * Defaults to 31; it is the modulus for turning positions into days and the upper cap in
     * setCurrentDayOfMonth.
     */
    private int mEndDayOfMonth = 31;

    public YDayOfMonthRollerPicker(Context context) {
        super(context);
    }

    public YDayOfMonthRollerPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public YDayOfMonthRollerPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEndDayOfMonth(int day) {
        this.mEndDayOfMonth = day;
    }

    public void setCurrentDayOfMonth(int day) {
        // Days below 1 are ignored, and days past the end are capped, e.g. 31 with an end of 30
        // selects 30.
        if (day < 1) {
            return;
        }
        if (day > mEndDayOfMonth) {
            this.mCurrentDay = mEndDayOfMonth;
        } else {
            this.mCurrentDay = day;
        }
        scrollToSelection();
    }

    @Override
    public void scrollToSelection() {
        // Offsets the target by the roller's pullback position and centres it with a top gap of
        // (height - itemHeight) / 2.
        setSelectionFromTop(getPullbackItemPostionFromTop() + mCurrentDay - 1, (getHeight() - getItemHeight()) / 2);
    }

    /**
     * スクロール後にpositionから正しい範囲のdayを取得するメソッド
     */
    public int getCurrentDayOfMonth() {
        if (getSelectedItemPosition() < 0) {
            return -1;
        }
        // Position modulo the end gives a 0-based day: position 45 with an end of 31 gives 14, so
        // day 15.
        mCurrentDay = (getSelectedItemPosition() % mEndDayOfMonth) + 1;
        return mCurrentDay;
    }

    public int getRawCurrentDayOfMonth() {
        return mCurrentDay;
    }

    @Override
    protected void updateCurrentDay() {
        if (getSelectedItemPosition() >= 0) {
            mCurrentDay = (getSelectedItemPosition() % mEndDayOfMonth) + 1;
        }
    }
}
