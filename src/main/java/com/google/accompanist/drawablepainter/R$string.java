/*
 * Holds integer resource identifiers for string resources as constants. The values increase in the
 * names' alphabetical order but leave gaps, for example close_sheet is 2131820818 and
 * default_error_message is 2131820987.
 */
package com.google.accompanist.drawablepainter;

public final class R$string {
    public static final int close_drawer = 2131820817;
    public static final int close_sheet = 2131820818;
    public static final int default_error_message = 2131820987;
    public static final int default_popup_window_title = 2131820991;
    public static final int dropdown_menu = 2131821079;
    public static final int in_progress = 2131821236;
    public static final int indeterminate = 2131821238;
    public static final int navigation_menu = 2131821439;
    public static final int not_selected = 2131821448;
    public static final int off = 2131821480;
    public static final int on = 2131821488;
    public static final int selected = 2131821743;
    public static final int tab = 2131821899;
    public static final int template_percent = 2131821906;

    /**
     * A private constructor stops other classes from creating instances.
     */
    private R$string() {
    }
}
