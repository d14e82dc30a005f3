/*
 * Owns the app's SQLite database. It creates the personajes, frases and niveles tables, fills the
 * first two by running statements from the frases.sql asset, and on a version change rebuilds
 * those two while keeping niveles. The DAO implementations all get the same instance through
 * getInstance and ask it for readable or writable databases. closeIfOpened releases that instance.
 * SQLiteOpenHelper calls onCreate or onUpgrade when a database is first opened, not from the
 * constructor.
 */
package com.dalrimex.quiendicequelqsa.persistence.impl;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalrimex.quiendicequelqsa.model.Frase;
import com.dalrimex.quiendicequelqsa.model.Nivel;
import com.dalrimex.quiendicequelqsa.model.Personaje;
import com.google.analytics.tracking.android.Log;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class DBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NOMBRE = "QDQ_LQSA_DB";

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on installs with a lower stored
     * version, which reloads every phrase and character from the asset.
     */
    private static final int DATABASE_VERSION = 7;

    private static final String COMMA_SEP = ", ";
    private static final String TEXT_TYPE = " TEXT";
    private static final String INTEGER_TYPE = " INTEGER";
    private static final String PRIMARY_KEY = " PRIMARY KEY";
    private static final String AUTOINCREMENT = " AUTOINCREMENT";
    private static final String NOT_NULL = " NOT NULL";

    private static final String CREATE_TABLE = "CREATE TABLE ";
    private static final String DROP_IF_EXISTS = "DROP TABLE IF EXISTS ";
    /**
     * The schema strings are built once from the entry constants, so a column name changed in the
     * model classes changes the created table without touching this code.
     */
    private static final String SQL_CREATE_PERSONAJES_TABLE =
            CREATE_TABLE + Personaje.PersonajeEntry.TABLE_NAME + " (" +
                    Personaje.PersonajeEntry._ID + INTEGER_TYPE + PRIMARY_KEY + AUTOINCREMENT + COMMA_SEP +
                    Personaje.PersonajeEntry.COLUMN_NAME_NOMBRE + TEXT_TYPE + NOT_NULL + COMMA_SEP +
                    Personaje.PersonajeEntry.COLUMN_NAME_FOTO + TEXT_TYPE + NOT_NULL +
                    ")";

    private static final String SQL_CREATE_FRASES_TABLE =
            CREATE_TABLE + Frase.FraseEntry.TABLE_NAME + " (" +
                    Frase.FraseEntry._ID + INTEGER_TYPE + PRIMARY_KEY + AUTOINCREMENT + COMMA_SEP +
                    Frase.FraseEntry.COLUMN_NAME_FRASE + TEXT_TYPE + NOT_NULL + COMMA_SEP +
                    Frase.FraseEntry.COLUMN_NAME_NIVEL + INTEGER_TYPE + NOT_NULL + COMMA_SEP +
                    Frase.FraseEntry.COLUMN_NAME_PERSONAJE_ID + INTEGER_TYPE + NOT_NULL + COMMA_SEP +
                    Frase.FraseEntry.COLUMN_NAME_SONIDO_PATH + TEXT_TYPE + NOT_NULL +
                    ")";

    private static final String SQL_DROP_PERSONAJES_TABLE =
            DROP_IF_EXISTS + Personaje.PersonajeEntry.TABLE_NAME;

    private static final String SQL_DROP_FRASES_TABLE =
            DROP_IF_EXISTS + Frase.FraseEntry.TABLE_NAME;

    private static final String SQL_CREATE_NIVELES_TABLE =
            CREATE_TABLE + Nivel.NivelEntry.TABLE_NAME + " (" +
                    Nivel.NivelEntry._ID + INTEGER_TYPE + PRIMARY_KEY + AUTOINCREMENT + COMMA_SEP +
                    Nivel.NivelEntry.COLUMN_NAME_NIVEL + INTEGER_TYPE + NOT_NULL + COMMA_SEP +
                    Nivel.NivelEntry.COLUMN_NAME_PUNTUACION + INTEGER_TYPE + NOT_NULL + COMMA_SEP +
                    Nivel.NivelEntry.COLUMN_NAME_ACIERTOS + INTEGER_TYPE + NOT_NULL +
                    ")";

    /**
     * Shared by every DAO, created lazily and cleared by closeIfOpened.
     */
    private static DBHelper instance;

    private Context context;

    /**
     * Only the first call's context is kept. Later calls return the same helper and ignore their
     * argument until closeIfOpened resets the field.
     */
    public static DBHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DBHelper(context);
        }
        return instance;
    }

    /**
     * Setting the field to null after close makes the next getInstance build a fresh helper
     * instead of returning a closed one.
     */
    public static void closeIfOpened() {
        if (instance != null) {
            instance.close();
            instance = null;
        }
    }

    private DBHelper(Context context) {
        super(context, DATABASE_NOMBRE, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * Package-private so the DAOs in this package can build related objects with the helper's
     * context.
     */
    Context getContext() {
        return context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d("Creación de la base de datos");
        // The tables must exist before leerFrases runs, because the asset's statements write into
        // them.
        db.execSQL(SQL_CREATE_PERSONAJES_TABLE);
        db.execSQL(SQL_CREATE_FRASES_TABLE);
        db.execSQL(SQL_CREATE_NIVELES_TABLE);

        leerFrases(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d("Actualización de la base de datos desde la versión " + oldVersion + " a " + newVersion);

        // Installs older than version 6 still have the old niveles layout, so that table is
        // migrated before anything else.
        if (oldVersion > 0 && oldVersion < 6) {
            upgradeFromVersion5(db);
        }

        // Phrases and characters are fully replaced from the asset, while niveles is left in place
        // so saved progress survives the upgrade.
        db.execSQL(SQL_DROP_FRASES_TABLE);
        db.execSQL(SQL_DROP_PERSONAJES_TABLE);
        db.execSQL(SQL_CREATE_PERSONAJES_TABLE);
        db.execSQL(SQL_CREATE_FRASES_TABLE);

        leerFrases(db);
    }

    private void upgradeFromVersion5(SQLiteDatabase db) {
        Log.d("Modifando tabla de niveles al nuevo esquema.");
        String oldTable = Nivel.NivelEntry.TABLE_NAME;
        // The table is rebuilt through a copy rather than altered in place, and the copy is then
        // renamed back to the original name.
        String tempTable = oldTable + "_temp";

        String SQL_CREATE_NIVELES_TEMP_TABLE =
                "CREATE TABLE " + tempTable + " (" +
                Nivel.NivelEntry._ID + INTEGER_TYPE + PRIMARY_KEY + AUTOINCREMENT + COMMA_SEP +
                Nivel.NivelEntry.COLUMN_NAME_NIVEL + INTEGER_TYPE + NOT_NULL + COMMA_SEP +
                Nivel.NivelEntry.COLUMN_NAME_PUNTUACION + INTEGER_TYPE + NOT_NULL + COMMA_SEP +
                Nivel.NivelEntry.COLUMN_NAME_ACIERTOS + INTEGER_TYPE + NOT_NULL +
                ")";

        // Each old row's _id becomes its nivel value. For example, an old row with _id 4 and
        // puntuacion 120 becomes a row with nivel 4, puntuacion 120 and a new _id assigned by the
        // temporary table.
        String SQL_INSERT_INTO_NIVELES_TEMP =
                "INSERT INTO " + tempTable +
                " (puntuacion, aciertos, nivel) SELECT puntuacion, aciertos, _id FROM " + oldTable;

        String SQL_DROP_NIVELES_OLD_TABLE = DROP_IF_EXISTS + oldTable;

        String SQL_ALTER_NIVELES_TEMP = "ALTER TABLE " + tempTable + " RENAME TO " + oldTable;

        // Order matters here. The old table may be dropped only after its rows are copied, and the
        // rename only succeeds once the old name is free.
        db.execSQL(SQL_CREATE_NIVELES_TEMP_TABLE);
        db.execSQL(SQL_INSERT_INTO_NIVELES_TEMP);
        db.execSQL(SQL_DROP_NIVELES_OLD_TABLE);
        db.execSQL(SQL_ALTER_NIVELES_TEMP);
    }

    private void leerFrases(SQLiteDatabase db) {
        try {
            Log.d("Comenzando a leer frases del fichero externo");
            // Each line of the asset must hold one complete SQL statement, because the lines are
            // executed one at a time.
            InputStream is = context.getAssets().open("frases.sql");

            try (BufferedReader bf = new BufferedReader(new InputStreamReader(is))) {
                String line = bf.readLine();

                // Reading stops at end of file or at the first empty line, so anything after a
                // blank line is never executed.
                while (line != null && line.length() > 0) {
                    Log.d("Ejecutando sentencia: " + line);
                    db.execSQL(line);
                    line = bf.readLine();
                }
            }
        } catch (FileNotFoundException e) {
            Log.e("El fichero de frases no se encuentra");
            // The failure is rethrown unchecked so it propagates out of onCreate or onUpgrade
            // instead of leaving the tables silently empty.
            throw new RuntimeException(e);
        } catch (IOException e) {
            Log.e("Se ha producido un error en la lectura del fichero de frases");
            throw new RuntimeException(e);
        }
    }
}
