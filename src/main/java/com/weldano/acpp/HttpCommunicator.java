/*
 * Sends HTTP requests off the UI thread. Each public send method fills an HC_HttpRequest and calls
 * start, which runs execute on a new thread and then posts exactly one listener call to the given
 * Handler. That call is onHttpException when anything was thrown and onHttpResponseReceived
 * otherwise. execute does a GET, or a multipart POST when a file field is given. The body is then
 * either saved to a file for downloads or read as UTF-8 text. Requests share no state except the
 * constants.
 */
package com.weldano.acpp;

import android.app.Dialog;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.Map;

/**
 * Runs each request on its own thread and answers the listener through the given Handler.
 */
public class HttpCommunicator {
	/**
	 * Applied separately to connecting and to each read, in milliseconds.
	 */
	private static final int TIMEOUT = 10 * 1000;
	private static final String BOUNDARY = "----AcppBoundary7d4a6d158c9";

	public void sendRequest(String url, Handler handler, HttpResponseListener listener, String tag, Dialog progressDialog) {
		HC_HttpRequest req = newRequest(url, tag);
		// The dialog is only stored on the request for the listener; this class neither shows nor
		// dismisses it.
		req.progress_dialog = progressDialog;
		start(req, handler, listener, null, null, null);
	}

	public void sendMultipartRequest(String url, Handler handler, Hashtable<String, String> params, String fileField, String filePath, HttpResponseListener listener, String tag) {
		HC_HttpRequest req = newRequest(url, tag);
		req.uploadFile = filePath;
		start(req, handler, listener, params, fileField, null);
	}

	public void sendDownloadRequest(String url, String localPath, Handler handler, HttpResponseListener listener, String tag) {
		start(newRequest(url, tag), handler, listener, null, null, localPath);
	}

	private HC_HttpRequest newRequest(String url, String tag) {
		HC_HttpRequest req = new HC_HttpRequest();
		req.url = url;
		req.tag = tag;
		return req;
	}

	private void start(final HC_HttpRequest req, final Handler handler, final HttpResponseListener listener,
			final Hashtable<String, String> params, final String fileField, final String localPath) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final HC_HttpResponse res = new HC_HttpResponse();
				try {
					execute(req, res, params, fileField, localPath);
				} catch (Exception e) {
					res.exception = e;
				}
				// The post happens whether or not execute threw, so every request gets exactly one
				// answer on the handler's thread.
				handler.post(new Runnable() {
					@Override
					public void run() {
						if(res.exception != null) {
							listener.onHttpException(req, res);
						} else {
							listener.onHttpResponseReceived(req, res);
						}
					}
				});
			}
		}).start();
	}

	private void execute(HC_HttpRequest req, HC_HttpResponse res, Hashtable<String, String> params, String fileField, String localPath) throws IOException {
		HttpURLConnection http = (HttpURLConnection) new URL(req.url).openConnection();
		try {
			http.setConnectTimeout(TIMEOUT);
			http.setReadTimeout(TIMEOUT);
			http.setUseCaches(false);
			// Only sendMultipartRequest passes a file field; the other requests stay plain GETs.
			if(fileField != null) {
				http.setDoOutput(true);
				http.setRequestMethod("POST");
				http.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
				writeMultipart(http.getOutputStream(), params, fileField, req.uploadFile);
			}

			res.code = http.getResponseCode();
			// Codes of 400 and above are read from the error stream, which can be null, so the
			// text branch checks for null.
			InputStream is = res.code < 400 ? http.getInputStream() : http.getErrorStream();

			// A download that does not answer 200 writes no file and falls through to the text
			// branch, so the listener gets the error body.
			if(localPath != null && res.code == HttpURLConnection.HTTP_OK) {
				// A temp name first: AcppClient takes an existing file as a finished download.
				File tmp = new File(localPath + ".tmp");
				copy(is, new FileOutputStream(tmp));
				if(!tmp.renameTo(new File(localPath))) {
					tmp.delete();
					throw new IOException("cannot rename " + tmp);
				}
			} else if(is != null) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				copy(is, baos);
				// The body is decoded as UTF-8 whatever charset the server declares.
				res.contents = baos.toString("UTF-8");
			}
		} finally {
			http.disconnect();
		}
	}

	private void writeMultipart(OutputStream out, Hashtable<String, String> params, String fileField, String filePath) throws IOException {
		// Every parameter becomes its own form-data part before the file part, in the Hashtable's
		// iteration order.
		for(Map.Entry<String, String> e : params.entrySet()) {
			out.write(String.format("--%s\r\nContent-Disposition: form-data; name=\"%s\"\r\n\r\n%s\r\n",
					BOUNDARY, e.getKey(), e.getValue()).getBytes("UTF-8"));
		}
		File f = new File(filePath);
		out.write(String.format("--%s\r\nContent-Disposition: form-data; name=\"%s\"; filename=\"%s\"\r\nContent-Type: application/octet-stream\r\n\r\n",
				BOUNDARY, fileField, f.getName()).getBytes("UTF-8"));
		// The whole file is read into memory before it is written.
		out.write(Files.readAllBytes(f.toPath()));
		out.write(String.format("\r\n--%s--\r\n", BOUNDARY).getBytes("UTF-8"));
		// Closing the output ends the request body before getResponseCode reads the reply.
		out.close();
	}

	// Copies and closes both streams.
	private static void copy(InputStream is, OutputStream os) throws IOException {
		try {
			byte[] buf = new byte[4096];
			int n;
			while((n = is.read(buf)) != -1) {
				os.write(buf, 0, n);
			}
		} finally {
			is.close();
			os.close();
		}
	}
}
