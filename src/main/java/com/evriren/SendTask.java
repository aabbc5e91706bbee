/*
 * Uploads a byte payload as one multipart/form-data part in an HTTP POST on a background thread
 * and delivers the server's reply to the game thread. doInBackground calls upload, which writes
 * the opening boundary, the part header, the payload and the closing boundary. It reads the body
 * into response only on a 200 status. onPostExecute calls reportComplete, which posts
 * AMTRoot.onSendComplete with the response, its length and the request id through runInGameThread.
 * The static getters read response and requestId from a task.
 */
package com.evriren;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SendTask extends AsyncTask<Void, Void, Void> {
	
	//-------------------------------------------------------
	
	public String		url;
	public byte[]		payload;
	/**
	 * Set only by upload, and only on a 200 reply; it stays null after an exception or any other
	 * status.
	 */
	public byte[]		response;
	
	public long			requestId;
	//-------------------------------------------------------

	public SendTask(String url, byte[] payload, long requestId) {
		this.url		= url;
		this.payload	= payload;
		
		this.requestId	= requestId;
	}
	
	//-------------------------------------------------------

	public void reportComplete(Void result) {
		
		AMTActivity activity = AMTActivity.get();
		if ( activity != null ) {
			activity.runInGameThread(
				new Runnable() {
					public void run()
					{
						// A null response is reported with length 0, so onSendComplete never reads
						// a length from a null array.
						int responseLength = 0;

						if ( response != null ) {
							responseLength = response.length;
						}
						
						AMTRoot.onSendComplete 
						( 
							response, 
							responseLength, 
							requestId
						); 
					}
				}
			);
		}
	}	
		
	//-------------------------------------------------------
	
	public Void upload(Void... params) {
	

		HttpURLConnection conn = null;
		try{
	        conn = (HttpURLConnection) new URL ( url ).openConnection ();
			
	        String boundary = "*****";

	        conn.setDoInput ( true );
	        conn.setDoOutput ( true );
	        conn.setUseCaches ( false );
	        conn.setRequestMethod ( "POST" );
	        conn.setRequestProperty ( "Connection", "Keep-Alive" );
				
	        // The boundary in this header must match the delimiter lines written below: the part
	        // opens with "--" plus the boundary, and the body closes with "--" plus the boundary
	        // plus "--".
	        conn.setRequestProperty ( "Content-Type", "multipart/form-data;boundary=" + boundary );
	        				
	        DataOutputStream dos;
	        dos = new DataOutputStream ( conn.getOutputStream () );
							
			dos.writeBytes ( "--" + boundary + "\r\n" );
			dos.writeBytes ( "Content-Disposition: form-data; name=\"userfile\";filename=\"fuckedsomething\"" + "\r\n" );
			dos.writeBytes ( "\r\n" );
				        
			// A null payload throws here; the exception is caught and logged, and response stays
			// null.
			dos.write ( payload, 0, payload.length );
				        		               
	        dos.writeBytes ( "\r\n" );					            
			dos.writeBytes ( "--" + boundary + "--" + "\r\n" );
				        
			dos.flush ();
			
			// The response is kept only on 200; any other status leaves it null. Without a known
			// length (a chunked reply) it is read to the end of the stream.
			if ( conn.getResponseCode () == HttpURLConnection.HTTP_OK ) {
				int size = conn.getContentLength();
				if ( size >= 0 ) {
					// The array is assigned before readFully, so if the stream ends early the
					// EOFException is logged and response keeps a partially filled array of the
					// announced size.
					response = new byte[size];
					new DataInputStream ( conn.getInputStream () ).readFully ( response );
				} else {
					ByteArrayOutputStream body = new ByteArrayOutputStream ();
					InputStream in = conn.getInputStream ();
					// Copies the body in 8192-byte chunks until read returns -1 at end of stream.
					byte[] buffer = new byte[8192];
					for ( int read; ( read = in.read ( buffer ) ) >= 0; )
						body.write ( buffer, 0, read );
					response = body.toByteArray ();
				}
			}
						
			dos.close ();
		}
		catch ( Exception e ){
			AMTActivity.log ( "SendTask", "SendTask exception '"+ e.toString() );
		}
		finally {
			// Closes the connection's streams, on exception paths too.
			if ( conn != null )
				conn.disconnect ();
		}
	    	
		return null;
	}
	
	//-------------------------------------------------------
	
	public static byte[] getResponse(SendTask sendTask) {
		return sendTask.response;
	}

	public static long getRequestId(SendTask sendTask) {
		return sendTask.requestId;
	}
	
	//-------------------------------------------------------
	
	@Override
	public Void doInBackground(Void... params) {
		return upload ( params );	
	}
	
	//-------------------------------------------------------
	
	@Override
	public void onPostExecute(Void result) {
		reportComplete ( result );	
	}
}
