package net.elrivex.acamed.br.requests;

import com.android.volley.Response;

import net.elrivex.acamed.br.commons.Constants;

/**
 * ユーザープロフィール画像取得のリクエスト
 * GET /api/user/image with the token. The answer is an array whose first element holds
 * "photo" with its "url".
 */
public class UserProfileImageRequest extends StringRequestWithAuthToken {

    public UserProfileImageRequest(String requestToken,
                                   Response.Listener resultListener,
                                   Response.ErrorListener errorListener) {

        super(Constants.getApiRequestHost() + "/api/user/image", requestToken, resultListener, errorListener);
    }
}
