/*
 * Reads the Boolean flags that the FlagProvider entry point supplies for the given context. If
 * there is no flag, the result is true. If there is exactly one flag, its value is returned. If
 * there is more than one, the precondition check throws an exception.
 */
package app.fragmentcontext;

import android.content.Context;

import app.entrypoint.EntryPoints;

import java.util.Set;

import dagger.hilt.internal.Preconditions;

public final class FragmentContextFix
{
	public static boolean isFragmentGetContextFixEnabled(Context context)
	{
		// Extract @DisableFragmentGetContextFix flag
		Set<Boolean> disableFragmentGetContextFixFlagSet = EntryPoints.get(context, FragmentContextFix.FlagProvider.class).getFlags();
		Preconditions.checkState(disableFragmentGetContextFixFlagSet.size() <= 1, "Cannot bind the flag @DisableFragmentGetContextFix more than once.");
		if (disableFragmentGetContextFixFlagSet.isEmpty())
		{
			return true;
		}
		return disableFragmentGetContextFixFlagSet.iterator().next();
	}

	public interface FlagProvider
	{
		Set<Boolean> getFlags();
	}
}
