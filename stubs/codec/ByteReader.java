// Stand-in for the font converter's byte reader (an outside WOFF-to-OpenType converter that the app
// names under a hidden name, codec.ByteReader; not served by the registry): reads big-endian numbers
// and byte runs from a byte array, from a position that seek() sets.
package codec;

public class ByteReader {
    private final byte[] bytes;
    private int position;

    public ByteReader(byte[] bytes) {
        this.bytes = bytes;
    }

    public void seek(int position) {
        this.position = position;
    }

    public int length() {
        return bytes.length;
    }

    public int readUInt16() {
        int value = ((bytes[position] & 0xff) << 8) | (bytes[position + 1] & 0xff);
        position += 2;
        return value;
    }

    public long readUInt32() {
        long value = ((long) readUInt16() << 16) | readUInt16();
        return value;
    }

    public byte[] readBytes(int offset, int count) {
        byte[] out = new byte[count];
        System.arraycopy(bytes, offset, out, 0, count);
        return out;
    }
}
