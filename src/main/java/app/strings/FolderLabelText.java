/*
 * Eight folder constants, each a DualText pair resolved per context.
 * MailStrings.getFolderNameForAccount draws on these, while getFolderName uses FolderText. The two
 * enums cover the same folder kinds except SEARCH, which exists only in FolderText.
 */
package app.strings;

import android.content.Context;

public enum FolderLabelText implements TextResource {

    INBOX(new DualText("2080300169", "2080300186")),
    MAIN(new DualText("2080530872", "2080530877")),
    PROMOTION(new DualText("2080530873", "2080530878")),
    DRAFT(new DualText("2080300170", "2080300187")),
    SENT(new DualText("2080300171", "2080300188")),
    BULK(new DualText("2080300172", "2080300189")),
    TRASH(new DualText("2080300173", "2080300190")),
    USER(new DualText("2080300174", "2080300191")),
    ;

    private TextResource resource;

    private FolderLabelText(TextResource resource) {
        this.resource = resource;
    }

    @Override
    public String resolve(Context context) {
        return resource.resolve(context);
    }

}
