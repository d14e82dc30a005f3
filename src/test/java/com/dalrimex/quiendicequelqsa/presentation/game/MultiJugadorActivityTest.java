/*
 * Plays the two-player game screen over Robolectric's media player shadow. A round's phrase is
 * found by matching the playing player's source resource against each phrase's sound. Setup stores
 * a passed level 1, makes every sound last DURACION ms and records each MediaPlayer the screen
 * creates in sonidos, so the last element is the current round's sound. A round ends when the test
 * idles the main looper past the sound's length and then waits until a new player appears or the
 * end panel shows. Each test ends by taking the activity through pause, stop and destroy and
 * closing the database.
 */
package com.dalrimex.quiendicequelqsa.presentation.game;

import static com.dalrimex.quiendicequelqsa.Vistas.recurso;
import static com.dalrimex.quiendicequelqsa.Vistas.tocar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dalrimex.quiendicequelqsa.R;
import com.dalrimex.quiendicequelqsa.Vistas;
import com.dalrimex.quiendicequelqsa.model.Frase;
import com.dalrimex.quiendicequelqsa.model.Personaje;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MultiJugadorActivityTest {

	/**
	 * The length in ms that every shadowed sound reports; terminarSonido idles exactly this long
	 * so the sound completes.
	 */
	private static final int DURACION = 400;
	/**
	 * The ids of the three character buttons, which are the same in both panels; an index into
	 * personajes is an index into this array.
	 */
	private static final int[] BOTONES = { R.id.button_p1, R.id.button_p2, R.id.button_p3 };

	/**
	 * Every MediaPlayer the screen creates, in creation order; the tests expect one per round.
	 */
	private final List<MediaPlayer> sonidos = new ArrayList<MediaPlayer>();
	private ActivityController<MultiJugadorActivity> controller;
	private MultiJugadorActivity activity;

	@Before
	public void superarElNivelUnoYPrepararElSonido() {
		Vistas.guardar(RuntimeEnvironment.getApplication(), 1, 8000);
		// Both hooks are set before the activity is built, so the player created during setup for
		// round one is covered too.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(DURACION, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> sonidos.add(player));
		controller = Robolectric.buildActivity(MultiJugadorActivity.class).setup();
		activity = controller.get();
	}

	@After
	public void cerrar() {
		// The activity is taken through the rest of its lifecycle before the database closes, and
		// before the next test builds its own screen.
		controller.pause().stop().destroy();
		Vistas.cerrarBaseDeDatos();
	}

	@Test
	public void diezRondasConFrasesNuevasYLosMismosPersonajesEnAmbosPaneles() {
		Set<Frase> usadas = new HashSet<Frase>();
		for (int ronda = 1; ronda <= 10; ronda++) {
			esperarSonido();
			assertEquals(String.format("%02d", ronda), texto(R.id.panel_j2, R.id.numero_ronda));
			Frase frase = fraseQueSuena();
			// add returns false for a repeat, so each of the ten rounds must play a phrase not yet
			// used in this game.
			assertTrue(usadas.add(frase));
			assertEquals(1, frase.getNivel());
			List<Personaje> personajes = personajes(R.id.panel_j1);
			assertEquals(personajes, personajes(R.id.panel_j2));
			// Three different characters, the same on both panels, and one of them is the speaker.
			assertEquals(3, new HashSet<Personaje>(personajes).size());
			assertTrue(personajes.contains(frase.getPersonaje()));

			// A pause in round 2 must stop the sound; after resume a sound plays again before the
			// tap.
			if (ronda == 2) {
				controller.pause();
				assertFalse(ultimoSonido().isPlaying());
				controller.resume();
				esperarSonido();
			}
			// Player 1 answers correctly every round, so the game ends 10 to 0.
			tocar(boton(R.id.panel_j1, frase.getPersonaje()));
			terminarSonido();
		}

		assertEquals("10", texto(R.id.panel_j1, R.id.puntos_jugador));
		assertEquals("10", texto(R.id.panel_j2, R.id.puntos_oponente));
		assertFinal(R.id.panel_j1, R.string.has_ganado, R.color.green_success);
		assertFinal(R.id.panel_j2, R.string.has_perdido, R.color.red_danger);

		// Tapping the end panel starts this same screen again and finishes the current one.
		activity.findViewById(R.id.panel_j2).findViewById(R.id.backgroundVictoriaLayout).performClick();
		assertEquals(MultiJugadorActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void cuentaSoloElPrimerToqueDeCadaRondaYNuncaBajaDeCero() {
		esperarSonido();
		Personaje correcto = fraseQueSuena().getPersonaje();
		Personaje otro = otro(correcto);
		ImageButton fallo = boton(R.id.panel_j2, otro);
		ImageButton tarde = boton(R.id.panel_j1, correcto);
		// Player 2 taps wrong first, then player 1's correct tap comes too late to count. A score
		// can't go below zero, so both stay 00, and player 2's score turns red.
		tocar(fallo);
		tocar(tarde);
		assertEquals("00", texto(R.id.panel_j1, R.id.puntos_jugador));
		assertEquals("00", texto(R.id.panel_j2, R.id.puntos_jugador));
		assertEquals(Color.RED, ((TextView) activity.findViewById(R.id.panel_j2).findViewById(R.id.puntos_jugador)).getCurrentTextColor());
		assertEquals(recurso(activity, otro.getFotoPath() + "_fallo"), recurso(fallo.getDrawable()));
		assertEquals(recurso(activity, correcto.getFotoPath() + "_pulsado"), recurso(tarde.getDrawable()));
		terminarSonido();

		esperarSonido();
		correcto = fraseQueSuena().getPersonaje();
		ImageButton acierto = boton(R.id.panel_j2, correcto);
		// In round 2 player 2 is right, which shows as 01 on their own counter and as the
		// opponent's score on player 1's panel.
		tocar(acierto);
		assertEquals(recurso(activity, correcto.getFotoPath() + "_acierto"), recurso(acierto.getDrawable()));
		assertEquals("01", texto(R.id.panel_j2, R.id.puntos_jugador));
		assertEquals("01", texto(R.id.panel_j1, R.id.puntos_oponente));
		terminarSonido();

		esperarSonido();
		// A wrong tap in round 3 takes player 2 from 1 back to 0 on both panels.
		tocar(boton(R.id.panel_j2, otro(fraseQueSuena().getPersonaje())));
		assertEquals("00", texto(R.id.panel_j2, R.id.puntos_jugador));
		assertEquals("00", texto(R.id.panel_j1, R.id.puntos_oponente));
	}

	@Test
	public void trasLaDecimaRondaGanaQuienMasPuntosTieneOEmpatan() {
		// A 2 to 2 result is a draw, shown in gray on both panels.
		terminarLaDecimaCon(2, 2);
		assertFinal(R.id.panel_j1, R.string.empate, R.color.gray_dark);
		assertFinal(R.id.panel_j2, R.string.empate, R.color.gray_dark);

		controller.pause().stop().destroy();
		// A new controller starts a fresh game; the old one was destroyed first.
		controller = Robolectric.buildActivity(MultiJugadorActivity.class).setup();
		activity = controller.get();
		// 1 against 3: player 2 wins.
		terminarLaDecimaCon(1, 3);
		assertFinal(R.id.panel_j2, R.string.has_ganado, R.color.green_success);
		assertFinal(R.id.panel_j1, R.string.has_perdido, R.color.red_danger);
	}

	@Test
	public void enPausaNoSuenaNiAvanzaHastaVolver() throws InterruptedException {
		// Paused right after setup, the first sound must not be playing.
		pausar();
		assertFalse(ultimoSonido().isPlaying());
		controller.resume();
		esperarSonido();
		// Idling DURACION ms completes the first sound, and the screen is paused again before the
		// next round starts. sonidos still holding one player proves that no round began while the
		// screen was paused.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(DURACION));
		pausar();
		assertEquals(1, sonidos.size());
		controller.resume();
		esperarSonido();
		// After resume the game goes on to round 2.
		assertEquals("02", texto(R.id.panel_j1, R.id.numero_ronda));
	}

	@Test
	public void unaFraseSinSonidoNoCierraLaPantallaYLaPartidaSigue() {
		controller.pause().stop().destroy();
		// No source gets any media info, so phrases have no playable sound; the screen must still
		// stay open and reach round 3 on both panels.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> null);
		controller = Robolectric.buildActivity(MultiJugadorActivity.class).setup();
		activity = controller.get();
		Vistas.esperar(() -> texto(R.id.panel_j1, R.id.numero_ronda).equals("03"));
		assertEquals("03", texto(R.id.panel_j2, R.id.numero_ronda));
	}

	/** Leaves the screen for longer than a round's waits, then runs what they posted. */
	private void pausar() throws InterruptedException {
		controller.pause();
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void terminarLaDecimaCon(int puntosJ1, int puntosJ2) {
		esperarSonido();
		// Setting the fields directly jumps to round 10 with the chosen scores, so ending this
		// sound ends the game.
		activity.numeroRonda = 10;
		activity.puntosJ1 = puntosJ1;
		activity.puntosJ2 = puntosJ2;
		terminarSonido();
	}

	private MediaPlayer ultimoSonido() {
		return sonidos.get(sonidos.size() - 1);
	}

	private void esperarSonido() {
		Vistas.esperar(() -> ultimoSonido().isPlaying());
		assertTrue(ultimoSonido().isPlaying());
	}

	/** The sound ends through the media player's shadow; the next round or the end follows a second later. */
	private void terminarSonido() {
		int antes = sonidos.size();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(DURACION));
		View fin = activity.findViewById(R.id.panel_j1).findViewById(R.id.backgroundVictoriaLayout);
		// The wait ends on either a new MediaPlayer for the next round or the end panel; the count
		// taken before idling is what a new player is measured against.
		Vistas.esperar(() -> sonidos.size() > antes || fin.getVisibility() == View.VISIBLE);
	}

	private Frase fraseQueSuena() {
		// The source resource id of the playing sound, which is compared with each level-1
		// phrase's sound resource.
		int sonido = shadowOf(ultimoSonido()).getSourceResId();
		for (Frase frase : Frase.getFrasesHastaNivel(activity, 1)) {
			if (recurso(activity, frase.getSonidoPath()) == sonido) {
				return frase;
			}
		}
		// Fails the test if no level-1 phrase owns the playing sound.
		throw new AssertionError("No phrase plays");
	}

	private List<Personaje> personajes(int panel) {
		List<Personaje> personajes = new ArrayList<Personaje>();
		for (int id : BOTONES) {
			// Each button's drawable is matched against every character's plain photo. A button
			// showing a changed picture such as _fallo matches no character and adds nothing,
			// which shortens the list and shifts the indexes.
			int foto = recurso(((ImageButton) activity.findViewById(panel).findViewById(id)).getDrawable());
			for (Personaje personaje : Personaje.getAll(activity)) {
				if (recurso(activity, personaje.getFotoPath()) == foto) {
					personajes.add(personaje);
				}
			}
		}
		return personajes;
	}

	private Personaje otro(Personaje correcto) {
		List<Personaje> personajes = personajes(R.id.panel_j1);
		personajes.remove(correcto);
		// With three characters shown, two remain after removing the right one, and the first of
		// them is used.
		return personajes.get(0);
	}

	private ImageButton boton(int panel, Personaje personaje) {
		// The character's position in the panel gives the button index. A character that isn't
		// shown gives -1, and the array lookup then throws.
		return (ImageButton) activity.findViewById(panel).findViewById(BOTONES[personajes(panel).indexOf(personaje)]);
	}

	private String texto(int panel, int id) {
		return ((TextView) activity.findViewById(panel).findViewById(id)).getText().toString();
	}

	private void assertFinal(int panel, int mensaje, int color) {
		View fondo = activity.findViewById(panel).findViewById(R.id.backgroundVictoriaLayout);
		assertEquals(View.VISIBLE, fondo.getVisibility());
		assertEquals(activity.getString(mensaje), texto(panel, R.id.textVictoria));
		// The end background must be a ColorDrawable, and its color is compared with the resolved
		// color resource.
		assertEquals(activity.getColor(color), ((ColorDrawable) fondo.getBackground()).getColor());
	}
}
