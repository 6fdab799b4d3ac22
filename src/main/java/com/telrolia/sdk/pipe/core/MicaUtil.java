/*
 * Checks the mica login reply and builds the mica login URL by appending the token to the
 * configured base.
 */
package com.telrolia.sdk.pipe.core;

import com.telrolia.sdk.Constants;
import com.telrolia.sdk.util.TelroliaConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class MicaUtil {

	/**
	 * Returns HTTP_LINK_CODE_SUCCESS only when the reply parses as JSON with a matching code. A
	 * missing code (default -10000) or invalid JSON gives -1.
	 */
	public static int getAnalyzeLoginResult(String result) {
		int code = Constants.HTTP_LINK_CODE_SUCCESS;

		try {
			JSONObject obj = new JSONObject(result);
			if (obj == null || obj.optInt("code", -10000) != Constants.HTTP_LINK_CODE_SUCCESS) {
				code = -1;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			code = -1;
		}

		return code;
	}

	public static String getLoginUrl(String token) {
		return TelroliaConfig.mica + token;
	}

}
