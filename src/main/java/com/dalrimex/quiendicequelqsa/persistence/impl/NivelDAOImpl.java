/*
 * Stores per-level results in the niveles table. Each row holds a level number, a score and a
 * count of correct answers beside its autoincremented _id. save inserts a row, update rewrites
 * rows by level number, findById reads by _id, and findLast returns the highest _id whose score
 * reaches Partida.PUNTUACION_OBJETIVO. All of these go through the shared DBHelper.
 */
package com.dalrimex.quiendicequelqsa.persistence.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalrimex.quiendicequelqsa.model.Nivel;
import com.dalrimex.quiendicequelqsa.model.Partida;
import com.dalrimex.quiendicequelqsa.persistence.NivelDAO;

public class NivelDAOImpl implements NivelDAO {

    private DBHelper dbHelper;

    public NivelDAOImpl(Context context) {
        dbHelper = DBHelper.getInstance(context);
    }

    /**
     * Convierte un Cursor a Nivel.
     *
     * @param c cursor ya posicionado
     * @return nivel
     */
    private Nivel fromCursor(Cursor c) {
        // The _id is not copied into the Nivel, so the returned object carries only level, score
        // and hits.
        Nivel nivel = new Nivel();
        int aciertos = c.getInt(c.getColumnIndexOrThrow(Nivel.NivelEntry.COLUMN_NAME_ACIERTOS));
        int puntuacion = c.getInt(c.getColumnIndexOrThrow(Nivel.NivelEntry.COLUMN_NAME_PUNTUACION));

        nivel.setNivel(c.getInt(c.getColumnIndexOrThrow(Nivel.NivelEntry.COLUMN_NAME_NIVEL)));
        nivel.setAciertos(aciertos);
        nivel.setPuntuacion(puntuacion);

        return nivel;
    }

    /**
     * Convierte un Nivel a ContentValues para insertart en la BDD.
     *
     * @param nivel nivel a convertir en ContentValues
     * @return nivel convertido
     */
    private ContentValues toContentValues(Nivel nivel) {
        // The _id is left out so the database assigns it on insert and update never overwrites it.
        ContentValues contentValues = new ContentValues();
        contentValues.put(Nivel.NivelEntry.COLUMN_NAME_NIVEL, nivel.getNivel());
        contentValues.put(Nivel.NivelEntry.COLUMN_NAME_PUNTUACION, nivel.getPuntuacion());
        contentValues.put(Nivel.NivelEntry.COLUMN_NAME_ACIERTOS, nivel.getAciertos());
        return contentValues;
    }

    @Override
    public Nivel findById(int id) {
        Nivel nivel = null;

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // Matches on the row's _id, not on the nivel column. Returns null when no row has that id.
        String selection = Nivel.NivelEntry._ID + " LIKE ?";
        String[] selectionArgs = {String.valueOf(id)};
        Cursor c = db.query(
                Nivel.NivelEntry.TABLE_NAME,
                Nivel.NivelEntry.COLUMNS_NAMES,
                selection, selectionArgs, null, null, null
        );

        if (c.moveToFirst()) {
            nivel = fromCursor(c);
        }

        c.close();

        return nivel;
    }

    @Override
    public void save(Nivel nivel) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues contentValues = toContentValues(nivel);
        // Saving the same level twice adds a second row, since nothing here looks for an existing
        // one.
        db.insert(
                Nivel.NivelEntry.TABLE_NAME,
                null,
                contentValues
        );
    }

    @Override
    public void update(Nivel nivel) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues contentValues = toContentValues(nivel);

        // Rows are chosen by level number, so every row with that nivel is rewritten. Nothing is
        // inserted when no such row exists, so the level must have been saved first.
        String selection = Nivel.NivelEntry.COLUMN_NAME_NIVEL + " LIKE ?";
        String[] selectionArgs = {String.valueOf(nivel.getNivel())};

        db.update(
                Nivel.NivelEntry.TABLE_NAME,
                contentValues,
                selection, selectionArgs
        );
    }

    @Override
    public int findLast() {
        int nivel = 0;

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // The result is the largest _id among the qualifying rows, not their nivel value.
        String[] columns = {"MAX(" + Nivel.NivelEntry._ID + ")"};

        // Solo cuentan los niveles completados con la puntuación máxima
        String selection = Nivel.NivelEntry.COLUMN_NAME_PUNTUACION + " >= ?";
        String[] selectionArgs = { String.valueOf(Partida.PUNTUACION_OBJETIVO) };

        Cursor c = db.query(
                Nivel.NivelEntry.TABLE_NAME,
                columns,
                selection, selectionArgs,
                null, null, null, null);

        // Stays 0 only if the cursor has no row.
        if (c.moveToFirst()) {
            nivel = c.getInt(0);
        }

        c.close();

        return nivel;
    }
}
