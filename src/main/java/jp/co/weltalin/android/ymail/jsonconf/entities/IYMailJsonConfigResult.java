/*
 * Lets a parsed JSON config entry decide whether it applies in the given context.
 */
package jp.co.weltalin.android.ymail.jsonconf.entities;

import android.content.Context;

public interface IYMailJsonConfigResult {
    boolean isTarget(Context context);
}
