/*
 * Handles JwsAccountsApiImpl.GetResult, an object whose required "accounts" key holds an array of
 * Account objects. Each Account is decoded by the adapter obtained for the parameterized List
 * type. Parsing succeeds only if the key is present and not null, and any other keys are ignored.
 * toJson writes the accounts array back under the same key.
 */
package jp.co.weltalin.android.infrastructure.api.accounts

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class JwsAccountsApiImpl_GetResultJsonAdapter(moshi: Moshi) :
  JsonAdapter<JwsAccountsApiImpl.GetResult>() {
  private val options: JsonReader.Options = JsonReader.Options.of("accounts")

  private val accountsAdapter: JsonAdapter<List<JwsAccountsApiImpl.Account>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      JwsAccountsApiImpl.Account::class.java), emptySet(), "accounts")

  override fun fromJson(reader: JsonReader): JwsAccountsApiImpl.GetResult {
    var accounts: List<JwsAccountsApiImpl.Account>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          accounts = accountsAdapter.fromJson(reader)
          // A literal null is refused here, while an empty array [] passes and becomes an empty
          // list.
          if (accounts == null) {
            throw Util.unexpectedNull("accounts", "accounts", reader)
          }
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // accounts still being null after the loop means the key was absent, which throws a
    // missing-property error naming "accounts".
    return JwsAccountsApiImpl.GetResult(
        accounts = accounts ?: throw Util.missingProperty("accounts", "accounts", reader)
		)
  }

  override fun toJson(writer: JsonWriter, value_: JwsAccountsApiImpl.GetResult?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("accounts")
    accountsAdapter.toJson(writer, value_.accounts)
    writer.endObject()
  }

  override fun toString(): String = buildString {
    append("GeneratedJsonAdapter(").append("JwsAccountsApiImpl.GetResult").append(')')
  }
}
