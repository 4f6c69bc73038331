/*
 * Runs as a started service that listens for call-state changes and speaks incoming callers
 * through a TextToSpeech engine. On each state change the listener rereads the announcement
 * preferences and looks up the caller's contact name. While the phone is ringing, it waits the
 * configured delay on a background thread, then speaks either the name or the number spelled digit
 * by digit. Answering or ending the call stops any speech in progress. The static tts and
 * audioManager fields are also read by SMSReceiver, so they are null until this service has been
 * created.
 */
package com.torretia.pro.ic.announcer.free.speaker;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.speech.tts.TextToSpeech;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.Locale;

public class Myservice extends Service implements TextToSpeech.OnInitListener {

	/**
	 * Static so SMSReceiver can speak through the same engine; created in onCreate and shut down
	 * in onDestroy.
	 */
	static TextToSpeech tts;
    String contactName = null;
    String phoneNumber = null;
    /**
     * Static for the same reason, since SMSReceiver reads the ringer mode through it.
     */
    static AudioManager audioManager;
	/**
	 * Copied from preferences on every call-state change, so edits take effect at the next call
	 * without restarting the service.
	 */
	Boolean speakCallEnabled,silentModeEnabled,vibrateModeEnabled;						                           
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor; 
	String prefixText,suffixText;
	/**
	 * repeatCount is how many times the sentence is queued; initialTime is the wait in
	 * milliseconds before speaking.
	 */
	int repeatCount,initialTime;	           
	/**
	 * Set by onInit; true only when the engine reported a failed initialisation.
	 */
	static Boolean initFailed = false;
	int maxVolume; //maximum volume for the used stream
	/**
	 * Holds the number last spelled by spellNumber, which the delayed speaking thread reads when
	 * it wakes.
	 */
	StringBuilder spelledNumber;  
	PhoneStateListener callListener;
	
@Override
public IBinder onBind(Intent intent) {
	return null;
}
@Override
public void onCreate() {
	// The engine initialises asynchronously and reports the outcome to onInit on this service.
	tts = new TextToSpeech(this,this);	
	super.onCreate();
	prefs = PreferenceManager.getDefaultSharedPreferences(this);    
	prefsEditor = prefs.edit();
	
	audioManager=(AudioManager)getSystemService(Context.AUDIO_SERVICE);
	// Captured once so restoreVolume can put the ring stream back at its top level after an
	// announcement lowers it to 1.
	maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);		
			
