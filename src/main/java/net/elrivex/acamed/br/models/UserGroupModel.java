/*
 * Fetches the user's groups through a UserGroupRequest and passes them to Callbacks as a list of
 * maps, each with an "id" key and a "name" key. getUserGroup queues the request, and
 * callbackObject turns the first element's "data" array into the maps. callbackError is not
 * overridden in this class.
 */
package net.elrivex.acamed.br.models;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import net.elrivex.acamed.br.commons.Model;
import net.elrivex.acamed.br.managers.RequestManager;
import net.elrivex.acamed.br.requests.UserGroupRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserGroupModel extends Model {

    /***********************************************************************************************
     * Constants
     **********************************************************************************************/

    private enum Tag {
        /**
         * The only request kind; callbackObject does not check the tag.
         */
        USER_GROUP
    }

    /***********************************************************************************************
     * Variables
     **********************************************************************************************/

    private final Context mContext;

    private final Callbacks mCallbacks;

    private static final String TAG = UserGroupModel.class.getSimpleName();

    public UserGroupModel(Context context, Callbacks callbacks) {
        this.mContext = context;
        this.mCallbacks = callbacks;
    }

    /***********************************************************************************************
     * Interfaces
     **********************************************************************************************/

    public interface Callbacks {

        void getUserGroupExecuted(ArrayList<HashMap<String, String>> userGroups);
    }

    /***********************************************************************************************
     * Network
     **********************************************************************************************/

    public void getUserGroup(final String requestToken) {

        int tag = Tag.USER_GROUP.ordinal();

        // Only the token is passed; the request itself fixes its URL.
        UserGroupRequest request = new UserGroupRequest(requestToken,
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

            // Needs a non-empty outer array whose first element has a "data" array; otherwise a
            // JSONException skips the callback.
            JSONArray dataListArray = new JSONArray(obj.toString());
            JSONObject dataObj = dataListArray.getJSONObject(0);

            JSONArray groupsArray = dataObj.getJSONArray("data");

            ArrayList<HashMap<String, String>> userGroups = new ArrayList<>();

            for(int i = 0; i < groupsArray.length(); i++) {

                JSONObject groupObj = groupsArray.getJSONObject(i);

                // Both keys are required. Example: if three groups arrive and the second has no
                // "name", getString throws, and no list is passed on, not even a partial one.
                String groupId = groupObj.getString("id");
                String groupName = groupObj.getString("name");

                // getString turns a numeric id into its string form, so "id" is always a String.
                HashMap<String, String> groupHash = new HashMap<>();
                groupHash.put("id", groupId);
                groupHash.put("name", groupName);

                userGroups.add(groupHash);
            }

            // Called once per parsed response, with an empty list when "data" is empty.
            this.mCallbacks.getUserGroupExecuted(userGroups);

        } catch (JSONException e) {
            // On a parse failure the exception is only printed, and the listener is never called.
            e.printStackTrace();
        }
    }
}
