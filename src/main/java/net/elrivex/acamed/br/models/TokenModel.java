/*
 * Checks whether a token is accepted by sending one authenticated request to the user endpoint. It
 * reports the result to its Callbacks: a delivered response counts as success and any Volley error
 * counts as failure.
 */
package net.elrivex.acamed.br.models;

import android.content.Context;

import com.android.volley.VolleyError;

import net.elrivex.acamed.br.commons.Constants;
import net.elrivex.acamed.br.commons.Model;
import net.elrivex.acamed.br.managers.RequestManager;
import net.elrivex.acamed.br.requests.StringRequestWithAuthToken;

public class TokenModel extends Model {

    /***********************************************************************************************
     * Constants
     **********************************************************************************************/

    private enum Tag {
        /**
         * The one request kind, so each response and error is matched against this ordinal.
         */
        CHECK_TOKEN
    }

    /***********************************************************************************************
     * Variables
     **********************************************************************************************/

    private final Context mContext;

    private final Callbacks mCallbacks;

    public TokenModel(Context context, Callbacks callbacks) {
        this.mContext = context;
        this.mCallbacks = callbacks;
    }

    /***********************************************************************************************
     * Interfaces
     **********************************************************************************************/

    public interface Callbacks {

        void chkTokenFail();
        void chkTokenSuccessful();
    }

    /***********************************************************************************************
     * Network
     **********************************************************************************************/

    public void chkToken(final String token) {

        int tag = Tag.CHECK_TOKEN.ordinal();

        // Built from the API host directly, not through getURL.
        String url = Constants.getApiRequestHost() + "/api/user/";

        // There is no busy flag and no request tag here, so each call queues its own request, gets
        // its own callback, and cannot be cancelled through cancelAll(this).
        StringRequestWithAuthToken request = new StringRequestWithAuthToken(url, token,
                this.createObjectListener(tag),
                this.createErrorListener(tag));

        RequestManager requestManager = RequestManager.getInstance(mContext);
        requestManager.addRequestQueue(request);
    }

    /***********************************************************************************************
     * Response handler & Error handler
     **********************************************************************************************/

    @Override
    public void callbackObject(int tag, Object obj) {

        if (tag == Tag.CHECK_TOKEN.ordinal()) {

            // The body is never read; any response Volley delivers counts as success.
            this.mCallbacks.chkTokenSuccessful();
        }
    }

    @Override
    public void callbackError(int tag, VolleyError error) {

        if(tag == Tag.CHECK_TOKEN.ordinal()) {
            // Any VolleyError lands here, including timeouts and lost connections as well as a
            // rejected token.
            this.mCallbacks.chkTokenFail();
        }
    }
}
