package lib.io.buffer.stream.core;

import java.io.Closeable;
import java.io.IOException;

/**
 * Supplies bytes: each read moves up to byteCount bytes into the sink and returns how many it
 * moved, or -1 when the source is exhausted.
 */
public interface Source extends Closeable {
    /**
     * Fewer than byteCount bytes may arrive, so callers loop until -1.
     */
    long read(Buffer sink, long byteCount) throws IOException;

    Timeout timeout();

    @Override
    void close() throws IOException;
}
