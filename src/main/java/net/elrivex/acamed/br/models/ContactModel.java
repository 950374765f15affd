/*
 * Fetches the contact groups offered by the API and sends a contact form. searchContactGroup
 * queues a request whose answer refills groups, and send posts the caller's fields as the form
 * body. Neither method checks isLoading, so both can be in flight together. callbackObject
 * dispatches on the Tag ordinal to Callbacks, and every failure comes back as sendFail.
 */
package net.elrivex.acamed.br.models;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.elrivex.acamed.br.commons.Constants;
import net.elrivex.acamed.br.commons.Model;
import net.elrivex.acamed.br.managers.RequestManager;
import net.elrivex.acamed.br.models.dto.ContactGroup;
import net.elrivex.acamed.br.requests.StringRequestWithAuthToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactModel extends Model {

    private static final String TAG = ContactModel.class.getSimpleName();

    private final Context mContext;

    private final Callbacks mCallbacks;

    /**
     * Refilled as a whole by each group answer; getContactGroups returns this list itself, not a
     * copy.
     */
    private List<ContactGroup> groups =
            new ArrayList<ContactGroup>();

    public interface Callbacks {
        void searchContactGroupExecuted();
        void sendSuccessful();
        void sendFail();
    }

    private enum Tag {
        CONTACT_GROUP,
        CONTACT_SEND
    }

    public ContactModel(Context context, Callbacks callback) {
        super();

        mContext = context;
        mCallbacks = callback;
    }

    public List<ContactGroup> getContactGroups() {
        return groups;
    }

    public void searchContactGroup(String requestToken) {
        int tag = Tag.CONTACT_GROUP.ordinal();

        String domain = Constants.getApiRequestHost();

        String url = domain + "/api/contact/";
        StringRequestWithAuthToken request =
                new StringRequestWithAuthToken(url, requestToken, createObjectListener(tag), createErrorListener(tag));

        RequestManager.getInstance(mContext).addRequestQueue(request);
    }

    public void send(String requestToken, final Map<String, String> params) {
        int tag = Tag.CONTACT_SEND.ordinal();

        String url = Constants.getApiRequestHost() + "/api/contact/send";
        StringRequestWithAuthToken request = new StringRequestWithAuthToken(Request.Method.POST, url, requestToken,
                createObjectListener(tag), createErrorListener(tag)) {
            @Override
            protected Map<String,String> getParams() throws AuthFailureError {

                Map<String,String> obj = new HashMap<>();

                if (params != null) {
                    for (Map.Entry<String,String> param: params.entrySet()) {
                        String key = param.getKey();
                        String value = String.valueOf(param.getValue());

                        obj.put(key, value);
                    }
                }

                return obj;
            }

        };

        RequestManager.getInstance(mContext).addRequestQueue(request);
    }

    /* ********************************************************************************************
     *                                      CALLBACK METHODS
     * ********************************************************************************************/

    @Override
    public void callbackObject(int tag, Object response) {
        if (tag == Tag.CONTACT_GROUP.ordinal()) {
            // Clearing before parsing means a failed parse leaves the list empty, yet
            // searchContactGroupExecuted still fires.
            groups.clear();

            addResponseData(response);

            mCallbacks.searchContactGroupExecuted();

        } else if (tag == Tag.CONTACT_SEND.ordinal()) {
            mCallbacks.sendSuccessful();

        }
    }

    @Override
    public void callbackError(int tag, VolleyError error) {
        Log.d(TAG, error.toString());

        // A failed group fetch also reaches the caller as sendFail, since no tag is checked here.
        mCallbacks.sendFail();
    }

    /*********************************************************************************************
     *                                     PRIVATE METHODS
     *********************************************************************************************/

    private void addResponseData(Object response) {

        try {
            JSONArray tmp = new JSONArray(response.toString());
            JSONObject jsonObject = tmp.getJSONObject(0);

            // An answer without "data" leaves groups empty after the clear above.
            if (!jsonObject.has("data")) return;

            JSONArray data = jsonObject.getJSONArray("data");

            for (int i = 0; i < data.length(); i++) {
                JSONObject jsonItem = data.getJSONObject(i);

                Gson gson = new Gson();

                ContactGroup group = gson.fromJson(jsonItem.toString(), ContactGroup.class);

                groups.add(group);
            }

            if (data.length() < 25) {
                this.isMoreLoad = false;

            } else {
                this.mPage++;
            }

        } catch (JSONException e) {
            // JSON errors are printed only; groups added before the error stay in the list.
            e.printStackTrace();
        }
    }
}
