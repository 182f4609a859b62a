/*
 * Produces the AppSettingsSource by giving the ExplanationHtmlModule singleton the Context, the
 * explanation HTML API, the HTML data store, the database and the display count store.
 */
package app.di;

import android.content.Context;

import jp.co.weltalin.android.infrastructure.database.AppDatabase;

import list.display.DisplayCountStore;
import html.ExplanationHtmlApi;
import app.datastore.HtmlDataStore;
import settings.AppSettingsSource;

public final class ProvideLoggerFactory {
    /**
     * Five inputs, including the DisplayCountStore, are forwarded in order to
     * createExplanationHtmlRepository on the shared ExplanationHtmlModule.INSTANCE.
     */
    public static AppSettingsSource provide(Context context, ExplanationHtmlApi explanationHtmlApi, HtmlDataStore htmlDataStore, AppDatabase appDatabase, DisplayCountStore displayCountStore) {
        // The argument order mirrors provideExplanationHtmlUseCase's parameters, and a null
        // AppSettingsSource throws NullPointerException.
        return dagger.internal.Preconditions.checkNotNullFromProvides(ExplanationHtmlModule.INSTANCE.provideExplanationHtmlUseCase(context, explanationHtmlApi, htmlDataStore, appDatabase, displayCountStore));
    }
}
