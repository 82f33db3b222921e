package lib.io.buffer.stream.core;

import java.util.concurrent.TimeUnit;

/**
 * How long one operation may take; 0, the default, means no limit.
 */
public class Timeout {
    long timeoutNanos;

    public Timeout timeout(long timeout, TimeUnit unit) {
        // For example, 3 SECONDS gives 3,000,000,000; passing 0 removes the limit.
        timeoutNanos = unit.toNanos(timeout);
        return this;
    }
}
