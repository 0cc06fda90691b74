/*
 * A request's URL, listener tag, dialog and upload path.
 */
package com.weldano.acpp;

import android.app.Dialog;

public class HC_HttpRequest {
	public String url;
	public String tag;
	public Dialog progress_dialog;
	public String uploadFile;
}
