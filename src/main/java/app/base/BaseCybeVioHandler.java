/*
 * Memberless abstract type gathering Hilt builder entry points, the generated-component marker and
 * the app's own component, provider, callback and injector interfaces into one supertype. Being
 * abstract, it implements none of their methods, so a concrete subclass must.
 */
package app.base;

import app.database2.AppDatabaseProvider;
import app.di.AppComponent;
import app.di.MainComponent;
import app.di.UseCaseProvider;
import app.fragmentcontext.FragmentContextFix;
import dagger.hilt.internal.GeneratedComponent;
import app.cybevio.CybeVioCallback;

public abstract class BaseCybeVioHandler
        implements dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
        FragmentContextFix.FlagProvider,
        dagger.hilt.android.internal.managers.ServiceComponentManager.ServiceComponentBuilderEntryPoint,
        GeneratedComponent,
        CybeVioCallback,
        AppDatabaseProvider,
        AppComponent,
        ApplicationInjector,
        MainComponent,
        UseCaseProvider {
}
