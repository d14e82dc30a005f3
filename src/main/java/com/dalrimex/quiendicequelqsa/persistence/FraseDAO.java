package com.dalrimex.quiendicequelqsa.persistence;

import com.dalrimex.quiendicequelqsa.model.Frase;

import java.util.List;

/**
 * Data access contract for the frases table. Each phrase belongs to one level number and to one
 * character by id, and it can have a sound path.
 */
public interface FraseDAO {

    /**
     * Devuelve una lista de frases asociada de un personaje
     *
     * @param personajeId ID del personaje
     * @return Frases del personaje o vacío si no hay ninguna
     */
    List<Frase> findByPersonajeId(int personajeId);

    /**
     * Devuelve una frase aleatoria que coincida con un nivel concreto
     *
     * @param nivel nivel seleccionado
     * @return frase o null si no hay ninguna
     */
    Frase findRandomByNivel(int nivel);

    /**
     * Devuelve el número máximo de nivel que tengan asociadas frases
     *
     * @return nivel o 0 si no hay ninguno
     */
    int findMaxLevel();

    /**
     * Devuelve una lista de frases hasta un nivel concreto
     *
     * @param nivelConcreto máximo nivel seleccionado
     * @return lista de frases o vacío si no hay ninguna
     */
    List<Frase> findAllHastaNivel(int nivelConcreto);
}
