/*
 * Builds one button per level plus a trailing "coming soon" button by inflating the same layout
 * into a container over and over. Each button is styled by comparing its level with the next level
 * to play. Passed levels and the current one start a game through LanzarJuegoListener, locked ones
 * do nothing, and the last button opens a dialog.
 */
package com.dalrimex.quiendicequelqsa.presentation;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrimex.quiendicequelqsa.R;
import com.dalrimex.quiendicequelqsa.model.Frase;
import com.dalrimex.quiendicequelqsa.model.Nivel;
import com.dalrimex.quiendicequelqsa.model.Partida;
import com.dalrimex.quiendicequelqsa.presentation.util.CustomActivity;
import com.dalrimex.quiendicequelqsa.presentation.util.CustomTouchListener;
import com.dalrimex.quiendicequelqsa.presentation.util.DialogoProximamente;
import com.dalrimex.quiendicequelqsa.presentation.util.FontAdmin;

public class LevelSelectionActivity extends CustomActivity {

	private LinearLayout botonesLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_level_selection);

		initialize();
	}

	private void initialize() {
		Typeface type = FontAdmin.getInstance(this).getType();
		TextView titulo = (TextView) findViewById(R.id.titulo);
		titulo.setTypeface(type);
		titulo.setOnTouchListener(new CustomTouchListener());

		titulo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		botonesLayout = (LinearLayout) findViewById(R.id.botonesLayout);
		// The next playable level is one past the last saved one. For example, if getLast returns
		// 2, levels 1 and 2 show as passed, 3 is current, and higher ones are locked.
		int nivelActual = Nivel.getLast(this) + 1;

		// Se añade un botón más que el nivel máximo, que representa
		// el nivel "Próximamente"
		for (int i = 1; i <= Frase.getMaxLevel(this) + 1; i++) {
			// Because inflate is given a root, it attaches the new views and returns the container
			// itself. The findViewById calls below therefore search the whole container and return
			// the first view that still carries each id.
			View view = getLayoutInflater().inflate(R.layout.boton_level,
					botonesLayout);

			TextView puntuacion = (TextView) view
					.findViewById(R.id.puntuacion_nivel);
			LinearLayout puntuacionLayout = (LinearLayout) view
					.findViewById(R.id.puntuacion_nivel_layout);
			Button boton = (Button) view.findViewById(R.id.bt_level);

			Nivel nivel = Nivel.get(this, i);

			// A level with no saved record leaves the score text untouched.
			if (nivel != null) {
				puntuacion.setText(Partida
						.getPuntuacionString(nivel.getPuntuacion()));
			}

			// This branch is checked first, so the extra button past the maximum level is always
			// the coming-soon one, whatever the saved progress.
			if (i > Frase.getMaxLevel(this)) {
				// Nivel Próximamente
				puntuacionLayout.setVisibility(LinearLayout.GONE);

				boton.setText(getString(R.string.proximamente));
				boton.setBackgroundResource(R.drawable.button_proximamente);
				boton.setTextSize(20f);
				boton.setTextColor(Color.WHITE);

				boton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						new DialogoProximamente(LevelSelectionActivity.this)
								.show();
					}
				});
			} else if (i < nivelActual) {
				// Niveles superados
				boton.setText(getString(R.string.nivel) + " " + i);
				boton.setBackgroundResource(R.drawable.button_superado);
				boton.setOnClickListener(new LanzarJuegoListener(i));
			} else if (i == nivelActual) {
				// Nivel actual
				boton.setText(getString(R.string.nivel) + " " + i);
				boton.setOnClickListener(new LanzarJuegoListener(i));
			} else {
				// Niveles bloqueados
				puntuacionLayout.setVisibility(LinearLayout.GONE);

				// Locked levels get no click listener, so tapping them does nothing.
				boton.setText(getString(R.string.bloqueado));
				boton.setBackgroundResource(R.drawable.button_candado);
				boton.setTextColor(Color.WHITE);
			}

			boton.setTypeface(type);

			// Se quitan los ids para que el siguiente botón inflado
			// pueda encontrarse por id
			puntuacion.setId(ViewGroup.NO_ID);
			puntuacionLayout.setId(ViewGroup.NO_ID);
			boton.setId(ViewGroup.NO_ID);
			view.setId(ViewGroup.NO_ID);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Finishing on pause also removes this screen once a game starts, which is why
		// PuntuacionActivity returns here by starting a new instance.
		this.finish();
	}

	private class LanzarJuegoListener implements View.OnClickListener {

		private int nivel;

		private LanzarJuegoListener(int nivel) {
			this.nivel = nivel;
		}

		@Override
		public void onClick(View v) {
			// Partida.iniciarJuego builds the game intent for the level captured when the button
			// was created.
			LevelSelectionActivity.this.startActivity(Partida.iniciarJuego(
					LevelSelectionActivity.this, this.nivel));
		}
	}
}
