/*
 * Checks under Robolectric that a long press on the fingerprint image of LectorDedo clears the
 * image and runs the background animation. After a delay measured in real time, the screen then
 * starts MostrarMuerte, stops the animation and finishes itself.
 */
package com.melnenia.comoycuandomoriras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LectorDedoTest {

	@Test
	public void laPulsacionLargaEscaneaYLlevaAMostrarMuerte() throws Exception {
		// setup() takes the activity through create, start and resume, so the views and their
		// drawables exist before the press.
		LectorDedo lector = Robolectric.buildActivity(LectorDedo.class).setup().get();
		ImageView huella = lector.findViewById(R.id.imgHuellaDactilar);
		assertNotNull(huella.getDrawable());
		AnimationDrawable anim = (AnimationDrawable) huella.getBackground();

		// The clock starts before the first press, so the accepted 3000 to 7500 ms window counts
		// from that press.
		long inicio = System.currentTimeMillis();
		huella.performLongClick();
		huella.performLongClick();
		assertNull(huella.getDrawable());
		assertTrue(anim.isRunning());

		Intent siguiente = null;
		// Polls every 20 ms for at most 9 s of wall-clock time, without idling the main looper.
		while (siguiente == null && System.currentTimeMillis() - inicio < 9000) {
			Thread.sleep(20);
			siguiente = shadowOf(lector).getNextStartedActivity();
		}
		long espera = System.currentTimeMillis() - inicio;
		// A start seen 4000 ms after the press passes; one at 2900 ms or 7600 ms fails.
		assertTrue("esperó " + espera + " ms", espera >= 3000 && espera < 7500);
		assertTrue(lector.isFinishing());
		assertFalse(anim.isRunning());
		assertEquals(MostrarMuerte.class.getName(), siguiente.getComponent().getClassName());
		// Una segunda pulsacion durante el escaneo no abre otra pantalla.
		Thread.sleep(Math.max(0, inicio + 7500 - System.currentTimeMillis()));
		// By now the 7500 ms limit has passed.
		assertNull(shadowOf(lector).getNextStartedActivity());
	}
}
