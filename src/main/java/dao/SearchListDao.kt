package dao

import androidx.room.Dao
import app.mail.store.MessageDao

/**
 * Room DAO of the SearchList table. AppDatabase hands it out; its queries are those of MessageDao.
 */
@Dao
interface SearchListDao : MessageDao
