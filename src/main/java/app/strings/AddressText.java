/*
 * A single-constant enum whose resolve forwards to the constant's DualText, so the result is
 * whichever of the two strings DualText picks for the context.
 */
package app.strings;

import android.content.Context;

public enum AddressText implements TextResource {

    EDIT_ADDRESS(new DualText("2080453319", "2080453321")),
    ;

    private TextResource resource;

    private AddressText(TextResource resource) {
        this.resource = resource;
    }

    @Override
    public String resolve(Context context) {
        return resource.resolve(context);
    }

}
