/*
 * Wraps a Source so that every read and close runs between timeout.enter and timeout.exit, and
 * reports that timeout as its own.
 */
package lib.io.buffer.stream.core;

import java.io.IOException;

class TimeoutSource implements Source {
    final AsyncTimeout timeout;
    final Source source;

    TimeoutSource(AsyncTimeout timeout, Source source) {
        this.timeout = timeout;
        this.source = source;
    }

    @Override
    public long read(Buffer sink, long byteCount) throws IOException {
        // Stays false unless the wrapped call returns normally; the finally block passes it to
        // exit in both cases.
        boolean throwOnTimeout = false;
        timeout.enter();
        try {
            long result = source.read(sink, byteCount);
            throwOnTimeout = true;
            return result;
        } catch (IOException e) {
            // On an IOException, whatever exit(e) returns is thrown in place of the original
            // exception.
            throw timeout.exit(e);
        } finally {
            timeout.exit(throwOnTimeout);
        }
    }

    @Override
    public void close() throws IOException {
        boolean throwOnTimeout = false;
        timeout.enter();
        try {
            source.close();
            throwOnTimeout = true;
        } catch (IOException e) {
            throw timeout.exit(e);
        } finally {
            timeout.exit(throwOnTimeout);
        }
    }

    @Override
    public String toString() {
        return "AsyncTimeout.source(" + source + ")";
    }

    @Override
    public Timeout timeout() {
        return timeout;
    }
}
