/*
 * Checks DBHelper on a fresh database and on files left by older schema versions. A fresh install
 * loads one row per line of frases.sql into characters and phrases, and the phrase and character
 * DAOs read them back in order. An upgrade reloads the shipped data but keeps the stored level
 * scores, moving version 5's level from _id into the nivel column. Each test closes the helper
 * afterwards, so the next one opens its own file.
 */
package com.dalrimex.quiendicequelqsa.persistence.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.dalrimex.quiendicequelqsa.Vistas;
import com.dalrimex.quiendicequelqsa.infrastructure.Factories;
import com.dalrimex.quiendicequelqsa.model.Frase;
import com.dalrimex.quiendicequelqsa.model.Nivel;
import com.dalrimex.quiendicequelqsa.model.Personaje;
import com.dalrimex.quiendicequelqsa.persistence.FraseDAO;
import com.dalrimex.quiendicequelqsa.persistence.PersonajeDAO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@After
	public void cerrarBaseDeDatos() {
		Vistas.cerrarBaseDeDatos();
	}

	@Test
	public void laPrimeraVezCargaCadaLineaDeFrasesSqlYLosDaoLaLeen() throws IOException {
		// Every line of the script is one insert, so its line count is the expected total of rows.
		BufferedReader sql = new BufferedReader(new InputStreamReader(context.getAssets().open("frases.sql")));
		int lineas = 0;
		while (sql.readLine() != null) {
			lineas++;
		}
		SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
		// Characters plus phrases match the script exactly, and no level results exist yet.
		assertEquals(lineas, filas(db, "personajes") + filas(db, "frases"));
		assertEquals(0, filas(db, "niveles"));

		FraseDAO frases = Factories.persistence.getFraseDAO(context);
		// Character 1 has 5 phrases, ordered by level and then by text, and each really belongs to
		// that character.
		List<Frase> deAna = frases.findByPersonajeId(1);
		assertEquals(5, deAna.size());
		for (int i = 1; i < deAna.size(); i++) {
			Frase antes = deAna.get(i - 1);
			Frase despues = deAna.get(i);
			assertTrue(antes.getNivel() < despues.getNivel()
					|| antes.getNivel() == despues.getNivel() && antes.getFrase().compareTo(despues.getFrase()) < 0);
			assertEquals(1, despues.getPersonaje().getId());
		}
		// Only levels 1 and 2 exist: level 3 gives null, the maximum is 2, and each level adds 10
		// phrases.
		assertEquals(2, frases.findRandomByNivel(2).getNivel());
		assertNull(frases.findRandomByNivel(3));
		assertEquals(2, frases.findMaxLevel());
		assertEquals(10, frases.findAllHastaNivel(1).size());
		assertEquals(20, frases.findAllHastaNivel(2).size());

		PersonajeDAO personajes = Factories.persistence.getPersonajeDAO(context);
		List<Personaje> todos = personajes.findAll();
		// Four characters, returned in strictly ascending order of name.
		assertEquals(4, todos.size());
		for (int i = 1; i < todos.size(); i++) {
			assertTrue(todos.get(i - 1).getNombre().compareTo(todos.get(i).getNombre()) < 0);
		}
		// The random character is one of the list, compared by id.
		assertTrue(todos.contains(personajes.findRandom()));
	}

	@Test
	public void alActualizarDesdeLaVersion5LasPuntuacionesQuedanEnSuNivel() {
		// Version 5 had no nivel column: the _id stood for the level, so 9000 belonged to level 1
		// and 4000 to level 2.
		SQLiteDatabase db = anterior(5, "CREATE TABLE niveles (_id INTEGER PRIMARY KEY AUTOINCREMENT, puntuacion INTEGER, aciertos INTEGER)");
		db.execSQL("INSERT INTO niveles (_id, puntuacion, aciertos) VALUES (1, 9000, 9), (2, 4000, 5)");
		db.close();

		// The first Nivel read opens the helper, which runs the upgrade on this file.
		assertEquals(9000, Nivel.get(context, 1).getPuntuacion());
		assertEquals(4000, Nivel.get(context, 2).getPuntuacion());
		// Only level 1 has 8000 or more, so it is the last passed.
		assertEquals(1, Nivel.getLast(context));
		SQLiteDatabase actual = DBHelper.getInstance(context).getReadableDatabase();
		// The level-2 score now sits in the nivel column with value 2.
		assertEquals(2, DatabaseUtils.longForQuery(actual, "SELECT nivel FROM niveles WHERE puntuacion = 4000", null));
		// The old phrase is gone and the shipped data is loaded again: 4 characters, 20 phrases.
		assertEquals(4, filas(actual, "personajes"));
		assertEquals(20, filas(actual, "frases"));
	}

	@Test
	public void alActualizarDesdeLaVersion6LosNivelesQuedanComoEstaban() {
		// Version 6 already had the nivel column, so every field of every row survives unchanged.
		SQLiteDatabase db = anterior(6, "CREATE TABLE niveles (_id INTEGER PRIMARY KEY AUTOINCREMENT, nivel INTEGER NOT NULL, "
				+ "puntuacion INTEGER NOT NULL, aciertos INTEGER NOT NULL)");
		db.execSQL("INSERT INTO niveles (_id, nivel, puntuacion, aciertos) VALUES (1, 1, 8500, 9), (2, 2, 3000, 4)");
		db.close();

		Cursor c = DBHelper.getInstance(context).getReadableDatabase()
				.rawQuery("SELECT _id, nivel, puntuacion, aciertos FROM niveles ORDER BY _id", null);
		assertEquals("1,1,8500,9;2,2,3000,4;", filas(c));
		assertEquals(20, filas(DBHelper.getInstance(context).getReadableDatabase(), "frases"));
	}

	/** The database file as an older version left it, with a phrase that the upgrade replaces. */
	private SQLiteDatabase anterior(int version, String niveles) {
		// The test depends on this being the file that DBHelper opens; setVersion marks it old, so
		// opening it triggers the upgrade.
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("QDQ_LQSA_DB"), null);
		db.execSQL("CREATE TABLE personajes (_id INTEGER PRIMARY KEY, nombre TEXT, foto TEXT)");
		db.execSQL("CREATE TABLE frases (_id INTEGER PRIMARY KEY, frase TEXT, nivel INTEGER, personaje_id INTEGER, sonido TEXT)");
		db.execSQL("INSERT INTO frases (frase, nivel, personaje_id, sonido) VALUES ('Antigua', 1, 1, 'raw/antigua')");
		db.execSQL(niveles);
		db.setVersion(version);
		return db;
	}

	/**
	 * Row count of a whole table.
	 */
	private static long filas(SQLiteDatabase db, String tabla) {
		return DatabaseUtils.queryNumEntries(db, tabla);
	}

	/**
	 * Encodes each row as "_id,nivel,puntuacion,aciertos;" so the test compares all rows at once;
	 * the cursor is closed here.
	 */
	private static String filas(Cursor c) {
		StringBuilder filas = new StringBuilder();
		while (c.moveToNext()) {
			filas.append(c.getInt(0)).append(',').append(c.getInt(1)).append(',')
					.append(c.getInt(2)).append(',').append(c.getInt(3)).append(';');
		}
		c.close();
		return filas.toString();
	}
}
