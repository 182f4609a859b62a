package viewmodel.creation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import kotlin.reflect.KClass

class InitializerViewModelFactoryBuilder {
  private val initializers: MutableList<ViewModelInitializer<*>> = mutableListOf()

  /**
   * Add a class and its initializer to this [ViewModelProvider.Factory].
   *
   * @param clazz Class of the ViewModel to be created.
   * @param initializer Lambda that accepts an instance of CreationExtras and returns a ViewModel.
   */
  fun <T : ViewModel> addInitializer(clazz: KClass<T>, initializer: (CreationExtras).() -> T) {
    // Duplicates for one class are kept in order, and the factory uses the last.
    initializers.add(ViewModelInitializer(clazz.java, initializer))
  }

  /**
   * Build a new ViewModelProvider.Factory.
   */
  fun build(): ViewModelProvider.Factory {
    // Copies the list, so later addInitializer calls don't change an already built factory.
    return InitializerViewModelFactory(*initializers.toTypedArray())
  }
}
