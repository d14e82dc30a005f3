package com.dalrimex.quiendicequelqsa.persistence;

import com.dalrimex.quiendicequelqsa.model.Nivel;

/**
 * Contrato de acceso a datos para la tabla de niveles
 */
public interface NivelDAO {

    /**
     * Busca un nivel concreto por su ID
     *
     * @param id ID del nivel a recuperar
     * @return nivel recuperado
     */
    Nivel findById(int id);

    /**
     * Busca el último nivel completado
     *
     * @return identificador del último nivel completado
     */
    int findLast();

    /**
     * Guarda un nuevo nivel
     *
     * @param nivel nivel a guardar
     */
    void save(Nivel nivel);

    /**
     * Actualiza un nivel
     *
     * @param nivel nivel a actualizar
     */
    void update(Nivel nivel);
}
