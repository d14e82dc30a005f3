/*
 * Character model: a row of the characters table, with static lookups that ask the persistence
 * factory's DAO on every call. It travels between screens as a Parcelable: id, name, then picture
 * path, written and read in that order. Two instances are equal exactly when their ids match, so
 * copies from separate queries or parcels work as keys in sets and lists.
 */
package com.dalrimex.quiendicequelqsa.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;

import com.dalrimex.quiendicequelqsa.infrastructure.Factories;

import java.util.List;

/**
 * A character who says phrases. Parcelable so it can travel inside Frase. Equality and hash use
 * only the id, so the same character read by separate queries is equal.
 */
public class Personaje implements Parcelable {

	/**
	 * Table and column names for the DAO queries; COLUMNS_NAMES lists them in the order id, name,
	 * picture.
	 */
	public static abstract class PersonajeEntry implements BaseColumns {
		public static final String TABLE_NAME = "personajes";
		public static final String COLUMN_NAME_NOMBRE = "nombre";
		public static final String COLUMN_NAME_FOTO = "foto";
		public static final String[] COLUMNS_NAMES = { _ID, COLUMN_NAME_NOMBRE, COLUMN_NAME_FOTO };
	}

	/**
	 * Each lookup fetches a fresh DAO from the factory and returns what it returns, without
	 * caching.
	 */
	public static Personaje get(Context context, int id) {
		return Factories.persistence.getPersonajeDAO(context).findById(id);
	}

	public static List<Personaje> getAll(Context context) {
		return Factories.persistence.getPersonajeDAO(context).findAll();
	}

	public static Personaje getRandom(Context context) {
		return Factories.persistence.getPersonajeDAO(context).findRandom();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The field order here must match the Parcel constructor exactly.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Reading back in any other order would put the name into the picture path, or shift the
		// id.
		out.writeInt(id);
		out.writeString(nombre);
		out.writeString(fotoPath);
	}

	public static final Parcelable.Creator<Personaje> CREATOR = new Parcelable.Creator<Personaje>() {
		public Personaje createFromParcel(Parcel in) {
			return new Personaje(in);
		}

		public Personaje[] newArray(int size) {
			return new Personaje[size];
		}
	};

	/**
	 * Reached only through CREATOR, so a parcel must come from writeToParcel.
	 */
	private Personaje(Parcel in) {
		id = in.readInt();
		nombre = in.readString();
		fotoPath = in.readString();
	}

	public Personaje() {

	}

	/**
	 * Zero until set, since the public constructor leaves it unset.
	 */
	private int id;
	private String nombre;
	private String fotoPath;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getFotoPath() {
		return fotoPath;
	}

	public void setFotoPath(String fotoPath) {
		this.fotoPath = fotoPath;
	}

	/**
	 * Only the id counts, matching equals: id 4 gives 31 * 1 + 4 = 35 whatever the name.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + id;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Compares exact classes, so an instance of a subclass never equals a plain Personaje with
		// the same id.
		if (getClass() != obj.getClass())
			return false;
		Personaje other = (Personaje) obj;
		if (id != other.id)
			return false;
		return true;
	}

}
