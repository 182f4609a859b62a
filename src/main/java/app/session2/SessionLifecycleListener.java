/*
 * Holds a context and a Firebase SessionInitiator for a Firebase app lifecycle listener, as public
 * final fields set once by the constructor.
 */
package app.session2;

import android.content.Context;

import com.google.firebase.FirebaseAppLifecycleListener;
import com.google.firebase.sessions.SessionInitiator;

public final class SessionLifecycleListener implements FirebaseAppLifecycleListener {
    public final Context context;
    public final SessionInitiator sessionInitiator;

    public SessionLifecycleListener(Context context, SessionInitiator sessionInitiator) {
        this.context = context;
        this.sessionInitiator = sessionInitiator;
    }
}
