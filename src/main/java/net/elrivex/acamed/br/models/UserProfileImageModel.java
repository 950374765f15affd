/*
 * Fetches the user's profile photo URL through a UserProfileImageRequest and passes it to
 * Callbacks. callbackObject reads the "url" of the "photo" object in the response's first element
 * and stores it in a field. It then reports that field, whether or not the parse worked.
 */
package net.elrivex.acamed.br.models;

import android.content.Context;

import com.android.volley.VolleyError;

import net.elrivex.acamed.br.commons.Model;
import net.elrivex.acamed.br.managers.RequestManager;
import net.elrivex.acamed.br.requests.UserProfileImageRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserProfileImageModel extends Model {

    /***********************************************************************************************
     * Constants
     **********************************************************************************************/

    private enum Tag {
        USER_PROFILE_IMAGE
    }

    /***********************************************************************************************
     * Variables
     **********************************************************************************************/

    private final Context mContext;

    private final Callbacks mCallbacks;

    /**
     * Kept across responses: it starts null and is overwritten only when a parse succeeds.
     */
    private String photo;

    public UserProfileImageModel(Context context, Callbacks callbacks) {
        this.mContext = context;
        this.mCallbacks = callbacks;
    }

    /***********************************************************************************************
     * Interfaces
     **********************************************************************************************/

    public interface Callbacks {

        void getProfileImageExecuted(String photoUrl);
    }

    /***********************************************************************************************
     * Network
     **********************************************************************************************/

    public void getProfileImage(final String requestToken) {

        int tag = Tag.USER_PROFILE_IMAGE.ordinal();

        UserProfileImageRequest request = new UserProfileImageRequest(requestToken,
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

        try {

            JSONArray dataListArray = new JSONArray(obj.toString());
            JSONObject dataObj = dataListArray.getJSONObject(0);
            JSONObject photoObj = dataObj.getJSONObject("photo");
            // Example: a first response sets the URL to A; a later response without "photo" throws
            // before this line, so A is reported again.
            photo = photoObj.getString("url");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This sits outside the try, so every delivered response triggers the callback, with null
        // or a stale URL if parsing failed.
        mCallbacks.getProfileImageExecuted(photo);
    }

    /**
     * Errors are ignored, so the caller gets no callback when the request fails.
     */
    @Override
    public void callbackError(int tag, VolleyError error) {

    }
}
