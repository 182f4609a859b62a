package dao

import androidx.room.Dao

/**
 * Room DAO of the SearchList table. AppDatabase hands it out; no query is declared on it.
 */
@Dao
interface SearchListDao
