/*
 * Walks from the main menu into the game mode screen and checks the lock, unlock and sound rules
 * of the two-player button. The controller is kept so the test can pause and resume the same
 * activity. The stored progress is only read again on that resume, so the resume step is what
 * shows the unlock.
 */
package com.dalrimex.quiendicequelqsa.presentation;

import static com.dalrimex.quiendicequelqsa.Vistas.recurso;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.widget.Button;

import com.dalrimex.quiendicequelqsa.R;
import com.dalrimex.quiendicequelqsa.Vistas;
import com.dalrimex.quiendicequelqsa.presentation.game.MultiJugadorActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ModoJuegoActivityTest {

	@After
	public void cerrarBaseDeDatos() {
		Vistas.cerrarBaseDeDatos();
	}

	@Test
	public void dosJugadoresSeAbreAlSuperarUnNivelYConSonido() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.bt_jugar).performClick();
		ActivityController<ModoJuegoActivity> controller = Robolectric.buildActivity(ModoJuegoActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		ModoJuegoActivity activity = controller.get();
		Button multijugador = activity.findViewById(R.id.bt_multijugador);

		// With no level passed the button shows the padlock drawable; a click opens the warning
		// dialog and starts nothing.
		assertEquals(R.drawable.button_candado, recurso(multijugador.getBackground()));
		multijugador.performClick();
		assertEquals(activity.getString(R.string.aviso_multijugador_title),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertNull(shadowOf(activity).getNextStartedActivity());

		// A level passed elsewhere unlocks the mode when the player comes back.
		Vistas.guardar(activity, 1, 8000);
		// Storing the result alone changes nothing on screen; without this pause and resume the
		// button would keep the padlock drawable.
		controller.pause().resume();
		assertEquals(R.drawable.button, recurso(multijugador.getBackground()));
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		// A music stream volume above zero lets the click start MultiJugadorActivity. At volume 0
		// the same click only shows the "Sonido silenciado" dialog.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		multijugador.performClick();
		assertEquals(MultiJugadorActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// Without sound it only warns.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
		multijugador.performClick();
		assertEquals("Sonido silenciado", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
