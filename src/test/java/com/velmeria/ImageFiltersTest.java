/*
 * Checks ImageFilters on small solid bitmaps. It covers clamping of each channel to 0..255, that
 * the source bitmap is not changed, that 3x3 convolutions treat pixels past the edges as copies of
 * the nearest edge pixel, and which pixels round corners leave transparent.
 */
package com.velmeria;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.velmeria.filters.ImageFilters;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;

/** The rules that every effect rests on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageFiltersTest {

    private final ImageFilters filters = new ImageFilters();

    private static Bitmap filled(int size, int colour) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        return bitmap;
    }

    @Test
    public void channelsAreClampedAtBothEndsAndTheSourceStaysAsItIs() {
        Bitmap src = filled(2, Color.rgb(200, 10, 0));
        // Brightness adds 80 to each channel: 200 + 80 = 280 clamps to 255, 10 becomes 90 and 0
        // becomes 80.
        assertEquals(Color.rgb(255, 90, 80), filters.applyBrightnessEffect(src, 80).getPixel(0, 0));
        assertEquals(Color.rgb(200, 10, 0), src.getPixel(0, 0));
        // Contrast 70 pushes 250 past 255 and 5 below 0, and both are clamped. 128, near the
        // middle, ends at 129.
        assertEquals(Color.rgb(255, 0, 129), filters.applyContrastEffect(filled(2, Color.rgb(250, 5, 128)), 70).getPixel(1, 1));
    }

    @Test
    public void convolutionCountsTheNearestEdgePixelPastTheEdges() {
        Bitmap src = filled(4, Color.BLACK);
        src.setPixel(0, 0, Color.WHITE);
        // The corner, its copies on the left, above and above left: (4 + 2 + 2 + 1) / 16 of white.
        assertEquals(Color.rgb(143, 143, 143), filters.applyGaussianBlurEffect(src).getPixel(0, 0));
        // A flat grey stays 100 even at the far corner 2,2. That only holds if the pixels past the
        // edges repeat the edge pixels.
        assertEquals(Color.rgb(100, 100, 100), filters.applyMeanRemovalEffect(filled(3, Color.rgb(100, 100, 100))).getPixel(2, 2));
    }

    @Test
    public void roundCornersAreTransparentOutsideTheirRadius() {
        // With radius 45 on a 100-pixel square, 12,12 lies past the corner arc and 13,13 just
        // inside it. The middle of an edge and the centre stay red.
        Bitmap round = filters.applyRoundCornerEffect(filled(100, Color.RED), 45);
        assertEquals(Color.TRANSPARENT, round.getPixel(0, 0));
        assertEquals(Color.TRANSPARENT, round.getPixel(12, 12));
        assertEquals(Color.TRANSPARENT, round.getPixel(99, 99));
        assertEquals(Color.RED, round.getPixel(13, 13));
        assertEquals(Color.RED, round.getPixel(50, 0));
        assertEquals(Color.RED, round.getPixel(50, 50));
    }
}
