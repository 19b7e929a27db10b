/*
 * Opens a bundled SQLite address database and runs read queries against it, returning raw cursors
 * to the caller. copyDatabaseFromAssets writes the asset file to app storage, and getInstance
 * opens that file once and keeps the handle in a shared singleton, so the copy has to finish
 * before the first getInstance call. The query methods build SQL text from DbColumns or from a
 * category code and pass user text as bound parameters. Each query returns null instead of a
 * cursor when the open failed.
 */
package com.dravilio.weather.weathersesang.data;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dravilio.weather.weathersesang.model.Address;
import com.dravilio.weather.weathersesang.model.DbColumns;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AddressDatabase {

    private static AddressDatabase instance = null;
    /**
     * Stays null if openDatabase threw, which is why every query checks it before running.
     */
    private SQLiteDatabase database = null;
    Context context = null;

    private AddressDatabase(Context context) {
        this.context = context;

        String NAME_DB = "dongcode.db";
        String path = context.getFilesDir().getPath();
        // Must be built the same way as in copyDatabaseFromAssets, or the open looks for a file
        // the copy never wrote.
        String databasePath = path + NAME_DB;

        try {
            database = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READWRITE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static AddressDatabase getInstance(Context context) {
        // The first call's context is kept for good; later calls get the same instance and their
        // context is ignored.
        if (instance == null) {
            instance = new AddressDatabase(context);
        }

        return instance;
    }

    public static void copyDatabaseFromAssets(Context context) {
        String NAME_DB = "dongcode.db";
        String path = context.getFilesDir().getPath();
        String databasePath = path + NAME_DB;
        AssetManager assetManager = context.getAssets();

        // Copy db file.
        try {
            InputStream inputStream = assetManager.open(NAME_DB);
            FileOutputStream outputStream = new FileOutputStream(databasePath);

            byte[] buffer = new byte[1024];
            int read = 0;
            // read returns -1 at end of stream, so the loop copies up to 1024 bytes per pass until
            // the asset is used up.
            while ((read = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, read);
            }
            outputStream.flush();
            outputStream.close();
            inputStream.close();

            Log.d("superdroid", "DB is copied");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public Cursor queryAll() {
        StringBuilder query = new StringBuilder();
        query.append("SELECT");
        // Joins the column names with commas and adds the FROM clause after the last one. With
        // columns a, b, c this gives "SELECT a, b, c FROM address where _id>=0 and _id<100".
        for (int i = 0; i < DbColumns.DUST_COLUMN_COUNT; i++) {
            query.append(" ").append(DbColumns.DUST_COLUMNS[i]);
            if (i < DbColumns.DUST_COLUMN_COUNT - 1) {
                query.append(",");
            } else {
                // Limits results to _id values 0 through 99.
                query.append(" FROM ").append("address").append(" where _id>=0 and _id<100");
            }
        }

        Cursor cursor = null;
        if (database != null) {
            cursor = database.rawQuery(query.toString(), null);
        }

        return cursor;
    }

    public Cursor queryByCategory(int code) {
        String table = "golf";
        // Any code outside 1 to 5 keeps the default table, golf.
        switch (code) {
            case 1: table = "golf"; break;
            case 2: table = "mountain"; break;
            case 3: table = "fishing"; break;
            case 4: table = "baseball"; break;
            case 5: table = "ski"; break;
        }
        StringBuilder query = new StringBuilder();
        query.append("SELECT * FROM ").append(table);

        Cursor cursor = null;
        if (database != null) {
            cursor = database.rawQuery(query.toString(), null);
        }

        return cursor;
    }

    public Cursor searchByCategory(int code, String val) {
        String table = "golf";
        switch (code) {
            case 1: table = "golf"; break;
            case 2: table = "mountain"; break;
            case 3: table = "fishing"; break;
            case 4: table = "baseball"; break;
            case 5: table = "ski"; break;
        }
        StringBuilder query = new StringBuilder();
        // The search text is bound as a parameter instead of being pasted into the SQL.
        query.append("SELECT * FROM ").append(table).append(" WHERE name like '%' || ? || '%'")
                .append(" or ").append("fulladdress like '%' || ? || '%'");
        // A null val becomes the text "null" through String.valueOf(Object), so the query searches
        // for that word.
        String text = String.valueOf(val);

        Cursor cursor = null;
        if (database != null) {
            // The same text is bound to both placeholders, so a row matches if either name or
            // fulladdress contains it.
            cursor = database.rawQuery(query.toString(), new String[]{text, text});
        }

        return cursor;
    }


    public Cursor queryByRegion(Address address) {
        StringBuilder query = new StringBuilder();
        query.append("SELECT");
        for (int i = 0; i < DbColumns.DUST_COLUMN_COUNT; i++) {
            query.append(" ").append(DbColumns.DUST_COLUMNS[i]);
            if (i < DbColumns.DUST_COLUMN_COUNT - 1) {
                query.append(",");
            } else {
                // Columns 1 and 2 are compared with sido and sigungu.
                query.append(" FROM ").append("address").append(" WHERE ")
                        .append(DbColumns.DUST_COLUMNS[1] + " is ?").append(" and ")
                        .append(DbColumns.DUST_COLUMNS[2] + " is ?");
            }
        }

        Cursor cursor = null;
        if (database != null) {
            cursor = database.rawQuery(query.toString(),
                    new String[]{String.valueOf(address.sido), String.valueOf(address.sigungu)});
        }

        return cursor;
    }

    public Cursor search(String val) {
        StringBuilder query = new StringBuilder();
        query.append("SELECT");
        for (int i = 0; i < DbColumns.DUST_COLUMN_COUNT; i++) {
            query.append(" ").append(DbColumns.DUST_COLUMNS[i]);
            if (i < DbColumns.DUST_COLUMN_COUNT - 1) {
                query.append(",");
            } else {
                // Each of columns 1 to 3 is tested for the substring, and a row matches if any one
                // of them contains it.
                query.append(" FROM ").append("address").append(" WHERE ")
                        .append(DbColumns.DUST_COLUMNS[1] + " like '%' || ? || '%'").append("or ")
                        .append(DbColumns.DUST_COLUMNS[2] + " like '%' || ? || '%'").append("or ")
                        .append(DbColumns.DUST_COLUMNS[3] + " like '%' || ? || '%'");
            }
        }
        String text = String.valueOf(val);

        Cursor cursor = null;
        if (database != null) {
            // One copy of the text for each of the three placeholders.
            cursor = database.rawQuery(query.toString(), new String[]{text, text, text});
        }

        return cursor;
    }
}
