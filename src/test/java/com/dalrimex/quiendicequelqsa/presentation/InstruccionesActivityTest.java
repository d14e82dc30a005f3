/*
 * Opens the instructions through the start screen's button and checks that some text on the screen
 * mentions the 8000 points needed. The screen finishes both when its title is tapped and when it
 * merely pauses.
 */
package com.dalrimex.quiendicequelqsa.presentation;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.dalrimex.quiendicequelqsa.R;
import com.dalrimex.quiendicequelqsa.Vistas;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class InstruccionesActivityTest {

	@After
	public void cerrarBaseDeDatos() {
		Vistas.cerrarBaseDeDatos();
	}

	@Test
	public void explicaElJuegoYSeCierraConElTituloOAlSalir() {
		// The intent comes from MainActivity's button, so the button's wiring is checked too.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.bt_instrucciones).performClick();
		Intent instrucciones = shadowOf(main).getNextStartedActivity();

		ActivityController<InstruccionesActivity> controller = Robolectric.buildActivity(InstruccionesActivity.class, instrucciones).setup();
		boolean explica = false;
		for (TextView texto : Vistas.buscar(controller.get(), TextView.class)) {
			// Any TextView in the window may carry the threshold.
			explica |= texto.getText().toString().contains("8000");
		}
		assertTrue(explica);
		controller.get().findViewById(R.id.titulo).performClick();
		assertTrue(controller.get().isFinishing());

		controller = Robolectric.buildActivity(InstruccionesActivity.class, instrucciones).setup();
		// Pausing alone finishes the screen, so leaving it closes it.
		controller.pause();
		assertTrue(controller.get().isFinishing());
	}
}
