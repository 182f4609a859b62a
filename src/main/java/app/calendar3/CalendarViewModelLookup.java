/*
 * Returns the view model name from CalendarNames after passing it through KeyDecoder.decode.
 */
package app.calendar3;

import app.keys.KeyDecoder;
import app.provider.ClassNameProvider;

public final class CalendarViewModelLookup implements ClassNameProvider {
    public static String getLookupName() {
        return KeyDecoder.decode(CalendarNames.getViewModelName());
    }
}
