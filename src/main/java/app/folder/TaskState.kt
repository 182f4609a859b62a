/*
 * Task states keyed by an integer id, with UNDEFINED at zero.
 */
package app.folder

enum class TaskState(val id: Int) {
  
  UNDEFINED(0),
  RUNNING(1),
  FAILURE(2);
}
