/*
 * Keeps a process-wide record of which target actions and which sync requests are registered, each
 * held per account key in a map of HashSets. Every read and write, and the lazy creation of the
 * single instance, synchronizes on one static lock, so the two maps are guarded together.
 * Registering twice stores one entry, and unregistering leaves the account's set in place even
 * when it becomes empty.
 */
package app.request;

import app.mail.settings.ActionType;
import sync.listener.ActionListener;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class CallbackRegistry {

    private final Map<String, Set<ActionType>> targetListeners = new HashMap<>();
    private final Map<String, Set<ActionListener.SyncAction>> requestListeners = new HashMap<>();
    /**
     * Static, so getInstance and the instance methods share one monitor.
     */
    private final static Object lock = new Object();

    private static CallbackRegistry instance;

    private CallbackRegistry() {

    }

    public static CallbackRegistry getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new CallbackRegistry();
            }
            return instance;
        }
    }

    /**
     * Creates the account's set on first use; HashMap accepts a null account key as just another
     * key.
     */
    private <T> void addTo(Map<String, Set<T>> listeners, T type, String accountKey) {
        synchronized (lock) {
            Set<T> registered = listeners.get(accountKey);
            if (registered == null) {
                registered = new HashSet<>();
                listeners.put(accountKey, registered);
            }
            registered.add(type);
        }
    }

    private <T> void removeFrom(Map<String, Set<T>> listeners, T type, String accountKey) {
        synchronized (lock) {
            Set<T> registered = listeners.get(accountKey);
            if (registered != null) {
                registered.remove(type);
            }
        }
    }

    private <T> boolean containsIn(Map<String, Set<T>> listeners, T type, String accountKey) {
        synchronized (lock) {
            Set<T> registered = listeners.get(accountKey);
            return registered != null && registered.contains(type);
        }
    }

    /**
     * Scans every account's set, so the cost grows with the number of accounts; sets emptied by
     * removals simply don't match.
     */
    private <T> boolean containsInAny(Map<String, Set<T>> listeners, T type) {
        synchronized (lock) {
            for (Set<T> set : listeners.values()) {
                if (set != null && set.contains(type)) {
                    return true;
                }
            }
            return false;
        }
    }

    public void registerTarget(ActionType targetAction, String accountKey) {
        addTo(targetListeners, targetAction, accountKey);
    }

    public void unregisterTarget(ActionType targetAction, String accountKey) {
        removeFrom(targetListeners, targetAction, accountKey);
    }

    public boolean isTargetRegistered(ActionType targetAction, String accountKey) {
        return containsIn(targetListeners, targetAction, accountKey);
    }

    public void registerRequest(ActionListener.SyncAction requestAction, String accountKey) {
        addTo(requestListeners, requestAction, accountKey);
    }

    public void unregisterRequest(ActionListener.SyncAction requestAction, String accountKey) {
        removeFrom(requestListeners, requestAction, accountKey);
    }

    public boolean isRequestRegistered(ActionListener.SyncAction requestAction, String accountKey) {
        return containsIn(requestListeners, requestAction, accountKey);
    }

    public boolean isRequestRegisteredAny(ActionListener.SyncAction requestAction) {
        return containsInAny(requestListeners, requestAction);
    }

    /**
     * Checks whether the paging counterpart of an action is registered for the account.
     * GetMessageList and GetMoreMessages check each other, the three search variants check
     * SearchMoreMessages, and SearchMoreMessages checks plain SearchMessages only. Any other
     * action returns false.
     */
    public boolean isRelatedRequestRegistered(ActionListener.SyncAction requestAction,
            String accountKey) {
        switch (requestAction) {
        case GetMessageList:
            return isRequestRegistered(ActionListener.SyncAction.GetMoreMessages, accountKey);
        case GetMoreMessages:
            return isRequestRegistered(ActionListener.SyncAction.GetMessageList, accountKey);
        case SearchMessages:
        case SearchUnreadMessages:
        case SearchStarredMessages:
            return isRequestRegistered(ActionListener.SyncAction.SearchMoreMessages, accountKey);
        case SearchMoreMessages:
            return isRequestRegistered(ActionListener.SyncAction.SearchMessages, accountKey);
        }
        return false;
    }
}
