/*
 * Checks how Nivel stores scores: each level keeps its first result and then only higher ones, and
 * getLast gives the highest level scored at 8000 or more. Each test starts on an empty database.
 */
package com.dalrimex.quiendicequelqsa.model;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.dalrimex.quiendicequelqsa.Vistas;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NivelTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Drops the shared database and the level Nivel caches, so the next test starts empty.
	 */
	@After
	public void cerrarBaseDeDatos() {
		Vistas.cerrarBaseDeDatos();
	}

	@Test
	public void guardaElPrimerResultadoYDespuesSoloUnoMejor() {
		// 6000 is stored, a later 5000 is ignored, and 8200 replaces it as the best.
		Vistas.guardar(context, 1, 6000);
		assertEquals(6000, Nivel.get(context, 1).getPuntuacion());
		assertEquals(1, Nivel.get(context, 1).getNivel());
		Vistas.guardar(context, 1, 5000);
		assertEquals(6000, Nivel.get(context, 1).getPuntuacion());
		Vistas.guardar(context, 1, 8200);
		assertEquals(8200, Nivel.get(context, 1).getPuntuacion());
	}

	@Test
	public void elUltimoNivelSuperadoEsElUltimoCon8000oMas() {
		// With no results saved, getLast is 0, and 7999 still falls one point short of passing.
		assertEquals(0, Nivel.getLast(context));
		Vistas.guardar(context, 1, 7999);
		assertEquals(0, Nivel.getLast(context));
		Vistas.guardar(context, 1, 8000);
		assertEquals(1, Nivel.getLast(context));
		// A weaker result on level 2 leaves the last passed level at 1 until 9100 passes it.
		Vistas.guardar(context, 2, 7000);
		assertEquals(1, Nivel.getLast(context));
		Vistas.guardar(context, 2, 9100);
		assertEquals(2, Nivel.getLast(context));
	}
}
