/*
 * Fetches the user's profile through a UserProfileRequest and reports only the email to Callbacks.
 * callbackObject takes the "user_profile" object from the response's first element and reads its
 * fields, then walks any phone entries before it calls back. The class has one request kind and
 * does not override callbackError.
 */
package net.elrivex.acamed.br.models;

import android.content.Context;

import java.util.HashMap;

import net.elrivex.acamed.br.commons.Model;
import net.elrivex.acamed.br.managers.RequestManager;
import net.elrivex.acamed.br.requests.UserProfileRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserProfileModel extends Model {

    /***********************************************************************************************
     * Constants
     **********************************************************************************************/

    private enum Tag {
        /**
         * The only request kind; callbackObject does not check the tag.
         */
        USER_PROFILE
    }

    /***********************************************************************************************
     * Variables
     **********************************************************************************************/

    private final Context mContext;

    private final Callbacks mCallbacks;

    public UserProfileModel(Context context, Callbacks callbacks) {
        this.mContext = context;
        this.mCallbacks = callbacks;
    }

    /***********************************************************************************************
     * Interfaces
     **********************************************************************************************/

    public interface Callbacks {

        void getUserProfileExecuted(String userEmail);
    }

    /***********************************************************************************************
     * Network
     **********************************************************************************************/

    public void getUserProfile(final String requestToken) {

        int tag = Tag.USER_PROFILE.ordinal();

        // Only the token is passed; the request itself fixes its URL.
        UserProfileRequest request = new UserProfileRequest(requestToken,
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

        // The email must exist. A missing email throws, the exception is caught, and
        // getUserProfileExecuted is not called; the other fields may be missing.
        try {
            // Needs a non-empty array whose first element holds a "user_profile" object, or the
            // parse throws.
            JSONArray allObjArray = new JSONArray(obj.toString());
            JSONObject jsonObj = allObjArray.getJSONObject(0);
            JSONObject dataObj = jsonObj.getJSONObject("user_profile");

            String email = dataObj.getString("email");
            // optString returns an empty string for an absent key, so these fields never throw.
            String birthdate = dataObj.optString("birthdate");
            String cpf = dataObj.optString("cpf");
            String gender = dataObj.optString("gender");
            String state = dataObj.optString("state");
            String city = dataObj.optString("city");

            // When the key is absent, an empty array means the loop is skipped; a value present
            // but not an array still throws.
            JSONArray phoneObjs = dataObj.has("phone_numbers") ? dataObj.getJSONArray("phone_numbers") : new JSONArray();

            for(int i = 0; i < phoneObjs.length(); i++) {
                JSONObject phoneObj = phoneObjs.getJSONObject(i);

                // Each entry must have both keys. Example: with two phone entries where the second
                // lacks "ddd", getString throws, and the email is not reported.
                String ddd = phoneObj.getString("ddd");
                String phone = phoneObj.getString("phone");

                HashMap<String, String> phoneHash = new HashMap<String, String>();
                phoneHash.put("ddd", ddd);
                phoneHash.put("phone", phone);
            }

            // Reached only after the email and every phone entry have parsed.
            this.mCallbacks.getUserProfileExecuted(email);

        } catch (JSONException e) {
            // Only printed; the listener gets no call, so the caller is not told that the profile
            // failed to load.
            e.printStackTrace();
        }

    }
}
