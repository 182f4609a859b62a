/*
 * Keeps one static, lazily created list of ListLoadListener instances and forwards each loaded
 * message list to them. addListener rejects nulls and duplicates, removeListener removes by
 * equality, and notifyListeners calls the listeners in registration order. The list is shared
 * across the process and has no synchronization of its own.
 */
package app.mail.util;

import java.util.ArrayList;
import java.util.List;

import app.callback.ListLoadListener;
import messageaction.MessageAction;

public final class MailListenerRegistry {

    private static List<ListLoadListener> listeners;

    public static <T extends MessageAction> void notifyListeners(
            List<T> messageList, boolean moveBackward) {
        if (listeners == null) {
            return;
        }

        // Iterates the live ArrayList, so a listener that adds or removes listeners from inside
        // onListLoaded would change the list during iteration.
        for (ListLoadListener listener : listeners) {
            if (listener == null) {
                continue;
            }

            listener.onListLoaded(messageList, moveBackward);
        }
    }

    public static void addListener(ListLoadListener listener) {
        if (listener == null) {
            return;
        }

        // The list is created on the first add; until then notifyListeners returns immediately.
        if (listeners == null) {
            listeners = new ArrayList<>();
        }

        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeListener(ListLoadListener listener) {
        if (listeners == null || listener == null) {
            return;
        }

        listeners.remove(listener);
    }
}
