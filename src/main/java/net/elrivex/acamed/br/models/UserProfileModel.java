package net.elrivex.acamed.br.models;

import android.content.Context;

import java.util.HashMap;

import net.elrivex.acamed.br.commons.Model;
import net.elrivex.acamed.br.managers.RequestManager;
import net.elrivex.acamed.br.requests.UserProfileRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the user's profile and reports only its email to the caller.
 */
public class UserProfileModel extends Model {

    /***********************************************************************************************
     * Constants
     **********************************************************************************************/

    private enum Tag {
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

        // Every key read below must exist. A missing field or phone_numbers array throws, the
        // exception is caught, and getUserProfileExecuted is not called.
        try {
            JSONArray allObjArray = new JSONArray(obj.toString());
            JSONObject jsonObj = allObjArray.getJSONObject(0);
            // The profile sits under "user_profile" in the first element of the response array.
            JSONObject dataObj = jsonObj.getJSONObject("user_profile");

            String email = dataObj.getString("email");
            String birthdate = dataObj.getString("birthdate");
            String cpf = dataObj.getString("cpf");
            String gender = dataObj.getString("gender");
            String state = dataObj.getString("state");
            String city = dataObj.getString("city");

            JSONArray phoneObjs = dataObj.getJSONArray("phone_numbers");

            for(int i = 0; i < phoneObjs.length(); i++) {
                JSONObject phoneObj = phoneObjs.getJSONObject(i);

                String ddd = phoneObj.getString("ddd");
                String phone = phoneObj.getString("phone");

                HashMap<String, String> phoneHash = new HashMap<String, String>();
                phoneHash.put("ddd", ddd);
                phoneHash.put("phone", phone);
            }

            // Reached only after every field and every phone entry has parsed.
            this.mCallbacks.getUserProfileExecuted(email);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
