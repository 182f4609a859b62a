/*
 * Supplies the rows of a reminder preset list. Each row shows the preset's title and its time. A
 * click logs the choice, closes the dialog tagged "1134" and opens the reminder editor for
 * messageList, prefilled with that time. The adapter starts empty, so presets must come from
 * ArrayAdapter's add methods.
 */
package app.dialogs

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.account5.AccountInfo
import app.dialog.FragmentDialogs
import app.util.ViewUtils
import jp.co.weltalin.android.ymail.YMailApplication
import jp.co.weltalin.android.ymail.log.Screen
import jp.co.weltalin.android.ymail.log.Tracker
import jp.co.weltalin.android.ymail.nativeapp.dialog.YMailReminderSettingPreset
import jp.co.weltalin.android.ymail.nativeapp.theme.YMailDynamicThemeUtils
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale

/**
 * This class manages the preset notifications ArrayAdapter.
 */
class ReminderPresetAdapter(
    private val activity: FragmentActivity,
    private val elementResourceId: Int,
    private val messageList: List<AccountInfo>,
    private val yid: String,
    private val screen: Screen
) : ArrayAdapter<YMailReminderSettingPreset>(activity, elementResourceId) {

    /**
     * Get a View that displays the data at the specified position in the data set.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Reuse view.
        val view = convertView ?: LayoutInflater.from(activity).inflate(
            elementResourceId,
            parent,
            false
        )
        // Get preset data.
        val preset = getItem(position) ?: return view
        // Set title.
        val title: TextView = view.findViewById(android.R.id.text1) ?: return view
        // A row gets its title, time, listener and theme only past these null checks. A missing
        // item or text view returns the row without them.
        title.text = preset.title
        // Set the date and time.
        val dateFormat: DateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault())
        val subTitle: TextView = view.findViewById(android.R.id.text2) ?: return view
        // datetime is read as epoch milliseconds in the default time zone. This one calendar both
        // formats the subtitle and supplies the editor fields, so both show the same moment.
        val c = GregorianCalendar()
        c.timeInMillis = preset.datetime
        subTitle.text = dateFormat.format(c.time)

        // Set an event listener.
        view.setOnClickListener {
            // Send logs.
            Tracker.getInstance(YMailApplication.getInstance())
                .sendEventLog(screen, "reminder_setting", "preset", preset.logName, null, true)

            FragmentDialogs.dismissDialog(activity, "1134")
            // Calendar.MONTH is zero-based, so January is passed as 0. HOUR_OF_DAY is passed as
            // read, in the range 0 to 23.
            Dialogs.showReminderEdit(
                activity,
                messageList,
                c[Calendar.YEAR],
                c[Calendar.MONTH],
                c[Calendar.DAY_OF_MONTH],
                c[Calendar.HOUR_OF_DAY],
                c[Calendar.MINUTE],
                screen
            )
        }

        // Set the theme.
        val theme = YMailDynamicThemeUtils.getManager(yid)
        // The background comes from the theme for yid and is applied on every call, so reused rows
        // get it as well.
        ViewUtils.setBackgroundDrawable(view, theme.getAlertDrawable(activity))
        return view
    }
}
