/*
 * Detection result for an Aztec symbol that adds a compact flag, a data-module count and a layer
 * count, all fixed at construction, to DetectionResult's grid and points.
 */
package app.aztec;

import barcode.ScanPoint;
import barcodecommon.BitGrid;
import detection.DetectionResult;

public final class AztecDetectorResultData extends DetectionResult {
    public final boolean compact;
    public final int dataModules;
    public final int layers;

    public AztecDetectorResultData(BitGrid bitMatrix, ScanPoint[] points, boolean compact, int dataModules, int layers) {
        super(bitMatrix, points);
        this.compact = compact;
        this.dataModules = dataModules;
        this.layers = layers;
    }
}
