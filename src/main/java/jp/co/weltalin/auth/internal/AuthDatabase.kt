/*
 * Room database for auth data that exposes a single DAO and builds itself under the file name
 * "auth-db".
 */
package jp.co.weltalin.auth.internal

import androidx.room.Room
import androidx.room.RoomDatabase
import android.content.Context
import app.auth.store.AuthDao

abstract class AuthDatabase : RoomDatabase() {
    abstract fun getDao(): AuthDao

    companion object {
        /**
         * Builds a new database object on every call, since nothing here keeps or reuses an
         * instance.
         */
        fun getInstance(context: Context): AuthDatabase {
            return Room.databaseBuilder(
                context,
                AuthDatabase::class.java,
                "auth-db"
            ).build()
        }
    }
}
