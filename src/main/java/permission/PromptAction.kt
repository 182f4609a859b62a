/*
 * Defines three prompt action constants with no attached values or behaviour.
 */
package permission

enum class PromptAction {
  MOVE,
  FORCE_FEEDBACK,
  FEEDBACK
}
