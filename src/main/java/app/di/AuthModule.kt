/*
 * Creates the auth client and the token client from a context; the class is open so it can be
 * subclassed, and each call returns a new instance.
 */
package app.di

import android.content.Context
import app.auth.GoogleTokenClient
import jp.co.weltalin.auth.GoogleAuthClient

open class AuthModule {

    fun provideGoogleAuthClient(context: Context): GoogleAuthClient {
        return GoogleAuthClient(context)
    }

    fun provideTokenClient(context: Context): GoogleTokenClient {
        return GoogleTokenClient(context)
    }
}
