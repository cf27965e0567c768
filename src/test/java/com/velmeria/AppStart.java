/*
 * Runs the app under Robolectric with native graphics, starting MainActivity from the intent that
 * the package manager resolves for the launcher. It prints the decor view's tree, with each level
 * two spaces deeper and each view's laid-out size and any text, then draws that window into an
 * ARGB bitmap and saves it as a PNG.
 */
package com.velmeria;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import com.velmeria.activity.MainActivity;

import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric (mvn -q test -Dtest=AppStart): prints the launcher's view tree
 * and writes its window to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        String app = RuntimeEnvironment.getApplication().getPackageName();
        // getLaunchIntentForPackage picks the activity that the manifest marks as the launcher, so
        // the run starts where the phone would.
        android.content.Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(app);
        // setup() takes the activity through create, start, resume and visible, so the decor view
        // has been measured before it is printed or drawn.
        View window = Robolectric.buildActivity(MainActivity.class, launch).setup().get().getWindow().getDecorView();
        print(window, "");
        // The bitmap takes the window's laid-out size. createBitmap throws if either side is zero.
        Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new android.graphics.Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, and its encoder ignores the quality argument of 100.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/start.png");
    }

    /**
     * Recurses through every ViewGroup, two spaces deeper per level. TextView subclasses such as
     * buttons and edit fields also show their text in quotes.
     */
    private static void print(View view, String indent) {
        System.out.println(indent + view.getClass().getSimpleName() + " " + view.getWidth() + "x" + view.getHeight()
                + (view instanceof android.widget.TextView ? " \"" + ((android.widget.TextView) view).getText() + "\"" : ""));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
