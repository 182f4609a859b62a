package app.di;

import html.ExplanationHtmlApi;
import m8.b_2;
import n8.a_2;

public final class ExplanationHtmlApiFactory implements a_2 {
    /**
     * Needs no input beyond the module. The output of createExplanationHtmlApi is passed through
     * b_2.c.
     */
    public static ExplanationHtmlApi provideExplanationHtmlApi(ExplanationHtmlModule explanationHtmlModule) {
        return b_2.c(explanationHtmlModule.createExplanationHtmlApi());
    }
}
