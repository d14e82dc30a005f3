/*
 * Plays a level-1 Partida by hand: picks a phrase or lets the time run, marks the round finished,
 * then asks for the score. The checks cover the choices in each round, the scoring rules, that
 * only the first pick counts, survival across a Parcel, the round count, and padding of the score
 * text.
 */
package com.dalrimex.quiendicequelqsa.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.dalrimex.quiendicequelqsa.Vistas;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class PartidaTest {

	private Partida partida;

	/**
	 * Each test starts a new game of level 1 on a fresh database.
	 */
	@Before
	public void crearPartida() {
		partida = new Partida(1, RuntimeEnvironment.getApplication());
	}

	@After
	public void cerrarBaseDeDatos() {
		Vistas.cerrarBaseDeDatos();
	}

	@Test
	public void cadaRondaTieneUnaFraseNuevaYTresPersonajesDistintos() {
		// add returns false for a phrase already seen, so a repeated phrase in any round fails the
		// check.
		Set<Frase> frases = new HashSet<Frase>();
		for (int i = 0; i < Partida.RONDAS; i++) {
			Ronda ronda = terminar(null, 0);
			assertTrue(frases.add(ronda.getFrase()));
			// The right answer is always option 0, which elegir and the Parcel test rely on.
			assertSame(ronda.getFrase(), ronda.getFrases().get(0));
			Set<Personaje> personajes = new HashSet<Personaje>();
			for (Frase opcion : ronda.getFrases()) {
				personajes.add(opcion.getPersonaje());
			}
			// Three options by three different characters, counted through Personaje's id
			// equality.
			assertEquals(3, personajes.size());
		}
	}

	@Test
	public void puntuaElAciertoPorElTiempoQueQuedaYElFalloPorElQuePasa() {
		// A hit with 7 seconds left scores 700, so 100 points per second left.
		elegir(true, 7);
		assertEquals(700, partida.getPuntuacion());
		// A miss with 4 seconds left costs 6 * 50 = 300, leaving 400.
		elegir(false, 4);
		assertEquals(700 - 6 * 50, partida.getPuntuacion());
		// A miss with the whole time left still costs 50.
		elegir(false, Partida.TIEMPO);
		assertEquals(400 - 50, partida.getPuntuacion());
		// With no pick and no time left the score stays at 350.
		terminar(null, 0);
		assertEquals(350, partida.getPuntuacion());
		// This penalty is larger than 350, and the score stops at 0 instead of going below; only
		// the first round counted as a hit.
		elegir(false, 1);
		assertEquals(0, partida.getPuntuacion());
		assertEquals(1, partida.getAciertos());
	}

	@Test
	public void soloCuentaLaPrimeraEleccionDeLaRonda() {
		Ronda ronda = partida.getRonda();
		Frase otra = ronda.getFrases().get(1);
		// The wrong pick is made first; the later pick of the right phrase is ignored.
		partida.seleccionFrase(otra);
		partida.seleccionFrase(ronda.getFrase());
		assertSame(otra, ronda.getFraseSeleccionada());
		assertFalse(ronda.isAcierto());
		assertEquals(0, partida.getAciertos());
	}

	@Test
	public void tambienAciertaUnaPartidaQueVieneDeUnParcel() {
		// setDataPosition(0) rewinds the parcel, without which createFromParcel would read past
		// the data.
		Parcel parcel = Parcel.obtain();
		partida.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		partida = Partida.CREATOR.createFromParcel(parcel);
		// Option 0 is the right phrase, so the rebuilt game must still recognise it as a hit.
		terminar(partida.getRonda().getFrases().get(0), 5);
		assertEquals(1, partida.getAciertos());
	}

	@Test
	public void avanzaUnaRondaAlTerminarLaAnteriorYAcabaEnLaDecima() {
		// getRonda keeps returning the same round until that round is finished and scored.
		Ronda primera = partida.getRonda();
		assertSame(primera, partida.getRonda());
		for (int i = 1; i < Partida.RONDAS; i++) {
			// Rounds are numbered from 1: after finishing round i, the round returned is i, and
			// the game is not over yet.
			assertEquals(i, terminar(null, 0).getRonda());
			assertFalse(partida.isFin());
		}
		// Standing on the last round, isFin is already true before that round is played.
		assertEquals(Partida.RONDAS, partida.getRonda().getRonda());
		assertTrue(partida.isFin());
	}

	@Test
	public void rellenaLaPuntuacionHastaCuatroCifras() {
		// Scores are left-padded with zeros to four digits; 10000 keeps all five.
		assertEquals("0000", Partida.getPuntuacionString(0));
		assertEquals("0007", Partida.getPuntuacionString(7));
		assertEquals("0042", Partida.getPuntuacionString(42));
		assertEquals("0350", Partida.getPuntuacionString(350));
		assertEquals("8000", Partida.getPuntuacionString(8000));
		assertEquals("10000", Partida.getPuntuacionString(10000));
	}

	/**
	 * Option 2 is never the right phrase, since the right one sits at 0.
	 */
	private void elegir(boolean acierto, int tiempo) {
		Ronda ronda = partida.getRonda();
		terminar(acierto ? ronda.getFrase() : ronda.getFrases().get(2), tiempo);
	}

	/** Plays the current round: the pick, if any, with the time left, then scores it. */
	private Ronda terminar(Frase eleccion, int tiempo) {
		// No pick leaves the round unanswered, as when time runs out.
		Ronda ronda = partida.getRonda();
		if (eleccion != null) {
			partida.seleccionFrase(eleccion);
		}
		ronda.setTiempo(tiempo);
		ronda.setFinalizada(true);
		partida.actualizarPuntuacion();
		return ronda;
	}
}
