/*
 * Drives the Decorate screen as a user would: picking a gallery photo through MediaStoreProvider,
 * taking one with the camera after the permission prompt, dragging and pinching the photo through
 * the frame view, and applying a filter and then undoing it. Each test gets its screen from
 * decorate(), which launches the app and clicks start. Shown sizes and pixels are read back from
 * the photo ImageView.
 */
package com.velmeria;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.velmeria.activity.Decorate;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DecorateTest extends AppTestBase {

    @Test
    public void galleryPhotoIsScaledTo400AndTurnedByItsExif() throws Exception {
        Decorate decorate = decorate();
        // A picked file that is no picture: the choice stays open.
        File notes = new File(Environment.getExternalStorageDirectory(), "notes.txt");
        // A text file cannot be decoded as a picture, so the screen shows a toast and leaves the
        // choose dialog open.
        Files.write(notes.toPath(), "no picture".getBytes());
        Dialog choose = pick(decorate, notes);
        assertEquals("Failed to load", ShadowToast.getTextOfLatestToast());
        assertTrue(choose.isShowing());

        // The longer side is scaled to 400, so 800x400 becomes 400x200, and the EXIF quarter turn
        // makes it 200x400.
        pickPhoto(decorate, photo(800, 400), ExifInterface.ORIENTATION_ROTATE_90);
        Bitmap shown = shown(decorate, R.id.imageView);
        assertEquals(200, shown.getWidth());
        assertEquals(400, shown.getHeight());
        // Turned a quarter clockwise: the red left half is now on top.
        assertTrue(Color.red(shown.getPixel(100, 50)) > 200 && Color.blue(shown.getPixel(100, 50)) < 60);
    }

    @Test
    @Config(shadows = RealMediaBitmap.class)
    public void cameraAsksForPermissionsThenTakesA720WidePhotoTurnedByItsExif() throws Exception {
        Decorate decorate = decorate();
        Dialog choose = ShadowDialog.getLatestDialog();
        choose.findViewById(R.id.buttonTakeImageCam).performClick();
        // Without permissions the first click only requests them. Index 1 of that request is the
        // camera.
        assertEquals(Manifest.permission.CAMERA, shadowOf(decorate).getLastRequestedPermission().requestedPermissions[1]);

        // With both permissions granted, the same click now starts the capture intent instead of
        // asking again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        choose.findViewById(R.id.buttonTakeImageCam).performClick();
        Intent capture = shadowOf(decorate).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera is handed a Uri from the app's own FileProvider authority, and the test
        // writes the picture to the file behind that Uri.
        assertEquals("com.stickydevelopershalloweenframes.provider", output.getAuthority());
        // The camera writes its picture, held upright, into the file behind the Uri that it was given.
        writeJpeg(photo(1440, 960), new File(Environment.getExternalStorageDirectory(), output.getLastPathSegment()),
                ExifInterface.ORIENTATION_ROTATE_90);
        // The result intent is empty, so the shown picture can only come from the file that was
        // passed as EXTRA_OUTPUT.
        shadowOf(decorate).receiveResult(capture, Activity.RESULT_OK, new Intent());
        Bitmap shown = shown(decorate, R.id.imageView);
        // The width is scaled to 720, so 1440x960 becomes 720x480, and the EXIF quarter turn makes
        // it 480x720.
        assertEquals(480, shown.getWidth());
        assertEquals(720, shown.getHeight());
    }

    @Test
    public void touchOnTheFrameDragsThenScalesThePhoto() throws Exception {
        Decorate decorate = decorate();
        pickPhoto(decorate, photo(400, 400), ExifInterface.ORIENTATION_NORMAL);
        View frame = decorate.findViewById(R.id.imageView2);
        ImageView photo = decorate.findViewById(R.id.imageView);
        // One finger moves from 100,100 to 130,140 on the frame view. The photo's image matrix
        // must move by that offset of 30,40.
        touch(frame, MotionEvent.ACTION_DOWN, 100, 100);
        touch(frame, MotionEvent.ACTION_MOVE, 130, 140);
        touch(frame, MotionEvent.ACTION_UP, 130, 140);
        float[] values = new float[9];
        photo.getImageMatrix().getValues(values);
        // Matrix values are floats, so they are compared with a small tolerance.
        assertEquals(30f, values[Matrix.MTRANS_X], 0.01f);
        assertEquals(40f, values[Matrix.MTRANS_Y], 0.01f);

        // Pinch: the second finger goes down 100 away from the first on the same line. Moving the
        // fingers apart to 50 and 250 makes the gap 200, so the expected scale is 200 / 100 = 2.
        touch(frame, MotionEvent.ACTION_DOWN, 100, 100);
        // The pointer index 1 shifted into the action bits marks the second finger as the one that
        // went down.
        twoFingers(frame, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 200);
        twoFingers(frame, MotionEvent.ACTION_MOVE, 50, 250);
        photo.getImageMatrix().getValues(values);
        assertEquals(2f, values[Matrix.MSCALE_X], 0.01f);
        assertEquals(2f, values[Matrix.MSCALE_Y], 0.01f);
    }

    /** Two fingers on one line at y 100, at x1 and x2. */
    private static void twoFingers(View view, int action, float x1, float x2) {
        // Builds a two-pointer event with ids 0 and 1, both at y 100. Unlike touch(), it does not
        // idle the looper, so the matrix is read right after dispatch.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = i == 0 ? x1 : x2;
            coords[i].y = 100;
        }
        // The arguments are: down and event time 0, two pointers, no meta or button state,
        // precision 1 on both axes, and device, edge flags, source and flags all 0.
        MotionEvent event = MotionEvent.obtain(0, 0, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void filterShowsAndWritesTheEffectAndNormalBringsThePhotoBack() throws Exception {
        Decorate decorate = decorate();
        // Before any photo is picked, the filter button only shows a toast.
        decorate.findViewById(R.id.btn_filter).performClick();
        assertEquals("Yoh haven't Choose any Image.Please choose Image", ShadowToast.getTextOfLatestToast());

        decorate.findViewById(R.id.btn_chooseimage).performClick();
        pickPhoto(decorate, photo(100, 100), ExifInterface.ORIENTATION_NORMAL);
        Bitmap original = shown(decorate, R.id.imageView);
        decorate.findViewById(R.id.btn_filter).performClick();
        assertEquals(View.VISIBLE, decorate.findViewById(R.id.horizontalScrollView).getVisibility());
        decorate.findViewById(R.id.effect_invert).performClick();
        int inverted = shown(decorate, R.id.imageView).getPixel(10, 10);
        // Subtracting the pixel from 0xFFFFFFFF flips every channel, alpha included. The OR puts
        // alpha back to opaque, so pure red 0xFFFF0000 would become 0x0000FFFF and then
        // 0xFF00FFFF.
        assertEquals(0xFFFFFFFF - original.getPixel(10, 10) | 0xFF000000, inverted);
        // The effect is also saved as a PNG named after the effect. Because PNG is lossless, its
        // pixel must match the shown one exactly.
        Bitmap written = android.graphics.BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/effect_invert.png");
        assertEquals(inverted, written.getPixel(10, 10));

        decorate.findViewById(R.id.normal).performClick();
        // sameAs compares size, config and every pixel, so Normal must restore the photo exactly
        // as it was picked.
        assertTrue(original.sameAs(shown(decorate, R.id.imageView)));
    }
}
