/*
 * Receives SMS_RECEIVED broadcasts and rebuilds the message from its PDUs. After a configured
 * delay it speaks the sender's contact name or spelled number, optionally with the message text,
 * through Myservice's static TextToSpeech engine. Preferences are read fresh for every message in
 * handleSms. The ringer mode is read through Myservice.audioManager, so the delayed thread throws,
 * and nothing is spoken, unless that service has been created; every exception in that thread is
 * swallowed.
 */
package com.torretia.pro.ic.announcer.free.speaker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.speech.tts.TextToSpeech;
import android.telephony.SmsMessage;

public class SMSReceiver extends BroadcastReceiver {

	/**
	 * These fields carry the message from extraction through lookup to the announce methods, which
	 * read them when the delayed thread wakes.
	 */
	String contactName = null,messageBody = null,senderAddress= null;
	String smsAction = "android.provider.Telephony.SMS_RECEIVED";
	Boolean smsEnabled,silentModeEnabled,smsBodyEnabled,vibrateModeEnabled;
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	String prefixText,suffixText;
	int initialTime,smsCount;
	StringBuilder spelledSender;
	/**
	 * Kept from onReceive so later steps can reach preferences and the contacts provider.
	 */
	private Context context;   

	@Override
	public void onReceive(Context context, Intent intent) { 
		this.context = context;
			 // Only the SMS_RECEIVED action is handled; other broadcasts are ignored.
			 if (intent.getAction().equals(smsAction)) {
			     Bundle bundle = intent.getExtras();           //---get the SMS message passed in---
			     if (bundle != null)
			         {
			                extractMessages(bundle);
			             }
			     }
			 }
	
	public void extractMessages(Bundle bundle) {
	     try {  
	          SmsMessage[] msgs = null;   
	          // The pdus extra holds one raw byte array per part of a multipart message.
	          Object[] pdus = (Object[]) bundle.get("pdus");  
	            if (pdus != null)  
	            { 
	                msgs = new SmsMessage[pdus.length];   
	                for (int m=0; m<msgs.length; m++)   
	                {                 
	                    msgs[m] = SmsMessage.createFromPdu((byte[])pdus[m]);  
	                    // The parts' bodies are joined in order, so the whole message is announced.
	                    messageBody = (m == 0 ? "" : messageBody) + msgs[m].getMessageBody();
	                    // Overwritten for each part, so the last part's sender is the one used.
	                    senderAddress = msgs[m].getOriginatingAddress().trim();                      
		            }              
	                 messageBody = messageBody.trim();
	                 handleSms(messageBody, senderAddress);        
	        	}
	     }      
	     catch (Exception e) {
	         e.printStackTrace();      
	     }
	}
			 
	public void handleSms(String body,final String senderAddress) {		
     // Spelled first so both announce methods have the number to fall back on when no contact
     // matches.
     spellNumber(senderAddress);	 
	 prefs= PreferenceManager.getDefaultSharedPreferences(context);
	 prefsEditor = prefs.edit();
	 prefixText = prefs.getString("beforesms","SMS from");
	 suffixText = prefs.getString("aftersms","Thank you");
	 smsEnabled = prefs.getBoolean("sms", true);
	 smsBodyEnabled = prefs.getBoolean("smsbody",false);
	 // Parsed from string list preferences, e.g. "1" gives a single announcement and "3000" a 3000
	 // ms delay.
	 smsCount = Integer.parseInt(prefs.getString("smslist","1"));
	 silentModeEnabled = prefs.getBoolean("silentmode",false);
	 vibrateModeEnabled = prefs.getBoolean("vibratemode",false);
	 initialTime = Integer.parseInt(prefs.getString("initialtime","3000"));
	 // Only messages with a sender and a non-empty body go on to be announced.
	 if(senderAddress != null){			                   
     // The return value is ignored; the result reaches the announce methods through the
     // contactName field.
     lookupContactName(senderAddress);
     if (body != null && body.length() > 0){
     if (smsEnabled == true){
	 new Thread() {
	 @Override
	 public void run() {
     try {
         // Sleeps on its own thread so onReceive returns straight away.
         sleep(initialTime);
         // Silent and vibrate modes announce only when their preference is set; any other mode
         // always announces.
         if (Myservice.audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT ) { 
             if(silentModeEnabled == true){
               announceSmsImmediate();}}  
         else if (Myservice.audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE ) {
            if(vibrateModeEnabled == true){
               announceSmsImmediate();}}
         else{
        	 announceSms();}}
         catch(Exception e){
			}		
	 }
	 }.start();
	}}}}
	
