/*
 * Settings screen that hosts the voice data provision fragment under an up-navigating action bar
 * and logs a page view on creation. onCreate inflates the layout first so the fragment container
 * exists, then adds the fragment at most once, then reports the screen with the voice data name as
 * the search query.
 */
package jp.co.weltalin.android.ymail.nativeapp.activity

import android.os.Bundle
import app.settings.VoiceDataProvisionFragment
import jp.co.weltalin.android.ymail.R
import jp.co.weltalin.android.ymail.log.Screen
import app.strings.MailStrings
import app.util.FragmentUtils

class YMailVoiceDataProvisionSettingActivity : YMailBaseActionBarActivity() {

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ymail_activity_voice_data_provision_setting)
        enableHomeUp()
        showVoiceDataProvisionFragment(savedInstanceState)
        logPageView(searchQuery, getScreen())
    }

    override fun getSearchQuery(): String? =
        MailStrings.getVoiceDataName(applicationContext)

    override fun getScreen(): Screen {
        return Screen.VoiceDataProvision
    }

    private fun showVoiceDataProvisionFragment(savedInstanceState: Bundle?) {
        val fragmentManager = supportFragmentManager

        // Create a new Fragment to be placed in the activity layout
        if (savedInstanceState == null &&
            !FragmentUtils.hasFragmentInManager(
                fragmentManager,
                "YMailVoiceDataProvisionSettingFragment"
            )
        ) {
            // Added only on a fresh start with no fragment under this tag; after recreation the
            // fragment manager restores the old one, so adding again would stack a duplicate. The
            // tag here must match the one checked above.
            val fragment = VoiceDataProvisionFragment()
            fragmentManager.beginTransaction()
                .replace(R.id.ymail_voice_data_provision_fragment_container, fragment, "YMailVoiceDataProvisionSettingFragment")
                .commit()
        }
    }

}
