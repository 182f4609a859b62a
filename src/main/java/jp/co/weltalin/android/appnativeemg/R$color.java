/*
 * Holds int identifiers for color names as static final fields, with a private constructor so the
 * class is never instantiated. Some fields get their value inline and the rest in the static block
 * below.
 */
package jp.co.weltalin.android.appnativeemg;

public final class R$color {
    private R$color() {}

    public static final int appemg_background = 2131099692;
    public static final int appemg_bg_close = 2131099693;
    public static final int appemg_bg_close_light = 2131099694;
    public static final int appemg_caption_background = 2131099695;
    public static final int appemg_caption_frame = 2131099696;
    public static final int appemg_emg1 = 2131099697;
    public static final int appemg_emg2_major = 2131099698;
    public static final int appemg_emg2_normal = 2131099699;
    public static final int appemg_emg3 = 2131099700;
    /**
     * Set in the static block, so it is not a constant expression and cannot be used as a switch
     * case label.
     */
    public static final int appemg_text_danger;
    public static final int appemg_text_description = 2131099702;
    public static final int appemg_text_link;
    public static final int appemg_text_main;
    public static final int appemg_text_title = 2131099705;

    static {
        appemg_text_danger = 2131099701;
        appemg_text_link = 2131099703;
        appemg_text_main = 2131099704;
    }
}
