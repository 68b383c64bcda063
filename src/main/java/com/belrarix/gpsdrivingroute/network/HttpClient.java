/*
 * Sends one form-encoded POST with 15-second connect and read timeouts and returns the response
 * body as text. Every failure is logged and turns into null, whether it comes from encoding,
 * connecting, reading or a status other than 200. Null is therefore the only failure signal
 * callers get.
 */
package com.belrarix.gpsdrivingroute.network;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Posts form parameters to a URL and returns the response body.
 */
public class HttpClient {

	/**
	 * Returns the body of the answer, or null when the request fails or the server answers with an
	 * error status.
	 */
	public String sendRequest(String requestUrl, Map<String, String> params) {
		HttpURLConnection connection = null;
		try {
			// The body is built before any connection opens; a null key or value makes URLEncoder
			// throw, which ends in the catch below with null.
			StringBuilder body = new StringBuilder();
			for (Map.Entry<String, String> param : params.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(param.getValue(), "UTF-8"));
			}
			connection = (HttpURLConnection) new URL(requestUrl).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.w("HttpClient", requestUrl + " answered " + connection.getResponseCode());
				return null;
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			StringBuilder response = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				// Each line gets a newline, so the text always ends with one; JSON parsing ignores
				// the trailing whitespace.
				response.append(line).append('\n');
			}
			reader.close();
			return response.toString();
		} catch (Exception e) {
			Log.w("HttpClient", "request to " + requestUrl + " failed", e);
			return null;
		} finally {
			if (connection != null) {
				// Runs on every path, including the early null return for a bad status.
				connection.disconnect();
			}
		}
	}
}
