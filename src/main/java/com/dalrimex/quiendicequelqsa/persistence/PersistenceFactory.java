package com.dalrimex.quiendicequelqsa.persistence;

import android.content.Context;

/**
 * Factoría abstracta de DAOs
 */
public interface PersistenceFactory {

    /**
     * Retorna una instanciación del DAO de frases
     *
     * @param context contexto desde el que se recupera
     * @return instancia del DAO
     */
    FraseDAO getFraseDAO(Context context);

    /**
     * Retorna una instanciación del DAO de personajes
     *
     * @param context contexto desde el que se recupera
     * @return instancia del DAO
     */
    PersonajeDAO getPersonajeDAO(Context context);

    /**
     * Retorna una instanciación del DAO de niveles
     *
     * @param context contexto desde el que se recupera
     * @return instancia del DAO
     */
    NivelDAO getNivelDAO(Context context);
}
