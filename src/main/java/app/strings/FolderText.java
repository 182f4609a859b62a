/*
 * Nine folder constants, each a DualText pair resolved per context. MailStrings.getFolderName
 * reads INBOX through USER, and getSearchFolderName reads SEARCH, which has no counterpart in
 * FolderLabelText.
 */
package app.strings;

import android.content.Context;

public enum FolderText implements TextResource {

    INBOX(new DualText("2080300176", "2080300193")),
    MAIN(new DualText("2080530874", "2080530879")),
    PROMOTION(new DualText("2080530875", "2080530880")),
    DRAFT(new DualText("2080300177", "2080300194")),
    SENT(new DualText("2080300178", "2080300195")),
    BULK(new DualText("2080300179", "2080300196")),
    TRASH(new DualText("2080300180", "2080300197")),
    USER(new DualText("2080300181", "2080300198")),
    SEARCH(new DualText("2080388572", "2080388573")),
    ;

    /**
     * Set by the constructor, and resolve forwards here.
     */
    private TextResource resource;

    private FolderText(TextResource resource) {
        this.resource = resource;
    }

    @Override
    public String resolve(Context context) {
        return resource.resolve(context);
    }

}
