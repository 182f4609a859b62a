/*
 * Pairs a ViewModel class with the CreationExtras receiver lambda that builds it, for lookup by
 * InitializerViewModelFactory.
 */
package viewmodel.creation

import androidx.lifecycle.ViewModel

internal class ViewModelInitializer<T : ViewModel>(
    val viewModelClass: Class<T>,
    val initializer: (CreationExtras).() -> T,
)
