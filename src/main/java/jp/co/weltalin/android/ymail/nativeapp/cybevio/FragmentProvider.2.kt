package jp.co.weltalin.android.ymail.nativeapp.cybevio

import androidx.fragment.app.Fragment

/** Supplies the fragment it was created with. */
class FragmentProvider(
    private val fragment: Fragment
) : () -> Fragment {

    /**
     * Returns the same instance on every call.
     */
    override fun invoke(): Fragment {
        return fragment
    }
}
