/*
 * Pairs a value with a ResourceStatus and an optional ErrorItem. The companion factories build one
 * Resource per status, and only error attaches an ErrorItem.
 */
package app.folder

/**
 * Because T is declared out, a Resource<Int> can be passed where a Resource<Any> is expected.
 */
data class Resource<out T>(
  val status: ResourceStatus,
  val data: T?,
  val errorItem: ErrorItem? = null
) {
  
  companion object {
    
    fun <T> success(data: T?): Resource<T> {
      return Resource(
        status = ResourceStatus.SUCCESS,
        data = data
      )
    }
    
    fun <T> error(data: T?, errorItem: ErrorItem?): Resource<T> {
      return Resource(
        status = ResourceStatus.ERROR,
        data = data,
        errorItem = errorItem
      )
    }
    
    fun <T> loading(data: T?): Resource<T> {
      return Resource(
        status = ResourceStatus.LOADING,
        data = data
      )
    }
  }
}
