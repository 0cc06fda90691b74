package com.weldano.acpp;

/**
 * Answers of HttpCommunicator, delivered through the Handler given with the request.
 */
public interface HttpResponseListener {
	void onHttpException(HC_HttpRequest req, HC_HttpResponse res);
	void onHttpResponseReceived(HC_HttpRequest req, HC_HttpResponse res);
}
