/*
 * Plays level 2 in QueDiceActivity, where a character is shown and the player must pick that
 * character's phrase from three buttons. It checks the right and wrong marks, the timeout, the
 * round numbers and the result passed to the score screen. Vistas.mostrarVentanas is switched on
 * before each test and off after it, before the database is closed. Time moves only through
 * pasarSegundos, so rounds advance on the test's clock.
 */
package com.dalrimex.quiendicequelqsa.presentation.game;

import static com.dalrimex.quiendicequelqsa.Vistas.autor;
import static com.dalrimex.quiendicequelqsa.Vistas.pasarSegundos;
import static com.dalrimex.quiendicequelqsa.Vistas.recurso;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.ImageView;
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
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QueDiceActivityTest {

	private QueDiceActivity activity;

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
	public void elNivelDosPreguntaQueDiceUnPersonajeYMarcaLasFrases() {
		// Level 2 is only played here after level 1 has a stored score, in this case 9000.
		Vistas.guardar(RuntimeEnvironment.getApplication(), 1, 9000);
		Intent juego = Vistas.jugarNivel(2);
		activity = Robolectric.buildActivity(QueDiceActivity.class, juego).setup().get();
		assertEquals("Nivel 2", ((TextView) activity.findViewById(R.id.titulo)).getText().toString());

		// Round 1: a wrong pick is marked pixel_fallo and the right phrase pixel_acierto.
		Personaje mostrado = personajeMostrado();
		assertTrue(((TextView) activity.findViewById(R.id.pregunta_que_dice)).getText().toString()
				.contains(mostrado.getNombre().split(" ")[0]));
		Button fallo = boton(mostrado, false);
		Button acierto = boton(mostrado, true);
		fallo.performClick();
		assertEquals(R.drawable.pixel_fallo, recurso(fallo.getBackground()));
		assertEquals(R.drawable.pixel_acierto, recurso(acierto.getBackground()));

		// Round 2 runs out of time, and a tap after that doesn't count.
		pasarSegundos(2);
		acierto = boton(personajeMostrado(), true);
		pasarSegundos(11);
		assertEquals("00", ((TextView) activity.findViewById(R.id.crono)).getText().toString());
		Vistas.tocar(acierto);

		// Rounds 3 to 10: right at once, 1000 points each.
		for (int ronda = 3; ronda <= Partida.RONDAS; ronda++) {
			pasarSegundos(2);
			assertEquals(String.valueOf(ronda), ((TextView) activity.findViewById(R.id.numero_frase)).getText().toString());
			// 8 correct rounds at 1000 points each make 8000, since rounds 1 and 2 scored nothing.
			boton(personajeMostrado(), true).performClick();
		}
		// Two seconds after the last answer the result screen is started.
		pasarSegundos(2);

		Intent resultado = shadowOf(activity).getNextStartedActivity();
		assertEquals(PuntuacionActivity.class.getName(), resultado.getComponent().getClassName());
		Partida partida = resultado.getParcelableExtra("partida");
		assertEquals(2, partida.getNivel());
		assertEquals(8000, partida.getPuntuacion());
	}

	private Personaje personajeMostrado() {
		// The shown picture is matched to a character by comparing photo resource ids.
		int foto = recurso(((ImageView) activity.findViewById(R.id.personaje_dice)).getDrawable());
		for (Personaje personaje : Personaje.getAll(activity)) {
			if (recurso(activity, personaje.getFotoPath()) == foto) {
				return personaje;
			}
		}
		throw new AssertionError("No character shown");
	}

	private Button boton(Personaje mostrado, boolean acierto) {
		for (int id : new int[] { R.id.button_f1, R.id.button_f2, R.id.button_f3 }) {
			Button boton = activity.findViewById(id);
			// autor gives the character whose phrase is on the button. The button is taken when
			// "is the shown character" equals acierto, which picks the right button for true and a
			// wrong one for false.
			if (autor(activity, boton.getText()).equals(mostrado) == acierto) {
				return boton;
			}
		}
		throw new AssertionError("No such button");
	}
}
