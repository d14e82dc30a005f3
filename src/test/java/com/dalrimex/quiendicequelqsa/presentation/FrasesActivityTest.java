/*
 * Drives the phrase library screen through Robolectric. Phrases are grouped by character, and the
 * ones from levels not yet passed at 8000 show a locked message instead of buttons. Unlocked
 * phrases can be played, shared through a chooser as a copy in the external cache, and saved to a
 * folder on external storage. A copy that fails shows a toast and leaves no file. The helpers keep
 * the open activity and its adapter in fields, so every check reads rows straight from the
 * adapter.
 */
package com.dalrimex.quiendicequelqsa.presentation;

import static com.dalrimex.quiendicequelqsa.Vistas.recurso;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dalrimex.quiendicequelqsa.R;
import com.dalrimex.quiendicequelqsa.Vistas;
import com.dalrimex.quiendicequelqsa.model.Frase;
import com.dalrimex.quiendicequelqsa.persistence.impl.DBHelper;
import com.dalrimex.quiendicequelqsa.presentation.util.SoundManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FrasesActivityTest {

	private FrasesActivity activity;
	private ExpandableListAdapter adapter;

	/**
	 * Sharing and saving write to external storage, which Robolectric reports as mounted only
	 * after this.
	 */
	@Before
	public void montarAlmacenamientoExterno() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void cerrarBaseDeDatos() {
		Vistas.cerrarBaseDeDatos();
	}

	@Test
	public void listaLasFrasesPorPersonajeYDejaOirCompartirYGuardarLasDeNivelesSuperados() {
		// Level 1 is passed at exactly 8000; level 2 has no result.
		Vistas.guardar(RuntimeEnvironment.getApplication(), 1, 8000);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.bt_frases).performClick();
		// The screen is opened with the very intent MainActivity's button started.
		ActivityController<FrasesActivity> controller = abrir(shadowOf(main).getNextStartedActivity());

		assertEquals(4, adapter.getGroupCount());
		assertEquals("Ana Ruiz", adapter.getGroup(0));
		assertEquals("Diego Mora", adapter.getGroup(3));
		assertEquals(5, adapter.getChildrenCount(0));
		Frase anterior = null;
		// Within a character, phrases are ordered by level and then by text.
		for (int i = 0; i < adapter.getChildrenCount(0); i++) {
			Frase frase = (Frase) adapter.getChild(0, i);
			assertTrue(anterior == null || anterior.getNivel() < frase.getNivel()
					|| anterior.getFrase().compareTo(frase.getFrase()) < 0);
			anterior = frase;
		}

		// A phrase of level 2, which is not passed: the message, in italics, and no buttons.
		View bloqueada = fila(0, 4);
		// The locked row names the level to pass and the score it needs.
		assertEquals(String.format(activity.getString(R.string.completar_nivel), 2, 8000), texto(bloqueada).toString());
		assertEquals(Typeface.ITALIC, estilo(bloqueada));
		assertEquals(View.GONE, bloqueada.findViewById(R.id.play_boton).getVisibility());

		// A phrase of level 1, which is passed: the text in bold and the three buttons.
		View fila = fila(0, 0);
		Frase frase = (Frase) adapter.getChild(0, 0);
		// The data names sounds as "type/name", resolved here to the raw resource id.
		int sonido = recurso(activity, frase.getSonidoPath());
		assertEquals(frase.getFrase(), texto(fila).toString());
		assertEquals(Typeface.BOLD, estilo(fila));

		fila.findViewById(R.id.play_boton).performClick();
		// The pool is private, so it is read by reflection. Reporting the load as finished fires
		// the listener, which plays the sound.
		SoundPool pool = ReflectionHelpers.getField(SoundManager.getInstance(activity), "soundPool");
		shadowOf(pool).notifyResourceLoaded(sonido, true);
		assertTrue(shadowOf(pool).wasResourcePlayed(sonido));

		fila.findViewById(R.id.share_boton).performClick();
		// Sharing goes through a chooser wrapping ACTION_SEND, whose stream is a copy in the
		// external cache named after the resource.
		Intent selector = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, selector.getAction());
		Intent envio = selector.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, envio.getAction());
		File copia = new File(((Uri) envio.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals(new File(activity.getExternalCacheDir(), "frase01.mp3"), copia);
		assertTrue(copia.length() > 0);

		fila.findViewById(R.id.save_boton).performClick();
		// Saving creates the app folder with a .nomedia file and copies the sound into it.
		File carpeta = new File(Environment.getExternalStorageDirectory(), "QDQ_LQSA");
		assertTrue(new File(carpeta, ".nomedia").exists());
		assertTrue(new File(carpeta, "frase01.mp3").length() > 0);
		// The toast ends with the saved file's path.
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith(new File(carpeta, "frase01.mp3").getPath()));

		// The title asks for an ad; there is none, so the screen closes and empties the cache.
		activity.findViewById(R.id.titulo).performClick();
		// A title tap finishes the screen once no ad is shown.
		assertTrue(activity.isFinishing());
		controller.pause().stop().destroy();
		// Destroying the screen leaves the external cache empty.
		assertEquals(0, activity.getExternalCacheDir().listFiles().length);

		abrir(new Intent(RuntimeEnvironment.getApplication(), FrasesActivity.class));
		// Back also finishes the screen.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void cadaFraseSeAbreConLaPuntuacionDeSuNivel() {
		// 7999 leaves level 1 locked while 8000 unlocks level 2, so locking follows each phrase's
		// own level; row 0 is level 1 and row 4 level 2.
		Vistas.guardar(RuntimeEnvironment.getApplication(), 1, 7999);
		Vistas.guardar(RuntimeEnvironment.getApplication(), 2, 8000);
		abrir(new Intent(RuntimeEnvironment.getApplication(), FrasesActivity.class));
		assertEquals(Typeface.ITALIC, estilo(fila(0, 0)));
		assertEquals(Typeface.BOLD, estilo(fila(0, 4)));
	}

	@Test
	public void unaCopiaFallidaAvisaYNoDejaFichero() {
		Vistas.guardar(RuntimeEnvironment.getApplication(), 1, 8000);
		// A level-1 phrase whose sound resource does not exist; its text "A" sorts it first among
		// character 1's phrases.
		ContentValues sinSonido = new ContentValues();
		sinSonido.put("frase", "A");
		sinSonido.put("nivel", 1);
		sinSonido.put("personaje_id", 1);
		sinSonido.put("sonido", "raw/inexistente");
		DBHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().insert("frases", null, sinSonido);
		abrir(new Intent(RuntimeEnvironment.getApplication(), FrasesActivity.class));
		View fila = fila(0, 0);
		assertEquals("A", texto(fila).toString());

		fila.findViewById(R.id.share_boton).performClick();
		assertEquals("No ha sido posible compartir el sonido.", ShadowToast.getTextOfLatestToast());
		assertFalse(new File(activity.getExternalCacheDir(), "inexistente.mp3").exists());
		fila.findViewById(R.id.save_boton).performClick();
		assertEquals("No ha sido posible guardar el sonido.", ShadowToast.getTextOfLatestToast());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "QDQ_LQSA/inexistente.mp3").exists());

		// Without external storage nothing is copied either.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		fila(0, 1).findViewById(R.id.save_boton).performClick();
		assertEquals("No ha sido posible guardar el sonido.", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Stores the activity and its adapter in fields, which fila and the checks read afterwards.
	 */
	private ActivityController<FrasesActivity> abrir(Intent intent) {
		ActivityController<FrasesActivity> controller = Robolectric.buildActivity(FrasesActivity.class, intent).setup();
		activity = controller.get();
		adapter = ((ExpandableListView) activity.findViewById(R.id.lista_frases_groups)).getExpandableListAdapter();
		return controller;
	}

	private View fila(int personaje, int frase) {
		// No view to reuse is passed, so the adapter builds a fresh row for that child.
		return adapter.getChildView(personaje, frase, false, null, (ExpandableListView) activity.findViewById(R.id.lista_frases_groups));
	}

	private static CharSequence texto(View fila) {
		return ((TextView) fila.findViewById(R.id.frase_item)).getText();
	}

	/**
	 * Reads the first StyleSpan over the text; a row with no span would fail here.
	 */
	private static int estilo(View fila) {
		Spanned texto = (Spanned) texto(fila);
		return texto.getSpans(0, texto.length(), StyleSpan.class)[0].getStyle();
	}
}
