package app.auth.store

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One row of auth_states: the serialized AppAuth state of an account, keyed by its account name.
 */
@Entity(tableName = "auth_states")
data class AuthEntity(
    @PrimaryKey val accountName: String,
    @ColumnInfo(name = "content") val authStateJson: String,
)
