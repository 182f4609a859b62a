/*
 * A one-method contract that maps a Context to a string, implemented by DualText and by every Text
 * enum.
 */
package app.strings;

import android.content.Context;

public interface TextResource {

    String resolve(Context context);

}
