package app.color;

import android.graphics.Color;

import app.graphics.ColorUtils;
import app.util2.ColorMath;

/** Various perceptually-based color representations, commonly used for computations. */
public final class ColorAppearance {
    /** Hue in degrees. */
    public final float hue;

    /**
     * Chroma C. fromArgb derives it as alpha * sqrt(J / 100), so it is 0 whenever J is 0.
     */
    public final float chroma;

    /**
     * Lightness J, computed in fromArgb from the achromatic response relative to the parameters'
     * aw and scaled by 100.
     */
    public final float lightness;

    /** Lightness rescaled as 1.7 * J / (1 + 0.007 * J). */
    public final float brightness;

    /**
     * Log-compressed colorfulness M projected on the hue as jlog * cos(hue in radians); it is 0
     * whenever chroma is 0, since log(1) = 0.
     */
    public final float aStar;

    /**
     * The same log-compressed magnitude times sin(hue); for hue 90, aStar is near 0 and bStar
     * carries the whole magnitude.
     */
    public final float bStar;

    /**
     * Stores every attribute as given, without range checks or hue wrapping.
     */
    public ColorAppearance(float hue, float chroma, float lightness, float brightness, float aStar, float bStar) {
        this.hue = hue;
        this.chroma = chroma;
        this.lightness = lightness;
        this.brightness = brightness;
        this.aStar = aStar;
        this.bStar = bStar;
    }

    /** Builds an appearance from lightness, chroma and hue in degrees. */
    public static ColorAppearance fromJch(float j, float c, float h) {
        final ViewingParameters s = ViewingParameters.DEFAULT;
        // h is used as given, so a hue outside 0 to 360 is stored unwrapped, though cos and sin
        // below still give the matching aStar and bStar.
        final double jRatio = j / 100.0;
        // result unused
        Math.sqrt(jRatio);
        final float awPlus4 = s.aw + 4.0f;
        final float m = s.flRoot * c;
        // result unused
        Math.sqrt(c / (float) Math.sqrt(jRatio) * s.c / awPlus4);
        // Colorfulness M = flRoot * C is log-compressed; C = 0 gives log(1) = 0, so aStar and
        // bStar both come out 0.
        final float jlog = (float) Math.log(m * 0.0228 + 1.0) * 43.85965f;
        final double hRad = 3.1415927f * h / 180.0f;
        final float aStar = jlog * (float) Math.cos(hRad);
        final float bStar = jlog * (float) Math.sin(hRad);

        // Brightness example: J = 100 gives 170 / 1.7 = 100, and J = 50 gives 85 / 1.35, about 63.
        return new ColorAppearance(h, c, j, 1.7f * j / (0.007f * j + 1.0f), aStar, bStar);
    }

