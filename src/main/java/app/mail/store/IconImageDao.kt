package app.mail.store

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.mail.dto.IconImageDto
import kotlinx.coroutines.flow.Flow

@Dao
interface IconImageDao {
    /**
     * Emits the whole table again after each change to it.
     */
    @Query("SELECT * FROM icon_image_table")
    fun observeIcons(): Flow<List<IconImageDto>>

    /**
     * Deletes the rows with the given urls in one transaction. It is not suspend, so callers must
     * keep it off the main thread.
     */
    @Delete
    fun delete(vararg iconImages: IconImageDto)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun saveIcons(dtoIcons: Array<IconImageDto>)

    /**
     * With no urls, IN () matches nothing and the Flow emits an empty list.
     */
    @Query("SELECT * FROM icon_image_table WHERE url IN (:urls);")
    fun observeIconsByUrls(vararg urls: String): Flow<List<IconImageDto>>

    /**
     * REPLACE deletes the old row first, so columns other than url and image go back to their
     * defaults.
     */
    @Query("INSERT OR REPLACE INTO icon_image_table (url, image) VALUES (:url, :imageData);")
    suspend fun saveIconImage(url: String, imageData: ByteArray)
}
