/*
 * Flashes the camera torch on an incoming call, using saved preferences. onReceive copies the
 * settings into fields and registers a PhoneListener. On ringing, the listener calls
 * startFlashing, which opens the camera and posts blinkRunnable to the handler. The runnable
 * toggles the torch every blinkDelay milliseconds until it has counted blinkLimit * 2 steps. The
 * camera, flashOn, blinking and blinkCounter fields are shared by the receiver, the listener and
 * the runnable.
 */
package com.torretia.pro.ic.announcer.free.speaker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.media.AudioManager;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * On each broadcast it reads the flash settings and registers a PhoneListener. Ringing starts the
 * camera flash blinking, and idle or off-hook stops it, releases the camera and ends that listener,
 * so the next call is handled with the settings of its own broadcast.
 */
public class FlashCallReceiver extends BroadcastReceiver {
	private Context context;

	SharedPreferences preferences;
	SharedPreferences.Editor preferencesEditor;

	Boolean callEnabled, smsEnabled;
	String blinkTime, blinkCount, flashType;
	Boolean ringEnabled, vibrateEnabled, silentEnabled;

	private Camera camera;
	private boolean hasFlash, flashOn;
	private Handler handler = new Handler();
	private boolean blinking = false;
	private boolean receiving = true;
	private boolean ready = true;
	AudioManager am;
	Camera.Parameters parameters;
	long blinkDelay;
	int blinkLimit;

