/*
 * Unchecked exception type that takes either a message or a cause.
 */
package runtime;

public final class UncheckedException extends RuntimeException {

  public UncheckedException(String message) {
    super(message);
  }

  public UncheckedException(Throwable cause) {
    super(cause);
  }
}
