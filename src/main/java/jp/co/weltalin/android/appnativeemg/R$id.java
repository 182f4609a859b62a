/*
 * Holds int identifiers for view ids, one static final field per name, behind a private
 * constructor. Values mostly rise by one in field order, but the last two break the run. Fields
 * with an inline value are constant expressions, while those set in the static block are read when
 * the class initializes.
 */
package jp.co.weltalin.android.appnativeemg;

public final class R$id {
    private R$id() {}

    public static final int emg1;
    public static final int emg1Root = 2131296882;
    public static final int emg1_close;
    public static final int emg1_epicenter;
    public static final int emg1_epicenter_caption;
    public static final int emg1_image;
    public static final int emg1_message;
    public static final int emg1_seismic_intensity_caption = 2131296888;
    public static final int emg1_title;
    public static final int emg2;
    public static final int emg2_close;
    public static final int emg2_image;
    public static final int emg2_link_text = 2131296893;
    public static final int emg2_message;
    public static final int emg2_title;
    public static final int emg2_title_background;
    public static final int emg3;
    public static final int emg3_article;
    public static final int emg3_close;
    public static final int emg3_heading;
    public static final int emg3_title;
    public static final int emgLayout = 2131296902;
    public static final int emg_web_view;
    /**
     * Its value sits far above the others, so the ids here do not form one contiguous range and
     * code must not assume they do.
     */
    public static final int seismic_intensity;

    static {
        emg1 = 2131296881;
        emg1_close = 2131296883;
        emg1_epicenter = 2131296884;
        emg1_epicenter_caption = 2131296885;
        emg1_image = 2131296886;
        emg1_message = 2131296887;
        emg1_title = 2131296889;
        emg2 = 2131296890;
        emg2_close = 2131296891;
        emg2_image = 2131296892;
        emg2_message = 2131296894;
        emg2_title = 2131296895;
        emg2_title_background = 2131296896;
        emg3 = 2131296897;
        emg3_article = 2131296898;
        emg3_close = 2131296899;
        emg3_heading = 2131296900;
        emg3_title = 2131296901;
        // Skips two values after emgLayout.
        emg_web_view = 2131296905;
        seismic_intensity = 2131297565;
    }
}
