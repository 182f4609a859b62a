/*
 * Eight compose constants, each wrapping a DualText pair. resolve forwards to that pair, so the
 * string returned depends on DualText's context check. MailStrings.getComposeActionName picks one
 * constant per SendMessageType.
 */
package app.strings;

import android.content.Context;

public enum ComposeActionText implements TextResource {

    NEW(new DualText("2080386883", "2080386894")),
    EDIT_DRAFT(new DualText("2080386884", "2080386895")),
    EDIT_SENT(new DualText("2080386885", "2080386896")),
    FORWARD(new DualText("2080386886", "2080386897")),
    REPLY(new DualText("2080386888", "2080386899")),
    REPLY_ALL(new DualText("2080386891", "2080386902")),
    REPLY_QUOTE(new DualText("2080386889", "2080386900")),
    REPLY_QUOTE_ALL(new DualText("2080386892", "2080386903")),
    ;

    /**
     * Assigned once in the constructor, and every resolve call goes through it.
     */
    private TextResource resource;

    private ComposeActionText(TextResource resource) {
        this.resource = resource;
    }

    @Override
    public String resolve(Context context) {
        return resource.resolve(context);
    }

}
