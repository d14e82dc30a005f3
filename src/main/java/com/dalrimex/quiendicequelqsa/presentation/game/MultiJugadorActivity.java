/*
 * Runs a two-player quiz on one screen, where each round draws a random unused phrase, shows the
 * same three characters on both players' panels and plays the phrase's sound. The first tap by
 * either player gives that player one point if it hits the speaker or costs one if it misses.
 * Control runs from onCreate through initialize to prepararPersonajes, whose end of playback
 * schedules avanzar; avanzar either prepares the next round or, after round NUMERO_RONDAS, shows
 * the result overlays. The lifecycle methods and rounds share the timer and mp fields, so each new
 * schedule overwrites the previous timer. A tap on a result overlay starts a fresh instance.
 */
package com.dalrimex.quiendicequelqsa.presentation.game;

import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrimex.quiendicequelqsa.R;
import com.dalrimex.quiendicequelqsa.model.Frase;
import com.dalrimex.quiendicequelqsa.model.Nivel;
import com.dalrimex.quiendicequelqsa.model.Personaje;
import com.dalrimex.quiendicequelqsa.persistence.impl.DBHelper;
import com.dalrimex.quiendicequelqsa.presentation.util.CustomActivity;
import com.dalrimex.quiendicequelqsa.presentation.util.CustomTouchListener;
import com.dalrimex.quiendicequelqsa.presentation.util.FontAdmin;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class MultiJugadorActivity extends CustomActivity {

    private static final int NUMERO_RONDAS = 10;

	private ImageButton personaje1J1Button, personaje2J1Button, personaje3J1Button;
	private TextView numeroRondaJ1TextView;
	private TextView puntosOponenteJ1TextView;
	private TextView puntosJ1TextView;
    private TextView victoriaJ1TextView;
    private TextView pulsaParaJugarJ1TextView;
	
	private ImageButton personaje1J2Button, personaje2J2Button, personaje3J2Button;
	private TextView numeroRondaJ2TextView;
	private TextView puntosOponenteJ2TextView;
	private TextView puntosJ2TextView;
    private TextView victoriaJ2TextView;
    private TextView pulsaParaJugarJ2TextView;

	/**
	 * Starts at 1 and counts the round on screen, so its value equals NUMERO_RONDAS while the last
	 * round is still being played.
	 */
	int numeroRonda;
	int puntosJ1;
	int puntosJ2;

	/**
	 * Each round removes the phrase it uses, so no phrase repeats within one game.
	 */
	private List<Frase> frasesDisponibles;

	private View.OnClickListener onClickPersonajeCorrecto;
	private View.OnClickListener onClickPersonajeIncorrecto;

	/**
	 * Holds both panels' buttons for the current round, six entries, and is cleared at the start
	 * of each round.
	 */
	private Map<ImageButton, Personaje> imageButtonPersonajePair;
	private Personaje personajeCorrecto;

	private MediaPlayer mp;
	private Timer timer;
    private FrameLayout backgroundVictoriaJ1Layout;
    private FrameLayout backgroundVictoriaJ2Layout;
	
 	/**
 	 * Used only to tell whose panel a tapped button belongs to, and so which player scores.
 	 */
 	private List<ImageButton> J1Buttons;
 	private List<ImageButton> 	J2Buttons;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_multi_jugador);
		initialize();
		prepararPersonajes();
	}

	@Override
	protected void onPause() {
		super.onPause();
		DBHelper.closeIfOpened();
        if (timer != null) {
            timer.cancel();
        }
		if (mp != null) {
			if (mp.isPlaying()) {
				mp.pause();
			}
		}
	}

	/**
	 * A non-null mp means the phrase had not finished playing, so playback resumes 500 ms after
	 * returning. A null mp before the result means the next round was waiting, and it comes now.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// The task pending now, such as the round's own start, is replaced here, not run as well.
		if (timer != null) {
			// Cancelling first means at most one timer from this activity is live after onResume.
			timer.cancel();
		}
		if (mp != null) {
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					mp.start();
				}
			}, 500);
		} else if (backgroundVictoriaJ1Layout.getVisibility() != View.VISIBLE) {
			// Only panel one's overlay is checked, since avanzar always shows both overlays
			// together.
			avanzar();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
		if (mp != null) {
			// mp is already null once the completion listener has released it, so this only frees
			// a player whose phrase had not finished.
			mp.release();
		}
	}

	private void initialize() {

		// Both panels use the same view ids, so every lookup goes through its own panel; a lookup
		// on the activity would find only the first panel's views.
		LinearLayout panelJ1 = (LinearLayout) findViewById(R.id.panel_j1);
		LinearLayout panelJ2 = (LinearLayout) findViewById(R.id.panel_j2);
		TextView titulo = (TextView) panelJ1.findViewById(R.id.titulo);
		titulo.setTypeface(FontAdmin.getInstance(this).getType());
		titulo.setOnTouchListener(new CustomTouchListener());
		titulo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		TextView titulo1 = (TextView) panelJ2.findViewById(R.id.titulo);
		titulo1.setTypeface(FontAdmin.getInstance(this).getType());
		titulo1.setOnTouchListener(new CustomTouchListener());
		titulo1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		puntosOponenteJ1TextView = (TextView) panelJ1.findViewById(R.id.puntos_oponente);
		puntosOponenteJ2TextView = (TextView) panelJ2.findViewById(R.id.puntos_oponente);
		
		puntosJ1TextView = (TextView) panelJ1.findViewById(R.id.puntos_jugador);
		puntosJ2TextView = (TextView) panelJ2.findViewById(R.id.puntos_jugador);
		
		backgroundVictoriaJ1Layout = (FrameLayout) panelJ1.findViewById(R.id.backgroundVictoriaLayout);
		victoriaJ1TextView = (TextView) panelJ1.findViewById(R.id.textVictoria);
        victoriaJ1TextView.setTypeface(FontAdmin.getInstance(this).getType());
        pulsaParaJugarJ1TextView = (TextView) panelJ1.findViewById(R.id.textPulsaParaJugar);
        pulsaParaJugarJ1TextView.setTypeface(FontAdmin.getInstance(this).getType());
		
		backgroundVictoriaJ2Layout = (FrameLayout) panelJ2.findViewById(R.id.backgroundVictoriaLayout);
		victoriaJ2TextView = (TextView) panelJ2.findViewById(R.id.textVictoria);
        victoriaJ2TextView.setTypeface(FontAdmin.getInstance(this).getType());
        pulsaParaJugarJ2TextView = (TextView) panelJ2.findViewById(R.id.textPulsaParaJugar);
        pulsaParaJugarJ2TextView.setTypeface(FontAdmin.getInstance(this).getType());
		
		numeroRondaJ1TextView = (TextView) panelJ1.findViewById(R.id.numero_ronda);
		numeroRondaJ2TextView = (TextView) panelJ2.findViewById(R.id.numero_ronda);
		numeroRonda = 1;
		// Shows "01" on both panels before the first round is drawn.
		setNumeroRonda(numeroRonda);

		TextView totalRondasJ1TextView = (TextView) panelJ1.findViewById(R.id.total_rondas);
        TextView totalRondasJ2TextView = (TextView) panelJ2.findViewById(R.id.total_rondas);
		String totalRondasStr = String.valueOf(NUMERO_RONDAS);
        totalRondasJ1TextView.setText(totalRondasStr);
        totalRondasJ2TextView.setText(totalRondasStr);

		personaje1J1Button = (ImageButton) panelJ1.findViewById(R.id.button_p1);
		personaje1J2Button = (ImageButton) panelJ2.findViewById(R.id.button_p1);
		personaje2J1Button = (ImageButton) panelJ1.findViewById(R.id.button_p2);
		personaje2J2Button = (ImageButton) panelJ2.findViewById(R.id.button_p2);
		personaje3J1Button = (ImageButton) panelJ1.findViewById(R.id.button_p3);
		personaje3J2Button = (ImageButton) panelJ2.findViewById(R.id.button_p3);
		
		J1Buttons = new ArrayList<ImageButton>();
		J1Buttons.add(personaje1J1Button);
		J1Buttons.add(personaje2J1Button);
		J1Buttons.add(personaje3J1Button);
		
		J2Buttons = new ArrayList<ImageButton>();
		J2Buttons.add(personaje1J2Button);
		J2Buttons.add(personaje2J2Button);
		J2Buttons.add(personaje3J2Button);
		
		int nivel = Nivel.getLast(this);
		// Frase.getFrasesHastaNivel fills the pool for the level that Nivel.getLast returns, and
		// prepararPersonajes consumes it one phrase per round.
		frasesDisponibles = Frase.getFrasesHastaNivel(this, nivel);

		onClickPersonajeCorrecto = new OnClickPersonajeCorrecto();
		onClickPersonajeIncorrecto = new OnClickPersonajeIncorrecto();

		imageButtonPersonajePair = new HashMap<ImageButton, Personaje>();

		// Hardware volume keys then adjust the music stream, which is the stream the phrase player
		// uses.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	private void setPuntosJ1(int puntos) {
		// The old score is compared before clamping, so a miss at zero still turns red even though
		// the shown value stays 00.
		if (puntos > puntosJ1) {
			puntosJ1TextView.setTextColor(Color.GREEN);
			puntosOponenteJ2TextView.setTextColor(Color.GREEN);
		} else {
			puntosJ1TextView.setTextColor(Color.RED);
			puntosOponenteJ2TextView.setTextColor(Color.RED);
		}
        // Scores never go below zero: with puntosJ1 at 0, a miss passes -1, the check turns the
        // label red, and 0 is stored and shown.
        if (puntos < 0) {
            puntos = 0;
        }
        String puntosStr = String.valueOf(puntos);
        // Pads to two digits, so 7 shows as "07" and 12 stays "12"; the same text goes to this
        // player's label and to the opponent's view of it.
        if (puntos < 10) {
            puntosStr = "0" + puntosStr;
        }
		puntosJ1TextView.setText(puntosStr);
        puntosOponenteJ2TextView.setText(puntosStr);
		puntosJ1 = puntos;
	}
	
	
	private void setPuntosJ2(int puntos) {
		// Mirrors setPuntosJ1 for player two, writing to player two's own label and to player
		// one's opponent label.
		if (puntos > puntosJ2) {
			puntosJ2TextView.setTextColor(Color.GREEN);
			puntosOponenteJ1TextView.setTextColor(Color.GREEN);
		} else {
			puntosJ2TextView.setTextColor(Color.RED);
			puntosOponenteJ1TextView.setTextColor(Color.RED);
		}
        if (puntos < 0) {
            puntos = 0;
        }
        String puntosStr = String.valueOf(puntos);
        if (puntos < 10) {
            puntosStr = "0" + puntosStr;
        }
		puntosJ2TextView.setText(puntosStr);
        puntosOponenteJ1TextView.setText(puntosStr);
		puntosJ2 = puntos;
	}

	private void setNumeroRonda(int numeroRonda) {
		String numeroRondaStr= String.valueOf(numeroRonda);
		// Pads the round to two digits, so round 3 shows as "03" on both panels.
		if(numeroRonda<10){
			numeroRondaStr = "0" + numeroRondaStr;
		}
		numeroRondaJ1TextView.setText(numeroRondaStr);
		numeroRondaJ2TextView.setText(numeroRondaStr);
	}
	
	private void setPersonaje1(Personaje personaje, boolean correcto) {
		// No default type is passed to getIdentifier, so the photo path must carry its resource
		// type itself.
		personaje1J1Button.setImageResource(getResources().getIdentifier(personaje.getFotoPath(), null, getPackageName()));
		personaje1J1Button.setPressed(false);
		personaje1J2Button.setImageResource(getResources().getIdentifier(personaje.getFotoPath(), null, getPackageName()));
		personaje1J2Button.setPressed(false);
		
		// Both players' copies of slot one map to the same character, which lets the miss handler
		// find the tapped button's character.
		imageButtonPersonajePair.put(personaje1J1Button, personaje);
		imageButtonPersonajePair.put(personaje1J2Button, personaje);
		// The listener decides the outcome, so exactly one slot pair per round should receive the
		// correct-answer listener.
		if (correcto) {
			personaje1J1Button.setOnClickListener(onClickPersonajeCorrecto);
			personaje1J2Button.setOnClickListener(onClickPersonajeCorrecto);
		} else {
			personaje1J1Button.setOnClickListener(onClickPersonajeIncorrecto);
			personaje1J2Button.setOnClickListener(onClickPersonajeIncorrecto);
		}
	}

	private void setPersonaje2(Personaje personaje, boolean correcto) {
		// Same as setPersonaje1, for the second slot on both panels.
		personaje2J1Button.setImageResource(getResources().getIdentifier(personaje.getFotoPath(), null, getPackageName()));
		personaje2J1Button.setPressed(false);
		personaje2J2Button.setImageResource(getResources().getIdentifier(personaje.getFotoPath(), null, getPackageName()));
		personaje2J2Button.setPressed(false);
		
		imageButtonPersonajePair.put(personaje2J1Button, personaje);
		imageButtonPersonajePair.put(personaje2J2Button, personaje);
		if (correcto) {
			personaje2J1Button.setOnClickListener(onClickPersonajeCorrecto);
			personaje2J2Button.setOnClickListener(onClickPersonajeCorrecto);
		} else {
			personaje2J1Button.setOnClickListener(onClickPersonajeIncorrecto);
			personaje2J2Button.setOnClickListener(onClickPersonajeIncorrecto);
		}
	}

	private void setPersonaje3(Personaje personaje, boolean correcto) {
		// Same as setPersonaje1, for the third slot on both panels.
		personaje3J1Button.setImageResource(getResources().getIdentifier(personaje.getFotoPath(), null, getPackageName()));
		personaje3J1Button.setPressed(false);
		personaje3J2Button.setImageResource(getResources().getIdentifier(personaje.getFotoPath(), null, getPackageName()));
		personaje3J2Button.setPressed(false);
		
		imageButtonPersonajePair.put(personaje3J1Button, personaje);
		imageButtonPersonajePair.put(personaje3J2Button, personaje);
		if (correcto) {
			personaje3J1Button.setOnClickListener(onClickPersonajeCorrecto);
			personaje3J2Button.setOnClickListener(onClickPersonajeCorrecto);
		} else {
			personaje3J1Button.setOnClickListener(onClickPersonajeIncorrecto);
			personaje3J2Button.setOnClickListener(onClickPersonajeIncorrecto);
		}
	}

	private void prepararPersonajes() {

        imageButtonPersonajePair.clear();

        Random r = new Random();
		// Random.nextInt throws when its bound is zero, so the pool must still hold a phrase for
		// every round that is played.
		int position = r.nextInt(frasesDisponibles.size());
		Frase frase = frasesDisponibles.get(position);
		frasesDisponibles.remove(position);

		personajeCorrecto = frase.getPersonaje();
		// Picks slot 0, 1 or 2 as the planned place for the speaker of the phrase.
		int posicionPersonaje = r.nextInt(3);

		List<Personaje> personajesRonda = new ArrayList<Personaje>();

		int index = 0;
		do {
			Personaje personaje;
			// The speaker appears exactly once: if a random draw placed them in an earlier slot,
			// the planned slot gets another random character instead. For example, with
			// posicionPersonaje 2 and slot 0 drawn as the speaker, slot 2 draws again.
			if ((index == posicionPersonaje) && !personajesRonda.contains(personajeCorrecto)) {
				personaje = personajeCorrecto;
			} else {
				personaje = Personaje.getRandom(this);
				// Redraws until the character is not already on screen; this only ends once
				// getRandom yields a character not yet in the round.
				while (personajesRonda.contains(personaje)) {
					personaje = Personaje.getRandom(this);
				}
			}
			personajesRonda.add(personaje);
			// The pre-increment maps index 0 to slot 1, and the loop stops once the third slot is
			// filled.
			switch (++index) {
				case 1 : setPersonaje1(personaje, personaje.equals(personajeCorrecto)); break;
				case 2 : setPersonaje2(personaje, personaje.equals(personajeCorrecto)); break;
				case 3 : setPersonaje3(personaje, personaje.equals(personajeCorrecto)); break;
				default : break;
			}
		} while (index < 3);

		// Re-enables all six buttons, which the previous round's tap had disabled.
		setClickable(true);
		int sonidoResId = getResources().getIdentifier(frase.getSonidoPath(), null, getPackageName());
		mp = MediaPlayer.create(this, sonidoResId);
        if (mp == null) {
            EasyTracker.getTracker().sendEvent("Modo Mulijugador", "Frase: " + frase.getFrase(), null, null);
            // With no sound to play, the round ends as one whose phrase has just finished.
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override public void run() {
                            avanzar();
                        }
                    });
                }
            }, 1000);
            return;
        }
        mp.setAudioStreamType(AudioManager.STREAM_MUSIC);

		// Releasing and clearing mp here lets onResume tell a finished phrase from one still
		// playing.
		mp.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer newMp) {
                newMp.release();
				mp = null;
                timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						// TimerTask runs on a background thread, and avanzar changes views, so it
						// is posted to the UI thread.
						runOnUiThread(new Runnable() { 
						    @Override public void run() { 
						    	avanzar();
						    }
						});
					}
				}, 1000);
			}
		});

		// Playback starts one second after the round is drawn and is skipped if the activity is
		// already finishing.
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
                try {
                    if (mp != null && !isFinishing()) {
                        mp.start();
                    }
                } catch (IllegalStateException e) {
                    // La APP se cerro antes de llamar a esta tarea
                }
			}
		}, 1000);
	}

	private void avanzar() {
		
		// Clears the green or red of the last score change before the next round or the results.
		puntosJ1TextView.setTextColor(Color.BLACK);
		puntosOponenteJ1TextView.setTextColor(Color.BLACK);
		
		puntosJ2TextView.setTextColor(Color.BLACK);
		puntosOponenteJ2TextView.setTextColor(Color.BLACK);
		
		// Reached when the phrase of the last round has finished: rounds 1 to 9 each prepare a new
		// round and count up, and the tenth ends the game here.
		if (numeroRonda==NUMERO_RONDAS) {
            backgroundVictoriaJ1Layout.setVisibility(View.VISIBLE);
            backgroundVictoriaJ2Layout.setVisibility(View.VISIBLE);

            OnClickListener onClickPulsaParaJugar = new OnClickPulsaParaJugar();
            // One listener instance serves both overlays, so a tap on either panel restarts the
            // game.
            backgroundVictoriaJ1Layout.setOnClickListener(onClickPulsaParaJugar);
            backgroundVictoriaJ2Layout.setOnClickListener(onClickPulsaParaJugar);

		    victoriaJ1TextView.setVisibility(View.VISIBLE);
		    victoriaJ2TextView.setVisibility(View.VISIBLE);

            pulsaParaJugarJ1TextView.setVisibility(View.VISIBLE);
            pulsaParaJugarJ2TextView.setVisibility(View.VISIBLE);

			// The higher score wins; for example 6 to 4 gives player one green with has_ganado and
			// player two red with has_perdido, and equal scores show gray with empate on both.
			if(puntosJ1>puntosJ2){
				backgroundVictoriaJ1Layout.setBackgroundResource(R.color.green_success);
                backgroundVictoriaJ2Layout.setBackgroundResource(R.color.red_danger);

				victoriaJ1TextView.setText(R.string.has_ganado);
				victoriaJ2TextView.setText(R.string.has_perdido);

			}else if(puntosJ2>puntosJ1) {
				backgroundVictoriaJ2Layout.setBackgroundResource(R.color.green_success);
                backgroundVictoriaJ1Layout.setBackgroundResource(R.color.red_danger);

				victoriaJ2TextView.setText(R.string.has_ganado);
				victoriaJ1TextView.setText(R.string.has_perdido);

			} else {
				backgroundVictoriaJ2Layout.setBackgroundResource(R.color.gray_dark);
                backgroundVictoriaJ1Layout.setBackgroundResource(R.color.gray_dark);

				victoriaJ2TextView.setText(R.string.empate);
				victoriaJ1TextView.setText(R.string.empate);
			}

            // Grows the result text to 1.5 times its size around its own centre in one second,
            // then reverses, repeating without end; both texts share one Animation and so pulse
            // together.
            Animation animacion = new ScaleAnimation(1f, 1.5f, 1f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
            animacion.setDuration(1000);
            animacion.setRepeatMode(Animation.REVERSE);
            animacion.setRepeatCount(Animation.INFINITE);
            animacion.setInterpolator(new AccelerateDecelerateInterpolator());
            victoriaJ2TextView.setAnimation(animacion);
            victoriaJ1TextView.setAnimation(animacion);
		} else {
			// The next round is drawn before the counter is raised, so the number shown matches
			// the round now being played.
			prepararPersonajes();
			numeroRonda++;
			setNumeroRonda(numeroRonda);
		}
	}
	
	private class OnClickPulsaParaJugar implements OnClickListener {
        @Override
        public void onClick(View v) {
            // Disabling both overlays stops a second tap, on either panel, from launching another
            // instance before this one finishes.
            backgroundVictoriaJ1Layout.setClickable(false);
            backgroundVictoriaJ2Layout.setClickable(false);
            // A new instance starts from fresh scores, round 1 and a full phrase pool, and finish
            // removes this one.
            Intent i = new Intent(MultiJugadorActivity.this, MultiJugadorActivity.class);
            startActivity(i);
            finish();
        }
    }

	private void setClickable(boolean clickable) {
		
		personaje1J1Button.setClickable(clickable);
		personaje2J1Button.setClickable(clickable);
		personaje3J1Button.setClickable(clickable);
		
		personaje1J2Button.setClickable(clickable);
		personaje2J2Button.setClickable(clickable);
		personaje3J2Button.setClickable(clickable);
	}
	
	private class OnClickPersonajeCorrecto implements OnClickListener {

		@Override
		public void onClick(View v) {
			
			// The first tap by either player locks all six buttons, so the other player can no
			// longer answer this round.
			setClickable(false);

			// Every button first changes to its character's "_pulsado" image, and then only the
			// tapped one is marked.
			for (Entry<ImageButton, Personaje> entry : imageButtonPersonajePair.entrySet()) {
				entry.getKey().setImageResource(getResources().getIdentifier(entry.getValue().getFotoPath() + "_pulsado", null, getPackageName()));
			}

			ImageButton source = (ImageButton) v;
			// Both panels share personajeCorrecto, so the tapped button, on either panel, gets the
			// speaker's "_acierto" image.
			source.setImageResource(getResources().getIdentifier(personajeCorrecto.getFotoPath() + "_acierto", null, getPackageName()));
			
			// Any button not in J1Buttons belongs to player two, because only the six character
			// buttons get this listener.
			if(J1Buttons.contains(source)){
				setPuntosJ1(puntosJ1+1);
			}else{
				setPuntosJ2(puntosJ2+1);
			}
		}
	}

	private class OnClickPersonajeIncorrecto implements OnClickListener {

		@Override
		public void onClick(View v) {
			
			// As with a hit, the first tap locks the round for both players.
			setClickable(false);

			for (Entry<ImageButton, Personaje> entry : imageButtonPersonajePair.entrySet()) {
				entry.getKey().setImageResource(getResources().getIdentifier(entry.getValue().getFotoPath() + "_pulsado", null, getPackageName()));
			}

			ImageButton source = (ImageButton) v;
			// The tapped button's own character is looked up in the map to get its "_fallo" image,
			// since it differs from personajeCorrecto.
			source.setImageResource(getResources().getIdentifier(imageButtonPersonajePair.get(source).getFotoPath() + "_fallo", null, getPackageName()));
			
			// A miss passes the score minus one to the setter, which keeps the score at zero or
			// more.
			if(J1Buttons.contains(source)){
				setPuntosJ1(puntosJ1-1);
			}else{
				setPuntosJ2(puntosJ2-1);
			}
		}
	}	
}
