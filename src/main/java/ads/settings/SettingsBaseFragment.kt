package ads.settings

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

/**
 * Base of the settings screens that a Hilt activity hosts: their view models come from the host
 * activity's factory, so the ones the app component provides (AdSettingViewModel...) can be built.
 */
abstract class SettingsBaseFragment : Fragment() {
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = requireActivity().defaultViewModelProviderFactory
}
