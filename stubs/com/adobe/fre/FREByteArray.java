// Stand-in for the Adobe AIR runtime's extension API, which no registry serves: only what this project calls.
package com.adobe.fre;

import java.nio.ByteBuffer;
import java.util.Arrays;

/** An ActionScript ByteArray; its bytes are reachable between acquire() and release(). */
public class FREByteArray extends FREObject {
    private byte[] bytes = new byte[0];
    private ByteBuffer buffer;

    private FREByteArray() {
        super(null);
    }

    public static FREByteArray newByteArray() {
        return new FREByteArray();
    }

    public void setProperty(String name, FREObject value)
            throws FRETypeMismatchException, FREInvalidObjectException, FREWrongThreadException {
        // Only length is handled here; any other name is ignored, whereas the AIR runtime sets
        // that property on the ActionScript object.
        if ("length".equals(name)) {
            bytes = Arrays.copyOf(bytes, value.getAsInt());
        }
    }

    public void acquire() {
        buffer = ByteBuffer.wrap(bytes);
    }

    public ByteBuffer getBytes() {
        return buffer;
    }

    public long getLength() {
        return bytes.length;
    }

    public void release() {
        buffer = null;
    }
}
