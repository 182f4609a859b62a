package app.badge

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import app.alerts.DialogFactory
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.AccountTokenHelper
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.CybeVioHelper
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.LoginUtils
import jp.co.weltalin.android.ymail.nativeapp.ui.ensure_login.EnsureLoginFragment
import jp.co.weltalin.android.ymail.nativeapp.ui.login_another_account.LoginAnotherAccountFragment

/**
 * Fragment factory of the start screen (StartActivity): the login fragments of its navigation
 * graph take their helpers through the constructor, so the navigation host builds them here; any
 * other fragment is built by the default factory through its no-argument constructor.
 */
class LoginFragmentFactory(private val context: Context) : FragmentFactory() {
    override fun instantiate(classLoader: ClassLoader, className: String): Fragment =
        when (className) {
            EnsureLoginFragment::class.java.name -> EnsureLoginFragment(
                CybeVioHelper.getInstance(context),
                AccountTokenHelper.getInstance(context),
                LoginUtils.getOrCreate(context),
                DialogFactory.getInstance(context)
            )
            LoginAnotherAccountFragment::class.java.name -> LoginAnotherAccountFragment(
                CybeVioHelper.getInstance(context),
                LoginUtils.getOrCreate(context)
            )
            else -> super.instantiate(classLoader, className)
        }
}
