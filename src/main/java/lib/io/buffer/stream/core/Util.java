/*
 * Static helpers for range checks, throwing checked exceptions without declaring them, comparing
 * byte ranges and swapping byte order.
 */
package lib.io.buffer.stream.core;

import java.nio.charset.Charset;

final class Util {

    public static final Charset UTF_8 = Charset.forName("UTF-8");

    public static void checkOffsetAndCount(long size, long offset, long byteCount) {
        // OR-ing the two values gives a negative sign bit if either is negative, and comparing
        // size - offset avoids overflow in offset + byteCount; size 10, offset 4, count 7 fails
        // because 6 < 7.
        if ((offset | byteCount) < 0 || offset > size || size - offset < byteCount) {
            throw new ArrayIndexOutOfBoundsException(
                    String.format("size=%s offset=%s byteCount=%s", size, offset, byteCount));
        }
    }

    // Throws any Throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void sneakyRethrow(Throwable t) throws T {
        throw (T) t;
    }

    public static void rethrow(Throwable t) {
        // Inferring RuntimeException lets callers skip a throws clause, while the erased cast
        // throws t unchanged.
        Util.<RuntimeException>sneakyRethrow(t);
    }

    public static boolean rangeEquals(byte[] anchorBytes, int anchorOffset, byte[] targetBytes,
            int targetOffset, int bytesLimit) {
        for (int i = 0; i < bytesLimit; i++) {
            if (anchorBytes[i + anchorOffset] != targetBytes[i + targetOffset]) {
                return false;
            }
        }
        return true;
    }

    public static int reverseBytes(int i) {
        // Swaps all four bytes, so 0x11223344 becomes 0x44332211; >>> keeps the top byte from
        // sign-extending.
        return ((i & 0x000000ff) << 24)
                | ((i & 0x0000ff00) << 8)
                | ((i & 0x00ff0000) >>> 8)
                | ((i & 0xff000000) >>> 24);
    }

    public static short reverseBytes(short s) {
        int unsignedShort = s & 0xffff;
        return (short) (((unsignedShort & 0x00ff) << 8)
                | ((unsignedShort & 0xff00) >>> 8));
    }
}
