/*
 * Two constants, INPUT and RESULT, each resolving through its own DualText.
 * MailStrings.getInputName and getResultName read them.
 */
package app.strings;

import android.content.Context;

public enum DialogText implements TextResource {

    INPUT(new DualText("2080375041", "2080375038")),
    RESULT(new DualText("2080375042", "2080375039")),
    ;

    private TextResource resource;

    private DialogText(TextResource resource) {
        this.resource = resource;
    }

    @Override
    public String resolve(Context context) {
        return resource.resolve(context);
    }

}
