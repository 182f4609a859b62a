/*
 * Holds string-keyed values in a map created on first write; the companion reads values back as a
 * requested type.
 */
package app.info

/**
 * 文字列キーで任意の値を保持する
 */
class InfoStore {
    /**
     * Stays null until the first putValue, so every read before then returns null.
     */
    private var values: MutableMap<String, Any>? = null

    fun getValue(key: String?): Any? {
        return values?.get(key)
    }

    fun putValue(key: String, value: Any?) {
        if (values == null) {
            values = HashMap()
        }
        // Putting null removes the key, so the map never holds a null value.
        values?.let { map ->
            if (value == null) {
                map.remove(key)
            } else {
                map[key] = value
            }
        }
    }

    companion object Accessor {
        fun <T> getValueAs(self: InfoStore?, key: String?, targetClass: Class<T>): T? =
            self?.getValue(key)?.let { value ->
                try {
                    // A value of the wrong type yields null instead of throwing.
                    targetClass.cast(value)
                } catch (ex: ClassCastException) {
                    null
                }
            }

        fun getAccountName(self: InfoStore?): String? =
            getValueAs(self, "accountName", String::class.java)
    }
}
