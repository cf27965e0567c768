package com.velmeria;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;

import com.bumptech.glide.Glide;
import com.velmeria.activity.Decorate;
import com.velmeria.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import module.base.Session;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Starts the app from its launch intent, as the phone does, and walks its screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {

    @Before
    public void newPhone() throws Exception {
        // Each test's phone has its own storage folder, so the file provider forgets the last one's.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();

        // Port 1 on this machine takes no connections: no online frames unless a test says so.
        System.setProperty(MainActivity.FRAMES_LIST_PROPERTY, "http://127.0.0.1:1/frames.json");
        Session.getInstance().setshortUrl(null);
        Session.getInstance().setBitmap(null);
    }

    @After
    public void tearDownGlide() {
        idle();
        Glide.tearDown();
    }

    protected static MainActivity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return (MainActivity) Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** Clicks a view of from and starts the screen that the click asks for. */
    protected static <T extends Activity> T open(Activity from, int buttonId, Class<T> screen) {
        from.findViewById(buttonId).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    protected static Decorate decorate() {
        return open(launch(), R.id.btn_start, Decorate.class);
    }

    /** A photo in two halves, red on the left and blue on the right. */
    protected static Bitmap photo(int width, int height) {
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        for (int y = 0; y < height; y++) {
            for (int x = width / 2; x < width; x++) {
                photo.setPixel(x, y, Color.BLUE);
            }
        }
        return photo;
    }

    protected static File writeJpeg(Bitmap bitmap, File file, int orientation) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
        return file;
    }

    /** Picks a photo through the choose dialog's gallery button, the gallery played by the run. */
    protected static void pickPhoto(Decorate decorate, Bitmap photo, int orientation) throws Exception {
        File file = writeJpeg(photo, new File(Environment.getExternalStorageDirectory(), "photo.jpg"), orientation);
        assertFalse(pick(decorate, file).isShowing());
    }

    /** Picks a file through the choose dialog's gallery button and returns that dialog. */
    protected static Dialog pick(Decorate decorate, File file) {
        Intent picked = new Intent().setData(MediaStoreProvider.install().add(file));
        Dialog choose = ShadowDialog.getLatestDialog();
        choose.findViewById(R.id.buttonTakeImageActivity).performClick();
        shadowOf(decorate).receiveResult(shadowOf(decorate).getNextStartedActivity(), Activity.RESULT_OK, picked);
        return choose;
    }

    protected static Bitmap shown(Activity activity, int imageViewId) {
        return ((BitmapDrawable) ((android.widget.ImageView) activity.findViewById(imageViewId)).getDrawable()).getBitmap();
    }

    /** Draws a view as the screen shows it. */
    protected static Bitmap draw(View view) {
        idle();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    protected static void idle() {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Lets background work (Glide, the frames list) finish until done holds, or fails. */
    protected static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    protected static void touch(View view, int action, float x, float y) {
        idle();
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        idle();
    }
}
