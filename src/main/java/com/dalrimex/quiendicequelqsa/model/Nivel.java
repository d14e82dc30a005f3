/*
 * Stores a player's result for one level number, as a score and a hit count, and reads and writes
 * it through the level DAO. A single static instance caches the last level that was read or
 * improved, keyed by level number, so repeated get calls for that level skip the database.
 * Identity is the level number alone, and save depends on this to match a new result against the
 * cached one.
 */
package com.dalrimex.quiendicequelqsa.model;

import android.content.Context;
import android.provider.BaseColumns;

import com.dalrimex.quiendicequelqsa.infrastructure.Factories;

public class Nivel {
	
	/**
	 * Unlike the phrase table's list, COLUMNS_NAMES leaves out _ID; findById is given the level
	 * number.
	 */
	public static abstract class NivelEntry implements BaseColumns {
		public static final String TABLE_NAME = "niveles";
		public static final String COLUMN_NAME_NIVEL = "nivel";
		public static final String COLUMN_NAME_PUNTUACION = "puntuacion";
		public static final String COLUMN_NAME_ACIERTOS = "aciertos";
		public static final String[] COLUMNS_NAMES = { COLUMN_NAME_NIVEL, COLUMN_NAME_PUNTUACION, COLUMN_NAME_ACIERTOS };
	}
	
	private static Nivel nivel;

	public static Nivel get(Context context, int nivelValor) {
		// Refetches whenever the cached level number differs; if the DAO yields null, the cache
		// becomes null and the next call queries again.
		if (nivel == null || nivel.nivelValor != nivelValor) {
			nivel = Factories.persistence.getNivelDAO(context).findById(nivelValor);			
		}
		return nivel;
	}

	/**
	 * Inserts a level seen for the first time. Otherwise it updates only when the new score beats
	 * the stored one, so ties and lower scores leave the row unchanged. The cache is used only
	 * when it holds the same level number, and an update puts the new result in it.
	 */
	public static void save(Context context, Nivel nivelParam) {
		Nivel guardado;
		if (nivel != null && nivelParam.equals(nivel)) {
			guardado = nivel;
		} else {
			guardado = Factories.persistence.getNivelDAO(context).findById(nivelParam.getNivel());
		}
		if (guardado == null) {
			Factories.persistence.getNivelDAO(context).save(nivelParam);
			
		} else if (guardado.getPuntuacion() < nivelParam.getPuntuacion()) {
			Factories.persistence.getNivelDAO(context).update(nivelParam);
			nivel = nivelParam;
		}
	}

	/**
	 * Delegates straight to the DAO's findLast on every call, with no caching.
	 */
	public static int getLast(Context context) {
		return Factories.persistence.getNivelDAO(context).findLast();
	}

	
	private int nivelValor;
	private int puntuacion;
	private int aciertos;
	
	public int getNivel() {
		return nivelValor;
	}
	public void setNivel(int nivelValor) {
		this.nivelValor = nivelValor;
	}
	public int getPuntuacion() {
		return puntuacion;
	}
	public void setPuntuacion(int puntuacion) {
		this.puntuacion = puntuacion;
	}
	public int getAciertos() {
		return aciertos;
	}
	public void setAciertos(int aciertos) {
		this.aciertos = aciertos;
	}
	/**
	 * Hash and equality use only the level number, so two results with different scores for the
	 * same level are equal.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + nivelValor;
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Nivel other = (Nivel) obj;
		if (nivelValor != other.nivelValor)
			return false;
		return true;
	}
	@Override
	public String toString() {
		return "Nivel [nivelValor=" + nivelValor + ", puntuacion=" + puntuacion
				+ ", aciertos=" + aciertos + "]";
	}
	
	
}
