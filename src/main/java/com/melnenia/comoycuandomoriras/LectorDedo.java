package com.melnenia.comoycuandomoriras;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.widget.ImageView;

import com.pad.android.iappad.AdController;

import java.util.Random;

public class LectorDedo extends Activity {

	private AdController controller;
	private Random rndm = new Random();
	private AnimationDrawable anim;
	private ImageView imgDedo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.lector_dedo_activity);
		
		controller = new AdController(this, getString(R.string.lb_id));
        controller.loadAd();
		
		imgDedo = findViewById(R.id.imgHuellaDactilar);
		imgDedo.setBackgroundResource(R.drawable.animation);
		anim = (AnimationDrawable) imgDedo.getBackground();

		imgDedo.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// En cuanto se haga una pulsacion sobre la imagen se cambiara
				// el fondo por el de dedo vacio y asignaremos el tiempo
				// que este debera estar pulsado listener sobre la imagen. Ojo!
				// asignado en milisegundos
				imgDedo.setImageDrawable(null);
				// Only the first press starts the scan.
				imgDedo.setOnLongClickListener(null);
				anim.start();
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// Waits a random 3000 to 7000 ms: nextInt(5) gives 0..4, each adding
							// one second. An interrupt just ends the wait early and still moves
							// on.
							Thread.sleep(3000 + rndm.nextInt(5) * 1000);
						} catch (InterruptedException ex) {

						}

						Intent intent = new Intent(LectorDedo.this,
								MostrarMuerte.class);
						// Runs on the worker thread, not the UI thread; the animation is stopped
						// before this activity finishes so it does not keep drawing.
						anim.stop();
						// Finishing first keeps this screen off the back stack, so Back from the
						// result does not return to the scanner.
						LectorDedo.this.finish();
						startActivity(intent);
					}
				}).start();
				// Returning false leaves the long press unconsumed, so other click handling on the
				// view can still fire.
				return false;
			}
		});
	}
	
	@Override
    public void onDestroy() {
		// Releases the ad controller created in onCreate before the activity is torn down.
		controller.destroyAd();
        super.onDestroy();
    }
	
}
