/*
 * Signs in, renews tokens and requests password recovery through Volley requests on
 * RequestManager. Replies come back to callbackObject or callbackError, keyed by the Tag ordinal,
 * and each outcome is reported through Callbacks. On sign-in success a TokenInfo is stored as Gson
 * JSON under "TokenInfo" in the default SharedPreferences; getToken, chkSave and the getters read
 * it back from there. reLogin needs a TokenInfo already saved by Login, because it rewrites only
 * the two tokens.
 */
package net.elrivex.acamed.br.models;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import net.elrivex.acamed.br.R;
import net.elrivex.acamed.br.commons.Constants;
import net.elrivex.acamed.br.commons.Model;
import net.elrivex.acamed.br.commons.TokenInfo;
import net.elrivex.acamed.br.managers.RequestManager;
import net.elrivex.acamed.br.requests.AuthLoginRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthModel extends Model {

    private final Callbacks mCallbacks;

    private final Context mContext;

    private static final String TAG = AuthModel.class.getSimpleName();

    private enum Tag{
        LOGIN,
        RE_LOGIN,
        RECOVER_PASSWORD
    }

    /**
     * One success/fail pair per request; recoverPasswordFail carries the text to show.
     */
    public interface Callbacks {
        void loginSuccessful();
        void loginFail();
        void reLoginSuccessful();
        void reLoginFail();
        void recoverPasswordSuccessful();
        void recoverPasswordFail(String errorMessage);
    }

    public AuthModel(Context context, Callbacks callbacks) {
        mContext = context;
        mCallbacks = callbacks;
    }

    /**
     * Leaves mCallbacks null. Every request callback calls mCallbacks, so use this form only for
     * reading or clearing the stored token.
     */
    public AuthModel(Context context) {
        mContext = context;
        mCallbacks = null;
    }

    // APIログイン
    public void Login(final String email, final String password){

        final int tag = Tag.LOGIN.ordinal();

        // Volley sends getParams() as the form body, and device_id always goes out as an empty
        // value.
        AuthLoginRequest request = new AuthLoginRequest(createObjectListener(tag)
                                                       ,createErrorListener(tag)) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> obj = new HashMap<String, String>();
                obj.put("email", email);
                obj.put("pass", password);
                obj.put("device_id", "");
                return obj;
            }
        };
        RequestManager requestManager = RequestManager.getInstance(this.mContext);
        requestManager.addRequestQueue(request);
    }

    // APP再ログイン
    public void reLogin(final String requestToken, final String tokenReset){

        final int tag = Tag.RE_LOGIN.ordinal();

        final String requestURL = Constants.getApiRequestHost() + "/api/auth/re-login";

        final Response.Listener listener = createObjectListener(tag);
        final Response.ErrorListener errorListener = createErrorListener(tag);

        // A POST with no body; both tokens travel only in headers.
        StringRequest request = new StringRequest(Request.Method.POST, requestURL, listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Volley's default header map is an unmodifiable empty map, so entries are copied
                // into a new HashMap before the tokens are added.
                Map<String, String> headers = super.getHeaders();
                Map<String, String> params = new HashMap<String, String>();
                params.putAll(headers);
                params.put("X-Auth-Token", requestToken);
                params.put("X-Auth-Token-Reset", tokenReset);
                return params;
            }
        };
        RequestManager requestManager = RequestManager.getInstance(this.mContext);
        requestManager.addRequestQueue(request);
    }

    // APIパスワードを忘れた場合
    public void recoverPassword(String email){
        final int tag = Tag.RECOVER_PASSWORD.ordinal();

        // The email is encoded as a query value; "a+b" becomes "a%2Bb".
        final String requestURL = Constants.getApiRequestHost() + "/api/auth/recover-password?"
                                + "email=" + Uri.encode(email);

        final Response.Listener listener = createObjectListener(tag);
        final Response.ErrorListener errorListener = createErrorListener(tag);

        // The two-argument StringRequest is a GET.
        StringRequest request = new StringRequest(requestURL, listener, errorListener);

        RequestManager requestManager = RequestManager.getInstance(this.mContext);
        requestManager.addRequestQueue(request);
    }

    @Override
    public void callbackObject(int tag, Object response) {

        // A JSONException from any branch is turned into that request's fail callback in the catch
        // below.
        try {

            if (tag == Tag.LOGIN.ordinal()) {
                // The reply is a JSON array whose first object holds a "message" object and, on
                // success, the user fields.
                JSONArray resArray = new JSONArray(response.toString());
                JSONObject responseObject  = resArray.getJSONObject(0);

                JSONObject messageObject = responseObject.getJSONObject("message");
                String responseType = messageObject.getString("responseType");
                String responseMessage = messageObject.getString("responseMessage");

                // Only the exact text "SUCCESS" counts; any other responseType reports loginFail.
                if (responseType.equals("SUCCESS")) {

                    // 認証Tokenの設定 → ログイン成功
                    TokenInfo tokenInfo = new TokenInfo();
                    tokenInfo.setName(responseObject.getString("name"));
                    tokenInfo.setEmail(responseObject.getString("email"));
                    // The avatar URL is nested under "photo"; if it is missing, a JSONException
                    // follows and the callback becomes loginFail.
                    tokenInfo.setAvatar(responseObject.getJSONObject("photo").getString("url"));
                    tokenInfo.setTokenUser(responseObject.getString("token_user"));
                    tokenInfo.setTokenReset(responseObject.getString("token_reset"));

                    // SharedPreferences に保存
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("TokenInfo", new Gson().toJson(tokenInfo));
                    // commit() writes synchronously, so the token is stored before loginSuccessful
                    // runs and the callback can read it at once.
                    editor.commit();

                    mCallbacks.loginSuccessful();

                } else {
                    mCallbacks.loginFail();
                }

            } else if (tag == Tag.RE_LOGIN.ordinal()) {
                JSONArray resArray = new JSONArray(response.toString());
                JSONObject responseObject  = resArray.getJSONObject(0);

                // Name, email and avatar are kept from the stored TokenInfo, so this needs a prior
                // successful Login.
                TokenInfo tokenInfo = getToken();
                tokenInfo.setTokenUser(responseObject.getString("token_user"));
                tokenInfo.setTokenReset(responseObject.getString("token_reset"));

                // SharedPreferences に保存
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("TokenInfo", new Gson().toJson(tokenInfo));
                editor.commit();

                // Reached only after the new tokens are committed.
                mCallbacks.reLoginSuccessful();

            } else if (tag == Tag.RECOVER_PASSWORD.ordinal()) {

                // Any reply body that Volley delivers counts as success; its content is not read.
                mCallbacks.recoverPasswordSuccessful();
            }

        } catch (JSONException e) {

            if (tag == Tag.LOGIN.ordinal()) {
                mCallbacks.loginFail();
            } else if (tag == Tag.RE_LOGIN.ordinal()) {
                mCallbacks.reLoginFail();
            } else if (tag == Tag.RECOVER_PASSWORD.ordinal()) {
                // A fixed message is used here, unlike the resource string used in callbackError.
                mCallbacks.recoverPasswordFail("エラーが発生しました");
            }

            e.printStackTrace();
        }
    }

    @Override
    public void callbackError(int tag, VolleyError error) {

        // Login and re-login failures carry no detail, so the response body is not read for them.
        if (tag == Tag.LOGIN.ordinal()) {

            mCallbacks.loginFail();

        } else if (tag == Tag.RE_LOGIN.ordinal()) {

            mCallbacks.reLoginFail();

        } else if (tag == Tag.RECOVER_PASSWORD.ordinal()) {
            // Starts with the generic resource text and switches to the server's responseMessage
            // only when the error body parses to the same array-of-message shape.
            String message = mContext.getResources().getString(R.string.error_occurred);
            if(error.networkResponse != null && error.networkResponse.data != null){
                try {
                    String responseBody = new String(error.networkResponse.data);
                    JSONArray resArray = new JSONArray(responseBody);
                    JSONObject responseObject  = resArray.getJSONObject(0);
                    JSONObject messageObject = responseObject.getJSONObject("message");
                    String responseType = messageObject.getString("responseType");
                    String responseMessage = messageObject.getString("responseMessage");

                    message = responseMessage;

                } catch (JSONException e) {

                    e.printStackTrace();
                }

            }

            mCallbacks.recoverPasswordFail(message);
        }
    }

    /**
     * Returns null when nothing is stored, since Gson yields null for a null string.
     */
    public TokenInfo getToken() {
        String tokenInfo = getSharedPreferencesValue();
        Gson gson = new Gson();
        return gson.fromJson(tokenInfo, TokenInfo.class);
    }

    /**
     * True whenever the key exists; the stored JSON is not checked.
     */
    public boolean chkSave() {
        String tokenInfo = getSharedPreferencesValue();
        return (tokenInfo != null);
    }

    /**
     * Reads the default SharedPreferences under the "TokenInfo" key, giving null when that key is
     * absent.
     */
    private String getSharedPreferencesValue() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        return prefs.getString("TokenInfo", null);
    }

    /**
     * Each getter reads and parses the stored JSON again, and all of them need chkSave() to be
     * true first.
     */
    public String getTokenUser() {
        TokenInfo tokenInfo = getToken();
        return tokenInfo.getTokenUser();
    }

    public String getName() {
        TokenInfo tokenInfo = getToken();
        return tokenInfo.getName();
    }

    public String getEmail() {
        TokenInfo tokenInfo = getToken();
        return tokenInfo.getEmail();
    }

    public String getAvatar() {
        TokenInfo tokenInfo = getToken();
        return tokenInfo.getAvatar();
    }

    /**
     * Clears every key in the default SharedPreferences, not only "TokenInfo". It is static, so it
     * can run without a model instance.
     */
    public static void clear(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.commit();
    }

}
