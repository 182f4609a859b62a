package jp.co.weltalin.android.yas.core;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The buffer database seen by the log sender. A log waits until a flush takes it; it is then
 * marked as sending until the server's answer deletes it or puts it back to waiting.
 */
class LogDatabase {

    static final int STATE_WAITING = 0;
    static final int STATE_SENDING = 1;

    /** Opens the database; false when it cannot be opened. */
    boolean open(Context context) {
        try {
            LogStore2.init(context);
            return true;
        } catch (RuntimeException e) {
            YasLog.logException(e);
            return false;
        }
    }

    void close() {
        try {
            LogStore2.close();
        } catch (IOException e) {
            YasLog.logException(e);
        }
    }

    /** Puts logs left marked as sending by an earlier run back to waiting. */
    void prepare() {
        List<BufferLog> stuck = LogStore2.getLogs(STATE_SENDING);
        if (stuck == null || stuck.isEmpty()) {
            return;
        }
        LogStore2.updateProcessState(STATE_WAITING, idsOf(stuck));
    }

    /** Adds the waiting logs to [into], marks them as sending, and returns [into]. */
    List<BufferLog> getLogs(List<BufferLog> into) {
        List<BufferLog> waiting = LogStore2.getLogs(STATE_WAITING);
        if (waiting == null || waiting.isEmpty()) {
            return into;
        }
        LogStore2.updateProcessState(STATE_SENDING, idsOf(waiting));
        into.addAll(waiting);
        return into;
    }

    void addLogs(List<String> logs) {
        long now = System.currentTimeMillis();
        List<BufferLog> rows = new ArrayList<BufferLog>();
        for (String log : logs) {
            rows.add(new BufferLog(log, STATE_WAITING, now));
        }
        LogStore2.insertLogs(rows);
    }

    void deleteLogs(List<Long> ids) {
        LogStore2.deleteByIds(ids);
    }

    void restoreLogs(List<Long> ids) {
        LogStore2.updateProcessState(STATE_WAITING, ids);
    }

    private static List<Long> idsOf(List<BufferLog> logs) {
        List<Long> ids = new ArrayList<Long>();
        for (BufferLog log : logs) {
            ids.add(log.getId());
        }
        return ids;
    }
}
