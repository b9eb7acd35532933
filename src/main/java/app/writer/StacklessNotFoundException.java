/*
 * Builds one instance with an empty stack trace when the class loads, so it can be reused instead
 * of creating new objects.
 */
package app.writer;

public final class StacklessNotFoundException extends StacklessException {
    public static final StacklessNotFoundException INSTANCE;

    static {
        StacklessNotFoundException exception = new StacklessNotFoundException();
        INSTANCE = exception;
        exception.setStackTrace(StacklessException.NO_STACK_TRACE);
    }
}
