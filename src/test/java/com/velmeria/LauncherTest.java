/*
 * Checks that the launcher reaches its three screens, and checks the frames list. With no
 * reachable host the list holds only the bundled frames. With a local python3 HTTP server serving
 * stubs/frames-host, the host's frames follow the bundled ones, and tapping a row puts that frame
 * on the photo.
 */
package com.velmeria;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.velmeria.activity.Decorate;
import com.velmeria.activity.MainActivity;
import com.velmeria.activity.MoreappActivity;
import com.velmeria.activity.PrivacyActivity;

import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import module.base.Session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class LauncherTest extends AppTestBase {

    @Test
    public void launcherReachesItsThreeScreens() {
        MainActivity main = launch();
        // open() clicks the button, checks the class of the started screen and builds it. Finding
        // a view from that screen's layout shows the layout was inflated.
        assertNotNull(open(main, R.id.btn_start, Decorate.class).findViewById(R.id.frame));
        assertNotNull(open(main, R.id.btn_more, MoreappActivity.class).findViewById(R.id.btn_moreapp));
        assertNotNull(open(main, R.id.btn_privacy, PrivacyActivity.class).findViewById(R.id.privacy24));
    }

    @Test
    public void withoutAHostTheBundledFramesAreListedAlone() {
        // newPhone points the frames list at port 1, which refuses connections, so only the 12
        // bundled frames appear.
        Decorate decorate = decorate();
        decorate.findViewById(R.id.btn_chooseframes).performClick();
        assertEquals(12, ((RecyclerView) decorate.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void framesListsTheHostsFramesAfterTheBundledOnesAndPutsEachOnThePhoto() throws Exception {
        final int port;
        // Binding port 0 lets the system pick a free port. Closing the socket releases that port
        // for the server.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // Needs python3 on the path. The server's output goes to a log file under target instead
        // of the test output.
        Process host = new ProcessBuilder("python3", "-m", "http.server", String.valueOf(port), "--bind", "127.0.0.1",
                "--directory", "stubs/frames-host").redirectErrorStream(true).redirectOutput(new File("target/frames-host.log")).start();
        try {
            // Polls until a connection succeeds, meaning the server is listening. waitFor fails
            // after 20 seconds.
            waitFor(() -> {
                try (Socket socket = new Socket("127.0.0.1", port)) {
                    return true;
                } catch (IOException notYet) {
                    return false;
                }
            });
            // Set before launch, so MainActivity fetches the list from this host.
            System.setProperty(MainActivity.FRAMES_LIST_PROPERTY, "http://127.0.0.1:" + port + "/frames.json");
            MainActivity main = launch();
            // newPhone cleared the session's shortUrl, so a non-null value shows the launcher has
            // finished with the host.
            waitFor(() -> Session.getInstance().getshortUrl() != null);
            Decorate decorate = open(main, R.id.btn_start, Decorate.class);
            decorate.findViewById(R.id.btn_chooseframes).performClick();
            RecyclerView list = decorate.findViewById(R.id.recycler_view);
            // 12 bundled frames plus 3 from the host.
            assertEquals(15, list.getAdapter().getItemCount());

            // Row 1 is a bundled frame and row 12 the host's first. Each is recognised by the
            // pixel at 2,2 of its border.
            tapFrame(decorate, list, 1, BitmapFactory.decodeResource(decorate.getResources(), R.drawable.halloween1).getPixel(2, 2));
            tapFrame(decorate, list, 12, BitmapFactory.decodeFile("stubs/frames-host/frames/1.png").getPixel(2, 2));
        } finally {
            // In finally, so the server is stopped even when an assertion fails.
            host.destroy();
        }
    }

    /** Taps a row of the frames list and waits for that frame, known by its border, on the photo. */
    private static void tapFrame(Decorate decorate, final RecyclerView list, final int row, final int border) throws Exception {
        // RecyclerView binds holders only for rows on screen, so the row is scrolled into view and
        // its holder awaited.
        list.scrollToPosition(row);
        waitFor(() -> list.findViewHolderForAdapterPosition(row) != null);
        // 10 pixels right of the row's left edge at y 10 lands inside that row. A down and an up
        // at the same spot make a tap.
        float x = list.findViewHolderForAdapterPosition(row).itemView.getLeft() + 10;
        touch(list, MotionEvent.ACTION_DOWN, x, 10);
        touch(list, MotionEvent.ACTION_UP, x, 10);
        final ImageView frame = decorate.findViewById(R.id.imageView2);
        // The frame loads in the background, so the test waits until the drawable is a bitmap
        // whose border pixel matches.
        waitFor(() -> frame.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) frame.getDrawable()).getBitmap().getPixel(2, 2) == border);
    }
}
