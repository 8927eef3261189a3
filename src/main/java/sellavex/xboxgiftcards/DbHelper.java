/*
 * Keeps redeem-history lines in one SQLite table named Task, created on first open. insertNewTask
 * and getTaskList each open the database, run one operation and close it again, so neither leaves
 * a connection held between calls.
 */
package sellavex.xboxgiftcards;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Redeem history, one line a redeemed card, in insertion order. The context is only used once the
 * database is opened, so activities may build this in a field initialiser.
 */
public class DbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "GiftCardGenerator.db";
    private static final String DB_TABLE = "Task";
    private static final String DB_COLUMN = "TaskName";

    public DbHelper(Context context) {
        // Schema version 1; raising it would call onUpgrade, which makes no changes here.
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The AUTOINCREMENT key gives each row a rising ID that getTaskList orders by, so history
        // reads back oldest first; NOT NULL means a null task makes insert fail and return -1
        // instead of storing a row.
        db.execSQL("CREATE TABLE " + DB_TABLE + " (ID INTEGER PRIMARY KEY AUTOINCREMENT, " + DB_COLUMN + " TEXT NOT NULL);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insertNewTask(String task) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(DB_COLUMN, task);
        db.insert(DB_TABLE, null, values);
        db.close();
    }

    public ArrayList<String> getTaskList() {
        ArrayList<String> taskList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        // Selects only the text column, ordered by ID, so three inserts a, b, c read back as [a,
        // b, c].
        Cursor cursor = db.query(DB_TABLE, new String[]{DB_COLUMN}, null, null, null, null, "ID");
        // An empty table gives an empty list, never null.
        while (cursor.moveToNext()) {
            taskList.add(cursor.getString(0));
        }
        cursor.close();
        db.close();
        return taskList;
    }
}
