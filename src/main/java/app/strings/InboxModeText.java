/*
 * Two constants, DEFAULT and UNIFIED, each resolving through its own DualText.
 * MailStrings.getUnifiedModeName reads UNIFIED.
 */
package app.strings;

import android.content.Context;

public enum InboxModeText implements TextResource {

    DEFAULT(new DualText("2080160416", "2080160472")),
    UNIFIED(new DualText("2080300166", "2080300183")),
    ;

    private TextResource resource;

    private InboxModeText(TextResource resource) {
        this.resource = resource;
    }

    @Override
    public String resolve(Context context) {
        return resource.resolve(context);
    }

}
