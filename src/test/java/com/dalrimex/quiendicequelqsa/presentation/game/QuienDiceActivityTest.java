/*
 * Plays level 1 in QuienDiceActivity, where a phrase is shown and the speaker must be picked from
 * three picture buttons. It checks the right and wrong marks, the countdown, the round numbers and
 * the result intent. Rounds are advanced by stepping time one second at a time until the expected
 * text shows.
 */
package com.dalrimex.quiendicequelqsa.presentation.game;

import static com.dalrimex.quiendicequelqsa.Vistas.autor;
import static com.dalrimex.quiendicequelqsa.Vistas.pasarSegundos;
import static com.dalrimex.quiendicequelqsa.Vistas.recurso;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dalrimex.quiendicequelqsa.R;
import com.dalrimex.quiendicequelqsa.Vistas;
import com.dalrimex.quiendicequelqsa.model.Partida;
import com.dalrimex.quiendicequelqsa.model.Personaje;
import com.dalrimex.quiendicequelqsa.presentation.PuntuacionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuienDiceActivityTest {

	private QuienDiceActivity activity;

	@Before
	public void verLaVentana() {
		Vistas.mostrarVentanas(true);
	}

	@After
	public void cerrarBaseDeDatos() {
		Vistas.mostrarVentanas(false);
		Vistas.cerrarBaseDeDatos();
	}

	@Test
	public void diezRondasMarcanAciertoFalloYTiempoYLlevanAlResultado() {
		Intent juego = Vistas.jugarNivel(1);
		activity = Robolectric.buildActivity(QuienDiceActivity.class, juego).setup().get();

		// Round 1: a wrong pick shows the "_fallo" picture and the right one "_acierto".
		Personaje correcto = personajeDeLaFrase();
		ImageButton fallo = boton(correcto, false);
		ImageButton acierto = boton(correcto, true);
		// The wrong pick's character is read before the click, because the click swaps its
		// background for the _fallo picture and personajeDe could no longer match it.
		Personaje elegido = personajeDe(fallo);
		fallo.performClick();
		assertEquals(recurso(activity, elegido.getFotoPath() + "_fallo"), recurso(fallo.getBackground()));
		assertEquals(recurso(activity, correcto.getFotoPath() + "_acierto"), recurso(acierto.getBackground()));
		// Round 2 starts after a delay, which esperarHasta steps through.
		esperarHasta(R.id.numero_frase, "2");

		// Round 2: the clock counts down from 10 to 00 and the round ends unanswered, even if tapped then.
		assertEquals("10", texto(R.id.crono));
		correcto = personajeDeLaFrase();
		acierto = boton(correcto, true);
		esperarHasta(R.id.crono, "00");
		// When time runs out, the right button still turns to its _acierto picture.
		assertEquals(recurso(activity, correcto.getFotoPath() + "_acierto"), recurso(acierto.getBackground()));
		Vistas.tocar(acierto);
		esperarHasta(R.id.numero_frase, "3");

		// Rounds 3 to 10: right at once, 1000 points each.
		for (int ronda = 3; ronda <= Partida.RONDAS; ronda++) {
			boton(personajeDeLaFrase(), true).performClick();
			// The last round has no next number to wait for, so the pasarSegundos(2) after the
			// loop is what leads to the result screen.
			if (ronda < Partida.RONDAS) {
				esperarHasta(R.id.numero_frase, String.valueOf(ronda + 1));
			}
		}
		pasarSegundos(2);

		Intent resultado = shadowOf(activity).getNextStartedActivity();
		assertNotNull(resultado);
		assertEquals(PuntuacionActivity.class.getName(), resultado.getComponent().getClassName());
		Partida partida = resultado.getParcelableExtra("partida");
		// Rounds 1 and 2 scored nothing, leaving 8 correct answers and 8000 points.
		assertEquals(8, partida.getAciertos());
		assertEquals(8000, partida.getPuntuacion());
	}

	private void esperarHasta(int id, String valor) {
		// Steps at most TIEMPO + 2 seconds, stopping as soon as the text matches; the assert below
		// then fails with a clear message if it never does.
		for (int segundos = 0; segundos <= Partida.TIEMPO + 2 && !valor.equals(texto(id)); segundos++) {
			pasarSegundos(1);
		}
		assertEquals(valor, texto(id));
	}

	private String texto(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private Personaje personajeDeLaFrase() {
		// autor maps the shown phrase text to the character who says it.
		return autor(activity, texto(R.id.frase));
	}

	private Personaje personajeDe(ImageButton boton) {
		for (Personaje personaje : Personaje.getAll(activity)) {
			// Matches the button's background against each character's plain photo, so a button
			// already showing _fallo or _acierto matches nothing and this throws.
			if (recurso(activity, personaje.getFotoPath()) == recurso(boton.getBackground())) {
				return personaje;
			}
		}
		throw new AssertionError("No character on the button");
	}

	private ImageButton boton(Personaje correcto, boolean acierto) {
		for (int id : new int[] { R.id.button_p1, R.id.button_p2, R.id.button_p3 }) {
			ImageButton boton = activity.findViewById(id);
			// Returns the first button whose character is the right one when acierto is true, or a
			// different one when it is false.
			if (personajeDe(boton).equals(correcto) == acierto) {
				return boton;
			}
		}
		throw new AssertionError("No such button");
	}
}
