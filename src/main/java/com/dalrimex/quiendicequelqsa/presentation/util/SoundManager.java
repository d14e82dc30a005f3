package com.dalrimex.quiendicequelqsa.presentation.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays short sounds from raw resources through one SoundPool. A sound plays as soon as it has
 * loaded, and stays loaded until unloadAll.
 */
public class SoundManager {

	private static SoundManager instance;

	private Context context;
	private SoundPool soundPool;
	private List<Integer> sonidos;

	/**
	 * Keeps the application context, so a screen that closes is not held by the pool.
	 */
	public static SoundManager getInstance(Context context) {
		if (instance == null) {
			instance = new SoundManager(context.getApplicationContext());
		}
		return instance;
	}

	private SoundManager(Context context) {
		this.context = context;
		sonidos = new ArrayList<Integer>();
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {

			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				// status 0 means the sound loaded; a failed load plays nothing.
				if (status == 0) {
					soundPool.play(sampleId, 1f, 1f, 1, 0, 1f);
				}
			}
		});
	}

	/**
	 * Returns the sound's id in the pool.
	 */
	public int loadAndPlay(int resId) {
		int sonidoId = soundPool.load(context, resId, 1);
		sonidos.add(sonidoId);
		return sonidoId;
	}

	public void unloadAll() {
		for (int sonidoId : sonidos) {
			soundPool.unload(sonidoId);
		}
		sonidos.clear();
	}
}
