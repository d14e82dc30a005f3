/*
 * Represents a phrase record tied to a Personaje, a level and a sound, and fetches phrases by
 * level or by character through the phrase DAO of the shared persistence factory. Static fields
 * keep the highest level and the last list fetched by character, shared across calls in the
 * process. Instances move between components as Parcelables, with the Personaje written as a
 * nested Parcelable. Equality and hashing look only at the phrase text.
 */
package com.dalrimex.quiendicequelqsa.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;

import com.dalrimex.quiendicequelqsa.infrastructure.Factories;

import java.util.List;

public class Frase implements Parcelable {

	/**
	 * Table and column names for the frases table; COLUMNS_NAMES puts the BaseColumns _ID first,
	 * ahead of the four data columns.
	 */
	public static abstract class FraseEntry implements BaseColumns {
		public static final String TABLE_NAME = "frases";
		public static final String COLUMN_NAME_PERSONAJE_ID = "personaje_id";
		public static final String COLUMN_NAME_FRASE = "frase";
        public static final String COLUMN_NAME_NIVEL = "nivel";
		public static final String COLUMN_NAME_SONIDO_PATH = "sonido";
		public static final String[] COLUMNS_NAMES = { _ID,	COLUMN_NAME_PERSONAJE_ID, COLUMN_NAME_FRASE, COLUMN_NAME_NIVEL, COLUMN_NAME_SONIDO_PATH };
	}

    /**
     * Last list returned by getFrasesByPersonaje, shared by every caller.
     */
    private static List<Frase> frases;
    private static Integer maxNivel;

    public static int getMaxLevel(Context context) {
        // Queries the DAO only on the first call; the value then stays for the life of the
        // process, so a higher level added later is not seen.
        if (maxNivel == null) {
            maxNivel = Factories.persistence.getFraseDAO(context).findMaxLevel();
        }
        return maxNivel;
    }

    public static Frase getRandomByNivel(Context context, int nivel) {
		return Factories.persistence.getFraseDAO(context).findRandomByNivel(nivel);
	}

    public static List<Frase> getFrasesHastaNivel(Context context, int nivel) {
        return Factories.persistence.getFraseDAO(context).findAllHastaNivel(nivel);
    }

    public static List<Frase> getFrasesByPersonaje(Context context, Personaje personaje) {
        if (Frase.frases == null || Frase.frases.size() == 0 || !Frase.frases.get(0).equals(personaje)) {
            Frase.frases = Factories.persistence.getFraseDAO(context).findByPersonajeId(personaje.getId());
        }
        return Frase.frases;
    }

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Field order here must match the Parcel constructor exactly, because a Parcel is read back by
	 * position; the Personaje goes first as a nested Parcelable.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeParcelable(personaje, flags);
		out.writeString(frase);
		out.writeInt(nivel);
		out.writeString(sonidoPath);
		out.writeInt(sonidoId);
	}

	public static final Parcelable.Creator<Frase> CREATOR = new Parcelable.Creator<Frase>() {
		public Frase createFromParcel(Parcel in) {
			return new Frase(in);
		}

		public Frase[] newArray(int size) {
			return new Frase[size];
		}
	};

	private Frase(Parcel in) {
		// Passes Personaje's class loader so the nested Parcelable's CREATOR can be found.
		personaje = in.readParcelable(Personaje.class.getClassLoader());
		frase = in.readString();
		nivel = in.readInt();
		sonidoPath = in.readString();
		sonidoId = in.readInt();
	}
	
	public Frase() {
		
	}

	private Personaje personaje;
	private String frase;
	private int nivel;
	private String sonidoPath;
	private int sonidoId;

	public Personaje getPersonaje() {
		return personaje;
	}

	public void setPersonaje(Personaje personaje) {
		this.personaje = personaje;
	}

	public String getFrase() {
		return frase;
	}

	public void setFrase(String frase) {
		this.frase = frase;
	}

	public int getNivel() {
		return nivel;
	}

	public void setNivel(int nivel) {
		this.nivel = nivel;
	}

	public String getSonidoPath() {
		return sonidoPath;
	}

	public void setSonidoPath(String sonido) {
		this.sonidoPath = sonido;
	}

	public int getSonidoId() {
		return sonidoId;
	}

	public void setSonidoId(int sonidoId) {
		this.sonidoId = sonidoId;
	}

	/**
	 * Hashes only the phrase text, matching equals, so two records with the same text but a
	 * different level or character collide and compare equal; Partida relies on this text equality
	 * to spot repeated answers.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((frase == null) ? 0 : frase.hashCode());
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
		Frase other = (Frase) obj;
		if (frase == null) {
			if (other.frase != null)
				return false;
		} else if (!frase.equals(other.frase))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "Frase [frase=" + frase + ", nivel=" + nivel + ", sonidoPath="
				+ sonidoPath + "]";
	}

}
