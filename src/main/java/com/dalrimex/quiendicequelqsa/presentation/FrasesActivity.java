/*
 * Shows the phrases grouped by character in an expandable list, and makes leaving the screen go
 * through an interstitial ad. onCreate registers the ad delegate and caches an ad before building
 * the views. Back and a tap on the title both call showAd, and the activity finishes only from the
 * delegate, once the ad is hidden or fails to show. onDestroy releases the shared sounds and
 * empties the external cache directory.
 */
package com.dalrimex.quiendicequelqsa.presentation;

import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dalrimex.quiendicequelqsa.R;
import com.dalrimex.quiendicequelqsa.model.Personaje;
import com.dalrimex.quiendicequelqsa.presentation.adapters.ListaFrasesAdapter;
import com.dalrimex.quiendicequelqsa.presentation.util.CustomActivity;
import com.dalrimex.quiendicequelqsa.presentation.util.CustomTouchListener;
import com.dalrimex.quiendicequelqsa.presentation.util.FontAdmin;
import com.dalrimex.quiendicequelqsa.presentation.util.SoundManager;
import com.purplebrain.adbuddiz.sdk.AdBuddiz;
import com.purplebrain.adbuddiz.sdk.AdBuddizDelegate;
import com.purplebrain.adbuddiz.sdk.AdBuddizError;

import java.io.File;
import java.util.List;

public class FrasesActivity extends CustomActivity {

	private SoundManager soundManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_frases);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// Inicia el gestor publicitario
		AdBuddiz.setPublisherKey("YOUR_ADBUDDIZ_PUBLISHER_KEY");
		// This delegate is what closes the screen: onBackPressed never calls finish itself, so
		// without these two callbacks back would have no way to close the activity.
		AdBuddiz.setDelegate(new AdBuddizDelegate() {

			@Override
			public void didShowAd() {
			}

			@Override
			public void didHideAd() {
				// Cuando se oculta el anuncio se finaliza esta actividad
				finish();
			}

			@Override
			public void didFailToShowAd(AdBuddizError error) {
				// Si no se puede mostrar el anuncio, se finaliza
				// esta actividad
				finish();
			}

			@Override
			public void didClick() {
			}

			@Override
			public void didCacheAd() {
			}
		});
		// Requests an ad ahead of time so a later showAd call has one to display.
		AdBuddiz.cacheAds(this);
		
		
		initialize();
	}

	@Override
	public void onBackPressed() {
		// Se muestra el anuncio cuando pulsas el boton "atras",
		// definido en delegate.didHideAd y delegate.didFailToShowAd
		AdBuddiz.showAd(this);
	}

	private void initialize() {
		soundManager = SoundManager.getInstance(this);
		TextView titulo = (TextView) findViewById(R.id.titulo);
		titulo.setTypeface(FontAdmin.getInstance(this).getType());

		titulo.setOnTouchListener(new CustomTouchListener());
		// Tapping the title behaves like back: it shows the ad, and the delegate then finishes the
		// activity.
		titulo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AdBuddiz.showAd(FrasesActivity.this);
			}
		});

		ExpandableListView mExpandableList = (ExpandableListView) findViewById(R.id.lista_frases_groups);
		List<Personaje> personajes = Personaje.getAll(this);
		mExpandableList.setAdapter(new ListaFrasesAdapter(this, personajes));
		mExpandableList.setFocusable(false);

	}

	@Override
	protected void onDestroy() {
		// Uses the SoundManager instance obtained in initialize, so this relies on onCreate having
		// run initialize.
		soundManager.unloadAll();
		
		// Borrar los ficheros de la caché externa
		File cache = getExternalCacheDir();
		if (cache != null) {
		     // listFiles returns null when the path is not a readable directory, hence the check.
		     // Only entries directly inside the cache folder are deleted, and File.delete leaves
		     // any non-empty subdirectory in place.
		     File[] files = cache.listFiles();
		     if (files != null && files.length > 0){
		         for (File file : files) {
		             file.delete();        
		         }
		     }
		 }
		
		super.onDestroy();
	}

}
