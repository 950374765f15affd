package net.elrivex.acamed.br.requests;

import com.android.volley.Response;

import net.elrivex.acamed.br.commons.Constants;

/**
 * ユーザーグループ取得のリクエスト
 * GET /api/user-group/ with the token: the groups the user belongs to. The answer is an array
 * whose first element holds "data", a list of groups with "id" and "name".
 */
public class UserGroupRequest extends StringRequestWithAuthToken {

    public UserGroupRequest(String requestToken,
                            Response.Listener resultListener,
                            Response.ErrorListener errorListener) {

        super(Constants.getApiRequestHost() + "/api/user-group/", requestToken, resultListener, errorListener);
    }
}
