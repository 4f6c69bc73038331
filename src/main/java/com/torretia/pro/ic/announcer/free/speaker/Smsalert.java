/*
 * Blinks the camera flash when an SMS arrives, if SMS alerts are on and the current ringer mode's
 * preference allows it. Settings are read on each broadcast, and the camera is opened once. A
 * Runnable posted to a Handler then toggles the flash every blinkInterval milliseconds until
 * blinkCounter reaches twice maxBlinks, and finally releases the camera. The flashOn, blinking and
 * blinkCounter fields carry the blink state between runs of that Runnable.
 */
package com.torretia.pro.ic.announcer.free.speaker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

public class Smsalert extends BroadcastReceiver {
	
	String smsAction = "android.provider.Telephony.SMS_RECEIVED";
	Boolean callEnabled,ringEnabled,smsEnabled,vibrateEnabled,silentEnabled;
	String blinkTime,blinkCountText,flashType; 
    SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	AudioManager audioManager;
	Camera.Parameters cameraParams;
	private Camera camera;	
    private boolean flashOn;
    private boolean hasFlash;
    private Context context;
    private Handler handler = new Handler();
    private boolean blinking = false;
    private boolean restoreFlash = true;
    private boolean keepRunning = true;
    /**
     * blinkCounter counts runs of blinkRunnable, each one a toggle, while maxBlinks is compared
     * against twice its value.
     */
    int blinkCounter = 0,maxBlinks;
    /**
     * Milliseconds between toggles, parsed from the blinktime preference, e.g. "200" gives 200 ms.
     */
    long blinkInterval;

    

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
         // Reset for each broadcast so every message starts a fresh count.
         blinkCounter = 0;
         
         this.context = context;
         try {
        	audioManager=(AudioManager)this.context.getSystemService(Context.AUDIO_SERVICE);
        	prefs= PreferenceManager.getDefaultSharedPreferences(this.context);
    		prefsEditor = prefs.edit();    	
    		callEnabled =  prefs.getBoolean("call",true);
    		smsEnabled =  prefs.getBoolean("sms",true);
    		blinkTime =  prefs.getString("blinktime","200");
    		blinkCountText = prefs.getString("noofblinks","5"); 		
    		ringEnabled = prefs.getBoolean("ring",true);
    		vibrateEnabled = prefs.getBoolean("vibrate",true);
    		silentEnabled = prefs.getBoolean("silent",true);
    		flashType = prefs.getString("flashtype","1");
    		blinkInterval = Long.parseLong(blinkTime);
            // A non-numeric value throws here; the catch skips any remaining parse and those
            // fields keep their previous values.
            maxBlinks = Integer.parseInt(blinkCountText);  
            } catch (Exception e) { 
   		  	}
    	 if (intent.getAction().equals(smsAction)) {
 			if(smsEnabled == true){
            // Only one ringer mode matches at a time, so at most one of these three checks starts
            // blinking.
            if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT && silentEnabled == true)  
                 checkFlashAndBlink();
                 if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE && vibrateEnabled == true)  
                 checkFlashAndBlink();
                 if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL && ringEnabled ==  true)  
                 checkFlashAndBlink();  
 			}
     	}
     		
        
         
	}
    catch (Exception e) { 
	  	}	
}
    
	public void checkFlashAndBlink(){
        try {
			this.hasFlash = context.getPackageManager().hasSystemFeature(
					PackageManager.FEATURE_CAMERA_FLASH);
			// Devices without a flash get no alert.
			if (this.hasFlash) {
				openCamera();
				startBlinking();
			}
		} catch (Exception e) {
		}
    }

	private void openCamera() { 
		// Opened only when no camera is held; if opening fails, camera stays null and the flash
		// toggles do nothing.
		if (this.camera == null) {
			try {
				this.camera = Camera.open();
				this.cameraParams = this.camera.getParameters();
			} catch (Exception e) {
				Log.e("Camera Error ", e.getMessage());
				}
    	}
    } 
    
    
    private void turnFlashOn() {
		try {
			if (!this.flashOn ) {
			 // The parameters are fetched again so torch mode is applied on top of the camera's
			 // current settings.
			 if (this.camera != null && this.cameraParams!= null) {
				this.cameraParams = camera.getParameters();
				if(flashType.equals("2"))
	             {cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);}
				else if(flashType.equals("3")){
				cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);}
				else
	             {cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);}
				
				camera.setParameters(cameraParams);
				// Preview starts with torch mode set; turnFlashOff sets the mode back off and
				// stops the preview.
				camera.startPreview();
				this.flashOn = true;
			}  }} 
			catch (Exception e) {
		}
    }
    
    private void turnFlashOff() {
		try {
			if (this.flashOn ) {
	          if (this.camera != null && this.cameraParams!= null) {
				this.cameraParams = camera.getParameters();
				cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				camera.setParameters(cameraParams);
				camera.stopPreview();
				this.flashOn = false;
					}  }}
		catch (Exception e) { 	
			}
    }
    
    private void startBlinking() {
		try {
		this.blinking = true;
		this.handler.post(this.blinkRunnable);}
		catch (Exception e) {
		}
}
    /**
     * The counter rises before the limit check, so with maxBlinks 5 runs 1 to 9 toggle the flash,
     * on at odd runs, and run 10 releases the camera and stops.
     */
    private final Runnable blinkRunnable = new Runnable() {
    	@Override
    	public void run() {
    		try{blinkCounter ++;} 
			catch (Exception e) { 	
			}
		if (Smsalert.this.blinking) {
			if (blinkCounter >= maxBlinks *2) {
                try{Smsalert.this.handler.removeCallbacks(Smsalert.this.blinkRunnable);
                camera.release();} 
				catch (Exception e) { 	
				}
                // stop blinking once the configured number of blinks is reached
                Smsalert.this.blinking = false;
                return;
			}
			if (Smsalert.this.flashOn) {
				Smsalert.this.turnFlashOff();   
				}
			else {  
				Smsalert.this.turnFlashOn();   
				} 
			// Reposts itself after blinkInterval on the Handler created with this receiver, which
			// keeps the loop going until the limit check returns.
			try{Smsalert.this.handler.postDelayed(Smsalert.this.blinkRunnable,
					 Smsalert.this.blinkInterval); }
			catch (Exception e) { 	
				}
			}
    	}
    };
}
