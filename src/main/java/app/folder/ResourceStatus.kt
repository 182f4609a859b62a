/*
 * The three statuses that Resource's success, error and loading factories set.
 */
package app.folder

enum class ResourceStatus {
  
  SUCCESS,
  ERROR,
  LOADING
}
