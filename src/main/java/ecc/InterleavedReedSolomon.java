package ecc;

import com.google.zxing.ChecksumException;
import com.google.zxing.common.reedsolomon.ReedSolomonException;

import com.google.zxing.common.reedsolomon.GenericGF;
import com.google.zxing.common.reedsolomon.ReedSolomonDecoder;

/**
 * Corrects a block of bytes in place with a Reed-Solomon decoder over a 256-element field. The
 * block may be plain, or interleaved as two codewords that take alternate bytes.
 */
public final class InterleavedReedSolomon {

    public final ReedSolomonDecoder decoder;

    public InterleavedReedSolomon() {
        decoder = new ReedSolomonDecoder(GenericGF.QR_CODE_FIELD_256);
    }

    /**
     * Decode and correct errors in-place using Reed-Solomon error correction.
     *
     * @param bytes        data and error correction code bytes which may contain errors
     * @param dataOffs     byte offset of the block within {@code bytes}
     * @param dataTotal    number of data bytes in the block
     * @param ecTotal      number of error correction bytes in the block
     * @param dataInterval 0 to use every byte, 1 or 2 to use only every second byte, starting at the first or second one
     * @throws ChecksumException if errors cannot be corrected, maybe because of too many errors
     */
    public final void correctErrors(byte[] bytes,
                                    int dataOffs,
                                    int dataTotal,
                                    int ecTotal,
                                    int dataInterval) throws ChecksumException {
        int data2ECTotal = dataTotal + ecTotal;

        int step = dataInterval == 0 ? 1 : 2;

        // Each interleaved half gets half the positions. For example, 10 data bytes and 6 EC bytes
        // with step 2 give 8 ints per half.
        int[] intsToDecode = new int[data2ECTotal / step];
        for (int i = 0; i < data2ECTotal; i++) {
            // take desired bytes
            if (dataInterval == 0 || i % 2 == dataInterval - 1) {
                // Masking makes the signed byte an unsigned symbol from 0 to 255.
                intsToDecode[i / step] = (int) bytes[i + dataOffs] & 0xFF;
            }
        }
        try {
            // Each interleaved half carries only its share of the EC bytes, so the count is
            // divided by the same step.
            decoder.decode(intsToDecode, ecTotal / step);
        } catch (ReedSolomonException exception) {
            // Callers see only ChecksumException, never the decoder's own exception type.
            throw ChecksumException.getChecksumInstance();
        }

        // write back fixed bytes
        for (int i = 0; i < dataTotal; i++) {
            // take desired bytes
            if (dataInterval == 0 || i % 2 == dataInterval - 1) {
                // Only data positions are written back; the EC bytes in the array stay as
                // received.
                bytes[i + dataOffs] = (byte) intsToDecode[i / step];
            }
        }
    }
}
