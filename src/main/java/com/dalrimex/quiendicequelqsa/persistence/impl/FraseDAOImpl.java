/*
 * Reads phrases from the frases table through the shared DBHelper and turns each row into a Frase
 * whose character is looked up by id. The list queries skip rows with level 0, while
 * findRandomByNivel and findMaxLevel consider every row. Each method opens its own cursor and
 * closes it before returning. None of them write to the database.
 */
package com.dalrimex.quiendicequelqsa.persistence.impl;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalrimex.quiendicequelqsa.model.Frase;
import com.dalrimex.quiendicequelqsa.model.Personaje;
import com.dalrimex.quiendicequelqsa.persistence.FraseDAO;

import java.util.ArrayList;
import java.util.List;

/**
 * Clase de implementación del acceso a datos para frases.
 *
 * @see com.dalrimex.quiendicequelqsa.persistence.FraseDAO
 */
public class FraseDAOImpl implements FraseDAO {

    /**
     * Taken from the singleton, so this DAO shares one helper with the other DAOs.
     */
    private DBHelper dbHelper;

    public FraseDAOImpl(Context context) {
        dbHelper = DBHelper.getInstance(context);
    }

    /**
     * Convierte un Cursor a Frase.
     *
     * @param c cursor ya posicionado
     * @return frase
     */
    private Frase fromCursor(Cursor c) {
        Frase frase = new Frase();

        String fraseText = c.getString(c.getColumnIndexOrThrow(Frase.FraseEntry.COLUMN_NAME_FRASE));
        int nivel = c.getInt(c.getColumnIndexOrThrow(Frase.FraseEntry.COLUMN_NAME_NIVEL));
        int personajeId = c.getInt(c.getColumnIndexOrThrow(Frase.FraseEntry.COLUMN_NAME_PERSONAJE_ID));
        String sonidoPath = c.getString(c.getColumnIndexOrThrow(Frase.FraseEntry.COLUMN_NAME_SONIDO_PATH));

        frase.setFrase(fraseText);
        frase.setNivel(nivel);
        // The row stores only the character's id. The full character is resolved here through
        // Personaje.get with the helper's context, once per phrase.
        frase.setPersonaje(Personaje.get(dbHelper.getContext(), personajeId));
        frase.setSonidoPath(sonidoPath);

        return frase;
    }

    @Override
    public List<Frase> findByPersonajeId(int personajeId) {
        List<Frase> frases = new ArrayList<Frase>();

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // Level 0 rows are excluded. The id is bound as a string and compared with LIKE, so
        // personajeId 3 binds "3".
        String selection = Frase.FraseEntry.COLUMN_NAME_PERSONAJE_ID + " LIKE ? AND " +
                Frase.FraseEntry.COLUMN_NAME_NIVEL + " > 0";
        String[] selectionArgs = {String.valueOf(personajeId)};
        // Results come grouped by level and, within each level, in alphabetical order of text.
        String orderBy = Frase.FraseEntry.COLUMN_NAME_NIVEL + ", " + Frase.FraseEntry.COLUMN_NAME_FRASE;
        Cursor c = db.query(
                Frase.FraseEntry.TABLE_NAME,
                Frase.FraseEntry.COLUMNS_NAMES,
                selection, selectionArgs, null, null,
                orderBy);

        // An empty result leaves the list empty rather than null.
        if (c.moveToFirst()) {
            do {
                Frase frase = fromCursor(c);
                frases.add(frase);
            } while (c.moveToNext());
        }

        c.close();

        return frases;
    }

    @Override
    public Frase findRandomByNivel(int nivel) {
        Frase frase = null;

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // Unlike the list queries, this one does not exclude level 0, so asking for nivel 0 can
        // return such a phrase.
        String selection = Frase.FraseEntry.COLUMN_NAME_NIVEL + " LIKE ?";
        String[] selectionArgs = {String.valueOf(nivel)};
        // SQLite shuffles the matching rows and the limit keeps one. Null is returned when no row
        // has that level.
        String orderBy = "RANDOM()";
        String limit = "1";
        Cursor c = db.query(
                Frase.FraseEntry.TABLE_NAME,
                Frase.FraseEntry.COLUMNS_NAMES,
                selection, selectionArgs, null, null,
                orderBy, limit);

        if (c.moveToFirst()) {
            frase = fromCursor(c);
        }

        c.close();

        return frase;
    }

    @Override
    public int findMaxLevel() {
        int nivel = 0;

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // The aggregate runs over all rows, including level 0, and yields a single unnamed column,
        // which is read by position 0.
        String[] columns = {"MAX(" + Frase.FraseEntry.COLUMN_NAME_NIVEL + ")"};

        Cursor c = db.query(
                Frase.FraseEntry.TABLE_NAME,
                columns,
                null, null, null, null, null);

        if (c.moveToFirst()) {
            nivel = c.getInt(0);
        }

        c.close();

        return nivel;
    }

    @Override
    public List<Frase> findAllHastaNivel(int nivel) {
        List<Frase> frases = new ArrayList<Frase>();

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Keeps levels from 1 up to the argument, inclusive. For example, nivel 3 returns levels
        // 1, 2 and 3, and nivel 0 or below returns an empty list. No order is requested.
        String selection = Frase.FraseEntry.COLUMN_NAME_NIVEL + " <= ? AND " +
                Frase.FraseEntry.COLUMN_NAME_NIVEL + " > 0";
        String[] selectionArgs = {String.valueOf(nivel)};
        Cursor c = db.query(
                Frase.FraseEntry.TABLE_NAME,
                Frase.FraseEntry.COLUMNS_NAMES,
                selection, selectionArgs, null, null, null);

        if (c.moveToFirst()) {
            do {
                Frase frase = fromCursor(c);
                frases.add(frase);
            } while (c.moveToNext());
        }

        c.close();

        return frases;
    }
}
