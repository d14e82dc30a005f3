/*
 * Takes the finished game from the intent, saves it as a Nivel record, then animates the score and
 * hit percentage before revealing the outcome message and exit button. Reaching
 * Partida.PUNTUACION_OBJETIVO makes the button lead through the rating dialog to FrasesActivity;
 * otherwise it replays the same level. The title leads through the same dialog to level selection,
 * and back goes there directly. The rating dialog is skipped once the player turns it off in
 * shared preferences.
 */
package com.dalrimex.quiendicequelqsa.presentation;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalrimex.quiendicequelqsa.R;
import com.dalrimex.quiendicequelqsa.model.Frase;
import com.dalrimex.quiendicequelqsa.model.Nivel;
import com.dalrimex.quiendicequelqsa.model.Partida;
import com.dalrimex.quiendicequelqsa.presentation.util.CustomActivity;
import com.dalrimex.quiendicequelqsa.presentation.util.CustomTouchListener;
import com.dalrimex.quiendicequelqsa.presentation.util.FontAdmin;

/**
 * Activity encargado de mostrar la puntuación obtenida por el usuario
 */
public class PuntuacionActivity extends CustomActivity {

	private TextView puntuacion_valor;
	private Button boton_salir;
	private TextView mensaje_final;

	private Partida partida;
	private boolean ultimoNivel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_puntuacion);

		initialize();
	}

	@Override
	public void onBackPressed() {
		// Back skips the rating dialog and returns to a fresh level selection screen.
		goToActivity(LevelSelectionActivity.class);
	}

	/**
	 * Starts the target and finishes this activity, so it does not stay behind the target on the
	 * back stack.
	 */
	private void goToActivity(Class activityClass) {
		Intent nextIntent = new Intent(this, activityClass);
		startActivity(nextIntent);
		finish();
	}

	private void initialize() {
		// The launching intent must carry the game under the key "partida"; everything below reads
		// from it.
		partida = getIntent().getParcelableExtra("partida");

		Nivel nivel = new Nivel();
		nivel.setNivel(partida.getNivel());
		nivel.setPuntuacion(partida.getPuntuacion());
		nivel.setAciertos(partida.getAciertos());

		// The result is saved before any view is set up, so the level record is stored even if the
		// player leaves during the animation.
		Nivel.save(this, nivel);

		Typeface type = FontAdmin.getInstance(this).getType();

		TextView titulo = (TextView) findViewById(R.id.titulo);
		titulo.setTypeface(type);
		titulo.setOnTouchListener(new CustomTouchListener());

		titulo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new DialogoValoracion(LevelSelectionActivity.class).show();
			}
		});

		TextView text_aciertos = (TextView) findViewById(R.id.aciertos_text);
		text_aciertos.setTypeface(type);
		TextView text_puntuacion = (TextView) findViewById(R.id.puntuacion_text);
		text_puntuacion.setTypeface(type);
		puntuacion_valor = (TextView) findViewById(R.id.puntuacion_valor);
		puntuacion_valor.setTypeface(type);
		puntuacion_valor.setText("");

		mensaje_final = (TextView) findViewById(R.id.mensaje_final);
		mensaje_final.setTypeface(type);

		boton_salir = (Button) findViewById(R.id.boton_salir);
		boton_salir.setTypeface(type);

		// True only when the played level is the highest one Frase.getMaxLevel reports; it selects
		// the all-levels-done message.
		ultimoNivel = (Frase.getMaxLevel(this) == partida.getNivel());
		loadMensaje();

		new ProgressTask().execute();

	}

	private void loadMensaje() {
		if (partida.getPuntuacion() >= Partida.PUNTUACION_OBJETIVO) {
			if (ultimoNivel) {
				// Último nivel desbloqueado
				mensaje_final.setText(getResources().getText(
						R.string.todos_los_niveles));

			} else {
				// Nuevo nivel desbloqueado
				mensaje_final.setText(getResources().getText(
						R.string.desbloqueado_un_nuevo_nivel_));
			}
			boton_salir.setText(getResources().getText(R.string.frases));
			boton_salir.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					new DialogoValoracion(FrasesActivity.class).show();
				}
			});

		} else {
			// No ha llegado a los 8000 puntos necesarios.
			mensaje_final.setText(getResources().getText(R.string.lo_siento));
			boton_salir.setText(getResources().getText(R.string.reintentar));
			boton_salir.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Retry starts a new game on the same level and finishes this screen, without
					// showing the rating dialog.
					startActivity(Partida.iniciarJuego(
							PuntuacionActivity.this, partida.getNivel()));
					PuntuacionActivity.this.finish();
				}
			});
		}

	}

	private class ProgressTask extends AsyncTask<Void, Integer, Void> {

		private static final int TIEMPO_ESPERA = 10;

		private ProgressBar pb;
		private int porcentaje;
		private int puntuacionPorPorcentaje;

		@Override
		protected void onPreExecute() {
			pb = (ProgressBar) PuntuacionActivity.this
					.findViewById(R.id.progressBar_aciertos);

			// Hits as a truncated whole percentage: 7 hits in 10 rounds gives 70, and 2 in 3 gives
			// 66.
			porcentaje = (int) ((double) partida.getAciertos()
					/ partida.getNumeroRondas() * 100);

			// En caso de obtener 0 aciertos, para evitar una división por 0,
			// se establece "puntuacionPorPorcentaje" a 0.
			if (porcentaje == 0) {
				puntuacionPorPorcentaje = 0;
			} else {
				// Integer division: 9000 points at 70 percent gives 128 per step. The count-up
				// therefore tops out at 8960, and onPostExecute then writes the exact score.
				puntuacionPorPorcentaje = partida.getPuntuacion() / porcentaje;
			}
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			int puntuacion = 0;
			// One step per percentage point every TIEMPO_ESPERA milliseconds, so 70 percent takes
			// about 0.7 s. values[0] carries the percentage for the bar and values[1] the running
			// score.
			for (int i = 1; i <= porcentaje; i++) {
				SystemClock.sleep(TIEMPO_ESPERA);
				puntuacion += puntuacionPorPorcentaje;
				publishProgress(i, puntuacion);
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			pb.setProgress(values[0]);

			puntuacion_valor.setText(Partida.getPuntuacionString(values[1]));
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// This runs on the UI thread, so the sleep keeps the last animated value on screen
			// briefly before the exact score replaces it.
			SystemClock.sleep(100);
			puntuacion_valor.setText(partida.getPuntuacionString());
			// The message and button are only made visible here, after the count-up ends.
			mensaje_final.setVisibility(TextView.VISIBLE);
			boton_salir.setVisibility(Button.VISIBLE);
		}

	}

	/**
	 * Rating prompt shown before moving to activityClass, unless the player has turned it off.
	 */
	private class DialogoValoracion {

		private AlertDialog dialog;
		private Class activityClass;

		public DialogoValoracion(Class activityClass) {
			this.activityClass = activityClass;

			AlertDialog.Builder builder = new AlertDialog.Builder(PuntuacionActivity.this);
			builder.setMessage(R.string.mensaje_dialogo_valoracion);
			builder.setTitle("¡Vótanos!");
			// Not cancelable, so the player has to pick one of the three buttons to close it.
			builder.setCancelable(false);

			builder.setPositiveButton(R.string.ir_play_store,
					new OnPositiveButtonListener());

			builder.setNeutralButton(R.string.no_mostrar,
					new OnNeutralButtonListener());

			builder.setNegativeButton(R.string.continuar,
					new OnNegativeButtonListener());

			dialog = builder.create();
		}

		public void show() {
			SharedPreferences settings = getSharedPreferences("preferencias",
					MODE_PRIVATE);
			// The prompt is on by default; once turned off, show goes straight to activityClass.
			boolean value = settings.getBoolean("recordar_valorar", true);
			if (value) {
				dialog.show();
			} else {
				goToActivity(activityClass);
			}
		}

		private class OnPositiveButtonListener implements DialogInterface.OnClickListener {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri
						.parse("market://details?id=com.dalrimex.quiendicequelqsa"));
				// Opening the store listing does not navigate within the app: the dialog closes
				// and the player stays on this screen.
				startActivity(intent);
				dialog.cancel();
			}
		}

		private class OnNeutralButtonListener implements DialogInterface.OnClickListener {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				SharedPreferences settings = getSharedPreferences(
						"preferencias", MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putBoolean("recordar_valorar", false);
				// commit writes synchronously, so the setting is stored before the activity is
				// left.
				editor.commit();
				dialog.cancel();
				goToActivity(activityClass);
			}
		}

		private class OnNegativeButtonListener implements DialogInterface.OnClickListener {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				goToActivity(activityClass);
			}
		}
	}

}
