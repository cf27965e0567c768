/*
 * Adds stickers and text bubbles to the frame and drives them by touch. Children are counted from
 * the frame's starting count, since each overlay adds one child. A sticker's move is checked by
 * the sticker's colour under the finger after the drag. Bubbles are checked by their text colour,
 * a re-edit on tap and a font change. Each overlay's delete handle at its top left corner must
 * remove it.
 */
package com.velmeria;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.velmeria.activity.Decorate;
import com.velmeria.view.BubbleTextView;
import com.velmeria.view.StickerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Stickers and text bubbles on the frame, 320 wide and about as tall; an overlay starts centred. */
public class OverlaysTest extends AppTestBase {

    @Test
    public void twoStickersStandOnTheFrameAndOneIsDraggedThenDeleted() throws Exception {
        Decorate decorate = decorate();
        ViewGroup frame = decorate.findViewById(R.id.frame);
        // The frame already has children before any overlay, so counts are taken relative to this.
        int before = frame.getChildCount();
        tapSticker(decorate, 0);
        tapSticker(decorate, 1);
        assertEquals(before + 2, frame.getChildCount());
        assertTrue(frame.getChildAt(before + 1) instanceof StickerView);

        // The latest, a third of the frame wide at 107..213, is dragged 80 to the right.
        int colour = BitmapFactory.decodeResource(decorate.getResources(), R.drawable.stickers1).getPixel(32, 32);
        // The sticker's colour at 32,32 of its picture must not be at 240,160 before the drag.
        // Otherwise the later check would prove nothing.
        assertFalse(colour == draw(frame).getPixel(240, 160));
        // 160,160 is the centre, where the latest sticker lies. Moving 80 to the right puts its
        // centre at 240,160.
        touch(frame, MotionEvent.ACTION_DOWN, 160, 160);
        touch(frame, MotionEvent.ACTION_MOVE, 240, 160);
        touch(frame, MotionEvent.ACTION_UP, 240, 160);
        assertEquals(colour, draw(frame).getPixel(240, 160));

        // Its delete handle is on its top left corner, now at 187, 107.
        touch(frame, MotionEvent.ACTION_DOWN, 187, 107);
        // The tap on the handle removes the sticker, leaving only the first one.
        assertEquals(before + 1, frame.getChildCount());
    }

    private static void tapSticker(Decorate decorate, int row) throws Exception {
        decorate.findViewById(R.id.btn_stickers).performClick();
        final RecyclerView list = decorate.findViewById(R.id.recycler_view1);
        // The sticker list fills in the background, so the test waits for its first rows.
        waitFor(() -> list.getChildCount() > 0);
        assertEquals(48, list.getAdapter().getItemCount());
        // Rows are 72 wide in a horizontal list, so 36 + 72 * row taps the middle of that row: row
        // 1 is at x 108.
        touch(list, MotionEvent.ACTION_DOWN, 36 + 72 * row, 36);
        touch(list, MotionEvent.ACTION_UP, 36 + 72 * row, 36);
    }

    @Test
    public void textBubbleShowsTheTextInTheChosenColourAndFontAndReopensOnTap() throws Exception {
        Decorate decorate = decorate();
        ViewGroup frame = decorate.findViewById(R.id.frame);
        int before = frame.getChildCount();
        decorate.findViewById(R.id.btn_text).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_bubble_input)).setText("Boo");
        ((LinearLayout) dialog.findViewById(R.id.colours)).getChildAt(2).performClick();
        ((LinearLayout) dialog.findViewById(R.id.fonts)).getChildAt(0).performClick();
        // Done closes the dialog and adds the bubble as the next child of the frame.
        dialog.findViewById(R.id.tv_action_done).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(frame.getChildAt(before) instanceof BubbleTextView);

        // The bubble is half the frame wide, at 80..240 and 113..207.
        Bitmap first = Bitmap.createBitmap(draw(frame), 80, 113, 160, 94);
        // Counts strongly red pixels in the bubble's area. More than 20 shows the text was drawn
        // in the third colour, which this test treats as red, without depending on glyph shapes.
        int red = 0;
        for (int y = 0; y < first.getHeight(); y++) {
            for (int x = 0; x < first.getWidth(); x++) {
                int c = first.getPixel(x, y);
                red += Color.red(c) > 180 && Color.green(c) < 90 && Color.blue(c) < 90 ? 1 : 0;
            }
        }
        assertTrue("red text pixels: " + red, red > 20);

        // A tap while in edit asks for its text again; another font changes how it is drawn.
        touch(frame, MotionEvent.ACTION_DOWN, 160, 160);
        touch(frame, MotionEvent.ACTION_UP, 160, 160);
        // The tap reopens the same dialog with the bubble's current text.
        assertTrue(dialog.isShowing());
        assertEquals("Boo", ((EditText) dialog.findViewById(R.id.et_bubble_input)).getText().toString());
        ((LinearLayout) dialog.findViewById(R.id.fonts)).getChildAt(2).performClick();
        dialog.findViewById(R.id.tv_action_done).performClick();
        // With another font the same area must differ from the first drawing.
        assertFalse(first.sameAs(Bitmap.createBitmap(draw(frame), 80, 113, 160, 94)));

        // A second bubble, then its delete handle on its top left corner.
        decorate.findViewById(R.id.btn_text).performClick();
        // Done with the input left untouched still adds a second bubble.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_action_done).performClick();
        assertEquals(before + 2, frame.getChildCount());
        // Both bubbles start centred at the same place, so this handle tap removes one of them.
        touch(frame, MotionEvent.ACTION_DOWN, 80, 113);
        assertEquals(before + 1, frame.getChildCount());
    }
}
