/*
 * Reads the light sensor, shows its value against the sensor's maximum range, and toggles a
 * charging or not-charging display depending on whether the reading reaches a fifth of that range.
 * The battery percentage comes from the sticky battery broadcast into the shared level field, once
 * in onCreate and again on each event at or above the threshold. A chain of delayed runnables on
 * one handler then displays level plus one, two and three percent. If a displayed value equals
 * 100, a dialog appears whose OK button closes the activity. Lifecycle callbacks are forwarded to
 * the ad object, and onDestroy stops the listener and clears the handler.
 */
package com.tellenor.solarbatterycharger;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.startapp.android.publish.StartAppAd;

public class MainActivity extends Activity {

	private ProgressBar PB;
	private TextView textMax, textReading, tv;
	private ImageView ibattery, ibutton;
	private Button iper;

	/**
	 * Sensor's maximum range, also used after truncation to int as the progress bar's maximum;
	 * stays 0 when there is no light sensor.
	 */
	private float max;
	private float threshold;
	/**
	 * Battery percent from EXTRA_LEVEL, or -1 when the extra is absent; only a value below 100
	 * lets sensor events start the charging display.
	 */
	private int level;
	/**
	 * Values last shown by the first and second runnables, compared with 100 to decide whether to
	 * show the fully-charged dialog.
	 */
	private int n1 , n2;
	private StartAppAd startAppAd = null;
	/**
	 * Created in onCreate on the UI thread, so the posted runnables run there and may update views
	 * directly.
	 */
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mainacti);

		PB = findViewById(R.id.progressBar1);
		textMax = findViewById(R.id.textView1);
		textReading = findViewById(R.id.textView2);
		tv = findViewById(R.id.textView3);
		ibattery = findViewById(R.id.battery);
		ibutton = findViewById(R.id.button);
		iper = findViewById(R.id.per);
		handler = new Handler();
		
		startAppAd = new StartAppAd(this);


		SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		Sensor lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);

		// No listener is registered in this case, so the reading labels are hidden and level stays
		// 0.
		if (lightSensor == null) {
			Toast.makeText(MainActivity.this, "No Light Sensor! quit-",
					Toast.LENGTH_LONG).show();
			tv.setText("No Light Sensor.....Sorry !");

			textMax.setVisibility(View.INVISIBLE);
			textReading.setVisibility(View.INVISIBLE);
		} else {
			max = lightSensor.getMaximumRange();
			// Truncation, e.g. a range of 10000.5 gives a bar maximum of 10000 and a threshold of
			// 2000.1.
			PB.setMax((int) max);
			textMax.setText("Max Reading: " + String.valueOf(max));
			// charging threshold is a fifth of the sensor's range
			threshold = max/5f;

			sensorManager.registerListener(lightSensorEventListener,
					lightSensor, SensorManager.SENSOR_DELAY_NORMAL);

			IntentFilter ifilter = new IntentFilter(
					Intent.ACTION_BATTERY_CHANGED);
			// A null receiver registers nothing and just returns the last sticky battery intent,
			// so this is a one-time read.
			Intent batteryStatus = registerReceiver(null, ifilter);
			level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
			Toast.makeText(this, "Initial battery level = " + level + "%",
					Toast.LENGTH_LONG).show();

		}
		
		
		startAppAd.showAd();
		startAppAd.loadAd();

	}// END oncreate-------------------------------------------------------

	SensorEventListener lightSensorEventListener = new SensorEventListener() {

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			// Guards against events from any other sensor type, which would otherwise drive the
			// bar.
			if (event.sensor.getType() == Sensor.TYPE_LIGHT) {

				float currentReading = event.values[0];
				PB.setProgress((int) currentReading);
				textReading.setText("Current Reading: "
						+ String.valueOf(currentReading));
				tv.setText("Charging Starts when Reading is greator than " + threshold);
				// At 100 or above, no chain is started and the fully-charged text is shown
				// instead.
				if ( level < 100)
				{
				if (currentReading >= threshold) {
					
					
						
					IntentFilter ifilter2 = new IntentFilter(
							Intent.ACTION_BATTERY_CHANGED);
					Intent batteryStatus2 = getApplicationContext()
							.registerReceiver(null, ifilter2);
					
					// Refreshing level here makes the runnables count up from the latest battery
					// value.
					level = batteryStatus2.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
					
					ibattery.setImageResource(R.drawable.onb);
					ibutton.setImageResource(R.drawable.buttonon);
					iper.setText("Charging...");
					
	
					// A chain reads level only when it fires; a new one starts only once the last
					// has ended (posted runnables are messages with what 0).
					Runnable r1 = new Runnable() {
						@Override
						public void run() {
							
							// Example: level 98 shows 99 here with no dialog, then r2 shows 100
							// and opens the dialog.
							n1 = level + 1;
							iper.setText("Battery Level = " + n1 + "%");
							if(n1 == 100)
							{
								DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() 
								{
								    @Override
								    public void onClick(DialogInterface dialog, int which) {
								        switch (which){
								        case DialogInterface.BUTTON_POSITIVE:
								            //Yes button clicked
								        	finish();
								        	
								            
								            break;
	
								        }
								    }
								};
	
								AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
	                            
								// Only the positive button is handled, and it finishes the
								// activity.
								builder.setMessage("Please Remove your phone").setPositiveButton("OK", dialogClickListener).setTitle("100 % Charged").show();
							
								
								
								
							}
							else 
							{	
								Runnable r2 = new Runnable() 
								{
									@Override
									public void run() 							
									{
										n2 = level + 2;
										iper.setText("Battery Level = " + n2 + "%");
										if(n2 ==100 )
										{
											DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() 
											{
												@Override
												public void onClick(DialogInterface dialog, int which) 
												{
													switch (which)
													{
														case DialogInterface.BUTTON_POSITIVE:
												//Yes button clicked
													finish();
															break;
													}
												}
											};
									
											AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
											builder.setMessage("Please Remove your phone").setPositiveButton("OK", dialogClickListener).setTitle("100 % Charged").show();
										}
										else
										{
											Runnable r3 = new Runnable() 
											{
												@Override
												public void run() {									
													iper.setText("Battery Level = " + (level + 3) + "%");									
												}
											};
											
											
											// The third step is the last; it never checks for 100
											// and posts nothing further.
											handler.postDelayed(r3, 2 * 60 * 1000);
										}
									}
								};
								handler.postDelayed(r2, 1 * 60 * 1000);									
							}
						}
					};
					// Events keep arriving at SENSOR_DELAY_NORMAL, so without this check each one
					// above the threshold would queue another r1.
					if (!handler.hasMessages(0))
						handler.postDelayed(r1, 30 * 1000);		
					
					
					
				} else {
					// Only the display changes here; a chain that is already queued keeps running
					// and overwrites iper when it fires.
					ibattery.setImageResource(R.drawable.offb);
					ibutton.setImageResource(R.drawable.buttonoff);
					iper.setText("Not Charging");
				}
				}else 
				{
				
					iper.setText("100% Charged");
					tv.setText("Please Remove your Cell From Solar Radiation");
				}
			}

		}

	};
	
	@Override
	  public void onBackPressed() {
	    // The ad object gets the back press before the default handling finishes the activity.
	    startAppAd.onBackPressed();
	    super.onBackPressed();
	  } 
	
	@Override
	public void onPause() {
	    startAppAd.onPause();
	    super.onPause();
	}

	@Override
	public void onResume() {
	    super.onResume();
	    startAppAd.onResume();
	}

	@Override
	protected void onDestroy() {
		((SensorManager) getSystemService(SENSOR_SERVICE)).unregisterListener(lightSensorEventListener);
		// A null token removes every pending runnable, so no step of the chain touches views after
		// destroy.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}



}
