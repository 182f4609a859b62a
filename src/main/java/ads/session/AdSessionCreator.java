/*
 * create casts the given session to n_2, runs it through a check with a null message and four more
 * g_2 calls, then passes the new creator to item.u().j before returning it.
 */
package ads.session;

import o7.b_2;
import o7.n_2;
import u7.g_2;

public final class AdSessionCreator {
    private final n_2 session;

    private AdSessionCreator(n_2 session) {
        this.session = session;
    }

    public static AdSessionCreator create(b_2 adSession) {
        g_2.b(adSession, "AdSession is null");
        n_2 item = (n_2) adSession;
        g_2.k(item);
        g_2.h(item);
        g_2.g(item);
        g_2.m(item);

        AdSessionCreator creator = new AdSessionCreator(item);
        item.u().j(creator);
        return creator;
    }
}
