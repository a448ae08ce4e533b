/*
 * Static helpers for packed ARGB colour ints: relative luminance through sRGB linearisation to CIE
 * XYZ, alpha replacement, alpha compositing of one colour over another, XYZ back to a clamped sRGB
 * colour, and formatting of decimal-string colours as hex. luminanceOf reuses one three-element
 * buffer per thread, so repeated calls on a thread allocate nothing. The other methods depend only
 * on their arguments.
 */
package app.graphics;

import android.graphics.Color;

public final class ColorUtils {
    /**
     * Per-thread XYZ buffer that luminanceOf creates on first use and then overwrites. It is
     * public, so an array of another length set on the same thread makes luminanceOf throw.
     */
    public static final ThreadLocal<double[]> xyzCache = new ThreadLocal<>();

    /**
     * Returns the Y component scaled to 0..1. Opaque white linearises every channel to 1.0, giving
     * Y = (0.2126+0.7152+0.0722)*100 = 100 and a result of 1.0; black gives 0.
     */
    public static double luminanceOf(int color) {
        ThreadLocal<double[]> local = xyzCache;
        double[] outXyz = local.get();
        if (outXyz == null) {
            outXyz = new double[3];
            local.set(outXyz);
        }
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        if (outXyz.length != 3) {
            throw new IllegalArgumentException("outXyz must have a length of 3.");
        }
        double sr = red / 255.0d;
        // Values under 0.04045 use the linear toe segment; the rest use the 2.4-power curve.
        double linearR = sr < 0.04045d ? sr / 12.92d : Math.pow((sr + 0.055d) / 1.055d, 2.4d);
        double sg = green / 255.0d;
        double linearG = sg < 0.04045d ? sg / 12.92d : Math.pow((sg + 0.055d) / 1.055d, 2.4d);
        double sb = blue / 255.0d;
        double linearB = sb < 0.04045d ? sb / 12.92d : Math.pow((sb + 0.055d) / 1.055d, 2.4d);
        outXyz[1] = ((0.2126d * linearR) + (0.7152d * linearG) + (0.0722d * linearB)) * 100.0d;
        outXyz[2] = ((0.0193d * linearR) + (0.1192d * linearG) + (0.9505d * linearB)) * 100.0d;
        outXyz[0] = (((0.4124d * linearR) + (0.3576d * linearG)) + (0.1805d * linearB)) * 100.0d;
        return outXyz[1] / 100.0d;
    }

    public static int withAlpha(int color, int alpha) {
        if (alpha < 0 || alpha > 255) {
            throw new IllegalArgumentException("alpha must be between 0 and 255.");
        }
        // Keeps the low 24 RGB bits and puts alpha in the top byte, so withAlpha(0xFF112233, 128)
        // gives 0x80112233.
        return (16777215 & color) | (alpha << 24);
    }

    public static int compositeOver(int foreground, int background) {
        int bgAlpha = Color.alpha(background);
        int fgAlpha = Color.alpha(foreground);
        // Integer form of 1-(1-fa)(1-ba). A foreground with alpha 128 over an opaque background
        // gives 255 - (127*0)/255 = 255.
        int a = 255 - (((255 - fgAlpha) * (255 - bgAlpha)) / 255);
        int invFgAlpha = 255 - fgAlpha;
        int bgR = Color.red(background);
        int bgG = Color.green(background);
        int bgB = Color.blue(background);
        int fgR = Color.red(foreground);
        int fgG = Color.green(foreground);
        int fgB = Color.blue(foreground);
        // Each channel is the alpha-weighted blend divided by a*255; a is zero only when both
        // inputs are fully transparent, and that case is set to 0 to avoid dividing by zero. Red
        // 255 at alpha 128 over opaque black gives (0 + 255*255*128)/(255*255) = 128.
        int outR = a == 0 ? 0 : (((bgR * bgAlpha) * invFgAlpha) + ((fgR * 255) * fgAlpha)) / (a * 255);
        int outG = a == 0 ? 0 : (((bgG * bgAlpha) * invFgAlpha) + ((fgG * 255) * fgAlpha)) / (a * 255);
        int outB = a == 0 ? 0 : (((bgB * bgAlpha) * invFgAlpha) + ((fgB * 255) * fgAlpha)) / (a * 255);
        return Color.argb(a, outR, outG, outB);
    }

    /**
     * Takes XYZ on the same 0..100 scale that luminanceOf writes and returns an opaque colour.
     */
    public static int xyzToColor(double x, double y, double z) {
        double r = ((3.2406d * x) + (-1.5372d * y) + (-0.4986d * z)) / 100.0d;
        double g = ((-0.9689d * x) + (1.8758d * y) + (0.0415d * z)) / 100.0d;
        double b = ((0.0557d * x) + ((-0.204d) * y) + (1.057d * z)) / 100.0d;
        // The exponent is 1/2.4, undoing the power curve in luminanceOf; small values use the
        // linear 12.92 segment.
        double sr = r > 0.0031308d ? (Math.pow(r, 0.4166666666666667d) * 1.055d) - 0.055d : r * 12.92d;
        double sg = g > 0.0031308d ? (Math.pow(g, 0.4166666666666667d) * 1.055d) - 0.055d : g * 12.92d;
        double sb = b > 0.0031308d ? (Math.pow(b, 0.4166666666666667d) * 1.055d) - 0.055d : b * 12.92d;
        int outR = (int) Math.round(sr * 255.0d);
        // XYZ outside the sRGB gamut yields components below 0 or above 255, so each channel is
        // clamped.
        int clampedR = outR < 0 ? 0 : Math.min(outR, 255);
        int outG = (int) Math.round(sg * 255.0d);
        int clampedG = outG < 0 ? 0 : Math.min(outG, 255);
        int outB = (int) Math.round(sb * 255.0d);
        int clampedB = outB < 0 ? 0 : Math.min(outB, 255);
        return Color.rgb(clampedR, clampedG, clampedB);
    }

    /** A colour stored as a decimal RGB string, as "#RRGGBB"; the fallback when absent or not a number. */
    public static String toHexColor(String decimalColor, String fallback) {
        if (decimalColor == null) return fallback;
        try {
            // The mask keeps only the low 24 bits, so "-1" formats as "#FFFFFF" and "16777216" as
            // "#000000".
            return String.format("#%06X", Integer.parseInt(decimalColor.trim()) & 0xFFFFFF);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
