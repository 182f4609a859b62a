/*
 * Receives scroll changes as a pair of delta values plus a pair of scroll coordinates.
 */
package app.web;

public interface ScrollChangeListener {
  void onScrollChanged(int deltaX, int deltaY, int scrollX, int scrollY);
}
