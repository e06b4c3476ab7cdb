/*
 * Lazily created single Apache HTTP client with 7-second connect and read timeouts. A response
 * interceptor buffers each response body before callers receive it.
 */
package com.jalrerix.network;

import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.client.HttpClient;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

import java.io.IOException;

/**
 * Client HTTP partage des appels Xiti.
 */
public class Http {

	private static Http singleton;
	private DefaultHttpClient mClient;

	public static Http getInstance() {
		if (singleton == null)
			singleton = new Http();
		return singleton;
	}

	private Http() {
		HttpParams params = new BasicHttpParams();
		// Both timeouts are in milliseconds; a connect or read that waits longer throws a timeout
		// exception to the caller.
		HttpConnectionParams.setConnectionTimeout(params, 7000);
		HttpConnectionParams.setSoTimeout(params, 7000);
		mClient = new DefaultHttpClient(params);
		// Xiti ne lit jamais la reponse : sa lecture ici rend la connexion au client avant
		// l'appel suivant.
		mClient.addResponseInterceptor(new HttpResponseInterceptor() {
			public void process(HttpResponse response, HttpContext context) throws IOException {
				// Responses without a body are left as they are.
				if (response.getEntity() != null)
					response.setEntity(new BufferedHttpEntity(response.getEntity()));
			}
		});
	}

	/**
	 * Callers share this one client and its connection handling.
	 */
	public HttpClient getMClient() {
		return mClient;
	}
}
