package b.m.b.m.d.s;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import b.m.b.m.d.e.TbAdInstall;

/** The install records, in an SQLite database in the given file; one row a package name. */
public class TbAdInstallService {
	private static final String TABLE = "tb_ad_install";
	private SQLiteDatabase db;

	public TbAdInstallService(Context context, String dbFile) {
		File parent = new File(dbFile).getParentFile();
		if (parent != null) parent.mkdirs();
		db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, packageName TEXT UNIQUE,"
				+ " haveInstalled INTEGER, installTime TEXT, needAutoOpen INTEGER, lastOpenTime TEXT, openTimes INTEGER)");
	}

	public TbAdInstall findByPackageName(String packageName) {
		List<TbAdInstall> list = find("packageName=?", new String[] { packageName });
		return list.isEmpty() ? null : list.get(0);
	}

	public List<TbAdInstall> findAll() {
		return find(null, null);
	}

	public void save(TbAdInstall tbAdInstall) {
		tbAdInstall.setId((int) db.insert(TABLE, null, toValues(tbAdInstall)));
	}

	/** Updates the row of the record's package name. */
	public void merge(TbAdInstall tbAdInstall) {
		db.update(TABLE, toValues(tbAdInstall), "packageName=?", new String[] { tbAdInstall.getPackageName() });
	}

	public void closeDb() {
		if (db != null) {
			db.close();
			db = null;
		}
	}

	private List<TbAdInstall> find(String selection, String[] selectionArgs) {
		List<TbAdInstall> list = new ArrayList<TbAdInstall>();
		Cursor c = db.query(TABLE, null, selection, selectionArgs, null, null, "id");
		try {
			while (c.moveToNext()) {
				TbAdInstall t = new TbAdInstall();
				t.setId(c.getInt(c.getColumnIndexOrThrow("id")));
				t.setName(c.getString(c.getColumnIndexOrThrow("name")));
				t.setPackageName(c.getString(c.getColumnIndexOrThrow("packageName")));
				t.setHaveInstalled(c.getInt(c.getColumnIndexOrThrow("haveInstalled")));
				t.setInstallTime(c.getString(c.getColumnIndexOrThrow("installTime")));
				t.setNeedAutoOpen(c.getInt(c.getColumnIndexOrThrow("needAutoOpen")));
				t.setLastOpenTime(c.getString(c.getColumnIndexOrThrow("lastOpenTime")));
				t.setOpenTimes(c.getInt(c.getColumnIndexOrThrow("openTimes")));
				list.add(t);
			}
		} finally {
			c.close();
		}
		return list;
	}

	private static ContentValues toValues(TbAdInstall t) {
		ContentValues v = new ContentValues();
		v.put("name", t.getName());
		v.put("packageName", t.getPackageName());
		v.put("haveInstalled", t.getHaveInstalled());
		v.put("installTime", t.getInstallTime());
		v.put("needAutoOpen", t.getNeedAutoOpen());
		v.put("lastOpenTime", t.getLastOpenTime());
		v.put("openTimes", t.getOpenTimes());
		return v;
	}
}
