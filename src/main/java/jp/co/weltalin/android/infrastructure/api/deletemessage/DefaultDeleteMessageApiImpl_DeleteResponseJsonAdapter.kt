package jp.co.weltalin.android.infrastructure.api.deletemessage

import com.squareup.moshi.h_2
import com.squareup.moshi.m_2
import com.squareup.moshi.s_2
import com.squareup.moshi.v_2
import jp.co.weltalin.android.infrastructure.api.ApiError

class DefaultDeleteMessageApiImpl_DeleteResponseJsonAdapter(
    moshi: v_2,
) : h_2<DefaultDeleteMessageApiImpl.DeleteResponse>() {
    /**
     * The order of these names sets the indices 0 and 1 matched in fromJson.
     */
    private val options: m_2.a_2 = m_2.a_2.a("result", "error")

    /**
     * Declared as Any, so result comes back as Moshi's plain maps, lists, strings, numbers or
     * booleans.
     */
    private val resultAdapter: h_2<Any?> = moshi.f(Any::class.java, emptySet(), "result")

    private val errorAdapter: h_2<ApiError?> = moshi.f(ApiError::class.java, emptySet(), "error")

    override fun toString(): String =
        "GeneratedJsonAdapter(${"DefaultDeleteMessageApiImpl.DeleteResponse"})"

    /**
     * Missing keys leave a field null. If a key repeats, the last value wins.
     */
    override fun fromJson(reader: m_2): DefaultDeleteMessageApiImpl.DeleteResponse {
        var result: Any? = null
        var error: ApiError? = null

        reader.b()
        while (reader.g()) {
            when (reader.M(options)) {
                0 -> result = resultAdapter.fromJson(reader)
                1 -> error = errorAdapter.fromJson(reader)
                -1 -> {
                    reader.U()
                    reader.d0()
                }
            }
        }
        reader.d()
        return DefaultDeleteMessageApiImpl.DeleteResponse(
            result = result,
            error = error,
        )
    }

    /**
     * Both keys are always written in fixed order, and a null value throws.
     */
    override fun toJson(writer: s_2, value_: DefaultDeleteMessageApiImpl.DeleteResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.b()
        writer.m("result")
        resultAdapter.toJson(writer, value_.result)
        writer.m("error")
        errorAdapter.toJson(writer, value_.error)
        writer.f()
    }
}
