/*
 * Stand-in for the device's media provider (authority "media"), for runs under Robolectric, where
 * none exists. It answers from the image files really on the external storage, scanned again at
 * each query into an in-memory SQLite table of one row per picture: _id, _data (absolute path),
 * bucket_id (from the parent folder's path) and bucket_display_name (the folder's name). The
 * query's projection, selection, arguments, sort order and its "distinct" parameter go to SQLite
 * as they are; insert adds the row of the file named by _data.
 */
package device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

public class MediaProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT UNIQUE,"
                + " bucket_id TEXT, bucket_display_name TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        scan(Environment.getExternalStorageDirectory());
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("images");
        builder.setDistinct("true".equals(uri.getQueryParameter("distinct")));
        return builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, add(new File(values.getAsString(MediaStore.Images.Media.DATA))));
    }

    private void scan(File folder) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            if (file.isDirectory()) {
                scan(file);
            } else {
                BitmapFactory.decodeFile(file.getPath(), bounds);
                if (bounds.outWidth > 0) {
                    add(file);
                }
            }
        }
    }

    private long add(File file) {
        ContentValues row = new ContentValues();
        row.put("_data", file.getAbsolutePath());
        row.put("bucket_id", String.valueOf(file.getParent().toLowerCase().hashCode()));
        row.put("bucket_display_name", file.getParentFile().getName());
        return db.insertWithOnConflict("images", null, row, SQLiteDatabase.CONFLICT_IGNORE);
    }

    @Override
    public String getType(Uri uri) {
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
