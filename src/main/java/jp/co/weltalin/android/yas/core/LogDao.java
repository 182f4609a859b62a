/*
 * Room DAO for the logs buffer table: deletes, inserts and state updates by id, plus a trim that
 * keeps only the newest rows.
 */
package jp.co.weltalin.android.yas.core;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;

import java.util.List;

/**
 * logs テーブルの DAO。実装は LogDaoImpl。
 */
@Dao
abstract class LogDao {

    @Query("DELETE FROM logs WHERE id IN(:ids)")
    abstract void deleteByIds(List<Long> ids);

    @Query("DELETE FROM logs WHERE id NOT IN(:ids)")
    abstract void deleteByIdsNotIn(List<Long> ids);

    /**
     * REPLACE overwrites a row whose id already exists; the list holds each inserted row's id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract List<Long> insertAndReturnIds(List<BufferLog> logs);

    @Query("SELECT * FROM logs WHERE process_state = :processState")
    abstract List<BufferLog> getLogsByProcessState(int processState);

    @Query("SELECT id FROM logs ORDER BY created_date DESC LIMIT :limit")
    abstract List<Long> getLatestIds(long limit);

    @Query("UPDATE logs SET process_state = :processState WHERE id IN(:ids)")
    abstract void updateProcessState(int processState, List<Long> ids);

    /**
     * 新しい順に limit 件だけ残し、それより古いログを削除する。
     */
    @Transaction
    void deleteById(long limit) {
        // Both queries run in one transaction; with a limit of 100 and 130 rows, the 30 with the
        // oldest created_date are deleted.
        deleteByIdsNotIn(getLatestIds(limit));
    }
}
