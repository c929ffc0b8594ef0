package unnamed;

import java.util.Objects;

/**
 * This class is used to hold an exception representing the failure of a
 * future.
 */
public final class FailureHolder {

  /**
   * The exception wrapped by this holder.
   */
  public final Throwable cause;

  /**
   * A shared instance used when finishing a future fails.
   */
  public static final FailureHolder FAILURE
      = new FailureHolder(new LightweightException("Failure occurred while trying to finish a future."));

  /**
   * Constructs an instance of the {@link FailureHolder}.
   *
   * @param cause the exception to hold, not {@code null}
   */
  public FailureHolder(Throwable cause) {
    Objects.requireNonNull(cause);
    this.cause = cause;
  }
}
