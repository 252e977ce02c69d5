package com.velbelix.photoeditor.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velbelix.photoeditor.bean.AppDataBeans;
import com.velbelix.photoeditor.bean.Directories;
import com.velbelix.photoeditor.bean.ShimmerBean;
import com.velbelix.photoeditor.bean.StickerBeans;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * The theme, sticker and More Apps catalogue. The schema and its seed rows ship in
 * assets/database.sql and are run when the database is first created.
 */
public class DatabaseAdapter extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "photoeditor.db";
    private static final int DATABASE_VERSION = 1;
    private static final String SCHEMA_ASSET = "database.sql";
    private static final String[] TABLES = {"pip_themes", "spectrum_themes", "stickers", "more_apps"};
    private static final String TODAY = "date('now', 'localtime')";

    private Context context;

    public DatabaseAdapter(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String script;
        try {
            script = readAsset(SCHEMA_ASSET);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + SCHEMA_ASSET, e);
        }
        // Drop comment lines, then run each ';'-terminated statement.
        script = script.replaceAll("(?m)^\\s*--.*$", "");
        for (String statement : script.split(";")) {
            if (statement.trim().length() > 0) {
                db.execSQL(statement.trim());
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The catalogue ships with the app: rebuild it from the asset.
        for (String table : TABLES) {
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
        onCreate(db);
    }

    private String readAsset(String name) throws IOException {
        InputStream in = context.getAssets().open(name);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /** Runs a query and returns its rows as string arrays. */
    private ArrayList<String[]> rows(String sql, String... args) {
        ArrayList<String[]> rows = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                String[] row = new String[cursor.getColumnCount()];
                for (int i = 0; i < row.length; i++) {
                    row[i] = cursor.getString(i);
                }
                rows.add(row);
            }
        } finally {
            cursor.close();
        }
        return rows;
    }

    /** PIP categories in catalogue order; only getCategoryName() is set. */
    public ArrayList<Directories> getAllCategoryName() {
        ArrayList<Directories> list = new ArrayList<>();
        for (String[] row : rows("SELECT category FROM pip_themes GROUP BY category ORDER BY MIN(id)")) {
            list.add(new Directories(row[0], null, null));
        }
        return list;
    }

    /** PIP themes of one category. */
    public ArrayList<Directories> getAllDataByCategory(String category) {
        ArrayList<Directories> list = new ArrayList<>();
        for (String[] row : rows("SELECT category, dir_name, small_preview FROM pip_themes WHERE category = ? ORDER BY id", category)) {
            list.add(new Directories(row[0], row[1], row[2]));
        }
        return list;
    }

    /** Spectrum themes. */
    public ArrayList<ShimmerBean> getAllShimmerData() {
        ArrayList<ShimmerBean> list = new ArrayList<>();
        for (String[] row : rows("SELECT dir_name, zip_name, small_preview FROM spectrum_themes ORDER BY id")) {
            list.add(new ShimmerBean(row[0], row[1], row[2]));
        }
        return list;
    }

    /** More Apps rows dated today. */
    public ArrayList<AppDataBeans> getTodayAppData() {
        return apps("SELECT app_name, package_name FROM more_apps WHERE added_on = " + TODAY + " ORDER BY id");
    }

    /** More Apps rows of other days. */
    public ArrayList<AppDataBeans> getAppdata() {
        return apps("SELECT app_name, package_name FROM more_apps WHERE added_on <> " + TODAY + " ORDER BY id");
    }

    private ArrayList<AppDataBeans> apps(String sql) {
        ArrayList<AppDataBeans> list = new ArrayList<>();
        for (String[] row : rows(sql)) {
            list.add(new AppDataBeans(row[0], row[1]));
        }
        return list;
    }

    /** One entry per sticker category: the category and its first file. */
    public ArrayList<StickerBeans> getStickerCategories() {
        // With MIN(id), SQLite takes the bare column image from that same row.
        return stickers("SELECT category, image, MIN(id) FROM stickers GROUP BY category ORDER BY MIN(id)");
    }

    /** The stickers of one category. */
    public ArrayList<StickerBeans> getStickersByCategory(String category) {
        return stickers("SELECT category, image FROM stickers WHERE category = ? ORDER BY id", category);
    }

    private ArrayList<StickerBeans> stickers(String sql, String... args) {
        ArrayList<StickerBeans> list = new ArrayList<>();
        for (String[] row : rows(sql, args)) {
            list.add(new StickerBeans(row[0], row[1]));
        }
        return list;
    }
}
