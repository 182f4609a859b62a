/*
 * Holds int identifiers for string names as static final fields, with a private constructor
 * blocking instances. Values are consecutive in field order from appemg_emg1_area_etc upward,
 * whether they are set inline or in the static block.
 */
package jp.co.weltalin.android.appnativeemg;

public final class R$string {
    private R$string() {}

    public static final int appemg_emg1_area_etc;
    public static final int appemg_emg1_close_button_label = 2131820692;
    public static final int appemg_emg1_text = 2131820693;
    public static final int appemg_emg1_title;
    public static final int appemg_emg1_title_heading;
    public static final int appemg_emg2_close_button_label = 2131820696;
    public static final int appemg_emg2_link = 2131820697;
    public static final int appemg_emg2_title_major;
    public static final int appemg_emg2_title_normal;
    public static final int appemg_emg3_close_button_label = 2131820700;
    public static final int appemg_emg3_link;
    public static final int appemg_max_seismic_intensity = 2131820702;

    static {
        appemg_emg1_area_etc = 2131820691;
        appemg_emg1_title = 2131820694;
        appemg_emg1_title_heading = 2131820695;
        appemg_emg2_title_major = 2131820698;
        appemg_emg2_title_normal = 2131820699;
        appemg_emg3_link = 2131820701;
    }
}
