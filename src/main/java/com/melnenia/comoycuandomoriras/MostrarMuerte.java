/*
 * Shows a randomly drawn death date and a cause picked from a string array, with an ad loaded on
 * create and released on destroy. Five seconds after creation, and again on destroy, rateapp reads
 * two default shared preferences, the "voted" flag and the "voter" call counter. From them it
 * either shows a prompt to rate the app or just bumps the counter.
 */
package com.melnenia.comoycuandomoriras;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Window;
import android.widget.TextView;

import com.pad.android.iappad.AdController;

import java.util.Calendar;
import java.util.Random;

public class MostrarMuerte extends Activity {

	private Random rndm = new Random();
	private TextView lblMuerte;
	private TextView lblFecha;
	private AdController controller;

	@Override
	@SuppressLint("HandlerLeak")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mostrar_muerte_activity);
		controller = new AdController(this, getString(R.string.lb_id));
        controller.loadAd();
		lblFecha = findViewById(R.id.lblFecha);
		// A real date 20..89 years ahead of now: any month, and a day that the month holds.
		Calendar fecha = Calendar.getInstance();
		// The day is fixed at 1 while year and month are chosen, so that getActualMaximum then
		// reports the chosen month's length, for example 29 for February of a leap year.
		fecha.set(rndm.nextInt(70) + 20+fecha.get(Calendar.YEAR), rndm.nextInt(12), 1);
		// nextInt(max) gives 0..max-1, so the added 1 yields a day from 1 to max; the month is
		// also shifted by 1 because Calendar months count from 0.
		lblFecha.setText("Fecha de tu muerte: " + (rndm.nextInt(fecha.getActualMaximum(Calendar.DAY_OF_MONTH)) + 1) + "/"
				+ (fecha.get(Calendar.MONTH) + 1) + "/" + fecha.get(Calendar.YEAR));
		String[] muertes = getResources().getStringArray(R.array.muertes);
		lblMuerte = findViewById(R.id.lblMuerte);
		// An empty muertes array would make nextInt(0) throw.
		lblMuerte.setText(muertes[rndm.nextInt(muertes.length)]);
		
		/* Tras 5 segundos nos preguntara si queremos votar la aplicación si ha sido abierta
		 * dos o mas veces. */

		final Handler handler = new Handler() {
		    		@Override
		        public void handleMessage(Message msg) {
				rateapp();
		    		}
		};
		 
		Runnable thread = new Runnable() {
			        public void run() {
			    try {
				// Sleeping on a separate thread keeps the screen responsive during the five-second
				// wait.
				Thread.sleep(5000);
			    } catch (InterruptedException e) {}
				handler.sendEmptyMessage(0);
			}
		};
		new Thread(thread).start();
		
	}
	
	@Override
	public void onDestroy() {
		controller.destroyAd();
		// This second call also counts, so one unprompted screen takes voter from 0 to 2 and the
		// next screen's timed call prompts.
		rateapp();
	    super.onDestroy();
	}

	public void rateapp() {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		boolean voted = prefs.getBoolean("voted", false);
		// The counter is captured as final, so both buttons act on its value at prompt time.
		final int voter = prefs.getInt("voter", 0);


		if (!voted && voter >= 2) {
			String title = "Vota esta aplicación";
			String message = "Por favor, vota esta aplicación con 5 estrellas para ayudar a sus creadores.";

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(title).setMessage(message)
			       .setPositiveButton("Votar", new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			        	   MostrarMuerte.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+getString(R.string.package_url))));
			              	   SharedPreferences.Editor editor = prefs.edit();
			            	   editor.putBoolean("voted", true);
			            	   editor.commit();
			            	   dialog.dismiss();
			   	   }
			       })
			       .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {			
			        	   // Cancel raises the counter from 2 to 3 and then to 4. A cancel at 4 or
			        	   // more sets "voted", which ends the prompts.
			        	   if (voter >= 4){
			        		   SharedPreferences.Editor editor = prefs.edit();
			        		   editor.putBoolean("voted", true);
			        		   editor.commit();
			        	   }
			        	   else{
			        		   SharedPreferences.Editor editor = prefs.edit();
			        		   editor.putInt("voter", voter+1);
			        		   editor.commit();
			        	   }
			        	   dialog.dismiss();
			       	   }
			       });
			// A closed or closing screen has no window left to show the prompt in.
			if (!isFinishing() && !isDestroyed()) builder.create().show();
		}
		else{
			// Calls that show no prompt still advance the counter toward the threshold of 2.
			SharedPreferences.Editor editor = prefs.edit();
	    		editor.putInt("voter", voter+1);
	    		editor.commit();
		}
   	 }
}
