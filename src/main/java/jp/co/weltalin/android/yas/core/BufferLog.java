/*
 * Holds one buffered log row: its text, processing state, creation time, and a row id that is set
 * only through setId. An id of 0 makes the insert assign a new id.
 */
package jp.co.weltalin.android.yas.core;

/**
 * ログを保存するためのクラス
 */
class BufferLog {
    private long id;

    private String log;

    private int processState;

    private long createdDate;

    void setId(long id) {
        this.id = id;
    }

    long getId() {
        return this.id;
    }

    String getLog() {
        return this.log;
    }

    int getProcessState() {
        return this.processState;
    }

    /**
     * The id is not a constructor argument, so a new instance starts at 0 and the database assigns
     * its id on insert.
     */
    BufferLog(final String log, final int processState, final long createdDate) {
        this.log = log;
        this.processState = processState;
        this.createdDate = createdDate;
    }

    long getCreatedDate() {
        return this.createdDate;
    }

    @Override
    public String toString() {
        return "id = " + this.id + ", log = " + this.log + ", mProcessState = " + this.processState + ", mCreatedDate = " + this.createdDate;
    }
}
