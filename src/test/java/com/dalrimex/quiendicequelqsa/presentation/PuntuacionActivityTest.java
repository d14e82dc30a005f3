/*
 * Feeds PuntuacionActivity a game result built from a level and a number of correct answers. It
 * checks the stored score, the progress bar and the closing message, and where each way out of the
 * screen leads. Each screen is first waited on until its score count-up ends and the exit button
 * shows. On the pass path a rating dialog is answered through its three buttons, and the neutral
 * choice is remembered by the screens built later in the same test.
 */
package com.dalrimex.quiendicequelqsa.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalrimex.quiendicequelqsa.R;
import com.dalrimex.quiendicequelqsa.Vistas;
import com.dalrimex.quiendicequelqsa.model.Nivel;
import com.dalrimex.quiendicequelqsa.presentation.game.QuienDiceActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PuntuacionActivityTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@After
	public void cerrarBaseDeDatos() {
		Vistas.cerrarBaseDeDatos();
	}

	@Test
	public void pordebajoDe8000GuardaElResultadoYReintentaElNivel() {
		// 5 correct answers give 5000 points and a 50 progress bar. That is below 8000, so level 1
		// stays locked and getLast still returns 0.
		PuntuacionActivity activity = resultado(1, 5);
		assertEquals(5000, Nivel.get(activity, 1).getPuntuacion());
		assertEquals(0, Nivel.getLast(activity));
		assertEquals(50, ((ProgressBar) activity.findViewById(R.id.progressBar_aciertos)).getProgress());
		assertEquals("5000", texto(activity, R.id.puntuacion_valor));
		assertEquals(context.getString(R.string.lo_siento), texto(activity, R.id.mensaje_final));

		activity.findViewById(R.id.boton_salir).performClick();
		Intent reintento = shadowOf(activity).getNextStartedActivity();
		assertEquals(QuienDiceActivity.class.getName(), reintento.getComponent().getClassName());
		// A retry reopens QuienDiceActivity at the same level, and this screen finishes.
		assertEquals(1, reintento.getIntExtra("nivel", 0));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void con8000oMasDesbloqueaElNivelYPasaPorLaValoracion() {
		// 9 correct answers give 9000 points, which passes level 1, so getLast returns 1.
		PuntuacionActivity activity = resultado(1, 9);
		assertEquals(1, Nivel.getLast(activity));
		assertEquals(context.getString(R.string.desbloqueado_un_nuevo_nivel_), texto(activity, R.id.mensaje_final));
		Button boton = activity.findViewById(R.id.boton_salir);
		assertEquals(context.getString(R.string.frases), boton.getText().toString());

		// Vote: the store page opens and the player stays on this screen.
		boton.performClick();
		// The positive choice opens an ACTION_VIEW intent and the screen does not finish, so the
		// same button can be pressed again below.
		pulsarEnElDialogo(AlertDialog.BUTTON_POSITIVE);
		Intent tienda = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, tienda.getAction());
		assertFalse(activity.isFinishing());

		// Go on: the phrase library.
		boton.performClick();
		pulsarEnElDialogo(AlertDialog.BUTTON_NEGATIVE);
		assertAbre(activity, FrasesActivity.class);

		// The title goes towards level selection; "don't show again" is stored.
		activity = resultado(1, 9);
		activity.findViewById(R.id.titulo).performClick();
		// The neutral choice stores the don't-show-again flag, which the next result screens find
		// and act on by skipping the dialog.
		pulsarEnElDialogo(AlertDialog.BUTTON_NEUTRAL);
		assertAbre(activity, LevelSelectionActivity.class);

		// From then on the dialog is skipped; the last level says that all are passed.
		activity = resultado(2, 10);
		AlertDialog anterior = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(context.getString(R.string.todos_los_niveles), texto(activity, R.id.mensaje_final));
		activity.findViewById(R.id.boton_salir).performClick();
		// The latest dialog is the same object as before, which means this click showed no new
		// dialog.
		assertSame(anterior, ShadowAlertDialog.getLatestAlertDialog());
		assertAbre(activity, FrasesActivity.class);

		activity = resultado(2, 10);
		// The back key leads to level selection, as the title does.
		activity.onBackPressed();
		assertAbre(activity, LevelSelectionActivity.class);
	}

	/** The result screen of a game at a level, once its score has counted up. */
	private PuntuacionActivity resultado(int nivel, int aciertos) {
		Intent intent = new Intent(context, PuntuacionActivity.class)
				.putExtra("partida", Vistas.partida(context, nivel, aciertos));
		PuntuacionActivity activity = Robolectric.buildActivity(PuntuacionActivity.class, intent).setup().get();
		final View boton = activity.findViewById(R.id.boton_salir);
		// The message and the button appear only after the animated score ends, so checking them
		// any earlier would find them hidden.
		Vistas.esperar(() -> boton.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.mensaje_final).getVisibility());
		assertEquals(View.VISIBLE, boton.getVisibility());
		return activity;
	}

	private static void pulsarEnElDialogo(int boton) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(boton).performClick();
		// Idling the main looper runs whatever the dialog click posted, such as starting the next
		// screen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String texto(PuntuacionActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void assertAbre(PuntuacionActivity activity, Class<?> pantalla) {
		// Every way out both starts the target screen and finishes this one.
		assertEquals(pantalla.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}