	@Override
	public void onReceive(Context context, Intent intent) {
		try {

			this.context = context;
			// Reset on each broadcast so every call gets its full blink count.
			blinkCounter = 0;
			try {
				preferences = PreferenceManager
						.getDefaultSharedPreferences(this.context);
				preferencesEditor = preferences.edit();

				callEnabled = preferences.getBoolean("call", true);
				smsEnabled = preferences.getBoolean("sms", true);
				blinkTime = preferences.getString("blinktime", "200");
				blinkCount = preferences.getString("noofblinks", "5");
				ringEnabled = preferences.getBoolean("ring", true);
				vibrateEnabled = preferences.getBoolean("vibrate", true);
				silentEnabled = preferences.getBoolean("silent", true);
				flashType = preferences.getString("flashtype", "1");

				// Both values are stored as strings. A non-numeric value throws, the catch below
				// swallows it, and both fields keep their earlier values.
				blinkDelay = Long.parseLong(blinkTime);
				blinkLimit = Integer.parseInt(blinkCount);

				am = (AudioManager) (this.context
						.getSystemService(Context.AUDIO_SERVICE));

			} catch (Exception e) {
			}

			// A new listener is created for each broadcast. Registering for LISTEN_CALL_STATE
			// delivers the current state at once.
			PhoneListener phoneListener = new PhoneListener(context);
			TelephonyManager tm = (TelephonyManager) this.context
					.getSystemService(Context.TELEPHONY_SERVICE);
			tm.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);

		} catch (Exception e) {
		}
	}

	public class PhoneListener extends PhoneStateListener {
		private Context context;

		public PhoneListener(Context context) {
			Log.i("CallRecorder", "PhoneListener constructor");
			this.context = context;
		}

		public void onCallStateChanged(int state, String incomingNumber) {

			switch (state) {
				case TelephonyManager.CALL_STATE_IDLE:
					try {
						// Pending blink steps are dequeued before the release, so no toggle is run
						// against the released camera.
						handler.removeCallbacks(blinkRunnable);
						if (camera != null) {
							camera.release();
						}
					} catch (Exception e) {
						try {
							camera.release();
						} catch (Exception ee) {
						}
					}

					break;

				// Answering the call stops the flash exactly as idle does.
				case TelephonyManager.CALL_STATE_OFFHOOK:
					try {
						handler.removeCallbacks(blinkRunnable);
						if (camera != null) {
							camera.release();
						}
					} catch (Exception e) {
						try {
							camera.release();
						} catch (Exception ee) {
						}
					}

					break;

				case TelephonyManager.CALL_STATE_RINGING:

					try {
						// If the settings failed to load, these Boolean fields are null, unboxing
						// throws, and the catch skips flashing.
						if (callEnabled) {
							// Only one ringer mode can match, so at most one startFlashing runs
							// per ringing event. Example: normal mode with "ring" true flashes,
							// and silent mode with "silent" false does not.
							if (am.getRingerMode() == AudioManager.RINGER_MODE_SILENT
									&& silentEnabled) {
								startFlashing();
							}
							if (am.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE
									&& vibrateEnabled) {
								startFlashing();
							}
							if (am.getRingerMode() == AudioManager.RINGER_MODE_NORMAL
									&& ringEnabled) {
								startFlashing();
							}
						}

					} catch (Exception e) {
					}

					break;
			}
			// During ringing the listener stays registered, so it still receives the later idle or
			// off-hook state that stops the flash.
			if (state != TelephonyManager.CALL_STATE_RINGING) {
				// Posted, so it runs after listen has recorded this listener, also when listen
				// itself makes this first call.
				handler.post(new Runnable() {
					public void run() {
						((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
								.listen(PhoneListener.this, PhoneStateListener.LISTEN_NONE);
					}
				});
			}
		}
	}


	int blinkCounter = 0;

	public void startFlashing() {

		try {
			// Devices without a camera flash never open the camera.
			hasFlash = context.getPackageManager().hasSystemFeature(
					PackageManager.FEATURE_CAMERA_FLASH);
			if (hasFlash) {
				openCamera();
				startBlinking();
			}
		} catch (Exception e) {
		}
	}

	private void openCamera() {
		// An already open camera is reused, and Camera.open() takes the first back-facing camera.
		if (camera == null) {
			try {
				camera = Camera.open();
				parameters = camera.getParameters();
			} catch (Exception e) {
				Log.e("Camera Error.", e.getMessage());
			}
		}
	}

	private void turnTorchOn() {
		try {
			// The flashOn guard keeps on and off steps alternating. A repeated call changes
			// nothing.
			if (!flashOn) {
				if (camera != null && parameters != null) {
					parameters = camera.getParameters();

					// Every branch sets torch mode.
					if (flashType.equals("2")) {
						parameters.setFlashMode(Parameters.FLASH_MODE_TORCH);
					} else if (flashType.equals("3")) {
						parameters.setFlashMode(Parameters.FLASH_MODE_TORCH);
					} else {
						parameters.setFlashMode(Parameters.FLASH_MODE_TORCH);
					}

					camera.setParameters(parameters);
					camera.startPreview();
					flashOn = true;
				}
			}
		} catch (Exception e) {
		}
	}

	private void turnTorchOff() {
		try {
			if (flashOn) {
				if (camera != null && parameters != null) {
					parameters = camera.getParameters();
					parameters.setFlashMode(Parameters.FLASH_MODE_OFF);
					camera.setParameters(parameters);
					camera.stopPreview();
					flashOn = false;
				}
			}
		} catch (Exception e) {
		}
	}

	private void startBlinking() {
		try {
			// The first step runs as soon as the handler processes the post, and later steps
			// reschedule themselves while blinking stays true.
			blinking = true;
			handler.post(blinkRunnable);
		} catch (Exception e) {
		}
	}

	private final Runnable blinkRunnable = new Runnable() {
		public void run() {

			try {
				// The counter is incremented before the limit check. Example: with blinkLimit 5
				// the limit is 10, runs 1 to 9 toggle the torch, and run 10 releases the camera.
				blinkCounter++;
			} catch (Exception e) {
			}

			if (blinking) {
				// each blink is one on and one off step
				if (blinkCounter >= (blinkLimit * 2)) {
					try {
						// Clears any queued step and releases the camera once the count is
						// reached.
						handler.removeCallbacks(blinkRunnable);
						camera.release();
					} catch (Exception e) {
					}
					blinking = false;
					return;
				}

				if (flashOn) {
					turnTorchOff();
				} else {
					turnTorchOn();
				}

				try {
					// With the default "200", each on and each off step lasts 200 ms.
					handler.postDelayed(blinkRunnable, blinkDelay);
				} catch (Exception e) {
				}
			}
		}
	};
}
