/*
 * Mutable holder for the install prompt's icon, title, message and button labels; a null icon
 * makes the dialog use this app's icon.
 */
package readaloud;

import android.graphics.drawable.Drawable;

class SuggestInfo {

    Drawable icon;
    String title;
    String message;
    String positiveLabel;
    String negativeLabel;

    SuggestInfo(
            Drawable icon,
            String title,
            String message,
            String positiveLabel,
            String negativeLabel
            ) {
        this.icon = icon;
        this.title = title;
        this.message = message;
        this.positiveLabel = positiveLabel;
        this.negativeLabel = negativeLabel;
    }
}
