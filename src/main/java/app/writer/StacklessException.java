package app.writer;

/**
 * A base for checked exceptions that skip capturing a stack trace; NO_STACK_TRACE is an empty
 * trace that subclasses can install.
 */
public abstract class StacklessException extends Exception {
  public static final boolean inTestEnvironment = System.getProperty("surefire.test.class.path") != null;
  public static final StackTraceElement[] NO_STACK_TRACE = new StackTraceElement[0];

  @Override
  public final synchronized Throwable fillInStackTrace() {
    return null;
  }
}
