package com.jalrerix.dbAccess;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.IOException;
import java.util.Scanner;

/**
 * Base des pays, rubriques, dernieres minutes, consulat et dates de mise a jour. A sa creation,
 * elle execute le script SQL livre dans les assets de l'application.
 */
public class Database extends SQLiteOpenHelper {

	private static Database sharedInstance;
	private Context context;
	private String script;

	protected Database(Context context, String nom, String script) {
		super(context, nom, null, 1);
		this.context = context;
		this.script = script;
	}

	/**
	 * Ouvre la base (ou la cree au premier lancement) et la partage.
	 */
	public static Database sharedInstance(Context context) {
		sharedInstance = new Database(context.getApplicationContext(), "cav.db", "cav.sql");
		return sharedInstance;
	}

	public static Database getSharedInstance() {
		return sharedInstance;
	}

	public SQLiteDatabase getDatabase() {
		return getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			// Les instructions du script sont separees par des points-virgules
			Scanner scanner = new Scanner(context.getAssets().open(script), "UTF-8").useDelimiter(";");
			while (scanner.hasNext()) {
				String instruction = scanner.next().trim();
				if (instruction.length() > 0) {
					db.execSQL(instruction);
				}
			}
			scanner.close();
		} catch (IOException e) {
			Log.e("Database", "script " + script + " illisible " + e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
