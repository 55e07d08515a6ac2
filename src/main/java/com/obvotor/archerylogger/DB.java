/*
 * Creates the app's SQLite schema of three tables on first open, then serves reads and writes
 * against it. Each read runs one query with an optional where clause, sorts rows by id, and copies
 * every cursor row into a new Gun, Entry or GunEntryRelational. Entries and bows are tied together
 * only through gun_entry_relational rows that hold both ids. Writes go through getWritableDatabase
 * and reads through getReadableDatabase, so one helper instance can be shared by callers.
 */
package com.obvotor.archerylogger;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's database: bows (guns), logged targets (entries) and the links between them
 * (gun_entry_relational).
 */
public class DB extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "archeryLogger.db";
	/**
	 * onCreate runs only when the database file does not exist yet, so a schema change for
	 * existing installs has to go through this number and onUpgrade.
	 */
	private static final int DATABASE_VERSION = 1;

	public DB(Context context){
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// enabled is free text, so enabled bows are found by comparing it to a string, not a
		// boolean.
		db.execSQL("CREATE TABLE guns (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, enabled TEXT)");
		db.execSQL("CREATE TABLE entries (id INTEGER PRIMARY KEY AUTOINCREMENT, date TEXT, notes TEXT, image TEXT)");
		// There are no foreign keys or uniqueness rules, so the same entry and bow can be linked
		// twice, each as a separate row.
		db.execSQL("CREATE TABLE gun_entry_relational (id INTEGER PRIMARY KEY AUTOINCREMENT, entry_id INTEGER, gun_id INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	//guns
	public List<Gun> getAllGuns(){
		return getGuns(null, null);
	}

	public List<Gun> getAllEnabledGuns(){
		// Matches rows whose enabled text equals whatever a newly built Gun reports from
		// getEnabled, so that value is the marker for an enabled bow.
		return getGuns("enabled = ?", new String[]{ new Gun().getEnabled() });
	}

	private List<Gun> getGuns(String selection, String[] args){
		List<Gun> guns = new ArrayList<Gun>();
		// The column order fixes the indexes read below: 0 id, 1 name, 2 enabled. Ordering by id
		// returns bows in insertion order, and a null selection returns every row.
		Cursor cursor = getReadableDatabase().query("guns", new String[]{"id", "name", "enabled"}, selection, args, null, null, "id");
		while(cursor.moveToNext()){
			Gun gun = new Gun(cursor.getString(1));
			gun.setID(cursor.getInt(0));
			gun.setEnabled(cursor.getString(2));
			guns.add(gun);
		}
		// The cursor is closed once all rows are copied; the database connection stays open for
		// the helper to reuse.
		cursor.close();
		return guns;
	}

	//entries
	public List<Entry> getAllEntries(){
		return getEntries(null, null);
	}

	public Entry getEntry(int id){
		// id is the primary key, so at most one row matches; the method returns null when none
		// does.
		List<Entry> entries = getEntries("id = ?", new String[]{ String.valueOf(id) });
		return entries.isEmpty() ? null : entries.get(0);
	}

	private List<Entry> getEntries(String selection, String[] args){
		List<Entry> entries = new ArrayList<Entry>();
		// Indexes below follow this column list: 0 id, 1 date, 2 notes, 3 image.
		Cursor cursor = getReadableDatabase().query("entries", new String[]{"id", "date", "notes", "image"}, selection, args, null, null, "id");
		while(cursor.moveToNext()){
			Entry entry = new Entry();
			entry.setID(cursor.getInt(0));
			entry.setDate(cursor.getString(1));
			entry.setNotes(cursor.getString(2));
			entry.setImage(cursor.getString(3));
			entries.add(entry);
		}
		cursor.close();
		return entries;
	}

	public void updateEntry(Entry entry){
		ContentValues values = new ContentValues();
		values.put("date", entry.getDate());
		values.put("notes", entry.getNotes());
		values.put("image", entry.getImage());
		// All three columns are overwritten, so pass an entry loaded from the database and then
		// changed, or its null fields will replace stored values; an id with no row changes
		// nothing.
		getWritableDatabase().update("entries", values, "id = ?", new String[]{ String.valueOf(entry.getID()) });
	}

	//links between entries and guns
	public List<GunEntryRelational> getAllGunEntryRelationals(){
		List<GunEntryRelational> relationals = new ArrayList<GunEntryRelational>();
		// Returns every link with no filter, so callers pick out one entry's links themselves.
		Cursor cursor = getReadableDatabase().query("gun_entry_relational", new String[]{"id", "entry_id", "gun_id"}, null, null, null, null, "id");
		while(cursor.moveToNext()){
			// The constructor takes the entry id first and the gun id second, matching columns 1
			// and 2.
			GunEntryRelational relational = new GunEntryRelational(cursor.getInt(1), cursor.getInt(2));
			relational.setID(cursor.getInt(0));
			relationals.add(relational);
		}
		cursor.close();
		return relationals;
	}

	public void addGunEntryRelational(GunEntryRelational relational){
		ContentValues values = new ContentValues();
		values.put("entry_id", relational.getEntryID());
		values.put("gun_id", relational.getGunID());
		// The row id chosen by autoincrement is not read back here, so to delete this link later
		// reload it through getAllGunEntryRelationals to get its id.
		getWritableDatabase().insert("gun_entry_relational", null, values);
	}

	public void deleteGunEntryRelational(GunEntryRelational relational){
		// Deletes by the link's own row id, not by entry or gun id, so only that one row goes.
		getWritableDatabase().delete("gun_entry_relational", "id = ?", new String[]{ String.valueOf(relational.getID()) });
	}
}
