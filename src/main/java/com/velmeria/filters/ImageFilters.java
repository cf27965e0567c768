package com.velmeria.filters;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * Photo effects. Each one reads src and returns a new bitmap of its size, so src stays as it is;
 * every colour channel is clamped to 0..255.
 */
public class ImageFilters {

    private final Random random = new Random();

    /** Turns one ARGB colour into another. */
    private interface PixelOp {
        int apply(int color);
    }

    private static int[] pixels(Bitmap src) {
        int[] pixels = new int[src.getWidth() * src.getHeight()];
        src.getPixels(pixels, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
        return pixels;
    }

    private static Bitmap bitmap(int[] pixels, int width, int height) {
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, width, 0, 0, width, height);
        return out;
    }

    private static Bitmap map(Bitmap src, PixelOp op) {
        int[] pixels = pixels(src);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = op.apply(pixels[i]);
        }
        return bitmap(pixels, src.getWidth(), src.getHeight());
    }

    static int clamp(double value) {
        return (int) Math.max(0, Math.min(255, Math.round(value)));
    }

    /** The colour with alpha a and each channel clamped. */
    static int argb(int a, double r, double g, double b) {
        return Color.argb(a, clamp(r), clamp(g), clamp(b));
    }

    /** Dark specks: a pixel turns black where its brightness is under a random threshold. */
    public Bitmap applyBlackFilter(Bitmap src) {
        return map(src, new PixelOp() {
            @Override
            public int apply(int c) {
                int brightness = (Color.red(c) + Color.green(c) + Color.blue(c)) / 3;
                return brightness < random.nextInt(256) ? Color.argb(Color.alpha(c), 0, 0, 0) : c;
            }
        });
    }

    /** type 1, 2 or 3 raises red, green or blue by percent. */
    public Bitmap applyBoostEffect(Bitmap src, final int type, final float percent) {
        final double gain = 1 + percent / 100.0;
        return map(src, new PixelOp() {
            @Override
            public int apply(int c) {
                return argb(Color.alpha(c), Color.red(c) * (type == 1 ? gain : 1),
                        Color.green(c) * (type == 2 ? gain : 1), Color.blue(c) * (type == 3 ? gain : 1));
            }
        });
    }

    public Bitmap applyBrightnessEffect(Bitmap src, final int value) {
        return map(src, new PixelOp() {
            @Override
            public int apply(int c) {
                return argb(Color.alpha(c), Color.red(c) + value, Color.green(c) + value, Color.blue(c) + value);
            }
        });
    }

    /** Each channel scaled by its factor out of 255. */
    public Bitmap applyColorFilterEffect(Bitmap src, final double red, final double green, final double blue) {
        return map(src, new PixelOp() {
            @Override
            public int apply(int c) {
                return argb(Color.alpha(c), Color.red(c) * red / 255, Color.green(c) * green / 255, Color.blue(c) * blue / 255);
            }
        });
    }

    /** Each channel rounded to a multiple of bitOffset. */
    public Bitmap applyDecreaseColorDepthEffect(Bitmap src, final int bitOffset) {
        return map(src, new PixelOp() {
            @Override
            public int apply(int c) {
                return argb(Color.alpha(c), depth(Color.red(c), bitOffset), depth(Color.green(c), bitOffset),
                        depth(Color.blue(c), bitOffset));
            }
        });
    }

    private static double depth(int channel, int bitOffset) {
        return Math.round(channel / (double) bitOffset) * bitOffset;
    }

    /** Contrast raised by value percent, around the middle grey. */
    public Bitmap applyContrastEffect(Bitmap src, double value) {
        final double contrast = Math.pow((100 + value) / 100, 2);
        return map(src, new PixelOp() {
            @Override
            public int apply(int c) {
                return argb(Color.alpha(c), (Color.red(c) - 127.5) * contrast + 127.5,
                        (Color.green(c) - 127.5) * contrast + 127.5, (Color.blue(c) - 127.5) * contrast + 127.5);
            }
        });
    }

    /**
     * A 3x3 convolution: each channel is the kernel's weighted sum of the pixel and its eight
     * neighbours, divided by factor, plus offset. Past the edges the nearest edge pixel counts.
     */
    static Bitmap convolute(Bitmap src, double[][] kernel, double factor, double offset) {
        int width = src.getWidth();
        int height = src.getHeight();
        int[] in = pixels(src);
        int[] out = new int[in.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                double r = 0, g = 0, b = 0;
                for (int ky = 0; ky < 3; ky++) {
                    for (int kx = 0; kx < 3; kx++) {
                        int px = Math.max(0, Math.min(width - 1, x + kx - 1));
                        int py = Math.max(0, Math.min(height - 1, y + ky - 1));
                        int c = in[py * width + px];
                        r += Color.red(c) * kernel[ky][kx];
                        g += Color.green(c) * kernel[ky][kx];
                        b += Color.blue(c) * kernel[ky][kx];
                    }
                }
                out[y * width + x] = argb(Color.alpha(in[y * width + x]), r / factor + offset, g / factor + offset, b / factor + offset);
            }
        }
        return bitmap(out, width, height);
    }

    public Bitmap applyEmbossEffect(Bitmap src) {
        return convolute(src, new double[][]{{-1, 0, -1}, {0, 4, 0}, {-1, 0, -1}}, 1, 127);
    }

    public Bitmap applyEngraveEffect(Bitmap src) {
        return convolute(src, new double[][]{{-2, 0, 0}, {0, 2, 0}, {0, 0, 0}}, 1, 95);
    }

    public Bitmap applyGaussianBlurEffect(Bitmap src) {
        return convolute(src, new double[][]{{1, 2, 1}, {2, 4, 2}, {1, 2, 1}}, 16, 0);
    }

    /** Sharpens. */
    public Bitmap applyMeanRemovalEffect(Bitmap src) {
        return convolute(src, new double[][]{{-1, -1, -1}, {-1, 9, -1}, {-1, -1, -1}}, 1, 0);
    }

    /** Blurs, the more weakly the larger value, the centre's weight. */
    public Bitmap applySmoothEffect(Bitmap src, double value) {
        return convolute(src, new double[][]{{1, 1, 1}, {1, value, 1}, {1, 1, 1}}, value + 8, 0);
    }

    /** Random noise: each channel moved by up to 64 either way. */
    public Bitmap applyFleaEffect(Bitmap src) {
        return map(src, new PixelOp() {
            @Override
            public int apply(int c) {
                return argb(Color.alpha(c), Color.red(c) + noise(), Color.green(c) + noise(), Color.blue(c) + noise());
            }
        });
    }

    private int noise() {
        return random.nextInt(129) - 64;
    }

    /** Gamma per channel: a gamma over 1 lightens. */
    public Bitmap applyGammaEffect(Bitmap src, final double red, final double green, final double blue) {
        return map(src, new PixelOp() {
            @Override
            public int apply(int c) {
                return argb(Color.alpha(c), gamma(Color.red(c), red), gamma(Color.green(c), green), gamma(Color.blue(c), blue));
            }
        });
    }

    private static double gamma(int channel, double gamma) {
        return 255 * Math.pow(channel / 255.0, 1 / gamma);
    }

    public Bitmap applyGreyscaleEffect(Bitmap src) {
        return map(src, new PixelOp() {
            @Override
            public int apply(int c) {
                double grey = grey(c);
                return argb(Color.alpha(c), grey, grey, grey);
            }
        });
    }

    private static double grey(int c) {
        return 0.299 * Color.red(c) + 0.587 * Color.green(c) + 0.114 * Color.blue(c);
    }

    public Bitmap applyInvertEffect(Bitmap src) {
        return map(src, new PixelOp() {
            @Override
            public int apply(int c) {
                return Color.argb(Color.alpha(c), 255 - Color.red(c), 255 - Color.green(c), 255 - Color.blue(c));
            }
        });
    }

    /** Hue turned by level sixths of the colour wheel. */
    public Bitmap applyHueFilter(Bitmap src, final int level) {
        return map(src, new PixelOp() {
            @Override
            public int apply(int c) {
                float[] hsv = new float[3];
                Color.colorToHSV(c, hsv);
                hsv[0] = (hsv[0] + level * 60) % 360;
                return Color.HSVToColor(Color.alpha(c), hsv);
            }
        });
    }

    /** Saturation scaled by level. */
    public Bitmap applySaturationFilter(Bitmap src, final int level) {
        return map(src, new PixelOp() {
            @Override
            public int apply(int c) {
                float[] hsv = new float[3];
                Color.colorToHSV(c, hsv);
                hsv[1] = Math.min(1f, hsv[1] * level);
                return Color.HSVToColor(Color.alpha(c), hsv);
            }
        });
    }

    /** Corners rounded with radius round; outside them the picture is transparent. */
    public Bitmap applyRoundCornerEffect(Bitmap src, float round) {
        int width = src.getWidth();
        int height = src.getHeight();
        int[] pixels = pixels(src);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // The nearest point of the inner rectangle whose corners are the circles' centres.
                float cx = Math.max(round, Math.min(width - round, x + 0.5f));
                float cy = Math.max(round, Math.min(height - round, y + 0.5f));
                if (Math.hypot(x + 0.5f - cx, y + 0.5f - cy) > round) {
                    pixels[y * width + x] = Color.TRANSPARENT;
                }
            }
        }
        return bitmap(pixels, width, height);
    }

    /** Grey, then toned by depth times each channel's factor. */
    public Bitmap applySepiaToningEffect(Bitmap src, final int depth, final double red, final double green, final double blue) {
        return map(src, new PixelOp() {
            @Override
            public int apply(int c) {
                double grey = grey(c);
                return argb(Color.alpha(c), grey + depth * red, grey + depth * green, grey + depth * blue);
            }
        });
    }

    /** Each pixel combined with the shading colour, channel by channel. */
    public Bitmap applyShadingFilter(Bitmap src, int shadingColor) {
        return applyColorFilterEffect(src, Color.red(shadingColor), Color.green(shadingColor), Color.blue(shadingColor));
    }

    /** Tint: the colour's difference from its grey is turned by degree degrees. */
    public Bitmap applyTintEffect(Bitmap src, int degree) {
        final double sin = Math.sin(Math.toRadians(degree));
        final double cos = Math.cos(Math.toRadians(degree));
        return map(src, new PixelOp() {
            @Override
            public int apply(int c) {
                double y = grey(c);
                double ry = Color.red(c) - y;
                double by = Color.blue(c) - y;
                double r = cos * ry - sin * by;
                double b = sin * ry + cos * by;
                // Green follows from the grey staying the same.
                double g = -(0.299 * r + 0.114 * b) / 0.587;
                return argb(Color.alpha(c), y + r, y + g, y + b);
            }
        });
    }

    /** The picture with text drawn at x, y in color, alpha and size, underlined or not. */
    public Bitmap applyWaterMarkEffect(Bitmap src, String text, int x, int y, int color, int alpha, int size, boolean underline) {
        Bitmap out = src.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setAlpha(alpha);
        paint.setTextSize(size);
        paint.setUnderlineText(underline);
        new Canvas(out).drawText(text, x, y, paint);
        return out;
    }
}
