package com.dalrimex.quiendicequelqsa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dalrimex.quiendicequelqsa.model.Frase;
import com.dalrimex.quiendicequelqsa.model.Nivel;
import com.dalrimex.quiendicequelqsa.model.Partida;
import com.dalrimex.quiendicequelqsa.model.Personaje;
import com.dalrimex.quiendicequelqsa.model.Ronda;
import com.dalrimex.quiendicequelqsa.persistence.impl.DBHelper;
import com.dalrimex.quiendicequelqsa.presentation.LevelSelectionActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the tests read off the screens and the shipped data.
 */
public final class Vistas {

	private Vistas() {
	}

	/**
	 * Windows added from now on are shown, as on a device, so that their views draw and the
	 * games' Chronometer ticks. Robolectric then draws every frame of a running animation at
	 * once, so screens that animate are tested with it off.
	 */
	public static void mostrarVentanas(boolean visibles) {
		System.setProperty("robolectric.areWindowsMarkedVisible", String.valueOf(visibles));
	}

	/** The drawable resource that a view's background or image was made from. */
	public static int recurso(Drawable drawable) {
		return shadowOf(drawable).getCreatedFromResId();
	}

	/** A resource named "type/name", as the data names pictures and sounds. */
	public static int recurso(Context context, String ruta) {
		return context.getResources().getIdentifier(ruta, null, context.getPackageName());
	}

	public static <T extends View> List<T> buscar(Activity activity, Class<T> clase) {
		List<T> vistas = new ArrayList<T>();
		buscar(activity.getWindow().getDecorView(), clase, vistas);
		return vistas;
	}

	private static <T extends View> void buscar(View vista, Class<T> clase, List<T> vistas) {
		if (clase.isInstance(vista)) {
			vistas.add(clase.cast(vista));
		}
		if (vista instanceof ViewGroup) {
			ViewGroup grupo = (ViewGroup) vista;
			for (int i = 0; i < grupo.getChildCount(); i++) {
				buscar(grupo.getChildAt(i), clase, vistas);
			}
		}
	}

	/** The character who says a phrase of the shipped data, found by its text. */
	public static Personaje autor(Context context, CharSequence texto) {
		for (Frase frase : Frase.getFrasesHastaNivel(context, Frase.getMaxLevel(context))) {
			if (frase.getFrase().contentEquals(texto)) {
				return frase.getPersonaje();
			}
		}
		throw new AssertionError("No such phrase: " + texto);
	}

	public static void pasarSegundos(int segundos) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(segundos));
	}

	/**
	 * Taps a level's button on the level screen and gives the game that it starts. The level
	 * screen is then closed, as leaving it closes it.
	 */
	public static Intent jugarNivel(int nivel) {
		ActivityController<LevelSelectionActivity> seleccion = Robolectric.buildActivity(LevelSelectionActivity.class).setup();
		buscar(seleccion.get(), Button.class).get(nivel - 1).performClick();
		Intent juego = shadowOf(seleccion.get()).getNextStartedActivity();
		seleccion.pause().stop().destroy();
		return juego;
	}

	/** A level's result, saved as the result screen saves it. */
	public static void guardar(Context context, int nivel, int puntuacion) {
		Nivel resultado = new Nivel();
		resultado.setNivel(nivel);
		resultado.setPuntuacion(puntuacion);
		Nivel.save(context, resultado);
	}

	/** A finger on a view: the tap only counts while the view is clickable. */
	public static void tocar(View vista) {
		long ahora = SystemClock.uptimeMillis();
		for (int accion : Arrays.asList(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
			vista.dispatchTouchEvent(MotionEvent.obtain(ahora, ahora, accion, 1, 1, 0));
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Each test has a new database, so the level that Nivel keeps from the last one goes too. */
	public static void cerrarBaseDeDatos() {
		Nivel.get(RuntimeEnvironment.getApplication(), 0);
		DBHelper.closeIfOpened();
	}

	/** Runs the main looper's due work until the condition holds, while other threads go on. */
	public static void esperar(BooleanSupplier condicion) {
		for (int i = 0; i < 500 && !condicion.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** A finished game at a level: the first rounds hit with the whole time left, the rest time out. */
	public static Partida partida(Context context, int nivel, int aciertos) {
		Partida partida = new Partida(nivel, context);
		for (int i = 0; i < Partida.RONDAS; i++) {
			Ronda ronda = partida.getRonda();
			if (i < aciertos) {
				partida.seleccionFrase(ronda.getFrase());
			} else {
				ronda.setTiempo(0);
			}
			ronda.setFinalizada(true);
			partida.actualizarPuntuacion();
		}
		return partida;
	}
}
