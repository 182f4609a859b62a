package app.startup;

import kotlin.jvm.internal.Intrinsics;

public final class TextCombiner {

    /**
     * Delegates to Intrinsics.stringPlus, so null handling and the result come from that method.
     */
    public static String combine(String text, String text2) {
        return Intrinsics.stringPlus(text, text2);
    }
}
