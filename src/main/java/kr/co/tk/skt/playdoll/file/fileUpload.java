package kr.co.tk.skt.playdoll.file;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts files as multipart form data. While sending it reports the bytes sent so far by this
 * instance, over all its files, to the handler as DialogShare's MSG_PROG.
 */
public class fileUpload {

	private static final int MSG_PROG = 2;
	private static final int BUF_SIZE = 4096;

	private Handler handler;
	private volatile boolean cancel = false;
	private int sent = 0;

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Checked between chunks; a cancelled upload stops before its next chunk and returns false.
	 */
	public void cancel(boolean cancel) {
		this.cancel = cancel;
	}

	public boolean isCancel() {
		return cancel;
	}

	/**
	 * Returns true when the server answered 200 to the whole file, false on cancel or any error.
	 */
	public boolean HttpFileUpload(String url, String path) {
		String boundary = "----playdoll" + System.currentTimeMillis();
		File file = new File(path);
		try {
			byte[] head = ("--" + boundary + "\r\n"
					+ "Content-Disposition: form-data; name=\"uploadedfile\"; filename=\"" + file.getName() + "\"\r\n"
					+ "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8");
			byte[] tail = ("\r\n--" + boundary + "--\r\n").getBytes("UTF-8");

			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			// Sent as it is read, so the progress follows the bytes really written.
			conn.setFixedLengthStreamingMode(head.length + file.length() + tail.length);

			OutputStream out = conn.getOutputStream();
			FileInputStream in = new FileInputStream(file);
			out.write(head);
			byte[] buf = new byte[BUF_SIZE];
			int read;
			while (!cancel && (read = in.read(buf)) != -1) {
				out.write(buf, 0, read);
				sent += read;
				if (handler != null) handler.sendMessage(Message.obtain(handler, MSG_PROG, Integer.valueOf(sent)));
			}
			in.close();
			if (cancel) {
				conn.disconnect();
				return false;
			}
			out.write(tail);
			out.close();

			boolean ok = conn.getResponseCode() == HttpURLConnection.HTTP_OK;
			conn.disconnect();
			return ok;
		} catch (Exception e) {
			Log.e("d1", "@@ HttpFileUpload >> Exception >> " + e.toString());
			return false;
		}
	}
}
