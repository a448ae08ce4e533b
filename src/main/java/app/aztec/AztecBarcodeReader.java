/*
 * Decodes an Aztec symbol from a binary image. The image matrix goes to an AztecDetector, the
 * detection result goes to the zxing Aztec Decoder, and the decoded text, raw bytes and points are
 * packed into a ScanResult with metadata. A failed first pass is retried once in mirrored mode.
 * Any point callback found in the hints is invoked for each point.
 */
package app.aztec;

import aztecdetector.AztecDetector;

import barcode.BarcodeReader;
import barcode.BinaryImage;
import barcode.ScanPoint;
import barcode.ScanPointCallback;
import barcode.ScanResult;

import barcodecommon.BitGrid;
import barcodecommon.DecodedData;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.aztec.decoder.Decoder;

import java.util.List;
import java.util.Map;

public final class AztecBarcodeReader implements BarcodeReader {
    /**
     * Each decode builds its own detector and keeps nothing in fields, so there is no state to
     * clear.
     */
    @Override
    public void reset() {
    }

    @Override
    public ScanResult decode(BinaryImage binaryBitmap, Map<DecodeHintType, ?> hints) throws NotFoundException, FormatException {
        DecodedData decoderResult = null;
        ScanPoint[] points = null;
        ScanResult result;
        BitGrid image = binaryBitmap.getMatrix();
        AztecDetector detector = new AztecDetector(image);
        // At most one of these is set, because the first pass stops at whichever of detect or
        // decode throws first.
        NotFoundException ex = null;
        FormatException fe = null;

        try {
            AztecDetectorResultData detectorResult = detector.detect(false);
            // Points are stored before decoding, so a pass whose decode throws still leaves its
            // points here until the retry overwrites them.
            points = (ScanPoint[]) detectorResult.points;
            decoderResult = (new Decoder()).decode(detectorResult);
        } catch (NotFoundException e) {
            ex = e;
        } catch (FormatException e) {
            fe = e;
        }

        // Retry with the mirrored symbol; the first failure is reported if both attempts fail
        if (decoderResult == null) {
            try {
                AztecDetectorResultData detectorResult = detector.detect(true);
                points = (ScanPoint[]) detectorResult.points;
                decoderResult = (new Decoder()).decode(detectorResult);
            } catch (NotFoundException | FormatException ignored) {
                // The retry's own exception propagates only when the first pass threw neither
                // type.
                if (ex != null) {
                    throw ex;
                } else if (fe != null) {
                    throw fe;
                } else {
                    throw ignored;
                }
            }
        }

        if (hints != null) {
            ScanPointCallback rpcb = (ScanPointCallback) hints.get(DecodeHintType.NEED_RESULT_POINT_CALLBACK);
            if (rpcb != null) {
                // The callback is called once per point, for example four times for four points,
                // and receives no point data.
                for (ScanPoint point : points) {
                    rpcb.onPoint();
                }
            }
        }

        System.currentTimeMillis();
        result = new ScanResult(decoderResult.text,
                decoderResult.rawBytes,
                points,
                BarcodeFormat.AZTEC,
                0);

        List<byte[]> byteSegments = decoderResult.byteSegments;
        // Byte segments and the error-correction level are added only when the decoder supplied
        // them, while the symbology identifier below is always added.
        if (byteSegments != null) {
            result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
        }

        String ecLevel = decoderResult.ecLevel;
        if (ecLevel != null) {
            result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
        }

        // AIM Symbology Identifier
        result.putMetadata(ResultMetadataType.SYMBOLOGY_IDENTIFIER, "]z" + decoderResult.symbologyModifier);

        return result;
    }
}
