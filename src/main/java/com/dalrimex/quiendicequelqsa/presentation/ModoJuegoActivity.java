/*
 * Mode selection screen: single player opens level selection, while multiplayer stays locked until
 * at least one level has been passed. The lock is decided from Nivel.getLast both when the views
 * are built and again on every resume, swapping the button's background and click listener. The
 * unlocked listener refuses to start multiplayer while the music stream is muted.
 */
package com.dalrimex.quiendicequelqsa.presentation;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalrimex.quiendicequelqsa.R;
import com.dalrimex.quiendicequelqsa.model.Nivel;
import com.dalrimex.quiendicequelqsa.presentation.game.MultiJugadorActivity;
import com.dalrimex.quiendicequelqsa.presentation.util.CustomActivity;
import com.dalrimex.quiendicequelqsa.presentation.util.CustomTouchListener;
import com.dalrimex.quiendicequelqsa.presentation.util.FontAdmin;

public class ModoJuegoActivity extends CustomActivity {

	private Button boton_multijugador;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_modo_juego);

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

		Button boton_unjugador = (Button) findViewById(R.id.bt_unjugador);
		boton_unjugador.setTypeface(type);
		boton_multijugador = (Button) findViewById(R.id.bt_multijugador);
		boton_multijugador.setTypeface(type);

		boton_unjugador.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(ModoJuegoActivity.this,
						LevelSelectionActivity.class);
				startActivity(i);
			}
		});

		// A last level of 0 means nothing has been passed yet, which matches
		// LevelSelectionActivity, where level 1 is then the current one.
		int nivel = Nivel.getLast(this);
		if (nivel == 0) {
			boton_multijugador.setBackgroundResource(R.drawable.button_candado);
			boton_multijugador
					.setOnClickListener(new OnMultijugadorBloqueadoListener());
		} else {
			boton_multijugador
					.setOnClickListener(new OnMultijugadorDesbloqueadoListener());
		}
		
		// Volume keys on this screen adjust the music stream, the same stream the multiplayer
		// check reads.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

	}

	@Override
	protected void onResume() {
		// Progress can change while a game launched from here is played, so the lock is
		// re-evaluated on every resume. When multiplayer is unlocked, this path also sets the
		// normal button background.
		super.onResume();
		int nivel = Nivel.getLast(this);
		if (nivel == 0) {
			boton_multijugador.setBackgroundResource(R.drawable.button_candado);
			boton_multijugador
					.setOnClickListener(new OnMultijugadorBloqueadoListener());
		} else {
			boton_multijugador.setBackgroundResource(R.drawable.button);
			boton_multijugador
					.setOnClickListener(new OnMultijugadorDesbloqueadoListener());
		}
	}

	private class OnMultijugadorBloqueadoListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The locked button only explains itself in a dialog whose single button dismisses it;
			// nothing is launched.
			AlertDialog.Builder builder = new AlertDialog.Builder(ModoJuegoActivity.this);
			builder.setMessage(R.string.aviso_multijugador_message)
					.setTitle(R.string.aviso_multijugador_title)
					.setPositiveButton(R.string.aceptar,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
			AlertDialog dialog = builder.create();
			dialog.show();

		}
	}

	private class OnMultijugadorDesbloqueadoListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			// The volume is read at tap time, so raising it and tapping again goes straight
			// through. A volume of 0 shows a warning instead of starting MultiJugadorActivity.
			int currentVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
			if (currentVolume == 0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						ModoJuegoActivity.this);
				builder.setMessage(
						"El sonido está silenciado. "
								+ "Sin sonido no podrá jugar.")
						.setTitle("Sonido silenciado")
						.setPositiveButton(R.string.aceptar,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
				AlertDialog dialog = builder.create();
				dialog.show();
			} else {
				Intent i = new Intent(ModoJuegoActivity.this,
						MultiJugadorActivity.class);
				startActivity(i);
			}
		}

	}

}
