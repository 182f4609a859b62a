/*
 * Lets a holder check whether an operation was cancelled and request its cancellation.
 */
package app.web;

public interface Cancelable {
  boolean isCancelled();

  void cancel();
}
