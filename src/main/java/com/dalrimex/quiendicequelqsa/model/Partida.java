/*
 * Runs one game at a given level. The constructor draws RONDAS rounds of three phrases each.
 * Callers then drive play through seleccionFrase, the round's finished flag, actualizarPuntuacion
 * and getRonda. rondaActual is the cursor all of these read, so a finished round must be scored
 * before getRonda moves past it. The game travels between activities as a Parcelable, and
 * iniciarJuego picks the game screen by level parity.
 */
package com.dalrimex.quiendicequelqsa.model;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.dalrimex.quiendicequelqsa.presentation.game.QueDiceActivity;
import com.dalrimex.quiendicequelqsa.presentation.game.QuienDiceActivity;

import java.util.ArrayList;
import java.util.List;

public class Partida implements Parcelable {
	
	public static final int TIEMPO = 10;
	public static final int RONDAS = 10;
	public static final int PUNTUACION_OBJETIVO = 8000;

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Written in the same order the Parcel constructor reads; fin travels as an int, 1 for true.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeTypedList(rondas);
		out.writeInt(aciertos);
		out.writeInt(rondaActual);
		out.writeInt(fin ? 1 : 0);
		out.writeInt(puntuacion);
		out.writeInt(nivel);
	}

	public static final Parcelable.Creator<Partida> CREATOR = new Parcelable.Creator<Partida>() {
		public Partida createFromParcel(Parcel in) {
			return new Partida(in);
		}

		public Partida[] newArray(int size) {
			return new Partida[size];
		}
	};

	private Partida(Parcel in) {
		rondas = new ArrayList<Ronda>();
		in.readTypedList(rondas, Ronda.CREATOR);
		aciertos = in.readInt();
		rondaActual = in.readInt();
		fin = in.readInt() == 1;
		puntuacion = in.readInt();
		nivel = in.readInt();
	}
	
	private List<Ronda> rondas;
	private int aciertos;
	private int rondaActual;
	private int nivel;
	private boolean fin;
	private int puntuacion;
	
	public Partida(int nivel, Context context) {
		rondaActual = 0;
		rondas = new ArrayList<Ronda>();
		aciertos = 0;
		fin = false;
		puntuacion = 0;
		this.nivel = nivel;
		crearRondas(context);
	}

	public int getPuntuacion() {
		return puntuacion;
	}

	/**
	 * Left-pads to four digits: 7 gives "0007", 42 gives "0042" and 512 gives "0512", while 1234
	 * or more is returned unchanged.
	 */
	public static String getPuntuacionString(int puntuacion) {
		String resultado;
		if (puntuacion < 1000) {
			if (puntuacion < 100) {
				if (puntuacion < 10) {
					resultado = "000" + puntuacion;
				} else {
					resultado = "00" + puntuacion;
				}
			} else {
				resultado = "0" + puntuacion;
			}
		} else {
			resultado = String.valueOf(puntuacion);
		}
		return resultado;
	}

	public String getPuntuacionString() {
		return getPuntuacionString(puntuacion);
	}

	private void crearRondas(Context context) {
		for (int i = 0; i < RONDAS; i++) {
			boolean existe;
			Frase frase;
			// Redraws until the answer's text differs from every earlier round's answer, so this
			// loop ends only if the level has at least RONDAS distinct phrases.
			do {
				existe = false;
				frase = Frase.getRandomByNivel(context, nivel);
				for (int j = 0; j < rondas.size() && !existe; j++) {
					Ronda ronda = rondas.get(j);
					if (ronda.getFrase().equals(frase)) {
						existe = true;
					}
				}
			} while (existe);
			List<Frase> frases = new ArrayList<Frase>();
			frases.add(frase);
			Frase f2;
			Frase f3;
			// The two distractors are redrawn together until all three phrases have different
			// characters by Personaje.equals. They may repeat phrases used in other rounds, and
			// the correct phrase sits first in the list.
			do {
				f2 = Frase.getRandomByNivel(context, nivel);
				f3 = Frase.getRandomByNivel(context, nivel);
			} while (frase.getPersonaje().equals(f2.getPersonaje()) || frase.getPersonaje().equals(f3.getPersonaje()) || f2.getPersonaje().equals(f3.getPersonaje()));
			frases.add(f2);
			frases.add(f3);
			Ronda ronda = new Ronda(i + 1, TIEMPO, frase, frases);
			rondas.add(ronda);
		}
	}

	/**
	 * Only the first selection in a round counts. A hit needs a phrase equal to the round's one,
	 * which an unparcelled round holds as a separate instance from its options.
	 */
	public void seleccionFrase(Frase frase) {
		Ronda ronda = rondas.get(rondaActual);
		if (ronda.getFraseSeleccionada() == null) {
			ronda.setFraseSeleccionada(frase);
			if (ronda.getFrase().equals(frase)) {
				aciertos++;
				ronda.setAcierto(true);
			}
		}
	}

	public int getNivel() {
		return nivel;
	}

	public int getAciertos() {
		return aciertos;
	}

	public Ronda getRonda() {
		Ronda ronda = rondas.get(rondaActual);
		if (ronda.isFinalizada()) {
			rondaActual++;
			// fin becomes true as soon as the last round, index RONDAS - 1, becomes current; each
			// call moves the cursor at most one step.
			if (rondaActual == rondas.size() - 1) {
				fin = true;
			}
		}
		return rondas.get(rondaActual);
	}

	public int getNumeroRondas() {
		return rondas.size();
	}

	public boolean isFin() {
		return fin;
	}

	public void setFin(boolean fin) {
		this.fin = fin;
	}

	/**
	 * Scores the current round only once it is finished; nothing records that a round was scored,
	 * so calling again for the same round applies it again.
	 */
	public void actualizarPuntuacion() {
		Ronda ronda = rondas.get(rondaActual);
		if (ronda.isFinalizada()) {
			if (ronda.isAcierto()) {
				// A hit adds tiempo times 100, for example tiempo 7 gives +700.
				puntuacion += ronda.getTiempo() * 100;
			} else {
				// A miss with tiempo 0 costs nothing, one at full TIEMPO costs 50, and otherwise
				// it costs (TIEMPO - tiempo) * 50, for example tiempo 6 costs 200.
				if (ronda.getTiempo() > 0) {
					if (TIEMPO == ronda.getTiempo()) {
						puntuacion -= 50;
					} else {
						puntuacion -= (TIEMPO - ronda.getTiempo()) * 50;
					}
				}
			}
			if (puntuacion < 0) {
				puntuacion = 0;
			}
		}
	}
	
	public static Intent iniciarJuego(Context context, int nivel) {
		Intent juego;
		// Even levels open QueDiceActivity and odd ones QuienDiceActivity; the level goes in the
		// "nivel" extra.
		if (nivel%2==0) {
			juego = new Intent(context, QueDiceActivity.class);
		} else {
			juego = new Intent(context, QuienDiceActivity.class);
		}
		juego.putExtra("nivel", nivel);
		return juego;
	}
}
