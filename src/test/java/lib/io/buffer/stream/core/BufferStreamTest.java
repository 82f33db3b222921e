/*
 * Unit tests, without Android, for the buffer's input stream, for sources wrapped in an
 * AsyncTimeout, and for Util's range check and byte reversal. SlowSource sleeps for a set time on
 * each read and close, then either writes two bytes or throws its stored failure, and timed()
 * wraps it in a timeout of a given length. Pairing a long delay with a short timeout, or the
 * reverse, lets each test choose whether the call ends in time. It also chooses whether a failure
 * is passed on as is or reported as a timeout that keeps it as the cause.
 */
package lib.io.buffer.stream.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.util.concurrent.TimeUnit;

public class BufferStreamTest {

    /** A source that takes delayMillis for each call, then gives its bytes or throws failure. */
    static class SlowSource implements Source {
        final long delayMillis;
        final IOException failure;

        SlowSource(long delayMillis, IOException failure) {
            this.delayMillis = delayMillis;
            this.failure = failure;
        }

        private void work() throws IOException {
            try {
                Thread.sleep(delayMillis);
            } catch (InterruptedException e) {
                // An interrupted sleep fails the test directly rather than through the IOException
                // the tests inspect.
                throw new AssertionError(e);
            }
            if (failure != null) {
                // The failure is thrown only after the delay, so a late failure still lets the
                // timeout be seen.
                throw failure;
            }
        }

        @Override
        public long read(Buffer sink, long byteCount) throws IOException {
            work();
            // Always two bytes, 7 and 8, whatever byteCount asks for.
            sink.write(new byte[] {7, 8});
            return 2;
        }

        @Override
        public Timeout timeout() {
            return new Timeout();
        }

        @Override
        public void close() throws IOException {
            work();
        }
    }

    private static Source timed(long timeoutMillis, SlowSource source) {
        AsyncTimeout timeout = new AsyncTimeout();
        timeout.timeout(timeoutMillis, TimeUnit.MILLISECONDS);
        return timeout.source(source);
    }

    @Test
    public void bufferBytesReadThroughItsInputStream() throws IOException {
        Buffer buffer = new Buffer().write(new byte[] {1, (byte) 0xff, 3, 4, 5});
        InputStream in = buffer.inputStream();
        assertEquals(5, in.available());
        assertEquals(1, in.read());
        // Bytes come back unsigned: 0xff reads as 255, not -1.
        assertEquals(0xff, in.read());
        byte[] sink = new byte[4];
        // Only three bytes remain; they fill sink[1..3] and leave sink[0] at 0.
        assertEquals(3, in.read(sink, 1, 3));
        assertArrayEquals(new byte[] {0, 3, 4, 5}, sink);
        assertEquals(-1, in.read());
        assertEquals(-1, in.read(sink, 0, 4));
        // The range 2 + 3 overruns the four-byte array, and the check fails even though the buffer
        // is already empty.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> in.read(sink, 2, 3));
    }

    @Test
    public void sourceReadsAndClosesWithinTheTimeout() throws IOException {
        Source source = timed(5000, new SlowSource(0, null));
        Buffer sink = new Buffer();
        // A request for 10 gets only the two bytes the source writes.
        assertEquals(2, source.read(sink, 10));
        assertEquals(2, sink.size);
        source.close();
    }

    @Test
    public void readOrCloseThatEndsPastTheTimeoutThrows() {
        // Each call takes 100 ms against a 20 ms limit.
        Source source = timed(20, new SlowSource(100, null));
        assertEquals("timeout", assertThrows(InterruptedIOException.class, () -> source.read(new Buffer(), 10)).getMessage());
        assertEquals("timeout", assertThrows(InterruptedIOException.class, source::close).getMessage());
    }

    @Test
    public void failureIsPassedOnOrTurnedIntoTheTimeout() {
        IOException failure = new IOException("broken");
        assertSame(failure, assertThrows(IOException.class, () -> timed(5000, new SlowSource(0, failure)).read(new Buffer(), 1)));
        IOException late = assertThrows(InterruptedIOException.class, () -> timed(20, new SlowSource(100, failure)).close());
        assertEquals("timeout", late.getMessage());
        // Past the limit, the failure is not thrown itself but kept as the cause of the timeout.
        assertSame(failure, late.getCause());
    }

    @Test
    public void utilChecksRangesAndReversesBytes() {
        // The range passes when offset plus count reaches the size exactly: 4 + 6 = 10; 4 + 7 = 11
        // and a negative offset both throw.
        Util.checkOffsetAndCount(10, 4, 6);
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> Util.checkOffsetAndCount(10, 4, 7));
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> Util.checkOffsetAndCount(10, -1, 1));
        // Byte order is flipped for int and short alike.
        assertEquals(0x44332211, Util.reverseBytes(0x11223344));
        assertEquals((short) 0x00ff, Util.reverseBytes((short) 0xff00));
    }
}
