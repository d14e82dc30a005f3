package com.dalrimex.quiendicequelqsa.persistence;

import com.dalrimex.quiendicequelqsa.model.Personaje;

import java.util.List;

/**
 * Contrato de acceso a datos para la tabla de personajes
 */
public interface PersonajeDAO {

    /**
     * Retorna un personaje concreto por id
     *
     * @param id identificador del personaje
     * @return personaje o null si no existe
     */
    Personaje findById(int id);

    /**
     * Retorna un personaje aleatorio de los existentes
     *
     * @return personaje o null si no existe ninguno
     */
    Personaje findRandom();

    /**
     * Recupera todos los personajes existentes
     *
     * @return lista de personajes o vacío si no hay ninguno
     */
    List<Personaje> findAll();
}
