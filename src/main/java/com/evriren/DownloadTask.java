/*
 * Downloads one URL on an AsyncTask background thread and reports to game code by callback id.
 * download either collects the body into data, growing it as needed, or, when a stream callback id
 * is set, hands each chunk on and keeps only a count. Progress, chunk and completion reports are
 * posted to the game thread. If the progress or stream handler returns false, the task is
 * cancelled on the UI thread, and onCancelled then reports completion with null data and 0 bytes.
 */
package com.evriren;

import android.app.Activity;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadTask extends AsyncTask<Void, Integer, Void> {
	public String url;
	public long callbackId;
	public long progressCallbackId;
	/**
	 * Zero means collect the whole body into data; any other value streams it. progressCallbackId
	 * uses the same zero test.
	 */
	public long streamCallbackId;
	public String headers;
	/**
	 * Written by the background thread and read on the game thread by finishDownload; null after
	 * cancel, failure or streaming.
	 */
	public byte[] data;
	public int bytesReceived;

	public DownloadTask(String url, long callbackId, long progressCallbackId, long streamCallbackId, String headers) {
		this.url = url;
		this.callbackId = callbackId;
		this.progressCallbackId = progressCallbackId;
		this.streamCallbackId = streamCallbackId;
		this.headers = headers;
	}

	@Override
	public Void doInBackground(Void... params) {
		return download(params);
	}

	public Void download(Void... params) {
		InputStream inputStream = null;
		try {
			URLConnection conn = new URL(url).openConnection();
			conn.setConnectTimeout(7000);

			if (headers != null && headers.length() > 0) {
				// A limit of -1 keeps trailing empty parts: "A|1|B|" gives four parts and two
				// headers, B with an empty value. With an odd part count the last name is dropped.
				final String[] headers_array = headers.split("\\|", -1);
				final int headers_count = headers_array.length / 2;
				for (int i = 0; i < headers_count; ++i) {
					conn.addRequestProperty(
						headers_array[i * 2],
						headers_array[i * 2 + 1]
					);
				}
			}

			conn.connect();
			int contentSize = conn.getContentLength();
			inputStream = new BufferedInputStream(conn.getInputStream());
			byte buffer[] = new byte[32768];
			int allocatedBufferSize = 32768;
			// For a known length without streaming, data is sized once, capped at 256 chunks (8
			// MiB): a 100000-byte body gets exactly 100000 bytes. An unknown length (-1) starts at
			// 32768.
			if (streamCallbackId == 0 && contentSize >= 0)
				allocatedBufferSize = Math.min(contentSize, buffer.length * 256);
			data = new byte[allocatedBufferSize];
			bytesReceived = 0;
			int totalBytesRead = 0;
			int bytesRead = 0;
			// A zero length skips the loop and leaves data as an empty array; an unknown length
			// runs until read returns -1.
			while ((totalBytesRead < contentSize) || (contentSize < 0)) {
				if (isCancelled()) {
					data = null;
					bytesReceived = 0;
					break;
				}

				// bytesReceived stays 0 while streaming, so the chunk buffer is always refilled in full
				int bytesToRead = contentSize < 0 ?
					Math.min(
						buffer.length,
						allocatedBufferSize - bytesReceived
					)
					: Math.min(buffer.length, contentSize - totalBytesRead);
				// Keeps each read inside the free tail of data, so the arraycopy below never
				// overruns.
				if (streamCallbackId == 0)
					bytesToRead = Math.min(bytesToRead, allocatedBufferSize - bytesReceived);
				bytesRead = inputStream.read(buffer, 0, bytesToRead);
				if (bytesRead < 0) {
					// A known length not reached means the connection dropped partway.
					if (contentSize >= 0)
						throw new EOFException("Connection closed after " + totalBytesRead + " of " + contentSize + " bytes");
					break;
				}
				totalBytesRead += bytesRead;
				if (streamCallbackId != 0) {
					publishStreamChunk(buffer, bytesRead);
				} else {
					System.arraycopy(buffer, 0, data, bytesReceived, bytesRead);
					if ((bytesReceived += bytesRead) == allocatedBufferSize
							&& (contentSize < 0 || totalBytesRead < contentSize)) {
						// Grows by the current size, adding at most 8 MiB per step and clamped to
						// a known length: an unknown-length body goes 32768, 65536, 131072 and so
						// on.
						allocatedBufferSize += Math.min(allocatedBufferSize, buffer.length * 256);
						if (contentSize >= 0)
							allocatedBufferSize = Math.min(allocatedBufferSize, contentSize);
						byte[] allocation = new byte[allocatedBufferSize];
						System.arraycopy(data, 0, allocation, 0, data.length);
						data = allocation;
					}
				}
				// Computed in long because totalBytesRead * 100 overflows int past about 21 MB;
				// 30000000 of 60000000 bytes gives 50.
				if (progressCallbackId != 0 && contentSize > 0)
					publishProgress((int)((long)totalBytesRead * 100 / contentSize), totalBytesRead);
			}
			if (streamCallbackId != 0) {
				data = null;
				bytesReceived = totalBytesRead;
			}
		} catch (Exception e) {
			// As on cancel, partial data is discarded, so completion reports the failure with data
			// null and 0 bytes.
			AMTActivity.log("download", "DownloadTask exception '" + e.toString() + "' for url: " + url);
			data = null;
			bytesReceived = 0;
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					AMTActivity.log("download", "DownloadTask close exception '" + e.toString() + "' for url: " + url);
				}
			}
		}
		return null;
	}

	public void publishStreamChunk(byte[] buffer, int bytesCount) {
		// The shared buffer is overwritten by the next read before the game thread runs, so the
		// chunk is copied.
		byte[] copy = new byte[bytesCount];
		System.arraycopy(buffer, 0, copy, 0, bytesCount);
		AMTActivity activity = AMTActivity.get();
		if (activity != null) {
			activity.runInGameThread(new Runnable() {
				public void run() {
					if (!AMTRoot.onDownloadStreaming(
						getUrl(DownloadTask.this),
						getStreamCallbackId(DownloadTask.this),
						copy,
						bytesCount
					)) {
						Activity activity = AMTActivity.get();
						if (activity != null) {
							activity.runOnUiThread(new Runnable() {
								public void run() {
									DownloadTask.this.cancel(true);
								}
							});
						}
					}
				}
			});
		}
	}

	/**
	 * Runs on the UI thread after a normal finish; null data with 0 bytes tells the game side the
	 * download failed.
	 */
	public void finishDownload(Void result) {
		AMTActivity activity = AMTActivity.get();
		if (activity != null) {
			activity.runInGameThread(new Runnable() {
				public void run() {
					AMTRoot.onDownloadComplete(
						getUrl(DownloadTask.this),
						getCallbackId(DownloadTask.this),
						getData(DownloadTask.this),
						getBytesReceived(DownloadTask.this)
					);
				}
			});
		}
	}

	public void reportProgress(Integer... progress) {
		final int percent = progress[0].intValue();
		final int bytesReceived = progress[1].intValue();
		AMTActivity activity = AMTActivity.get();
		if (activity != null) {
			activity.runInGameThread(new Runnable() {
				public void run() {
					if (!AMTRoot.onDownloadProgress(
						getUrl(DownloadTask.this),
						getProgressCallbackId(DownloadTask.this),
						percent,
						bytesReceived
					)) {
						Activity activity = AMTActivity.get();
						if (activity != null) {
							activity.runOnUiThread(new Runnable() {
								public void run() {
									DownloadTask.this.cancel(true);
								}
							});
						}
					}
				}
			});
		}
	}

	/**
	 * AsyncTask calls this instead of onPostExecute after cancel, so completion is still reported
	 * once, always empty.
	 */
	@Override
	public void onCancelled() {
		AMTActivity activity = AMTActivity.get();
		if (activity != null) {
			activity.runInGameThread(new Runnable() {
				public void run() {
					AMTRoot.onDownloadComplete(
						url,
						callbackId,
						null,
						0
					);
				}
			});
		}
	}

	@Override
	public void onPostExecute(Void result) {
		finishDownload(result);
	}

	@Override
	public void onProgressUpdate(Integer... progress) {
		reportProgress(progress);
	}

	public static String getUrl(DownloadTask task) {
		return task.url;
	}

	public static long getStreamCallbackId(DownloadTask task) {
		return task.streamCallbackId;
	}

	public static long getProgressCallbackId(DownloadTask task) {
		return task.progressCallbackId;
	}

	public static long getCallbackId(DownloadTask task) {
		return task.callbackId;
	}

	public static byte[] getData(DownloadTask task) {
		return task.data;
	}

	public static int getBytesReceived(DownloadTask task) {
		return task.bytesReceived;
	}
}
