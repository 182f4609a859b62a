/*
 * Shows a non-cancelable dialog whose only action is a click on the subtitle view, which logs an
 * "account_limit"/"ok" event under Screen.Login and navigates to a startup dialog built with
 * startType = 3. onCreate locks cancellation and applies the activity theme for the current yid
 * taken from the lazily fetched CybeVioHelper. onCreateDialog then inflates the layout and, when a
 * yid exists, recolors the subtitle and detail views from that yid's cached theme. With no yid,
 * both theming steps are skipped and the layout's own styling stays.
 */
package jp.co.weltalin.android.ymail.nativeapp.cybevio.migration

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.findNavController
import app.databinding.HeaderBinding
import jp.co.weltalin.android.ymail.R
import jp.co.weltalin.android.ymail.YMailApplication
import jp.co.weltalin.android.ymail.log.Screen
import jp.co.weltalin.android.ymail.log.Tracker
import jp.co.weltalin.android.ymail.nativeapp.theme.ThemeApplier
import jp.co.weltalin.android.ymail.nativeapp.theme.YMailDynamicThemeUtils

class AccountCountRestrictionDialogFragment : DialogFragment() {

    /**
     * Lazy because requireContext throws before the fragment is attached; the first access happens
     * in onCreate, after attachment.
     */
    private val lazyState: CybeVioHelper by lazy {
        CybeVioHelper.getInstance(requireContext())
    }

    private fun getAccountState(): CybeVioHelper {
        return lazyState
    }

    private fun applyTheme() {
        getAccountState().currentYid?.let { yid -> ThemeApplier.applyActivityTheme(activity, false, yid) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back presses and outside touches cannot dismiss the dialog, so the subtitle click is the
        // only way out.
        isCancelable = false
        applyTheme()
    }

    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity: FragmentActivity? = activity
        // Stays null when there is no activity, which makes the final line throw instead of
        // returning a dialog.
        var dialog: AlertDialog? = null
        if (activity != null) {
            val builder = AlertDialog.Builder(activity)
            // Inflated with a null parent and attachToRoot false, which is what the InflateParams
            // suppression covers.
            val binding = DataBindingUtil.inflate<HeaderBinding>(
                requireActivity().layoutInflater, R.layout.cybevio_account_count_restriction, null, false
            )
            val view = binding.root
            binding.subtitleView.setOnClickListener { this.onOkClicked(it) }
            val yid = getAccountState().currentYid
            if (yid != null) {
                // run makes the three color and drawable calls resolve against the cached theme
                // object.
                YMailDynamicThemeUtils.getCachedTheme(yid).run {
                    binding.subtitleView.background = getBannerDrawable(activity, false)
                    binding.subtitleView.setTextColor(getNavColor(activity, false))
                    binding.detailView.setTextColor(getTitleColor(activity))
                }
            }
            builder.setView(view)
            dialog = builder.create()
        }
        return dialog ?: throw IllegalStateException("Activity cannot be null")
    }

    private fun onOkClicked(view: View) {
        val context = YMailApplication.getApplication()
        Tracker.getInstance(context).sendEventLog(
            Screen.Login,
            "account_limit",
            "ok", null, null,
            true
        )

        navigateAfterOk()
    }

    private fun navigateAfterOk() {
        val directions = MigrationFactory.createStartupDialog(
            startType = 3
        )
        findNavController().navigate(directions)
    }
}
