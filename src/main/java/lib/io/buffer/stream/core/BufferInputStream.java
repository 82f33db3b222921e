/*
 * Presents a Buffer as an InputStream; each read consumes bytes from that buffer, and available
 * reports its remaining size.
 */
package lib.io.buffer.stream.core;

import java.io.InputStream;

class BufferInputStream extends InputStream {
    final Buffer buffer;

    BufferInputStream(Buffer buffer) {
        this.buffer = buffer;
    }

    @Override
    public int read() {
        if (buffer.size > 0) {
            // Masking turns the signed byte into 0..255, so a 0xFF byte is not mistaken for the -1
            // end marker.
            return buffer.readByte() & 0xff;
        }
        return -1;
    }

    @Override
    public int read(byte[] sink, int offset, int byteCount) {
        return buffer.read(sink, offset, byteCount);
    }

    @Override
    public int available() {
        return (int) Math.min(buffer.size, Integer.MAX_VALUE);
    }

    @Override
    public void close() {
    }

    @Override
    public String toString() {
        return buffer + ".inputStream()";
    }
}
