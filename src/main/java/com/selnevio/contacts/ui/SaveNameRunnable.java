package com.selnevio.contacts.ui;

import java.io.IOException;

import org.json.JSONException;

/**
 * Runs submitRealName off the UI thread for the row position the listener captured.
 */
final class SaveNameRunnable implements Runnable {
	final SaveNameClickListener listener;
	
	SaveNameRunnable(SaveNameClickListener listener) {
		this.listener = listener;
	}
	
    @Override
    public final void run() {
      // I/O and JSON failures are printed and shown as a failed connection, which ends the wait.
      try {
			this.listener.owner.submitRealName(listener.position);
		} catch (IOException localIOException) {
			localIOException.printStackTrace();
			this.listener.owner.postConnectFailed();
		} catch (JSONException localJSONException) {
			localJSONException.printStackTrace();
			this.listener.owner.postConnectFailed();
	 }
   }
}
