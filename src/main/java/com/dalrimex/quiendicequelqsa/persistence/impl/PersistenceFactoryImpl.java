/*
 * Builds the SQLite-backed DAOs. Each call returns a new object, but every one wraps the same
 * DBHelper singleton, so they all read and write the same database.
 */
package com.dalrimex.quiendicequelqsa.persistence.impl;

import android.content.Context;

import com.dalrimex.quiendicequelqsa.persistence.FraseDAO;
import com.dalrimex.quiendicequelqsa.persistence.NivelDAO;
import com.dalrimex.quiendicequelqsa.persistence.PersistenceFactory;
import com.dalrimex.quiendicequelqsa.persistence.PersonajeDAO;

public class PersistenceFactoryImpl implements PersistenceFactory {

    @Override
    public FraseDAO getFraseDAO(Context context) {
        return new FraseDAOImpl(context);
    }

    @Override
    public PersonajeDAO getPersonajeDAO(Context context) {
        return new PersonajeDAOImpl(context);
    }

    @Override
    public NivelDAO getNivelDAO(Context context) {
        return new NivelDAOImpl(context);
    }
}
