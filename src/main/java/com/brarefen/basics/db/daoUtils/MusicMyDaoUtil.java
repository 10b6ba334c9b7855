/*
 * Keeps a SQLiteOpenHelper that opens the database lazily. The first getReadableDatabase on a
 * device without the file runs onCreate, which makes the table and seeds it, and later opens skip
 * that step. getAll then reads back the paths of one type in insertion order.
 */
package com.brarefen.basics.db.daoUtils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brarefen.basics.R;
import com.brarefen.basics.bean.MusicMyEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The user's tracks (type, name, mp3_url) in SQLite. On the first open the relaxation tracks that
 * ship in res/raw are copied to the app's files, so that each mp3_url is a playable path, and
 * stored under the type "shuiqiansongbang".
 */
public class MusicMyDaoUtil {
    private static final int[] RELAX_TRACKS = {R.raw.relax_01, R.raw.relax_02, R.raw.relax_03, R.raw.relax_04, R.raw.relax_05};
    private final SQLiteOpenHelper helper;

    public MusicMyDaoUtil(Context context) {
        Context app = context.getApplicationContext();
        helper = new SQLiteOpenHelper(app, "music_my.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE music_my (id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT, name TEXT, mp3_url TEXT)");
                // SQLiteOpenHelper runs onCreate in a transaction; if a copy throws, the table and
                // rows roll back and the next open tries again.
                for (int id : RELAX_TRACKS) {
                    // The entry name, e.g. relax_01, is stored as the row's name and gives the
                    // file relax_01.wav.
                    String name = app.getResources().getResourceEntryName(id);
                    ContentValues values = new ContentValues();
                    values.put("type", "shuiqiansongbang");
                    values.put("name", name);
                    values.put("mp3_url", copy(app, id, name + ".wav"));
                    db.insert("music_my", null, values);
                }
            }

            // Called only when the version passed above rises past the stored one, so with 1 it
            // never runs.
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * Overwrites any same-named file in getFilesDir and returns its absolute path.
     */
    private static String copy(Context context, int rawId, String fileName) {
        File file = new File(context.getFilesDir(), fileName);
        try (InputStream in = context.getResources().openRawResource(rawId); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            // The anonymous onCreate cannot declare a checked exception, so the IOException is
            // wrapped.
            throw new IllegalStateException(e);
        }
        return file.getAbsolutePath();
    }

    public List<MusicMyEntity> getAll(String type) {
        List<MusicMyEntity> list = new ArrayList<>();
        // type is bound as an argument; an unknown type yields an empty list, and
        // try-with-resources closes the cursor.
        try (Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT mp3_url FROM music_my WHERE type = ? ORDER BY id", new String[]{type})) {
            while (cursor.moveToNext()) {
                list.add(new MusicMyEntity(cursor.getString(0)));
            }
        }
        return list;
    }
}
