/*
 * The same eight compose constants as ComposeActionText, but with their own DualText pairs, and
 * resolve forwards to the pair. MailStrings.getComposeMenuName picks one constant per
 * SendMessageType, in parallel with getComposeActionName.
 */
package app.strings;

import android.content.Context;

public enum ComposeMenuText implements TextResource {

    NEW(new DualText("2080351609", "2080352182")),
    EDIT_DRAFT(new DualText("2080351610", "2080352183")),
    EDIT_SENT(new DualText("2080351611", "2080352184")),
    FORWARD(new DualText("2080351612", "2080352185")),
    REPLY(new DualText("2080352177", "2080352187")),
    REPLY_ALL(new DualText("2080352179", "2080352190")),
    REPLY_QUOTE(new DualText("2080352178", "2080352188")),
    REPLY_QUOTE_ALL(new DualText("2080352180", "2080352191")),
    ;

    /**
     * Set by the constructor, and resolve delegates to it.
     */
    private TextResource resource;

    private ComposeMenuText(TextResource resource) {
        this.resource = resource;
    }

    @Override
    public String resolve(Context context) {
        return resource.resolve(context);
    }

}
