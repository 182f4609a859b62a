/*
 * Two constants, each wrapping a DualText pair, with resolve forwarding to that pair.
 * MailStrings.getComposeName resolves COMPOSE.
 */
package app.strings;

import android.content.Context;

public enum ComposeEntryText implements TextResource {

    COMPOSE(new DualText("2080351617", "2080352194")),
    MSGREAD(new DualText("2080351618", "2080352195")),
    ;

    /**
     * Holds the constant's DualText, set by the constructor.
     */
    private TextResource resource;

    private ComposeEntryText(TextResource resource) {
        this.resource = resource;
    }

    @Override
    public String resolve(Context context) {
        return resource.resolve(context);
    }

}
