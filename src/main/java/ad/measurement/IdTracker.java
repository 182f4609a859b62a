/*
 * Records integer ids in a shared static CopyOnWriteArrayList, whose addIfAbsent is atomic; tryAdd
 * returns true only the first time a given id is added.
 */
package ad.measurement;

import java.util.concurrent.CopyOnWriteArrayList;

public final class IdTracker {

    public static final IdTracker INSTANCE = new IdTracker();

    public static final CopyOnWriteArrayList<Integer> ids = new CopyOnWriteArrayList<Integer>();

    public final boolean tryAdd(int id) {
        if (!ids.addIfAbsent(id)) {
            return false;
        }
        return true;
    }
}