	// Registered once per service, so each start of the service adds no further announcement.
	TelephonyManager telephony = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
	telephony.listen(callListener = new PhoneStateListener(){
	    
	@Override
	public void onCallStateChanged(int state, final String incomingNumber){
				
	prefixText = prefs.getString("beforecall","Call from"); 
	suffixText = prefs.getString("aftercall","Thank you"); 		
	speakCallEnabled = prefs.getBoolean("speakcall",true);
	silentModeEnabled = prefs.getBoolean("silentmode",false);
	vibrateModeEnabled = prefs.getBoolean("vibratemode",false);
	// List preferences store numbers as strings, so "1" parses to one announcement and "3000" to a
	// 3000 ms delay.
	repeatCount = Integer.parseInt(prefs.getString("calllist","1"));		
	initialTime = Integer.parseInt(prefs.getString("initialtime","3000"));
	phoneNumber = incomingNumber;			
	// CONTACT NAME
	contactName = null;
	 // Any failure of the lookup leaves contactName null, so the spelled number is announced
	 // instead of a name.
	 try{ 
		Uri lookupUri = Uri.withAppendedPath(
				ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
	    Uri.encode(incomingNumber));	
	Cursor c =  getApplicationContext().getContentResolver().query(lookupUri,new String[]{
				ContactsContract.Data.DISPLAY_NAME},null,null,null);
	    
	// Only the first matching contact's display name is used.
	if (c.moveToFirst()){
			
	contactName =   c.getString(c.getColumnIndex(ContactsContract.Data.DISPLAY_NAME)); 
			
	}
	c.close();
	}
	catch(Exception e){
	contactName = null;
	}
	// END OF CONTACTNAME 
				
	if (state == TelephonyManager.CALL_STATE_RINGING){
	try{ 
	// Spelled before the thread starts so the thread reads the number for this call.
	spellNumber(incomingNumber);
	if(speakCallEnabled == true){
		// The wait runs on its own thread so sleeping does not block the thread that delivers
		// call-state callbacks.
		new Thread() {
        @Override
        public void run() {
            try {
                sleep(initialTime);
                // A call answered or ended during the delay is not announced.
                if (telephony.getCallState() != TelephonyManager.CALL_STATE_RINGING) {
                	return;}
                // In silent or vibrate mode the sentence is spoken only if the matching preference
                // allows it, and the ring volume is left unchanged; any other ringer mode goes
                // through announceCall.
                if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT ) { 
                	if(silentModeEnabled == true){
                		if (contactName != null ){
                			// QUEUE_ADD appends, so a repeatCount of 2 queues the same sentence
                			// twice back to back.
                			for (int m=1;m<=repeatCount;m++) {
            					tts.speak(prefixText+ " " + contactName +"  "+ suffixText, TextToSpeech.QUEUE_ADD,null);
            				}}
            			else {
                			for (int m=1;m<=repeatCount;m++) {
            					tts.speak(prefixText+ " "+spelledNumber+"  " +suffixText, TextToSpeech.QUEUE_ADD,null);			
            				}}}}    
                else if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE ) {
                		if(vibrateModeEnabled == true){
                			if (contactName != null ){
                				for (int m=1;m<=repeatCount;m++) {
                					tts.speak(prefixText+ " " + contactName +"  "+ suffixText, TextToSpeech.QUEUE_ADD,null);
                				}}
                			else {
                				for (int m=1;m<=repeatCount;m++) {
                					tts.speak(prefixText+ " "+spelledNumber+"  " +suffixText, TextToSpeech.QUEUE_ADD,null);			
                				}}}}
                else{
                	announceCall();}
            }   
				catch(Exception e){
				}		
        }
		}.start(); 	
	}}
	catch(Exception e){
	}}
    try{
	// Stops queued speech once the call is answered, so remaining repeats do not talk over the
	// conversation.
	if (state == TelephonyManager.CALL_STATE_OFFHOOK && tts.isSpeaking()){
	tts.stop();}}  
	catch(Exception e){
	}
	try{
	// Likewise when the call ends before the announcement finishes.
	if (state == TelephonyManager.CALL_STATE_IDLE && tts.isSpeaking()){
		tts.stop();}}
	catch(Exception e){
	}}},PhoneStateListener.LISTEN_CALL_STATE);
	
	}
	@Override
	public void onDestroy() {           
	// A recreated service registers its own listener, so this one stops listening.
	((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE)).listen(callListener, PhoneStateListener.LISTEN_NONE);
	// Releases the engine's resources when the service goes away.
	if (tts != null) {         
	tts.shutdown();       
	    }       

	super.onDestroy();   
	}
	//   TTS INITIALISATION CALLBACK
	
		@Override
	public void onInit(int status) {
		// Only US English is requested; a missing or unsupported language is logged while
		// initFailed stays false.
		if (status == TextToSpeech.SUCCESS) {
			int result = tts.setLanguage(Locale.US);
			 initFailed = false;
			if (result == TextToSpeech.LANG_MISSING_DATA
					|| result == TextToSpeech.LANG_NOT_SUPPORTED) {
				Log.e("TTS", "This Language is not supported");
			}
		} else {
			initFailed = true;
			Log.e("TTS", "Initilization Failed!");
			}
	}
	//   FUNCTION TO SPELL A NUMBER 
        public void spellNumber(String theNumber){
           // Puts a space between characters so the engine reads each digit separately, e.g. "555"
           // becomes "5 5 5", with no space after the last. A null number throws after the builder
           // is created, leaving spelledNumber empty.
           try{    
           spelledNumber = new StringBuilder();
           for(int n=0;n<theNumber.length();n++)  
           {  
           spelledNumber.append(theNumber.charAt(n));
           if (n < theNumber.length() - 1) {
           spelledNumber.append(" ");}
           }}
           catch(Exception e){
        	   }  
           }
        //  FUNCTION TO SPEAK CALL
        public void announceCall(){	
        	// Each repetition lowers the ring stream to level 1 so the ringtone does not drown the
        	// speech, then queues the sentence.
        	for (int m=1;m<=repeatCount;m++) {
        	if (contactName != null ){	
        		try{    
        	        audioManager.setStreamVolume(AudioManager.STREAM_RING, 1,AudioManager.FLAG_ALLOW_RINGER_MODES);	        	    
        	        } 
        				catch(Exception e){	
        				}
        				try{
        					tts.speak(prefixText+" "+ contactName  +"  "+suffixText,TextToSpeech.QUEUE_ADD, null);
        						        				
        				}   
        				catch(Exception e){
        						
        				}
        	}	
        	else{ 
        		try{    
        	        audioManager.setStreamVolume(AudioManager.STREAM_RING, 1,AudioManager.FLAG_ALLOW_RINGER_MODES);	        	    
        	        } 
        				catch(Exception e){	
        				}
        				try{
        					tts.speak(prefixText+" "+ spelledNumber  +"  "+suffixText,TextToSpeech.QUEUE_ADD, null);
        						        				
        				}   
        				catch(Exception e){
        						
        				}   
               }
        	// Called once per repetition, so a repeatCount of 3 starts three restore threads, each
        	// resetting the volume about seven seconds later.
        	restoreVolume();   	
    	}
        }
        //  FUNCTION TO SET THE RING VOLUME BACK TO MAXIMUM AFTER A DELAY
        public void restoreVolume(){
			// Sets the ring stream to maxVolume from onCreate after a fixed 7000 ms, not to
			// whatever level it had before the call.
			Thread allowChangeVolume = new Thread(){
		         @Override
		         public void run() { 
		          try {
		             sleep(7000); 
		             try{    
    	    	        audioManager.setStreamVolume(AudioManager.STREAM_RING, maxVolume,AudioManager.FLAG_ALLOW_RINGER_MODES);           	   
    	    	        } 
    	    				catch(Exception e){	
    	    				}
		          }

		          catch (Exception e) {
		          }};};
		        allowChangeVolume.start();  
			}}
