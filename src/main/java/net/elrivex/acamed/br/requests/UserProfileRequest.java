package net.elrivex.acamed.br.requests;

import com.android.volley.Response;

import net.elrivex.acamed.br.commons.Constants;

/**
 * ユーザープロフィール取得のリクエスト
 * GET /api/user/ with the token. The answer is an array whose first element holds
 * "user_profile".
 */
public class UserProfileRequest extends StringRequestWithAuthToken {

    public UserProfileRequest(String requestToken,
                              Response.Listener resultListener,
                              Response.ErrorListener errorListener) {

        super(Constants.getApiRequestHost() + "/api/user/", requestToken, resultListener, errorListener);
    }
}
