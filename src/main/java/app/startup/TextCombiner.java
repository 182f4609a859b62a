package app.startup;

public final class TextCombiner {

    /**
     * Delegates to TextMerger.merge, so null handling and the result come from that method.
     */
    public static String combine(String text, String text2) {
        return TextMerger.merge(text, text2);
    }
}
