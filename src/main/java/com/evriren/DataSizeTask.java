/*
 * Asks a server for the size of a resource with an HTTP HEAD request on a background thread, then
 * hands the size, the URL and the request id to the game thread. doInBackground runs fetchSize off
 * the main thread, and fetchSize stores the reported length in contentLength. onPostExecute then
 * calls reportSize, which queues AMTRoot.onRequestDataSizeComplete through runInGameThread. The
 * static getters read the same fields from a task.
 */
package com.evriren;

import android.os.AsyncTask;

import java.net.HttpURLConnection;
import java.net.URL;

public class DataSizeTask extends AsyncTask<Void, Void, Void> {
	//-------------------------------------------------------
	
	public String		url;
	public long			requestId;
	/**
	 * Stays 0 if the request throws; HttpURLConnection reports -1 when the server sends no usable
	 * Content-Length header.
	 */
	public int			contentLength;
	
	//-------------------------------------------------------

	public DataSizeTask(String url,long requestId) {
		this.url		= url;
		this.requestId	= requestId;
	}
	
	//-------------------------------------------------------

	public void reportSize(Void result) {
		
		AMTActivity activity = AMTActivity.get();
		// With no live activity the result is dropped and onRequestDataSizeComplete is never
		// called.
		if ( activity != null ) {
			activity.runInGameThread(
				new Runnable() {
					public void run()
					{
						AMTRoot.onRequestDataSizeComplete(
							url,
							requestId,
							contentLength
						); 
					}
				}
			);
		}
	}	
		
	//-------------------------------------------------------
	
	public Void fetchSize(Void... params) {

		try {
			HttpURLConnection httpUrlConnection = (HttpURLConnection) new URL(url).openConnection();
			httpUrlConnection.setRequestMethod("HEAD");

			httpUrlConnection.setConnectTimeout(5 * 1000); // 5 sec
			// getContentLength opens the connection implicitly, so the connect timeout set just
			// above applies to this call.
			contentLength = httpUrlConnection.getContentLength();
			httpUrlConnection.disconnect();
		} catch (Exception e) {
			AMTActivity.log ( "download", "RequestDataSizeTask exception '"+ e.toString() + "' for url: "+url  );
		}
	
		return null;
	}
	
	//-------------------------------------------------------
	
	public static String getUrl(DataSizeTask task) {
		return task.url;
	}

	public static long getRequestId(DataSizeTask task) {
		return task.requestId;
	}

	public static int getContentLength(DataSizeTask task) {
		return task.contentLength;
	}

	//-------------------------------------------------------
	
	@Override
	public Void doInBackground(Void... params) {
		return fetchSize ( params );	
	}
	
	//-------------------------------------------------------
	
	@Override
	public void onPostExecute(Void result) {
		reportSize ( result );	
	}
}
