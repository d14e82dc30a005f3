/*
 * Reads characters from the personajes table through the shared DBHelper, by id, at random, or all
 * sorted by name. Each row becomes a Personaje holding its id, name and photo path. Every cursor
 * is closed before the method returns.
 */
package com.dalrimex.quiendicequelqsa.persistence.impl;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalrimex.quiendicequelqsa.model.Personaje;
import com.dalrimex.quiendicequelqsa.persistence.PersonajeDAO;

import java.util.ArrayList;
import java.util.List;

/**
 * Clase de implementación del acceso a datos para personajes.
 *
 * @see com.dalrimex.quiendicequelqsa.persistence.PersonajeDAO
 */
public class PersonajeDAOImpl implements PersonajeDAO {

    private DBHelper dbHelper;

    public PersonajeDAOImpl(Context context) {
        // Comes from the singleton, so the first context passed to any DAO is the one the helper
        // keeps.
        dbHelper = DBHelper.getInstance(context);
    }

    /**
     * Convierte un Cursor a Personaje.
     *
     * @param c cursor ya posicionado
     * @return personaje
     */
    private Personaje fromCursor(Cursor c) {
        Personaje personaje = new Personaje();

        int id = c.getInt(c.getColumnIndex(Personaje.PersonajeEntry._ID));
        String nombre = c.getString(c.getColumnIndexOrThrow(Personaje.PersonajeEntry.COLUMN_NAME_NOMBRE));
        String fotoPath = c.getString(c.getColumnIndexOrThrow(Personaje.PersonajeEntry.COLUMN_NAME_FOTO));

        personaje.setId(id);
        personaje.setNombre(nombre);
        personaje.setFotoPath(fotoPath);

        return personaje;
    }

    @Override
    public Personaje findById(int id) {
        Personaje personaje = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // The id is bound as text and compared with LIKE. A missing id leaves the result null.
        String selection = Personaje.PersonajeEntry._ID + " LIKE ?";
        String[] selectionArgs = {String.valueOf(id)};
        Cursor c = db.query(
                Personaje.PersonajeEntry.TABLE_NAME,
                Personaje.PersonajeEntry.COLUMNS_NAMES,
                selection, selectionArgs, null, null, null);

        if (c.moveToFirst()) {
            personaje = fromCursor(c);
        }

        c.close();

        return personaje;
    }

    @Override
    public Personaje findRandom() {
        Personaje personaje = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // SQLite orders all rows randomly and the limit keeps the first one, so an empty table
        // gives null.
        String orderBy = "RANDOM()";
        String limit = "1";
        Cursor c = db.query(
                Personaje.PersonajeEntry.TABLE_NAME,
                Personaje.PersonajeEntry.COLUMNS_NAMES,
                null, null, null, null,
                orderBy, limit);

        if (c.moveToFirst()) {
            personaje = fromCursor(c);
        }

        c.close();

        return personaje;
    }

    @Override
    public List<Personaje> findAll() {
        List<Personaje> personajes = new ArrayList<Personaje>();

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // Sorted by name so characters come back alphabetically. An empty table yields an empty
        // list, not null.
        String orderBy = Personaje.PersonajeEntry.COLUMN_NAME_NOMBRE;
        Cursor c = db.query(
                Personaje.PersonajeEntry.TABLE_NAME,
                Personaje.PersonajeEntry.COLUMNS_NAMES,
                null, null, null, null, orderBy);

        if (c.moveToFirst()) {
            do {
                Personaje personaje = fromCursor(c);
                personajes.add(personaje);
            } while (c.moveToNext());
        }

        c.close();

        return personajes;
    }
}
