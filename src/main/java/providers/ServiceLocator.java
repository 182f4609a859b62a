/*
 * Builds, once when the class loads, a single set of collaborators and wires five public services
 * from it, exposed as static finals. The three larger services receive the same context holder,
 * client, stores, flags and helpers, so state held in those objects is seen by all of them.
 * Nothing here can be swapped after class loading.
 */
package providers;

import app.acookie.ACookieController;
import app.acookie.ACookieManager;
import acookie.ACookieService;
import app.acookie.AcookieConfig;
import app.acookie.IdentityConfig;

import yahoo.acookie.ACookieClient;
import yahoo.acookie.AdvertisingIdHelper;
import yahoo.acookie.AppContextHolder;
import yahoo.acookie.Config;
import yahoo.acookie.CookieRemover;
import yahoo.acookie.CookieStore;
import yahoo.acookie.DebugFlag;
import yahoo.acookie.DisabledLoginAuthFlag;
import yahoo.acookie.LoginTokenAccessor;
import yahoo.acookie.Registry;
import yahoo.acookie.RequestingFlag;
import yahoo.acookie.RequestingPriority;

public abstract class ServiceLocator {

    public static final ACookieController primary;

    public static final ACookieService secondary;

    public static final ACookieManager tertiary;

    public static final AcookieConfig reporter;

    public static final IdentityConfig notifier;

    // All services share the same dependency instances
    static {
        AppContextHolder contextHolder = new AppContextHolder();
        ACookieClient client = new ACookieClient();
        CookieStore store = new CookieStore();
        // Two separate CookieStore instances; arguments are positional and share one type, so
        // swapping store and secondStore would still compile but switch their roles.
        CookieStore secondStore = new CookieStore();
        // The remover and advertising ID helper come from existing INSTANCE singletons; every
        // other collaborator is created here.
        CookieRemover remover = CookieRemover.INSTANCE;
        Config config = new Config();
        AdvertisingIdHelper advertisingIdHelper = AdvertisingIdHelper.INSTANCE;
        RequestingFlag requestingFlag = new RequestingFlag();
        RequestingPriority requestingPriority = new RequestingPriority();
        LoginTokenAccessor loginAccessor = new LoginTokenAccessor();
        // The registry goes only to primary; secondary and tertiary are built without it.
        Registry registry = new Registry();
        DebugFlag debugFlag = new DebugFlag();
        DisabledLoginAuthFlag disabledLoginAuthFlag = new DisabledLoginAuthFlag();

        primary = new ACookieController(
                contextHolder,
                client,
                store,
                secondStore,
                remover,
                config,
                advertisingIdHelper,
                requestingFlag,
                requestingPriority,
                loginAccessor,
                registry,
                debugFlag,
                disabledLoginAuthFlag
        );

        secondary = new ACookieService(
                contextHolder,
                client,
                store,
                secondStore,
                remover,
                config,
                advertisingIdHelper,
                requestingFlag,
                requestingPriority,
                loginAccessor,
                debugFlag,
                disabledLoginAuthFlag
        );

        tertiary = new ACookieManager(
                contextHolder,
                client,
                store,
                secondStore,
                remover,
                config,
                advertisingIdHelper,
                requestingFlag,
                requestingPriority,
                loginAccessor,
                debugFlag,
                disabledLoginAuthFlag
        );

        // These two take only the context holder and the first store, not secondStore.
        reporter = new AcookieConfig(
                contextHolder,
                store
        );

        notifier = new IdentityConfig(
                contextHolder,
                store
        );
    }
}
