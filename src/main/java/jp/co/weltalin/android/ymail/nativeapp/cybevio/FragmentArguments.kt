/*
 * Supplies the fragment's arguments Bundle on demand, and fails when no Bundle was set.
 */
package jp.co.weltalin.android.ymail.nativeapp.cybevio

import android.os.Bundle
import androidx.fragment.app.Fragment

internal class FragmentArguments(private val fragment: Fragment) : Function0<Bundle> {
    override fun invoke(): Bundle {
        val arguments = this.fragment.arguments
        // A fragment created without arguments reports null here, and this throws rather than
        // returning an empty Bundle.
        if (arguments != null) {
            return arguments
        }
        throw IllegalStateException("Fragment " + this.fragment + " has null arguments")
    }
}
