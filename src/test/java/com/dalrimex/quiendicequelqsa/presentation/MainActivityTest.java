/*
 * Checks that the package's launcher intent opens MainActivity and that starting it leaves the
 * model with its seed characters and phrases. It then checks that each of the three menu buttons
 * starts the matching screen, and that each of those screens can be built with the intent it
 * received.
 */
package com.dalrimex.quiendicequelqsa.presentation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dalrimex.quiendicequelqsa.R;
import com.dalrimex.quiendicequelqsa.Vistas;
import com.dalrimex.quiendicequelqsa.model.Frase;
import com.dalrimex.quiendicequelqsa.model.Personaje;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@After
	public void cerrarBaseDeDatos() {
		Vistas.cerrarBaseDeDatos();
	}

	@Test
	public void elLanzadorArrancaConLosDatosYAbreSusTresPantallas() {
		Context context = RuntimeEnvironment.getApplication();
		Intent lanzador = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(MainActivity.class.getName(), lanzador.getComponent().getClassName());

		MainActivity activity = Robolectric.buildActivity(MainActivity.class, lanzador).setup().get();
		// Launching must have loaded 4 characters and 10 phrases for level 1.
		assertEquals(4, Personaje.getAll(activity).size());
		assertEquals(10, Frase.getFrasesHastaNivel(activity, 1).size());

		assertAbre(activity, R.id.bt_jugar, ModoJuegoActivity.class);
		assertAbre(activity, R.id.bt_frases, FrasesActivity.class);
		assertAbre(activity, R.id.bt_instrucciones, InstruccionesActivity.class);
	}

	private void assertAbre(MainActivity activity, int botonId, Class<? extends Activity> pantalla) {
		activity.findViewById(botonId).performClick();
		Intent abierta = shadowOf(activity).getNextStartedActivity();
		assertEquals(pantalla.getName(), abierta.getComponent().getClassName());
		// Building the opened screen with its own intent runs its setup, so a crash there fails
		// the test rather than only a wrong class name.
		Robolectric.buildActivity(pantalla, abierta).setup();
	}
}
