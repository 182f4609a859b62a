/*
 * Looks up a string in two steps: the URI's text selects an inner table, and the name then selects
 * the value. A null URI or a URI with no table gives null.
 */
package com.google.android.gms.internal.auth;

import android.net.Uri;

import androidx.collection.e0_2;

public final class zzci {
    private final e0_2 zza;

    public final String zza(Uri uri, String scope, String prefix, String name) {
        if (uri != null) {
            String uriString = uri.toString();
            e0_2 table = (e0_2) this.zza.get(uriString);
            if (table == null) {
                return null;
            }
            // The key is String.valueOf(name), so a null name is looked up as the text "null".
            return (String) table.get("".concat(String.valueOf(name)));
        }
        return null;
    }

    zzci(e0_2 tables) {
        this.zza = tables;
    }
}
