package start

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import jp.co.weltalin.android.ymail.nativeapp.theme.ThemeDrawables

/**
 * Builds the start screen's [StartViewModel] with the activity and the theme of the selected
 * account.
 */
class StartViewModelFactory(
    private val activity: FragmentActivity,
    private val themeManager: ThemeDrawables,
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        require(modelClass.isAssignableFrom(StartViewModel::class.java)) { "Unknown ViewModel class: ${modelClass.name}" }
        return StartViewModel(activity, themeManager) as T
    }
}
