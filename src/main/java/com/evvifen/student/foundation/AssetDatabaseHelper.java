/*
 * Provides a SQLite database that ships prebuilt inside the app's assets. On first open, the asset
 * is copied byte for byte into the app's database path, stamped with the subclass's version and
 * then opened read-write. Subclasses supply the asset name, which is also the database file name,
 * and the version. Once the file exists it is opened as it is and never copied again.
 */
package com.evvifen.student.foundation;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class AssetDatabaseHelper {

    private final Context context;

    public AssetDatabaseHelper(Context c) {
        this.context = c;
    }

    protected SQLiteDatabase openDatabase() throws Exception {
        File dbFile = context.getDatabasePath(getAssetName());
        if (!dbFile.exists()) {
            try {
                // If copying fails with an IOException, the catch deletes the partial file and
                // rethrows, so the next call copies afresh instead of opening a truncated
                // database.
                copyAssetToFile(dbFile);
                SQLiteDatabase sqLiteDatabase = SQLiteDatabase.openDatabase(dbFile.getPath(), null,
                    SQLiteDatabase.OPEN_READWRITE);
                try {
                    sqLiteDatabase.setVersion(getDbVersion());
                } finally {
                    sqLiteDatabase.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                dbFile.delete();
                throw e;
            }
        }

        return SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READWRITE);

    }

    private void copyAssetToFile(File dbFile) throws IOException {
        File parent = dbFile.getParentFile();
        // The databases directory may not exist yet on a fresh install, so it is created before
        // the output stream is opened.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream dbIn = context.getAssets().open(getAssetName());
        try {
            OutputStream dbOut = new FileOutputStream(dbFile);
            try {
                byte[] buffer = new byte[8192];
                int length;
                while ((length = dbIn.read(buffer)) > 0) {
                    dbOut.write(buffer, 0, length);
                }
                dbOut.flush();
            } finally {
                dbOut.close();
            }
        } finally {
            dbIn.close();
        }
    }

    public abstract String getAssetName();

    public abstract int getDbVersion();

    public void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }
}
