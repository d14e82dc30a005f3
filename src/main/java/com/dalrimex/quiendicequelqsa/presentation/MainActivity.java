/*
 * Start screen: gives the title and its three buttons the shared typeface, and lets each button
 * open its own screen. Every button gets an AbrirListener holding the class to open, so one
 * listener type serves all three. The buttons pass no data to the screens they start.
 */
package com.dalrimex.quiendicequelqsa.presentation;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalrimex.quiendicequelqsa.R;
import com.dalrimex.quiendicequelqsa.presentation.util.CustomActivity;
import com.dalrimex.quiendicequelqsa.presentation.util.FontAdmin;

/**
 * Start screen: play, the phrase library and the instructions.
 */
public class MainActivity extends CustomActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before initialize, or findViewById finds no views and the typeface calls fail.
		setContentView(R.layout.activity_main);

		initialize();
	}

	private void initialize() {
		// One Typeface for the whole app, loaded from the assets the first time any screen asks.
		Typeface type = FontAdmin.getInstance(this).getType();
		TextView titulo = (TextView) findViewById(R.id.titulo);
		titulo.setTypeface(type);

		Button boton_jugar = (Button) findViewById(R.id.bt_jugar);
		boton_jugar.setTypeface(type);
		boton_jugar.setOnClickListener(new AbrirListener(ModoJuegoActivity.class));

		Button boton_frases = (Button) findViewById(R.id.bt_frases);
		boton_frases.setTypeface(type);
		boton_frases.setOnClickListener(new AbrirListener(FrasesActivity.class));

		Button boton_instrucciones = (Button) findViewById(R.id.bt_instrucciones);
		boton_instrucciones.setTypeface(type);
		boton_instrucciones.setOnClickListener(new AbrirListener(InstruccionesActivity.class));
	}

	/**
	 * Holds the target screen's class; the same listener type serves all three buttons.
	 */
	private class AbrirListener implements View.OnClickListener {

		private Class activityClass;

		private AbrirListener(Class activityClass) {
			this.activityClass = activityClass;
		}

		@Override
		public void onClick(View v) {
			// Starts it from MainActivity.this rather than the view's context, as an explicit
			// intent with no extras.
			startActivity(new Intent(MainActivity.this, activityClass));
		}
	}
}
