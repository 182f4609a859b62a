/*
 * Creates a ViewModel by finding initializers whose class equals the requested one and running
 * them with the given extras as receiver.
 */
package viewmodel.creation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

internal class InitializerViewModelFactory(
  vararg initializers: ViewModelInitializer<*>
) : ViewModelProvider.Factory {
  private val initializers = initializers

  @Suppress("UNCHECKED_CAST")
  override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
    // Every matching initializer runs; the last one's result is used
    var viewModel: T? = null
    for (viewModelInitializer in initializers) {
      // Matching uses exact Class equality, so an initializer registered for a superclass of
      // modelClass does not match.
      if (viewModelInitializer.viewModelClass == modelClass) {
        viewModel = viewModelInitializer.initializer.invoke(extras) as? T
      }
    }
    // Throws IllegalArgumentException naming the class when no initializer matched.
    requireNotNull(viewModel) {
      "No initializer set for given class ${modelClass.name}"
    }
    return viewModel
  }
}
