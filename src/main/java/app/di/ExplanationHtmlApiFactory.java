package app.di;

import html.ExplanationHtmlApi;
import dagger.internal.Preconditions;

public final class ExplanationHtmlApiFactory {
    /**
     * Needs no input beyond the module. The output of createExplanationHtmlApi is passed through
     * Preconditions.checkNotNullFromProvides.
     */
    public static ExplanationHtmlApi provideExplanationHtmlApi(ExplanationHtmlApiModule explanationHtmlModule) {
        return Preconditions.checkNotNullFromProvides(explanationHtmlModule.createExplanationHtmlApi());
    }
}
