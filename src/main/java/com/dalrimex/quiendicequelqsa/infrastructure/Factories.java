/*
 * Holds the one shared PersistenceFactoryImpl instance through which the model classes reach their
 * DAOs.
 */
package com.dalrimex.quiendicequelqsa.infrastructure;

import com.dalrimex.quiendicequelqsa.persistence.PersistenceFactory;
import com.dalrimex.quiendicequelqsa.persistence.impl.PersistenceFactoryImpl;

public class Factories {

	public static final PersistenceFactory persistence =  new PersistenceFactoryImpl();
}
