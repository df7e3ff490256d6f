package com.ixdevo.arabic.xrayscanner;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Fetches one url and keeps the body. A failed request throws to the caller.
 */
public class RestClient {

	private String url;
	private String response;

	public RestClient(String url) {
		this.url = url;
	}

	/**
	 * 0 is a GET of the url, the only request the screens make.
	 */
	public void execute(int method) throws Exception {
		if (method == 0) {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			response = EntityUtils.toString(httpClient.execute(new HttpGet(url)).getEntity());
		}
	}

	public String getResponse() {
		return response;
	}
}