    /** Obtains color appearance attribute values based on ARGB. */
    public static ColorAppearance fromArgb(/*@ColorInt*/ int argb) {
        final ViewingParameters s = ViewingParameters.DEFAULT;
        final float rL = ColorMath.linearizeChannel(Color.red(argb));
        final float gL = ColorMath.linearizeChannel(Color.green(argb));
        final float bL = ColorMath.linearizeChannel(Color.blue(argb));

        final float[][] rgbToConeMatrix = ColorMath.rgbToConeMatrix;
        final float coneMatrR0 = rL * rgbToConeMatrix[0][0] + gL * rgbToConeMatrix[0][1] + bL * rgbToConeMatrix[0][2];
        final float coneMatrR1 = rL * rgbToConeMatrix[1][0] + gL * rgbToConeMatrix[1][1] + bL * rgbToConeMatrix[1][2];
        final float coneMatrR2 = rL * rgbToConeMatrix[2][0] + gL * rgbToConeMatrix[2][1] + bL * rgbToConeMatrix[2][2];

        final float[][] coneMatrix = ColorMath.coneMatrix;
        final float coneR0 = coneMatrR0 * coneMatrix[0][0] + coneMatrR1 * coneMatrix[0][1] + coneMatrR2 * coneMatrix[0][2];
        final float coneR1 = coneMatrR0 * coneMatrix[1][0] + coneMatrR1 * coneMatrix[1][1] + coneMatrR2 * coneMatrix[1][2];
        final float coneR2 = coneMatrR0 * coneMatrix[2][0] + coneMatrR1 * coneMatrix[2][1] + coneMatrR2 * coneMatrix[2][2];

        final float r_c = s.rgbD[0] * coneR0;
        final float g_c = s.rgbD[1] * coneR1;
        final float b_c = s.rgbD[2] * coneR2;

        // Taking the absolute value before the 0.42 power avoids NaN from a fractional power of a
        // negative number; signum restores the sign on the next lines.
        final float rAdapt = (float) Math.pow(Math.abs(r_c) * s.fl / 100.0, 0.42);
        final float gAdapt = (float) Math.pow(Math.abs(g_c) * s.fl / 100.0, 0.42);
        final float bAdapt = (float) Math.pow(Math.abs(b_c) * s.fl / 100.0, 0.42);

        // Maps each adapted response through 400 * x / (x + 27.13), so the magnitude stays below
        // 400 and toXyz can invert it.
        final float rAdaptSign = 400.0f * Math.signum(r_c) * rAdapt / (rAdapt + 27.13f);
        final float gAdaptSign = 400.0f * Math.signum(g_c) * gAdapt / (gAdapt + 27.13f);
        final float bAdaptSign = 400.0f * Math.signum(b_c) * bAdapt / (bAdapt + 27.13f);

        /** Redness-greenness. */
        final float a = (float) (gAdaptSign * -12.0 + rAdaptSign * 11.0 + bAdaptSign) / 11.0f;
        /** Yellowness-blueness. */
        final float bUp = (float) (rAdaptSign + gAdaptSign - bAdaptSign * 2.0) / 9.0f;

        final float u = (21.0f * bAdaptSign + (20.0f * rAdaptSign + 20.0f * gAdaptSign)) / 20.0f;
        final float p2 = (40.0f * rAdaptSign + 20.0f * gAdaptSign + bAdaptSign) / 20.0f;

        // atan2 returns -180 to 180 degrees; for example -90 becomes 270 after the wrap, keeping
        // hue in [0, 360).
        float hue = (float) Math.atan2(bUp, a) * 180.0f / 3.1415927f;
        if (hue < 0.0f) {
            hue += 360.0f;
        } else if (hue >= 360.0f) {
            hue -= 360.0f;
        }
        final float hRad = 3.1415927f * hue / 180.0f;

        // J uses the exponent z * c; toXyz undoes it with 1 / c / z.
        final float j = (float) Math.pow(p2 * s.nbb / s.aw, s.z * s.c) * 100.0f;
        // result unused
        Math.sqrt(j / 100.0f);
        final float awPlus4 = s.aw + 4.0f;

        // The hue-dependent factor times the length of (a, bUp), divided by u + 0.305, gives the
        // intermediate value that alpha raises to the 0.9 power.
        final float chromaT = (float) (Math.cos((hue < 20.14 ? 360.0f + hue : hue) * 3.141592653589793 / 180.0 + 2.0) + 3.8)
                * 0.25f * 3846.1538f * s.nc * s.ncb * (float) Math.sqrt(bUp * bUp + a * a) / (u + 0.305f);

        final float alpha = (float) Math.pow(1.64 - Math.pow(0.29, s.n), 0.73) * (float) Math.pow(chromaT, 0.9);
        final float chroma = alpha * (float) Math.sqrt(j / 100.0);
        final float m = s.flRoot * chroma;
        // result unused
        Math.sqrt(alpha * s.c / awPlus4);

        final float jlog = (float) Math.log(m * 0.0228f + 1.0f) * 43.85965f;
        final float aStar = jlog * (float) Math.cos(hRad);
        final float bStar = jlog * (float) Math.sin(hRad);

        return new ColorAppearance(hue, chroma, j, 1.7f * j / (0.007f * j + 1.0f), aStar, bStar);
    }

