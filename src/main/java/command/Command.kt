/*
 * Lists the commands, each with the lowercase text used when serialized to JSON.
 */
package command

enum class Command(val text: String) {
    Terminate(text = "terminate"),
    Close(text = "close");
}
