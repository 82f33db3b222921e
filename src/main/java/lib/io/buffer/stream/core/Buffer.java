package lib.io.buffer.stream.core;

import java.io.InputStream;

/**
 * A growable queue of bytes: written at the end and read from the front. size is the count of
 * unread bytes.
 */
public final class Buffer {
    /**
     * Unread bytes run from head for size bytes. Bytes before head are already read and may be
     * overwritten.
     */
    long size;
    private byte[] data = new byte[0];
    private int head;

    public Buffer write(byte[] source) {
        return write(source, 0, source.length);
    }

    public Buffer write(byte[] source, int offset, int byteCount) {
        Util.checkOffsetAndCount(source.length, offset, byteCount);
        // The cast is exact, since size never exceeds the array length.
        int used = (int) size;
        // For example, a 16-byte array with head 4 and 10 unread: writing 4 compacts in place,
        // while writing 8 copies into a new 32-byte array.
        if (head + used + byteCount > data.length) {
            // Unread bytes move to the front, into a larger array when they would not fit.
            byte[] target = used + byteCount > data.length ? new byte[Math.max(data.length * 2, used + byteCount)] : data;
            System.arraycopy(data, head, target, 0, used);
            data = target;
            head = 0;
        }
        System.arraycopy(source, offset, data, head + used, byteCount);
        size += byteCount;
        return this;
    }

    public byte readByte() {
        if (size == 0) {
            throw new IllegalStateException("size == 0");
        }
        size--;
        // head only moves forward here; the next write that would overflow moves the bytes back to
        // 0.
        return data[head++];
    }

    /**
     * Moves up to byteCount bytes into sink at offset and returns how many moved, or -1 when the
     * buffer is empty.
     */
    public int read(byte[] sink, int offset, int byteCount) {
        Util.checkOffsetAndCount(sink.length, offset, byteCount);
        if (size == 0) {
            return -1;
        }
        // A byteCount of 0 on a non-empty buffer moves nothing and returns 0, not -1.
        int count = (int) Math.min(byteCount, size);
        System.arraycopy(data, head, sink, offset, count);
        head += count;
        size -= count;
        return count;
    }

    public InputStream inputStream() {
        return new BufferInputStream(this);
    }

    @Override
    public String toString() {
        return "Buffer[size=" + size + "]";
    }
}
