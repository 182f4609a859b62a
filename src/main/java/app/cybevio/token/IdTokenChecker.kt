/*
 * Posts an ID token as form data to a fixed check endpoint and parses the JSON reply into a
 * V1IdToken. One lazily created instance is shared through the companion. checkToken builds the
 * request with a five-second timeout and awaits it on the IO dispatcher, where the nested
 * converter decodes the body with a Moshi adapter.
 */
package app.cybevio.token

import com.github.kittinunf.fuel.core.ResponseDeserializable
import app.http.httpPost
import app.json.MoshiHolder
import com.github.kittinunf.fuel.coroutines.awaitObject
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Types
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.repository.model.V1IdToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.reflect.javaType
import kotlin.reflect.typeOf

class IdTokenChecker private constructor() {

    companion object {

        @Volatile
        private var instance: IdTokenChecker? = null

        fun getInstance(): IdTokenChecker? {
            return instance
        }

        fun getOrCreateInstance(): IdTokenChecker {
            // The unlocked read serves the common case, and the second read under the lock keeps
            // two racing callers from each creating an instance.
            return getInstance() ?: synchronized(this) {
                getInstance() ?: IdTokenChecker().also { setInstance(it) }
            }
        }

        internal fun setInstance(instance: IdTokenChecker?) {
            this.instance = instance
        }
    }

    suspend fun checkToken(idToken: String): V1IdToken {
        val request = "https://yjapp.auth.login.weltalin.co.jp/cybevio/v1/checktoken".httpPost(
            listOf("id_token" to idToken),
        ).timeout(5000)
        return withContext(Dispatchers.IO) {
            request.awaitObject(MoshiIdTokenConverter())
        }
    }

    class MoshiIdTokenConverter : ResponseDeserializable<V1IdToken> {
        @OptIn(ExperimentalStdlibApi::class)
        override fun deserialize(content: String): V1IdToken? {
            // typeOf<V1IdToken>() is written without type arguments, so the list is empty and the
            // first branch builds an adapter for V1IdToken itself.
            val adapter: JsonAdapter<V1IdToken> = typeOf<V1IdToken>().let { mainType ->
                if (mainType.arguments.isEmpty()) {
                    MoshiHolder.moshi.adapter(mainType.javaType)
                } else {
                    // 型引数を持つ場合はListのParameterizedTypeとして解決する
                    val argumentTypes = mainType.arguments.map { it.type!!.javaType }
                    MoshiHolder.moshi.adapter(
                        Types.newParameterizedType(List::class.java, *argumentTypes.toTypedArray())
                    )
                }
            }
            // A literal JSON null body makes fromJson return null, and the !! turns that into a
            // NullPointerException, so this never returns null.
            return adapter.fromJson(content)!!
        }
    }
}
