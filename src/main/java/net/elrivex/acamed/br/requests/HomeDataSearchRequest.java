/*
 * Volley JSON request that fetches home screen data with a GET to a fixed datastore URL, sending
 * no body, and hands the parsed JSONObject or the error to the caller's listeners.
 */
package net.elrivex.acamed.br.requests;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * ホームデータ検索処理
 */
public class HomeDataSearchRequest extends JsonObjectRequest {

    private static final String requestURL = "https://api-datastore.appiaries.com/v1/dat/_sandbox/dev/test1/724b43d5f684b62024";

    public HomeDataSearchRequest(Response.Listener<JSONObject> resultListener,
                                 Response.ErrorListener errorListener) {

        super(Request.Method.GET, requestURL, null, resultListener, errorListener);
    }
}
