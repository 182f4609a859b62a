/*
 * Defines a closed set of integer status codes, each a singleton object holding its fixed value,
 * with codeText giving that value as a decimal string.
 */
package app.exitdialog.code

sealed class StatusCode(val code: Int) {
    /**
     * Computed on every read, so CodeMinus90 yields "-90", sign included.
     */
    val codeText: String
        get() = code.toString()

    companion object { }
    object Code1160 : StatusCode(1160)
    object Code1162 : StatusCode(1162)
    object Code1161 : StatusCode(1161)
    object Code1165 : StatusCode(1165)
    object Code1157 : StatusCode(1157)
    object Code1022 : StatusCode(1022)
    object CodeMinus90: StatusCode(-90)
    object Code1300 : StatusCode(1300)
    object Code1302 : StatusCode(1302)
    object Code1301 : StatusCode(1301)
    object Code1155 : StatusCode(1155)
    object Code1156 : StatusCode(1156)
    object Code1158 : StatusCode(1158)
    object SharedItemImage : StatusCode(1159)
}