    /** Converts back to an ARGB color under the given viewing conditions. */
    public /*@ColorInt*/ int toXyz(ViewingParameters s) {
        final double hRad = hue * 3.1415927f / 180.0f;
        // Zero chroma or lightness gives alpha 0 instead of dividing by sqrt(0).
        final float alpha = (chroma == 0.0 || lightness == 0.0) ? 0.0f : chroma / (float) (Math.sqrt(lightness / 100.0));

        // The exponent 1.111... is 1 / 0.9, inverting the chromaT^0.9 step of fromArgb.
        final float t = (float) (Math.pow(alpha / Math.pow(1.64 - Math.pow(0.29, s.n), 0.73), 1.1111111111111112));

        final float eHue = 0.25f * (float) (Math.cos(hRad + 2.0) + 3.8);

        // With lightness 0, ac, p2 and t are all 0, so gamma, the three responses and x, y, z all
        // come out 0.
        final float ac = s.aw * (float) (Math.pow(lightness / 100.0, 1.0 / s.c / s.z));

        final float p1 = eHue * 3846.1538f * s.nc * s.ncb;
        final float p2 = ac / s.nbb;
        final float hSin = (float) (Math.sin(hRad));
        final float hCos = (float) (Math.cos(hRad));
        final float gamma = 23.0f * (p2 + 0.305f) * t / (23.0f * p1 + 11.0f * t * hCos + 108.0f * t * hSin);
        final float a_ = gamma * hCos;
        final float b_ = gamma * hSin;
        final float r_a = (460.0f * p2 + (451.0f * a_) + (288.0f * b_)) / 1403.0f;
        final float g_a = (460.0f * p2 - 891.0f * a_ - 261.0f * b_) / 1403.0f;
        final float b_a = (460.0f * p2 - 220.0f * a_ - 6300.0f * b_) / 1403.0f;

        // Inverts the 400 * x / (x + 27.13) compression; a magnitude above 400 makes the quotient
        // negative, which max clamps to 0.
        final float rcBase = (float) (Math.max(0.0, (27.13 * Math.abs(r_a)) / (400.0 - Math.abs(r_a))));
        // The power 2.3809... is 1 / 0.42, undoing the 0.42 power of fromArgb; signum restores the
        // sign removed by abs.
        final float rc = Math.signum(r_a) * (100.0f / s.fl) * (float) Math.pow(rcBase, 2.380952380952381);
        final float gcBase = (float) (Math.max(0.0, (27.13 * Math.abs(g_a)) / (400.0 - Math.abs(g_a))));
        final float gc = Math.signum(g_a) * (100.0f / s.fl) * (float) Math.pow(gcBase, 2.380952380952381);
        final float bcBase = (float) (Math.max(0.0, (27.13 * Math.abs(b_a)) / (400.0 - Math.abs(b_a))));
        final float bc = Math.signum(b_a) * (100.0f / s.fl) * (float) Math.pow(bcBase, 2.380952380952381);

        // Divides out the rgbD scaling applied in fromArgb.
        final float rF = rc / s.rgbD[0];
        final float gF = gc / s.rgbD[1];
        final float bF = bc / s.rgbD[2];

        final float[][] coneToXyzMatrix = ColorMath.coneToXyzMatrix;
        final float x = rF * coneToXyzMatrix[0][0] + gF * coneToXyzMatrix[0][1] + bF * coneToXyzMatrix[0][2];
        final float y = rF * coneToXyzMatrix[1][0] + gF * coneToXyzMatrix[1][1] + bF * coneToXyzMatrix[1][2];
        final float z = rF * coneToXyzMatrix[2][0] + gF * coneToXyzMatrix[2][1] + bF * coneToXyzMatrix[2][2];

        // Despite the method name, returns the ARGB int that ColorUtils.xyzToColor produces from
        // x, y, z.
        return ColorUtils.xyzToColor(x, y, z);
    }
}
