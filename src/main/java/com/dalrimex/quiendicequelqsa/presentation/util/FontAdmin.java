package com.dalrimex.quiendicequelqsa.presentation.util;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The app's typeface, loaded once from the assets and shared by every screen.
 */
public class FontAdmin {

	private static final String FUENTE = "fonts/DejaVuSans-Bold.ttf";

	private static FontAdmin instance;

	private Typeface type;

	public static FontAdmin getInstance(Context context) {
		if (instance == null) {
			instance = new FontAdmin(context);
		}
		return instance;
	}

	private FontAdmin(Context context) {
		type = Typeface.createFromAsset(context.getAssets(), FUENTE);
	}

	public Typeface getType() {
		return type;
	}
}
