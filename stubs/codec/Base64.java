// Stand-in for the font converter (an outside WOFF-to-OpenType converter that the app names under a
// hidden name, codec.Base64; not served by the registry): encode() turns a WOFF 1.0 font into the
// OpenType (sfnt) font it packs, inflating each zlib-compressed table. A file that is no WOFF font
// throws IllegalArgumentException.
package codec;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class Base64 {
    private static final long WOFF_SIGNATURE = 0x774F4646L;

    public ByteArrayOutputStream encode(ByteReader reader) {
        reader.seek(0);
        if (reader.length() < 44 || reader.readUInt32() != WOFF_SIGNATURE) {
            throw new IllegalArgumentException("Not a WOFF font");
        }
        long flavor = reader.readUInt32();
        reader.readUInt32(); // length
        int numTables = reader.readUInt16();
        reader.seek(44);

        long[] tags = new long[numTables];
        byte[][] tables = new byte[numTables][];
        long[] checksums = new long[numTables];
        for (int i = 0; i < numTables; i++) {
            tags[i] = reader.readUInt32();
            int offset = (int) reader.readUInt32();
            int compLength = (int) reader.readUInt32();
            int origLength = (int) reader.readUInt32();
            checksums[i] = reader.readUInt32();
            byte[] data = reader.readBytes(offset, compLength);
            tables[i] = compLength < origLength ? inflate(data, origLength) : data;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int power = 1;
        int log = 0;
        while (power * 2 <= numTables) {
            power *= 2;
            log++;
        }
        writeUInt32(out, flavor);
        writeUInt16(out, numTables);
        writeUInt16(out, power * 16);
        writeUInt16(out, log);
        writeUInt16(out, numTables * 16 - power * 16);

        long offset = 12 + 16L * numTables;
        for (int i = 0; i < numTables; i++) {
            writeUInt32(out, tags[i]);
            writeUInt32(out, checksums[i]);
            writeUInt32(out, offset);
            writeUInt32(out, tables[i].length);
            offset += (tables[i].length + 3) & ~3;
        }
        for (byte[] table : tables) {
            out.write(table, 0, table.length);
            for (int pad = table.length; (pad & 3) != 0; pad++) {
                out.write(0);
            }
        }
        return out;
    }

    private static byte[] inflate(byte[] data, int length) {
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        byte[] out = new byte[length];
        try {
            int done = 0;
            while (done < length && !inflater.finished()) {
                int n = inflater.inflate(out, done, length - done);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) break;
                done += n;
            }
        } catch (DataFormatException e) {
            throw new IllegalArgumentException("Bad WOFF table", e);
        } finally {
            inflater.end();
        }
        return out;
    }

    private static void writeUInt16(ByteArrayOutputStream out, int value) {
        out.write((value >> 8) & 0xff);
        out.write(value & 0xff);
    }

    private static void writeUInt32(ByteArrayOutputStream out, long value) {
        writeUInt16(out, (int) ((value >> 16) & 0xffff));
        writeUInt16(out, (int) (value & 0xffff));
    }
}
