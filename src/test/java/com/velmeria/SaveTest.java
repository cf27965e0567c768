/*
 * Drives the save screen under Robolectric. Each test builds Decorate, picks a 320x320 photo, taps
 * the finish menu item and launches SaveActivity from the intent that Decorate started. Each test
 * then clicks buttons and checks the dialogs, toasts, started intents and the files or content
 * URIs that result. The static decorate field set by compose is read by install and by the first
 * test, so compose must run first. MediaStoreProvider.install is called before the clicks whose
 * results the tests expect to go through the media store.
 */
package com.velmeria;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;

import com.velmeria.activity.Decorate;
import com.velmeria.activity.SaveActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;

import module.base.Session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SaveTest extends AppTestBase {

    /**
     * Static and replaced on every compose call; install reads its package manager, so it is only
     * valid after compose.
     */
    private static Decorate decorate;

    /** From the launcher into Decorate, a photo, then the menu's finish item. */
    private static SaveActivity compose() throws Exception {
        decorate = decorate();
        pickPhoto(decorate, photo(320, 320), ExifInterface.ORIENTATION_NORMAL);
        // The action_rate item acts as the finish item: Decorate starts SaveActivity, and that
        // intent is replayed below so SaveActivity gets the same extras.
        shadowOf(decorate).clickMenuItem(R.id.action_rate);
        Intent next = shadowOf(decorate).getNextStartedActivity();
        // setup() drives create, start and resume, so the buttons exist before any test clicks
        // them.
        return Robolectric.buildActivity(SaveActivity.class, next).setup().get();
    }

    @Test
    public void finishShowsTheComposedPictureAndBackLeavesBothScreens() throws Exception {
        SaveActivity save = compose();
        Bitmap shown = shown(save, R.id.imageView);
        // assertSame shows that the view holds the very bitmap object stored in the Session
        // singleton.
        assertSame(Session.getInstance().getsecBitmap(), shown);
        assertEquals(320, shown.getWidth());
        // The pixels at x 40 and x 280 on the middle row must differ, so the shown picture is not
        // uniform.
        assertTrue(shown.getPixel(40, 160) != shown.getPixel(280, 160));

        // Home finishes Decorate and back finishes SaveActivity, so neither screen stays open.
        shadowOf(decorate).clickMenuItem(android.R.id.home);
        assertTrue(decorate.isFinishing());
        save.onBackPressed();
        assertTrue(save.isFinishing());
    }

    @Test
    public void saveWritesAJpegIntoTheAppsFolder() throws Exception {
        SaveActivity save = compose();
        save.findViewById(R.id.btnsave).performClick();
        // The first popup is dismissed with btnclose; the single file found later shows this path
        // wrote nothing.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnclose).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        save.findViewById(R.id.btnsave).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        popup.findViewById(R.id.btnopen).performClick();
        assertFalse(popup.isShowing());
        assertEquals("Downloaded to Folder :-Halloween Photo Frames", ShadowToast.getTextOfLatestToast());
        // listFiles returns null if the folder was never made, so the length check also fails when
        // nothing was saved.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Halloween Photo Frames").listFiles();
        assertEquals(1, saved.length);
        assertEquals(320, BitmapFactory.decodeFile(saved[0].getPath()).getWidth());
    }

    @Test
    public void sharesGoToTheInstalledAppOrSayItIsNotInstalled() throws Exception {
        SaveActivity save = compose();
        save.findViewById(R.id.btnwhatsapp).performClick();
        // Before install neither package resolves, so each share click only raises a toast.
        assertEquals("Whatsapp is not Installed", ShadowToast.getTextOfLatestToast());
        save.findViewById(R.id.btnfacebook).performClick();
        assertEquals("Facebook is not Installed", ShadowToast.getTextOfLatestToast());

        // Both packages are registered before either share button is tested again.
        install("com.whatsapp");
        install("com.facebook.katana");
        save.findViewById(R.id.btnfacebook).performClick();
        Intent sent = shadowOf(save).getNextStartedActivity();
        assertEquals("com.facebook.katana", sent.getPackage());
        // A decoded width of 320 confirms that the shared stream is the composed picture.
        assertPicture(save, (Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM));

        // The provider is installed before the btnwhatsappdp click, whose result is read back
        // through the content resolver.
        MediaStoreProvider.install();
        save.findViewById(R.id.btnwhatsappdp).performClick();
        Intent attach = shadowOf(save).getNextStartedActivity();
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("com.whatsapp", attach.getPackage());
        assertPicture(save, attach.getData());
        // Null here means the click started exactly one activity.
        assertNull(shadowOf(save).getNextStartedActivity());
    }

    @Test
    public void aPictureThatCannotBeWrittenIsToldAndNeitherSavedNorSent() throws Exception {
        SaveActivity save = compose();
        File storage = Environment.getExternalStorageDirectory();
        // Files where the folders go, so nothing can be written there.
        assertTrue(new File(storage, "Halloween Photo Frames").createNewFile());
        // A plain file named Download also blocks that folder.
        assertTrue(new File(storage, "Download").createNewFile());
        save.findViewById(R.id.btnsave).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnopen).performClick();
        assertEquals("Failed to save", ShadowToast.getTextOfLatestToast());

        install("com.whatsapp");
        save.findViewById(R.id.btnwhatsapp).performClick();
        save.findViewById(R.id.btnwhatsappdp).performClick();
        save.findViewById(R.id.btnmore).performClick();
        // None of the three share paths starts an activity when the picture cannot be written.
        assertNull(shadowOf(save).getNextStartedActivity());

        // The picture is written, but the media store refuses it.
        assertTrue(new File(storage, "Download").delete());
        // With Download freed the file is written, and only the provider's refusal remains to
        // fail.
        MediaStoreProvider.install().refuseWrites = true;
        save.findViewById(R.id.btnwhatsappdp).performClick();
        assertEquals("Failed to save", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(save).getNextStartedActivity());
    }

    @Test
    public void moreSharesTheWrittenJpegThroughTheChooser() throws Exception {
        SaveActivity save = compose();
        save.findViewById(R.id.btnmore).performClick();
        Intent chooser = shadowOf(save).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent in EXTRA_INTENT, which carries the stream.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertPicture(save, (Uri) share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /** An app of that package that takes pictures sent to it. */
    private static void install(String packageName) throws Exception {
        ShadowPackageManager packages = shadowOf(decorate.getPackageManager());
        ComponentName share = new ComponentName(packageName, packageName + ".Share");
        packages.addActivityIfNotPresent(share);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        packages.addIntentFilterForActivity(share, filter);
    }

    private static void assertPicture(SaveActivity save, Uri uri) throws Exception {
        // Opens the URI through the activity's resolver; the asserts fail if it decodes to null or
        // is not 320 wide.
        try (InputStream in = save.getContentResolver().openInputStream(uri)) {
            Bitmap picture = BitmapFactory.decodeStream(in);
            assertNotNull(picture);
            assertEquals(320, picture.getWidth());
        }
    }
}
