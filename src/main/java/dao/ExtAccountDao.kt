package dao

import androidx.room.Dao

/**
 * Room DAO of the ExtAccount table. AppDatabase hands it out; no query is declared on it.
 */
@Dao
interface ExtAccountDao
