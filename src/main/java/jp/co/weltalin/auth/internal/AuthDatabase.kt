package jp.co.weltalin.auth.internal

import a4.q_2
import a4.r_2
import android.content.Context
import authstore.AuthDao

abstract class AuthDatabase : r_2() {
    abstract val dao: AuthDao

    companion object {
        fun buildDatabase(context: Context): AuthDatabase {
            return q_2.a(
                context,
                AuthDatabase::class.java,
                "auth-db"
            ).d()
        }
    }
}
