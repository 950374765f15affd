package net.elrivex.acamed.br.requests;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 認証トークン付きのリクエスト
 * A StringRequest that sends the user's token in the X-Auth-Token header. The listener receives
 * the body as a String, which the models parse themselves.
 */
public class StringRequestWithAuthToken extends StringRequest {

    private final String mRequestToken;

    /**
     * GET with the token.
     */
    public StringRequestWithAuthToken(String url, String requestToken,
                                      Response.Listener resultListener,
                                      Response.ErrorListener errorListener) {

        this(Method.GET, url, requestToken, resultListener, errorListener);
    }

    /**
     * Any method (Request.Method) with the token. Form fields, where needed, come from a
     * getParams override at the call site.
     */
    public StringRequestWithAuthToken(int method, String url, String requestToken,
                                      Response.Listener resultListener,
                                      Response.ErrorListener errorListener) {

        super(method, url, resultListener, errorListener);
        mRequestToken = requestToken;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // The default headers are kept, and the token header is added to them.
        Map<String, String> headers = new HashMap<String, String>();
        headers.putAll(super.getHeaders());
        headers.put("X-Auth-Token", mRequestToken);
        return headers;
    }
}