   // LOOKUP CONTACT 
	 public String lookupContactName(String phone) {   
		  
		 Uri phoneUri = Uri.withAppendedPath(
					ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
		    Uri.encode(phone));
		 
		 Cursor cursor = context.getContentResolver().query(phoneUri,
				 new String[]{ContactsContract.Data.DISPLAY_NAME},
				 null,null,null);
		 
		 
		 // With no match, the field stays null and the number is spelled.
		 contactName = null;
		 // Zero rows leave contactName null; otherwise the first row's display name is taken.
		 if(cursor.getCount() > 0 ) {
			 
	    	cursor.moveToFirst();
	    	contactName =  cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));  
	    }
		 cursor.close();
		  return contactName;  
		 }
	  /**
	   * Same spacing as Myservice.spellNumber: a space between characters, so each digit is spoken.
	   */
	  public void spellNumber(String theNumber){
          try{    
          spelledSender = new StringBuilder();
          for(int m=0;m<theNumber.length();m++)  
          {  
          	spelledSender.append(theNumber.charAt(m));
          if (m < theNumber.length() - 1) {
           spelledSender.append(" ");
          }
          }}
          catch(Exception e){
         	   }  
          }
	  public void announceSms(){
      	// With the body enabled the sentence is queued once whatever smsCount is; without it the
      	// short form is queued smsCount times.
      	if(smsBodyEnabled == true){
          	if (contactName == null ){	
          		try {
          			// E.g. prefix "SMS from", no contact and sender "123" give "SMS from 1 2 3
          			// message content is <body> Thank you".
          			Myservice.tts.speak(prefixText+" "+ spelledSender + " message content is "  + messageBody + " " +suffixText,TextToSpeech.QUEUE_ADD, null);
				} catch (Exception e) {
					
				}  }
          	else {
          		try {
          			Myservice.tts.speak(prefixText+" "+ contactName +  " message content is "    +messageBody + " " +suffixText,TextToSpeech.QUEUE_ADD, null);
				} catch (Exception e) {
					
				}        		 }  
          	}
          else{
              	for (int m=1;m<=smsCount;m++) {
                  	if (contactName == null ){	
                  		try {
                  			Myservice.tts.speak(prefixText+" "+ spelledSender + " " +suffixText,TextToSpeech.QUEUE_ADD, null);
						} catch (Exception e) {
							
						}}
                  	else {
                  		try {
                  			Myservice.tts.speak(prefixText+" "+ contactName +" " +suffixText,TextToSpeech.QUEUE_ADD, null);
						} catch (Exception e) {
							
						}       		}
                  	}
              }}
	  /**
	   * Builds the same sentences as announceSms but with no catch around each speak, so the first
	   * failure ends the method and reaches the delayed thread's catch.
	   */
	  public void announceSmsImmediate(){
	      	if(smsBodyEnabled == true){
	          	if (contactName == null ){	
	          			Myservice.tts.speak(prefixText+" "+ spelledSender + " message content is "  + messageBody + " " +suffixText,TextToSpeech.QUEUE_ADD, null);
	          		}
	          	else {
	          			Myservice.tts.speak(prefixText+" "+ contactName +  " message content is "    +messageBody + " " +suffixText,TextToSpeech.QUEUE_ADD, null);
	          		}
	          	}
	          else{
	              	for (int m=1;m<=smsCount;m++) {
	                  	if (contactName == null ){	
	                  			Myservice.tts.speak(prefixText+" "+ spelledSender + " " +suffixText,TextToSpeech.QUEUE_ADD, null);
	                  	}
	                  	else {
	                  			Myservice.tts.speak(prefixText+" "+ contactName +" " +suffixText,TextToSpeech.QUEUE_ADD, null);
	                		}
	                  	}
	              }}
	}
