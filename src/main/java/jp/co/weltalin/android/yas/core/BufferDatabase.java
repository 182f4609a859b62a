/*
 * Declares the Room database that buffers log rows and hands out their DAO.
 */
package jp.co.weltalin.android.yas.core;

import androidx.room.RoomDatabase;

/**
 * バッファ用DB
 */
abstract class BufferDatabase extends RoomDatabase {
    abstract LogDao getLogDao();
}
