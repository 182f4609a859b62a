package jp.co.weltalin.android.yas.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds logs in memory when the buffer database could not be opened. getLogs hands every held log
 * over once and empties the store.
 */
class LogStore {

    private final List<BufferLog> logs = new ArrayList<BufferLog>();
    private long nextId = 1;

    synchronized boolean isEmpty() {
        return logs.isEmpty();
    }

    synchronized void addLogs(List<String> newLogs) {
        long now = System.currentTimeMillis();
        for (String log : newLogs) {
            BufferLog bufferLog = new BufferLog(log, LogDatabase.STATE_WAITING, now);
            bufferLog.setId(nextId++);
            logs.add(bufferLog);
        }
    }

    synchronized List<BufferLog> getLogs() {
        List<BufferLog> taken = new ArrayList<BufferLog>(logs);
        logs.clear();
        return taken;
    }
}
