/*
 * Tests whether the device has an active network and a given server answers with an expected HTTP
 * status, then passes a result code to a callback. checkAsync runs checkConnection on a new
 * thread, so the callback fires on that thread; a direct checkConnection call runs on the caller's
 * thread. The code is 0 when the status is in expectedResponse, -1 with no active network and -2
 * on any exception. Any other status is passed on unchanged.
 */
package com.evriren;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import androidx.annotation.Nullable;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

public abstract class OnlineChecker {
	
	public static void checkAsync(Context context, String serverUrl, Integer[] expectedResponse, ResultCallback callback) {
		new Thread(() -> checkConnection(context, serverUrl, expectedResponse, callback)).start();
	}
	public static void checkConnection(Context context, String serverUrl, Integer[] expectedResponse, ResultCallback callback) {
		int errorCode 				= -2;
		@Nullable String errorText 	= null;
		try {
			// Check for connection
			ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// getNetworkCapabilities returns null when there is no active network, and that case
			// is reported as offline with code -1.
			NetworkCapabilities nCap = connManager.getNetworkCapabilities(connManager.getActiveNetwork());
			if (nCap != null) {
				// Ping server
				AMTActivity.log ( "OnlineChecker", "Connection is ready. Try to ping server."  );
				URL url = new URL(serverUrl);
				HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
				urlConn.setConnectTimeout(3 * 1000);
				urlConn.connect();

				// Testing return value
				errorCode = urlConn.getResponseCode();
				urlConn.disconnect();
				// contains compares the boxed status with the Integer array entries. For example,
				// with expectedResponse {200, 204} a 204 reply gives 0, while a 404 is passed on
				// as 404.
				if(Arrays.asList(expectedResponse).contains(errorCode)) {
					errorCode = 0;
				}
				else {
					AMTActivity.log ( "OnlineChecker", "Invalid response code: "+errorCode);
				}
			}
			else {
				// Case: no connection
				AMTActivity.log ( "OnlineChecker", "Device Offline" );
				errorCode = -1;
			}
		} catch (Exception e) {
			errorText = e.getMessage();
			AMTActivity.log ( "OnlineChecker", "Fail to check internet connection: "+e.getLocalizedMessage() );
			errorCode = -2;
		}

		// errorText is non-null only on the exception path; the other codes arrive with a null
		// message.
		callback.onResult(errorCode, errorText);
	}

	public interface ResultCallback {
		 void onResult(int code, String message);
	}
}
