/*
 * Holds one round: its number, the correct phrase, the options shown with it, the player's
 * selection, its tiempo and two flags for finished and hit. It has no logic of its own: Partida
 * sets the selection and the hit, and tiempo and finalizada are changed from outside through
 * setters.
 */
package com.dalrimex.quiendicequelqsa.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Ronda implements Parcelable {

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Order must mirror the Parcel constructor; a null selection is written as a null Parcelable
	 * and reads back as null.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(ronda);
		out.writeParcelable(frase, flags);
		out.writeTypedList(frases);
		out.writeParcelable(fraseSeleccionada, flags);
		out.writeInt(tiempo);
		out.writeInt(finalizada ? 1 : 0);
		out.writeInt(acierto ? 1 : 0);
	}

	public static final Parcelable.Creator<Ronda> CREATOR = new Parcelable.Creator<Ronda>() {
		public Ronda createFromParcel(Parcel in) {
			return new Ronda(in);
		}

		public Ronda[] newArray(int size) {
			return new Ronda[size];
		}
	};

	/**
	 * Rebuilds a fresh options list, so the restored answer and its matching option are separate
	 * objects.
	 */
	private Ronda(Parcel in) {
		ronda = in.readInt();
		frase = in.readParcelable(Frase.class.getClassLoader());
		frases = new ArrayList<Frase>();
		in.readTypedList(frases, Frase.CREATOR);
		fraseSeleccionada = in.readParcelable(Frase.class.getClassLoader());
		tiempo = in.readInt();
		finalizada = in.readInt() == 1;
		acierto = in.readInt() == 1;
	}
	
	private int ronda;
	private Frase frase;
	private List<Frase> frases;
	private Frase fraseSeleccionada;
	private int tiempo;
	private boolean finalizada;
	private boolean acierto;

	/**
	 * Keeps the given list itself rather than a copy, and starts with no selection, not finished
	 * and without a hit.
	 */
	public Ronda(int ronda, int tiempo, Frase frase, List<Frase> frases) {
		this.ronda = ronda;
		this.frase = frase;
		this.frases = frases;
		this.tiempo = tiempo;
		finalizada = false;
		fraseSeleccionada = null;
		acierto = false;
	}

	public boolean isAcierto() {
		return acierto;
	}

	public void setAcierto(boolean acierto) {
		this.acierto = acierto;
	}

	public Frase getFraseSeleccionada() {
		return fraseSeleccionada;
	}

	public void setFraseSeleccionada(Frase fraseSeleccionada) {
		this.fraseSeleccionada = fraseSeleccionada;
	}

	public boolean isFinalizada() {
		return finalizada;
	}

	public void setFinalizada(boolean finalizada) {
		this.finalizada = finalizada;
	}

	public int getTiempo() {
		return tiempo;
	}

	public void setTiempo(int tiempo) {
		this.tiempo = tiempo;
	}

	public int getRonda() {
		return ronda;
	}

	public Frase getFrase() {
		return frase;
	}

	public List<Frase> getFrases() {
		return frases;
	}
}
