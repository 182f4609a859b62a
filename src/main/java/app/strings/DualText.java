/*
 * Holds two strings and picks one on each resolve call. The Text enums in this package wrap
 * instances of it and forward resolve here.
 */
package app.strings;

import android.content.Context;
import android.text.TextUtils;

import app.mail.util.AppUtils;

/**
 * Возвращает alternateId, если AppUtils.isEnabledCached(context) и он не пуст, иначе defaultId.
 */

final public class DualText implements TextResource {

    private String defaultId;
    private String alternateId;

    /**
     * The constructor is package-private, so only code in app.strings can build these pairs.
     */
    DualText(String defaultId, String alternateId) {
        this.defaultId = defaultId;
        this.alternateId = alternateId;
    }

    @Override
    public String resolve(Context context) {
        // isEnabledCached is evaluated first. A null or empty alternateId falls back to defaultId
        // even when that check returns true.
        if (AppUtils.isEnabledCached(context) && !TextUtils.isEmpty(alternateId)) {
            return alternateId;
        }
        return defaultId;
    }

}
