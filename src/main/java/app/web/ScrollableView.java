/*
 * Adds scroll control to Cancelable: enabling scrolling, setting the range, setting and reading
 * position and offset, and resetting.
 */
package app.web;

public interface ScrollableView extends Cancelable {
  void setScrollEnabled(boolean enabled);

  void setScrollPosition(int position);

  void setScrollRange(int range);

  int getScrollPosition();

  void setScrollOffset(int offset);

  int getScrollOffset();

  void resetScroll();
}
