/*
 * Memberless abstract type marking a Hilt view-with-fragment generated component.
 */
package app.base;

import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.internal.GeneratedComponent;

public abstract class BaseEntry implements ViewWithFragmentComponent, GeneratedComponent {
}
