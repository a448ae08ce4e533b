/*
 * Creates instances of a Serializable class through Java deserialization rather than a constructor
 * call. It does this by feeding ObjectInputStream a hand-built byte stream that describes the
 * class with no fields. The constructor rejects non-Serializable types and opens the stream once,
 * and each newInstance call reads one more object from it. SerializedInputStream serves that
 * stream as an endless cycle of segments: the stream header, then the class description with its
 * first object, then a trailer repeated forever. Each trailer starts a new object that refers back
 * to the first class descriptor.
 */
package serial;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectStreamConstants;
import java.io.Serializable;

import org.objenesis.ObjenesisException;

@SuppressWarnings("unchecked")
public final class SerializedInstantiator<T> implements org.objenesis.instantiator.ObjectInstantiator<T> {

    public final ObjectInputStream inputStream;

    public SerializedInstantiator(Class<T> type) {
        // The check happens up front, so a non-Serializable type fails here, wrapped in
        // ObjenesisException, instead of on the first read.
        if (!Serializable.class.isAssignableFrom(type)) {
            throw new ObjenesisException(new NotSerializableException(type + " not serializable"));
        }
        try {
            // ObjectInputStream's constructor reads the stream header at once, so the header
            // segment is consumed here.
            this.inputStream = new ObjectInputStream(new SerializedInputStream(type));
        } catch (IOException e) {
            throw new Error("IOException: " + e.getMessage());
        }
    }

    @Override
    public final T newInstance() {
        try {
            // Each call consumes one object record. The first call uses the full class
            // description, and later calls reuse it through the back-reference in the trailer.
            return (T) inputStream.readObject();
        } catch (ClassNotFoundException e) {
            throw new Error("ClassNotFoundException: " + e.getMessage());
        } catch (Exception e) {
            throw new ObjenesisException(e);
        }
    }

    public static final class SerializedInputStream extends InputStream {
        // Segment to read after each one: header, then class data, then the back-reference trailer repeated
        public static final int[] indexTable = new int[]{1, 2, 2}; 
        /**
         * The stream magic and version, written as two shorts, so 4 bytes.
         */
        public static byte[] headerBytes;
        /**
         * A new-object tag followed by a reference to the first handle in the stream, which is the
         * class descriptor written in classData, so each repetition yields another instance of the
         * same class.
         */
        public static byte[] trailerBytes;
        public final byte[][] segments;
        public int position = 0;
        public int segmentIndex = 0;
        public byte[] currentBytes = headerBytes;

        static {
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream(baos);
                dos.writeShort(ObjectStreamConstants.STREAM_MAGIC);
                dos.writeShort(ObjectStreamConstants.STREAM_VERSION);
                headerBytes = baos.toByteArray();

                baos = new ByteArrayOutputStream();
                dos = new DataOutputStream(baos);
                dos.writeByte(ObjectStreamConstants.TC_OBJECT);
                dos.writeByte(ObjectStreamConstants.TC_REFERENCE);
                dos.writeInt(ObjectStreamConstants.baseWireHandle);
                trailerBytes = baos.toByteArray();
            } catch (IOException e) {
                throw new Error("IOException: " + e.getMessage());
            }
        }

        public SerializedInputStream(Class<?> type) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            try {
                dos.writeByte(ObjectStreamConstants.TC_OBJECT);
                dos.writeByte(ObjectStreamConstants.TC_CLASSDESC);

                // The name and the serialVersionUID come from the local class, so they match what
                // ObjectInputStream checks when it resolves the descriptor.
                dos.writeUTF(type.getName());

                dos.writeLong(ObjectStreamClass.lookup(type).getSerialVersionUID());

                dos.writeByte(ObjectStreamConstants.SC_SERIALIZABLE);

                // Zero declared fields, so no field values follow and the new object's fields keep
                // their default values.
                dos.writeShort(0);

                // End of class annotations, then null for the superclass descriptor; the empty
                // object data follows implicitly.
                dos.writeByte(ObjectStreamConstants.TC_ENDBLOCKDATA);

                dos.writeByte(ObjectStreamConstants.TC_NULL);
            } catch (IOException e) {
                throw new Error("IOException: " + e.getMessage());
            }

            byte[] classData = baos.toByteArray();
            segments = new byte[][]{headerBytes, classData, trailerBytes};
        }

        @Override
        public final int available() throws IOException {
            // Reports an effectively unlimited supply, because the segment cycle never ends.
            return Integer.MAX_VALUE;
        }

        @Override
        public final int read() throws IOException {
            // When a segment is used up, the stream moves on to the segment that indexTable gives
            // for the current index. From the trailer (index 2) it goes back to the trailer again.
            byte b = currentBytes[position++];
            if (position >= currentBytes.length) {
                position = 0;
                int i = indexTable[segmentIndex];
                segmentIndex = i;
                currentBytes = segments[i];
            }
            return b;
        }

        @Override
        public final int read(byte[] buffer, int offset, int length) throws IOException {
            // Copies whole remaining segments while they fit, switching segment after each one,
            // then copies a partial tail and leaves position inside the current segment. It always
            // fills exactly length bytes and never signals end of stream. Example: at position 1
            // of the 4-byte header with length 5, it copies 3 header bytes, switches to classData
            // and copies 2 of its bytes, leaving position at 2.
            int toCopy = currentBytes.length - position;
            int remaining = length;
            while (toCopy <= remaining) {
                System.arraycopy(currentBytes, position, buffer, offset, toCopy);
                offset += toCopy;
                remaining -= toCopy;
                position = 0;
                int i = indexTable[segmentIndex];
                segmentIndex = i;
                currentBytes = segments[i];
                toCopy = currentBytes.length;
            }
            if (remaining > 0) {
                System.arraycopy(currentBytes, position, buffer, offset, remaining);
                position += remaining;
            }
            return length;
        }
    }
}
