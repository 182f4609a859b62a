package app.base;

import app.component.EntryComponentBuilder;
import app.util2.LifecycleObserverMarker;

/**
 * Memberless abstract type that joins the two listed interfaces into one supertype.
 */
public abstract class BaseEntry implements EntryComponentBuilder, LifecycleObserverMarker {
}
