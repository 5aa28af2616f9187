/*
 * Tests MostrarMuerte under Robolectric: the death date and cause it shows, and the vote request
 * in rateapp, which reads and updates the default preferences "voter" (a counter) and "voted" (a
 * flag). Each test stores in abierta when it opened the screen, and the @After hook sleeps until
 * 6.5 s after that before idling the main looper. Dialogs are taken from
 * ShadowAlertDialog.getLatestAlertDialog, and their button clicks take effect once the looper is
 * idled.
 */
package com.melnenia.comoycuandomoriras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class MostrarMuerteTest {

	/**
	 * These are the same default preferences the screen uses, so values committed here decide what
	 * rateapp does.
	 */
	private final SharedPreferences prefs =
			PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	private long abierta;

	private MostrarMuerte abrir() {
		// The time is taken before setup, so measured waits include the time spent creating the
		// screen.
		abierta = System.currentTimeMillis();
		return Robolectric.buildActivity(MostrarMuerte.class).setup().get();
	}

	@After
	public void esperarAlTemporizador() throws InterruptedException {
		// El temporizador de 5 s de la pantalla abierta termina dentro de su propio test.
		Thread.sleep(Math.max(0, abierta + 6500 - System.currentTimeMillis()));
		// Idling runs the tasks queued on the main looper so far, so whatever the timer posted is
		// handled in this test.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void muestraLaFechaYLaCausaDeLaMuerte() {
		MostrarMuerte pantalla = abrir();
		String fecha = ((TextView) pantalla.findViewById(R.id.lblFecha)).getText().toString();
		// Day and month have no leading zero and the year has four digits, as in "Fecha de tu
		// muerte: 3/11/2071".
		Matcher m = Pattern.compile("Fecha de tu muerte: [1-9]\\d*/[1-9]\\d*/(\\d{4})").matcher(fecha);
		assertTrue(fecha, m.matches());
		int anios = Integer.parseInt(m.group(1)) - Calendar.getInstance().get(Calendar.YEAR);
		// A year 46 above the current one gives anios = 46, which passes; 19 or 90 fails.
		assertTrue(fecha, anios >= 20 && anios <= 89);
		String causa = ((TextView) pantalla.findViewById(R.id.lblMuerte)).getText().toString();
		assertTrue(causa, Arrays.asList(pantalla.getResources().getStringArray(R.array.muertes)).contains(causa));
	}

	@Test
	public void pideVotarCincoSegundosDespuesDeAbrir() throws Exception {
		// 2 is the lowest counter value at which rateapp asks; with 1 it only raises the counter.
		prefs.edit().putInt("voter", 2).commit();
		abrir();
		AlertDialog dialogo = null;
		while (dialogo == null && System.currentTimeMillis() - abierta < 8000) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
			dialogo = ShadowAlertDialog.getLatestAlertDialog();
		}
		long espera = System.currentTimeMillis() - abierta;
		// The dialog must appear no earlier than 5000 ms after opening and before 6500 ms.
		assertTrue("esperó " + espera + " ms", espera >= 5000 && espera < 6500);
		assertTrue(dialogo.isShowing());
		assertEquals("Vota esta aplicación", shadowOf(dialogo).getTitle().toString());
	}

	@Test
	public void noPideVotarTrasSalirDeLaPantalla() throws Exception {
		prefs.edit().putInt("voter", 2).commit();
		ActivityController<MostrarMuerte> pantalla = Robolectric.buildActivity(MostrarMuerte.class).setup();
		// Set after setup, this time serves only for the wait until the timer.
		abierta = System.currentTimeMillis();
		pantalla.get().finish();
		pantalla.pause().stop().destroy();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// Ni el temporizador de 5 s pregunta ya en la pantalla cerrada.
		esperarAlTemporizador();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void reglasDeLaPeticionDeVoto() {
		MostrarMuerte pantalla = abrir();

		// Por debajo de 2 no pregunta y sube el contador.
		prefs.edit().putInt("voter", 1).commit();
		pantalla.rateapp();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(2, prefs.getInt("voter", 0));

		// Ya votada, no vuelve a preguntar.
		prefs.edit().putBoolean("voted", true).putInt("voter", 5).commit();
		pantalla.rateapp();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// "Cancelar" sube el contador mientras esta por debajo de 4...
		prefs.edit().putBoolean("voted", false).putInt("voter", 2).commit();
		// With the counter at 2, Cancel raises it to 3 and leaves voted false.
		pulsar(pantalla, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(3, prefs.getInt("voter", 0));
		assertFalse(prefs.getBoolean("voted", false));

		// ... y desde 4 deja de preguntar.
		prefs.edit().putInt("voter", 4).commit();
		// With the counter at 4, Cancel sets voted to true instead.
		pulsar(pantalla, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(prefs.getBoolean("voted", false));

		// "Votar" abre la ficha de la app en la tienda.
		prefs.edit().putBoolean("voted", false).putInt("voter", 2).commit();
		pulsar(pantalla, DialogInterface.BUTTON_POSITIVE);
		assertTrue(prefs.getBoolean("voted", false));
		Intent tienda = shadowOf(pantalla).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, tienda.getAction());
		assertEquals("market://details?id=com.melnenia.comoycuandomoriras", tienda.getDataString());
	}

	/**
	 * Callers leave voted false and the counter at 2 or 4, so rateapp shows a dialog. Idling after
	 * the click lets the button handler run and close the dialog before the preferences are
	 * checked.
	 */
	private void pulsar(MostrarMuerte pantalla, int boton) {
		pantalla.rateapp();
		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialogo.isShowing());
		dialogo.getButton(boton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialogo.isShowing());
	}
}
