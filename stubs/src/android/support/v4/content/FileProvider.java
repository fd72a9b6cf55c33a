// Stand-in for the support library's FileProvider: gives a file a content:// Uri and serves it read-only to whoever the Uri is handed to.
package android.support.v4.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FileProvider extends ContentProvider {
    /** Files given out by getUriForFile, by "authority/path-name/file-name". */
    private static final Map<String, File> files = new ConcurrentHashMap<>();

    /**
     * Builds content://authority/path-name/file-name, where the path name is the name of the
     * file's folder.
     */
    public static Uri getUriForFile(Context context, String authority, File file) {
        // Any file is accepted here and named by its folder, unlike the support library, which
        // takes names from its XML path config and throws IllegalArgumentException for files
        // outside it.
        Uri uri = new Uri.Builder().scheme("content").authority(authority)
                .appendPath(file.getParentFile().getName()).appendPath(file.getName()).build();
        files.put(authority + uri.getPath(), file);
        return uri;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = files.get(uri.getAuthority() + uri.getPath());
        if (file == null) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return type != null ? type : "application/octet-stream";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Null in this stub; the support library returns a cursor with the file's name and size.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only");
    }
}
