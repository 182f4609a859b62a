/*
 * Extends AccountSettings with a flagged marker and an address, and returns the superclass locale
 * converted to hiragana by KanaUtils.
 */
package app.account5;

import app.mail.util.KanaUtils;

import app.account6.AccountSettings;

public class CachedTextModel extends AccountSettings {
    private boolean flagged;
    private String cachedText;
    private String address;

    public boolean isFlagged() {
        return this.flagged;
    }

    public void setFlagged(boolean value) {
        this.flagged = value;
    }

    public String getAddress() {
        return this.address;
    }

    public void setAddress(String value) {
        this.address = value;
    }

    @Override
    public String getLocale() {
        // Converted once and cached, so later superclass changes are not seen; a null result is
        // recomputed each call.
        if (this.cachedText == null) {
            String original = super.getLocale();

            this.cachedText = KanaUtils.toHiragana(original);
        }
        return this.cachedText;
    }
}
