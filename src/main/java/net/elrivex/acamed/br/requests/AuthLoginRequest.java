/*
 * Volley string request that POSTs to the login path on the host returned by Constants. The URL is
 * built once, when the class loads, and the result or failure is handed to the caller's listeners.
 */
package net.elrivex.acamed.br.requests;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import net.elrivex.acamed.br.commons.Constants;

/**
 * 認証処理のリクエスト
 */
public class AuthLoginRequest extends StringRequest {

    private static final String requestURL = Constants.getApiRequestHost() + "/api/auth/login";

    public AuthLoginRequest(Response.Listener resultListener,
                            Response.ErrorListener errorListener) {

        super(StringRequest.Method.POST, requestURL, resultListener, errorListener);
    }
}
