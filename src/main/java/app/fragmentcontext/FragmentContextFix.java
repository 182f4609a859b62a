package app.fragmentcontext;

import android.content.Context;

import app.entrypoint.b_2;

import java.util.Set;

import app.util2.d_2;

public final class FragmentContextFix
{
	/**
	 * Returns whether the fragment context fix is on. With no flag bound it is on; otherwise the
	 * single bound value is returned.
	 */
	public static boolean isFragmentGetContextFixEnabled(Context context)
	{
		// Extract @DisableFragmentGetContextFix flag
		Set<Boolean> disableFragmentGetContextFixFlagSet = b_2.a(context, FragmentContextFix.FlagProvider.class).getFlags();
		d_2.d(disableFragmentGetContextFixFlagSet.size() <= 1, "Cannot bind the flag @DisableFragmentGetContextFix more than once.");
		// An empty set means nothing was bound, so the fix defaults to enabled.
		if (disableFragmentGetContextFixFlagSet.isEmpty())
		{
			return true;
		}
		// The set holds exactly one value here, and that value is returned unchanged.
		return disableFragmentGetContextFixFlagSet.iterator().next();
	}

	public interface FlagProvider
	{
		Set<Boolean> getFlags();
	}
}
