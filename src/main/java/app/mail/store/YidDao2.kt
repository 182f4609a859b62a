package app.mail.store

import androidx.room.Dao
import androidx.room.Query

@Dao
interface YidDao2 {
    // new_YID 아닌 경우로 필터링한 결과를 삭제
    @Query("""
        DELETE FROM YID
        WHERE email = :yid
        AND IFNULL(refreshToken, '') = ''
    """)
    /**
     * IFNULL makes a NULL and an empty refreshToken both count as missing. Rows that have a token
     * are kept.
     */
    suspend fun deleteByYid(yid: String)
}
