/*
 * Registers under MediaStore.AUTHORITY and keeps a list of files whose positions are the row ids
 * in its Uris. add() and insert() append to that list. query() returns a one-row cursor with the
 * file's path in DATA, and openFile() opens the file for the requested mode. Update reports one
 * row and delete none, without changing anything.
 */
package com.velmeria;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Plays the phone's media store ("media"): each image row is a file, its DATA column the path. */
public class MediaStoreProvider extends ContentProvider {

    /**
     * Entries are never removed, so an id stays valid for the life of the provider.
     */
    private final List<File> files = new ArrayList<>();
    /** Takes no new pictures, as when the phone's storage is full. */
    boolean refuseWrites;

    static MediaStoreProvider install() {
        // Each call creates and registers a new provider whose list starts empty.
        return Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    /** Adds a picture that is on the phone already, as the gallery has it. */
    Uri add(File file) {
        files.add(file);
        // The first file added gets id 0, the next id 1.
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, files.size() - 1);
    }

    File file(Uri uri) {
        // An id that was never added makes files.get throw.
        return files.get((int) ContentUris.parseId(uri));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
        // Projection, selection and sort are ignored; there is always exactly one row.
        cursor.addRow(new Object[]{file(uri).getPath()});
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (refuseWrites) {
            // Returns a null Uri, as a full store would, so a caller gets no place to write.
            return null;
        }
        // Only the path is chosen here. Opening it for writing through openFile creates the file,
        // since mode "w" includes create and truncate.
        return add(new File(RuntimeEnvironment.getApplication().getCacheDir(), "media" + files.size() + ".jpg"));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
        return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Reports one row changed without storing the values.
        return 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }
}
