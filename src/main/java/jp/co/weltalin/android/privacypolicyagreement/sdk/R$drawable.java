/*
 * Android drawable resource IDs for this package, held as int constants that code passes to
 * resource lookups instead of names.
 */
package jp.co.weltalin.android.privacypolicyagreement.sdk;

public final class R$drawable {
    public static final int background_shape_on_top = 2131230862;
    public static final int header_image = 2131230941;
    public static final int ic_launcher_background = 2131230964;
    public static final int scrollicon_app = 2131231280;

    private R$drawable() {
    }
}
