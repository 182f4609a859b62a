/*
 * Lets a component register the listener that receives its scroll changes.
 */
package app.web;

public interface ScrollSource {
  void setOnScrollChangeListener(ScrollChangeListener listener);
}
