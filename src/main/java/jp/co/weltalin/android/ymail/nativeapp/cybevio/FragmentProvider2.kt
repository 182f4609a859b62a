/*
 * Exposes a fixed fragment as a no-argument function that returns the same instance on every call.
 */
package jp.co.weltalin.android.ymail.nativeapp.cybevio

import androidx.fragment.app.Fragment

internal class FragmentProvider2(private val fragment: Fragment) : Function0<Fragment> {
    override fun invoke(): Fragment {
        return this.fragment
    }
}
