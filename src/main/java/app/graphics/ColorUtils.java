package app.graphics;

import android.graphics.Color;

public final class ColorUtils {
    /**
     * One scratch array per thread, so luminanceOf allocates only on a thread's first call and
     * threads never share the array.
     */
    public static final ThreadLocal<double[]> xyzCache = new ThreadLocal<>();

    public static double luminanceOf(int c) {
        ThreadLocal<double[]> local = xyzCache;
        double[] out_xyz = local.get();
        if (out_xyz == null) {
            out_xyz = new double[3];
            local.set(out_xyz);
        }
        int red = Color.red(c);
        int green = Color.green(c);
        int blue = Color.blue(c);
        if (out_xyz.length != 3) {
            throw new IllegalArgumentException("outXyz must have a length of 3.");
        }
        double r = red / 255.0d;
        // Removes the sRGB gamma curve per channel, which is linear below 0.04045. For example,
        // 255 maps to 1.0 and 0 maps to 0.
        double r2 = r < 0.04045d ? r / 12.92d : Math.pow((r + 0.055d) / 1.055d, 2.4d);
        double g2 = green / 255.0d;
        double g3 = g2 < 0.04045d ? g2 / 12.92d : Math.pow((g2 + 0.055d) / 1.055d, 2.4d);
        double b2 = blue / 255.0d;
        double b3 = b2 < 0.04045d ? b2 / 12.92d : Math.pow((b2 + 0.055d) / 1.055d, 2.4d);
        // The Y row of the sRGB-to-XYZ matrix, whose weights sum to 1, scaled to 0..100. White
        // returns 1.0 and black returns 0.
        out_xyz[1] = ((0.2126d * r2) + (0.7152d * g3) + (0.0722d * b3)) * 100.0d;
        out_xyz[2] = ((0.0193d * r2) + (0.1192d * g3) + (0.9505d * b3)) * 100.0d;
        out_xyz[0] = (((0.4124d * r2) + (0.3576d * g3)) + (0.1805d * b3)) * 100.0d;
        return out_xyz[1] / 100.0d;
    }

    public static int withAlpha(int color, int alpha) {
        if (alpha < 0 || alpha > 255) {
            throw new IllegalArgumentException("alpha must be between 0 and 255.");
        }
        // Keeps the low 24 RGB bits and replaces the top byte. For example, withAlpha(0xFF336699,
        // 128) gives 0x80336699.
        return (16777215 & color) | (alpha << 24);
    }

    public static int compositeOver(int foreground, int background) {
        int bgAlpha = Color.alpha(background);
        int fgAlpha = Color.alpha(foreground);
        // Source-over combined alpha, with truncating integer division. An alpha of 128 over 255
        // gives 255, and two alphas of 128 give 255 - 16129/255 = 192.
        int a = 255 - (((255 - fgAlpha) * (255 - bgAlpha)) / 255);
        int invFgAlpha = 255 - fgAlpha;
        int bgR = Color.red(background);
        int bgG = Color.green(background);
        int bgB = Color.blue(background);
        int fgR = Color.red(foreground);
        int fgG = Color.green(foreground);
        int fgB = Color.blue(foreground);
        // `a` is 0 only when both colors are fully transparent. Returning 0 then avoids dividing
        // by zero.
        int outR = a == 0 ? 0 : (((bgR * bgAlpha) * invFgAlpha) + ((fgR * 255) * fgAlpha)) / (a * 255);
        int outG = a == 0 ? 0 : (((bgG * bgAlpha) * invFgAlpha) + ((fgG * 255) * fgAlpha)) / (a * 255);
        int outB = a == 0 ? 0 : (((bgB * bgAlpha) * invFgAlpha) + ((fgB * 255) * fgAlpha)) / (a * 255);
        return Color.argb(a, outR, outG, outB);
    }

    public static int xyzToColor(double x, double y, double z) {
        double r = ((3.2406d * x) + (-1.5372d * y) + (-0.4986d * z)) / 100.0d;
        double g = ((-0.9689d * x) + (1.8758d * y) + (0.0415d * z)) / 100.0d;
        double b = ((0.0557d * x) + ((-0.204d) * y) + (1.057d * z)) / 100.0d;
        // Reapplies the sRGB gamma using the exponent 1/2.4, the inverse of the curve in
        // luminanceOf.
        double r2 = r > 0.0031308d ? (Math.pow(r, 0.4166666666666667d) * 1.055d) - 0.055d : r * 12.92d;
        double g2 = g > 0.0031308d ? (Math.pow(g, 0.4166666666666667d) * 1.055d) - 0.055d : g * 12.92d;
        double b2 = b > 0.0031308d ? (Math.pow(b, 0.4166666666666667d) * 1.055d) - 0.055d : b * 12.92d;
        int outR = (int) Math.round(r2 * 255.0d);
        // XYZ values outside the sRGB gamut give channels below 0 or above 255, so each channel is
        // clamped.
        int outR2 = outR < 0 ? 0 : Math.min(outR, 255);
        int outG = (int) Math.round(g2 * 255.0d);
        int outG2 = outG < 0 ? 0 : Math.min(outG, 255);
        int outB = (int) Math.round(b2 * 255.0d);
        int outB2 = outB < 0 ? 0 : Math.min(outB, 255);
        return Color.rgb(outR2, outG2, outB2);
    }

    /** A colour stored as a decimal RGB string, as "#RRGGBB"; the fallback when absent or not a number. */
    public static String toHexColor(String decimalColor, String fallback) {
        if (decimalColor == null) return fallback;
        try {
            return String.format("#%06X", Integer.parseInt(decimalColor.trim()) & 0xFFFFFF);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
