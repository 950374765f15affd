/*
 * Loads pages of announcements and single announcement details through token-authenticated
 * requests queued on RequestManager. Each request carries an int tag, the ordinal of Tag.
 * callbackObject uses that tag to parse the reply into announces or announce and to fire the
 * matching Callbacks method; callbackError reports searchFail. The paging fields mPage, isMoreLoad
 * and isLoading are shared across the searches: searchAll restarts paging, and searchMore adds
 * pages until a short page ends it.
 */
package net.elrivex.acamed.br.models;

import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.elrivex.acamed.br.commons.Constants;
import net.elrivex.acamed.br.commons.Model;
import net.elrivex.acamed.br.managers.RequestManager;
import net.elrivex.acamed.br.models.dto.Announce;
import net.elrivex.acamed.br.requests.StringRequestWithAuthToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnnounceModel extends Model {

    private final Context mContext;
    private final Callbacks mCallbacks;

    /**
     * Filled by callbackObject and returned as-is by getAnnounces, so callers see later clears and
     * additions.
     */
    private List<Announce> announces = new ArrayList<Announce>();
    /**
     * Stays null until a detail reply parses, and keeps its previous value if a later parse fails.
     */
    private Announce announce;

    private static final String TAG = AnnounceModel.class.getSimpleName();

    /**
     * Ordinals are the int tags given to the listeners and compared in callbackObject; both sides
     * use ordinal(), so the order only needs to stay consistent within this class.
     */
    private enum Tag{
        SEARCH_ALL,
        SEARCH_MORE,
        SEARCH_DETAIL
    }

    public interface Callbacks {

        void searchAllExecuted();
        void searchMoreExecuted();
        void searchDetailExecuted();
        void searchFail();
    }

    public AnnounceModel(Context context, Callbacks callbacks){
        mContext = context;
        mCallbacks = callbacks;
    }

    public List<Announce> getAnnounces() {
        return announces;
    }

    public Announce getAnnounce() {
        return announce;
    }

    public void searchAll(String requestToken) {

        final int tag = Tag.SEARCH_ALL.ordinal();

        // Paging is reset before the guard, so a reload is allowed even after the last page.
        mPage = 1;
        isMoreLoad = true;

        // A page still loading is cancelled, so its answer can't mix into the new list.
        RequestManager.getInstance(mContext).cancelAll(this);
        isLoading = false;

        // With isLoading just cleared and isMoreLoad just set, this check always passes here.
        if (!isLoading && isMoreLoad){
            isLoading = true;

            String requestUrl = getURL("announcements");
            StringRequestWithAuthToken request = new StringRequestWithAuthToken(requestUrl,requestToken ,createObjectListener(tag), createErrorListener(tag));
            // Tagging with this lets the next searchAll's cancelAll(this) find the request.
            request.setTag(this);
            RequestManager requestManager = RequestManager.getInstance(mContext);
            requestManager.addRequestQueue(request);

        }

    }

    public void searchMore(String requestToken) {

        final int tag = Tag.SEARCH_MORE.ordinal();

        // Does nothing while a request is in flight or after a short page has set isMoreLoad to
        // false.
        if (!isLoading && isMoreLoad){

            isLoading = true;

            String requestUrl = getURL("announcements");

            StringRequestWithAuthToken request =  new StringRequestWithAuthToken(requestUrl, requestToken ,createObjectListener(tag), createErrorListener(tag));
            request.setTag(this);
            RequestManager requestManager = RequestManager.getInstance(mContext);
            requestManager.addRequestQueue(request);

        }
    }

    public void searchDetail(String requestToken, String id, String token) {
        final int tag = Tag.SEARCH_DETAIL.ordinal();

        // Guarded only by isLoading, so this runs even after the last list page.
        if (!isLoading) {
            isLoading = true;

            // id and token are appended unencoded as path segments; id "12" with token "abc" gives
            // host + "/api/announcements/12/abc".
            String requestURL = Constants.getApiRequestHost() + "/api/announcements/" + id+"/"+token;

            StringRequestWithAuthToken request =  new StringRequestWithAuthToken(requestURL, requestToken ,createObjectListener(tag), createErrorListener(tag));
            RequestManager requestManager = RequestManager.getInstance(mContext);
            requestManager.addRequestQueue(request);

        }
    }

    @Override
    public void callbackObject(int tag, Object response) {

        // Cleared first so the next search can start, even if parsing below fails.
        isLoading = false;

        if (tag == Tag.SEARCH_ALL.ordinal()) {

            // The clear comes before adding, so a reload replaces the list instead of appending to
            // it.
            announces.clear();

            addResponseData(response);

            mCallbacks.searchAllExecuted();
        } else if (tag == Tag.SEARCH_MORE.ordinal()) {

            addResponseData(response);

            mCallbacks.searchMoreExecuted();
        } else if (tag == Tag.SEARCH_DETAIL.ordinal()) {

            addDetailResponseData(response);

            mCallbacks.searchDetailExecuted();

        }
    }

    /**
     * Expects a JSON array whose first object holds a "data" array; each element becomes an
     * Announce through Gson and is appended to announces.
     */
    private void addResponseData(Object response) {

        try {
            JSONArray resArray = new JSONArray(response.toString());
            JSONObject responseObject = resArray.getJSONObject(0);

            // Without "data", nothing is added and the paging fields stay unchanged.
            if (responseObject.has("data")){
                JSONArray data = responseObject.getJSONArray("data");
                for (int i = 0 ; i < data.length(); i++) {
                    JSONObject jsonObject = data.getJSONObject(i);
                    Gson gson = new Gson();
                    Announce announce = gson.fromJson(jsonObject.toString(), Announce.class);
                    announces.add(announce);
                }

                // A full page of 25 moves mPage from 1 to 2; a page of 10 sets isMoreLoad to
                // false, so later searchMore calls do nothing.
                if (data.length() < 25){
                    isMoreLoad = false;
                } else {
                    mPage++;
                }
            }

        } catch (JSONException e) {
            // Items parsed before the failure stay in the list, and callbackObject still fires the
            // success callback.
            e.printStackTrace();
        }

    }

    private void addDetailResponseData(Object response) {

        try {
            JSONArray resArray = new JSONArray(response.toString());
            JSONObject responseObject = resArray.getJSONObject(0);
            // The detail sits under the key "0" of the first array element.
            JSONObject jsonObject = responseObject.getJSONObject("0");
            Gson gson = new Gson();
            announce = gson.fromJson(jsonObject.toString(), Announce.class);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void callbackError(int tag, VolleyError error) {
        // Clearing isLoading lets the next search run after a failure.
        isLoading = false;
        Log.d(TAG, "callbackError");
        Log.d(TAG, error.toString());
        mCallbacks.searchFail();
    }
}
