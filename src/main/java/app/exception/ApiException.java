/*
 * Checked throwable type whose instances carry a message passed to Throwable.
 */
package app.exception;

public final class ApiException extends Throwable {
    public ApiException(int error, String msg) {
        super(msg);
    }
}
