/*
 * Wraps one Command and serializes it as a JSON object, for example {"command":"close"} for Close.
 */
package command

import org.json.JSONObject

data class CommandParams(
    val command: Command,
) {
    fun toJson(): String = JSONObject().apply {
        put("command", command.text)
    }.toString()
}
