/*
 * Drives the level selection screen through the app's own navigation, from the main menu and
 * single-player mode, and checks the buttons it builds before and after a level is passed. The
 * intent that single-player mode starts is kept and used again to rebuild the screen, so the
 * second build reads the score stored in between. The database is closed after each test so that
 * stored results don't carry into the next one.
 */
package com.dalrimex.quiendicequelqsa.presentation;

import static com.dalrimex.quiendicequelqsa.Vistas.recurso;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dalrimex.quiendicequelqsa.R;
import com.dalrimex.quiendicequelqsa.Vistas;
import com.dalrimex.quiendicequelqsa.presentation.game.QueDiceActivity;
import com.dalrimex.quiendicequelqsa.presentation.util.DialogoProximamente;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LevelSelectionActivityTest {

	@After
	public void cerrarBaseDeDatos() {
		Vistas.cerrarBaseDeDatos();
	}

	@Test
	public void muestraElNivelActualLosBloqueadosYLosSuperadosConSuPuntuacion() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.bt_jugar).performClick();
		// ModoJuegoActivity is built with the intent captured from the main screen's click, so the
		// screens run as the app chains them rather than from hand-made intents.
		ModoJuegoActivity modo = Robolectric.buildActivity(ModoJuegoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		modo.findViewById(R.id.bt_unjugador).performClick();
		Intent seleccion = shadowOf(modo).getNextStartedActivity();

		LevelSelectionActivity activity = Robolectric.buildActivity(LevelSelectionActivity.class, seleccion).setup().get();
		// On a fresh start there are exactly three buttons: level 1 open, level 2 locked, and a
		// coming-soon slot.
		List<Button> botones = Vistas.buscar(activity, Button.class);
		assertEquals(3, botones.size());
		assertBoton(botones.get(0), "Nivel 1", R.drawable.button);
		assertBoton(botones.get(1), "Bloqueado", R.drawable.button_candado);
		assertBoton(botones.get(2), "Próximamente", R.drawable.button_proximamente);
		botones.get(1).performClick();
		// A locked level starts nothing, so no activity is queued and this returns null.
		assertNull(shadowOf(activity).getNextStartedActivity());
		botones.get(2).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof DialogoProximamente);

		Vistas.guardar(activity, 1, 9000);
		// Rebuilding with the same intent runs setup again, so the layout now reflects the
		// 9000-point result stored for level 1.
		activity = Robolectric.buildActivity(LevelSelectionActivity.class, seleccion).setup().get();
		botones = Vistas.buscar(activity, Button.class);
		assertBoton(botones.get(0), "Nivel 1", R.drawable.button_superado);
		assertEquals("9000", puntuacionJunto(botones.get(0)));
		assertBoton(botones.get(1), "Nivel 2", R.drawable.button);
		botones.get(1).performClick();
		Intent juego = shadowOf(activity).getNextStartedActivity();
		assertEquals(QueDiceActivity.class.getName(), juego.getComponent().getClassName());
		// The chosen level travels as the int extra "nivel"; the 0 default would only show up if
		// the extra were missing.
		assertEquals(2, juego.getIntExtra("nivel", 0));

		activity.findViewById(R.id.titulo).performClick();
		assertTrue(activity.isFinishing());
	}

	/** The score beside a level's button, in the row that boton_level makes. */
	private static String puntuacionJunto(Button boton) {
		ViewGroup fila = (ViewGroup) boton.getParent();
		// Walks the row: the button's parent is the row, and the row's second child is a group
		// whose first child is the score text. Any change to boton_level's structure breaks this
		// lookup.
		return ((TextView) ((ViewGroup) fila.getChildAt(1)).getChildAt(0)).getText().toString();
	}

	private static void assertBoton(Button boton, String texto, int fondo) {
		assertEquals(texto, boton.getText().toString());
		// recurso maps the background drawable back to its resource id, so each button's state is
		// checked by which drawable it shows.
		assertEquals(fondo, recurso(boton.getBackground()));
	}
}
