/*
 * A compound date picker: it inflates a layout holding year, month and day-of-month rollers and
 * hands them to a RollerDateController. The getters, updateDate and the listener setter all pass
 * straight through to that controller. init gives each roller the same item layout and an item
 * height of 36 dp converted to pixels.
 */
package jp.co.weltalin.android.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.DatePicker;
import android.widget.LinearLayout;

public class YDatePicker extends LinearLayout {

    private YYearRollerPicker mYearRoller;
    private YMonthRollerPicker mMonthRoller;
    private YDayOfMonthRollerPicker mDayOfMonthRoller;
    private RollerDateController mRollerController;
    /**
     * Item height in dp shared by all three rollers.
     */
    private final int KITKAT_RELATIVE_LAYOUT_ITEM_HEIGHT_DP = 36;

    public YDatePicker(Context context) {
        super(context);
        init(context);
    }

    public YDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this LinearLayout makes it the parent of the inflated views, so the
        // findViewById calls below can reach the rollers.
        inflater.inflate(R.layout.common_date_picker, this, true);

        mYearRoller = (YYearRollerPicker) findViewById(R.id.year_roller);
        mMonthRoller = (YMonthRollerPicker) findViewById(R.id.month_roller);
        mDayOfMonthRoller = (YDayOfMonthRollerPicker) findViewById(R.id.day_of_month_roller);
        // Both constructors run init, so the controller exists before any public method uses it.
        mRollerController = new RollerDateController(context, mYearRoller, mMonthRoller, mDayOfMonthRoller);
        mRollerController.setYearItemLayout(R.layout.common_roller_item);
        mRollerController.setYearItemHeight(dpToPx(context, KITKAT_RELATIVE_LAYOUT_ITEM_HEIGHT_DP));
        mRollerController.setMonthItemLayout(R.layout.common_roller_item);
        mRollerController.setMonthItemHeight(dpToPx(context, KITKAT_RELATIVE_LAYOUT_ITEM_HEIGHT_DP));
        mRollerController.setDayOfMonthItemLayout(R.layout.common_roller_item);
        mRollerController.setDayOfMonthItemHeight(dpToPx(context, KITKAT_RELATIVE_LAYOUT_ITEM_HEIGHT_DP));
    }

    private int dpToPx(Context context, float dp) {
        // The cast truncates toward zero: 36 dp at density 1.5 gives 54 px, and at 2.625 gives
        // 94.5, kept as 94.
        return (int)(context.getResources().getDisplayMetrics().density * dp);
    }

    public void setOnDateChangedListener(DatePicker.OnDateChangedListener listener) {
        mRollerController.setOnDateChangedListener(listener);
    }

    public int getYear() {
        return mRollerController.getYear();
    }

    public int getMonth() {
        return mRollerController.getMonth();
    }

    public int getDayOfMonth() {
        return mRollerController.getDayOfMonth();
    }

    public void updateDate(int year, int mon, int dayOfMon, DatePicker.OnDateChangedListener listener) {
        mRollerController.updateDate(year, mon, dayOfMon, listener);
    }
}
