package com.telrolia.sdk.util.http;

import com.telrolia.sdk.Constants;
import com.telrolia.sdk.util.fileIO.TelroliaFileOper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Blocking HTTP GET for the SDK's server calls. Call it off the UI thread.
 */
public class HttpUtil {

	/**
	 * The map's entries, when given, are added to the query URL-encoded. Returns the response body
	 * as UTF-8 text, or null on any failure: no connection, a bad address or a status other than
	 * 200.
	 */
	public static String get(String url, Map<String, String> params) {
		HttpURLConnection connection = null;
		try {
			StringBuilder fullUrl = new StringBuilder(url);
			if (params != null) {
				String sign = url.contains(Constants.SIGN_ASK) ? Constants.SIGN_AND : Constants.SIGN_ASK;
				for (Map.Entry<String, String> entry : params.entrySet()) {
					fullUrl.append(sign).append(URLEncoder.encode(entry.getKey(), "UTF-8"))
							.append(Constants.SIGN_EQUAL)
							.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
					sign = Constants.SIGN_AND;
				}
			}
			connection = (HttpURLConnection) new URL(fullUrl.toString()).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(20000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			return TelroliaFileOper.readText(connection.getInputStream());
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
