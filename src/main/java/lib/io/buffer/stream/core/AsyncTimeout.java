package lib.io.buffer.stream.core;

import java.io.IOException;
import java.io.InterruptedIOException;

/**
 * Times one operation at a time: enter() starts the clock, and exit tells whether the operation
 * ended past the timeout.
 */
public class AsyncTimeout extends Timeout {
    /**
     * Set by enter(). Each exit measures from the latest enter.
     */
    private long enterNanos;

    public final void enter() {
        enterNanos = System.nanoTime();
    }

    private boolean timedOut() {
        // The subtraction stays correct when nanoTime wraps. A timeoutNanos of 0 never reports a
        // timeout.
        return timeoutNanos != 0 && System.nanoTime() - enterNanos > timeoutNanos;
    }

    /**
     * Throws InterruptedIOException("timeout") when the operation ended past the timeout and
     * throwOnTimeout is set.
     */
    final void exit(boolean throwOnTimeout) throws IOException {
        if (timedOut() && throwOnTimeout) {
            throw new InterruptedIOException("timeout");
        }
    }

    /**
     * Returns the timeout, caused by cause, when the operation ended past it; otherwise cause.
     */
    final IOException exit(IOException cause) {
        if (!timedOut()) {
            return cause;
        }
        InterruptedIOException e = new InterruptedIOException("timeout");
        // The original failure stays reachable through getCause().
        e.initCause(cause);
        return e;
    }

    /**
     * Wraps source so that each read and close is timed by this timeout.
     */
    public final Source source(Source source) {
        return new TimeoutSource(this, source);
    }
}
