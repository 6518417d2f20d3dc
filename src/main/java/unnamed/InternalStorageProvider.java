/*
 * Content provider that serves a single file, temp_photo.jpg in the app's internal files
 * directory, for whatever URI is requested. A camera app can open it in the mode it asks for; the
 * query, insert, delete and update calls do nothing.
 */
package unnamed;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Lets a camera app write the photo into the app's private temp_photo.jpg when no external
 * storage is mounted.
 */
public class InternalStorageProvider extends ContentProvider {
    /**
     * The authority must match this provider's manifest entry for the URI to resolve.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.ixlero.photo.editor.PIPCameraNew.internal/temp_photo.jpg");

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The requested URI is ignored, so every path served by this provider maps to this one
        // file.
        File file = new File(getContext().getFilesDir(), "temp_photo.jpg");
        // parseMode turns strings such as "r", "w" or "rw" into open flags. Write mode creates the
        // file, while read mode on a missing file throws FileNotFoundException.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // Always reports JPEG, matching the file name.
        return "image/jpeg";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
