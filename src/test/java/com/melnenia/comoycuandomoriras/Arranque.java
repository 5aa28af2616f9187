package com.melnenia.comoycuandomoriras;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Arranca la aplicacion como lo haria el telefono: abre la actividad de lanzamiento del paquete,
 * mantiene pulsada la huella, abre la pantalla que la app inicia e imprime cada una con sus textos.
 * Se lanza con: mvn -B test -Dtest=Arranque
 */
@RunWith(RobolectricTestRunner.class)
public class Arranque {

	@Test
	public void arrancar() throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.melnenia.comoycuandomoriras");
		Activity pantalla = abrir(intent);
		pantalla.findViewById(R.id.imgHuellaDactilar).performLongClick();
		Intent siguiente = null;
		// Polls up to 100 times at 100 ms, so it waits about 10 s for the scan to start the next
		// screen. Running idle() before each check lets delayed main-looper tasks run.
		for (int i = 0; i < 100 && siguiente == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			siguiente = shadowOf(pantalla).getNextStartedActivity();
		}
		// If no screen was started in that time, siguiente is still null and abrir throws on
		// getComponent.
		abrir(siguiente);
	}

	private Activity abrir(Intent intent) throws Exception {
		Class<? extends Activity> clase = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		// setup() creates, starts, resumes and shows the activity, so its view tree exists before
		// the texts are printed.
		Activity pantalla = Robolectric.buildActivity(clase, intent).setup().get();
		System.out.println("== " + clase.getSimpleName());
		imprimirTextos(pantalla.getWindow().getDecorView());
		return pantalla;
	}

	private void imprimirTextos(View vista) {
		// Only visible texts are printed. A TextView is not searched for children.
		if (vista instanceof TextView && vista.isShown()) {
			System.out.println(((TextView) vista).getText());
		} else if (vista instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
				imprimirTextos(((ViewGroup) vista).getChildAt(i));
			}
		}
	}
}
