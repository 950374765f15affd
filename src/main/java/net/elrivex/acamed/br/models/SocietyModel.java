/*
 * Loads paged lists of user groups into two public lists, one for groups the user has joined and
 * one for groups not joined, and tells a Callbacks listener when each page lands. Each of the four
 * search methods queues an authenticated request whose listeners carry a Tag ordinal, and
 * callbackObject uses that ordinal to pick the parser, the list and the callback. The fresh
 * searches reset paging and cancel this model's queued requests before they send page one. The
 * More searches send only when nothing is loading and the last page was full. The paging flags are
 * inherited from Model and shared by both lists, so a fresh search on one list also cancels a page
 * still pending for the other.
 */
package net.elrivex.acamed.br.models;

import android.content.Context;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.elrivex.acamed.br.commons.Model;
import net.elrivex.acamed.br.managers.RequestManager;
import net.elrivex.acamed.br.models.dto.UserGroup;
import net.elrivex.acamed.br.requests.StringRequestWithAuthToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocietyModel extends Model {

    /***********************************************************************************************
     * Constants
     **********************************************************************************************/

    public enum Tag {
        /**
         * Each ordinal is the int tag that the listeners hand back to callbackObject. The More
         * tags append to a list; the other two clear it first.
         */
        SEARCH_JOINED_SOCIETY,
        SEARCH_JOINED_SOCIETY_MORE,
        SEARCH_NOT_JOINED_SOCIETY,
        SEARCH_NOT_JOINED_SOCIETY_MORE,
    }

    private static final String TAG = SocietyModel.class.getSimpleName();

    /***********************************************************************************************
     * Variables
     **********************************************************************************************/

    private final Context mContext;

    private final Callbacks mCallbacks;

    /**
     * Filled only by addResponseData and cleared only when a fresh joined response arrives.
     * Callers read it after a callback fires.
     */
    public List<UserGroup> joinedSocietyList = new ArrayList<>();
    public List<UserGroup> notJoinedSocietyList = new ArrayList<>();

    /**
     * Each fresh search sets this before its busy check, so it names the list shown (joined or
     * not joined) for the refresh and the next page. The More requests keep their own tag.
     */
    public int tag = Tag.SEARCH_JOINED_SOCIETY.ordinal();

    public SocietyModel(Context context, Callbacks callbacks) {
        this.mContext = context;
        this.mCallbacks = callbacks;
    }

    /***********************************************************************************************
     * Interfaces
     **********************************************************************************************/

    public interface Callbacks {

        void searchJoinedSocietyExecuted();
        void searchJoinedSocietyMoreExecuted();
        void searchNotJoinedSocietyExecuted();
        void searchNotJoinedSocietyMoreExecuted();
    }

    /***********************************************************************************************
     * Network
     **********************************************************************************************/

    public void searchJoinedSociety(final String requestToken) {

        tag = Tag.SEARCH_JOINED_SOCIETY.ordinal();

        // Restarts paging; addResponseData moves mPage on only after a full page.
        mPage = 1;

        // A fresh search always clears the end-of-list state, so an earlier short page cannot
        // block it.
        isMoreLoad = true;

        // A page still loading is cancelled, so its answer can't mix into the new list.
        RequestManager.getInstance(mContext).cancelAll(this);
        // Volley drops the listeners of a cancelled request, so nothing would reset the flag;
        // without this line the guard below would skip the new search.
        isLoading = false;

        if(!isLoading && isMoreLoad) {
            isLoading = true;

            String url = this.getURL("user-group");

            StringRequestWithAuthToken request = new StringRequestWithAuthToken(url, requestToken,
                    this.createObjectListener(this.tag),
                    this.createErrorListener(this.tag));
            // Tagging with this model is what lets cancelAll(this) find both fresh and More
            // requests.
            request.setTag(this);

            RequestManager requestManager = RequestManager.getInstance(mContext);
            requestManager.addRequestQueue(request);
        }
    }

    public void searchJoinedSocietyMore(final String requestToken) {

        // A local shadows the field, so the field keeps naming the fresh search the user chose.
        int tag = Tag.SEARCH_JOINED_SOCIETY_MORE.ordinal();

        // Example: a full first page of 25 leaves isMoreLoad true and mPage at 2, so this sends; a
        // first page of 10 sets isMoreLoad false, and calls do nothing until a fresh search.
        if(!isLoading && isMoreLoad) {
            isLoading = true;

            String url = this.getURL("user-group");

            StringRequestWithAuthToken request = new StringRequestWithAuthToken(url, requestToken,
                    this.createObjectListener(tag),
                    this.createErrorListener(tag));
            request.setTag(this);

            RequestManager requestManager = RequestManager.getInstance(mContext);
            requestManager.addRequestQueue(request);
        }
    }

    public void searchNotJoinedSociety(final String requestToken) {

        tag = Tag.SEARCH_NOT_JOINED_SOCIETY.ordinal();

        mPage = 1;

        isMoreLoad = true;

        // A page still loading is cancelled, so its answer can't mix into the new list.
        RequestManager.getInstance(mContext).cancelAll(this);
        isLoading = false;

        if(!isLoading && isMoreLoad) {
            isLoading = true;

            String url = this.getURL("group");
            // The not-joined requests differ from the joined ones only by this endpoint and
            // filter; the More request below must build the same URL.
            url = url + "&is_member=false";

            StringRequestWithAuthToken request = new StringRequestWithAuthToken(url, requestToken,
                    this.createObjectListener(this.tag),
                    this.createErrorListener(this.tag));
            request.setTag(this);

            RequestManager requestManager = RequestManager.getInstance(mContext);
            requestManager.addRequestQueue(request);
        }
    }

    public void searchNotJoinedSocietyMore(final String requestToken) {

        int tag = Tag.SEARCH_NOT_JOINED_SOCIETY_MORE.ordinal();

        if(!isLoading && isMoreLoad) {
            isLoading = true;

            String url = this.getURL("group");
            url = url + "&is_member=false";

            StringRequestWithAuthToken request = new StringRequestWithAuthToken(url, requestToken,
                    this.createObjectListener(tag),
                    this.createErrorListener(tag));
            request.setTag(this);

            RequestManager requestManager = RequestManager.getInstance(mContext);
            requestManager.addRequestQueue(request);
        }
    }
    /***********************************************************************************************
     * Response handler & Error handler
     **********************************************************************************************/

    @Override
    public void callbackObject(int tag, Object obj) {

        // Cleared before the callbacks run, so a listener can ask for the next page from inside
        // its callback.
        isLoading = false;

        if(tag == Tag.SEARCH_JOINED_SOCIETY.ordinal()) {
            // Cleared only when the response arrives, so the old list stays visible while page one
            // loads.
            joinedSocietyList.clear();
            addResponseData(obj);
            mCallbacks.searchJoinedSocietyExecuted();
        } else if(tag == Tag.SEARCH_JOINED_SOCIETY_MORE.ordinal()) {
            addResponseData(obj);
            mCallbacks.searchJoinedSocietyMoreExecuted();
        } else if(tag == Tag.SEARCH_NOT_JOINED_SOCIETY.ordinal()) {
            notJoinedSocietyList.clear();
            addResponseDataForNotJoined(obj);
            mCallbacks.searchNotJoinedSocietyExecuted();
        } else if(tag == Tag.SEARCH_NOT_JOINED_SOCIETY_MORE.ordinal()) {
            addResponseDataForNotJoined(obj);
            mCallbacks.searchNotJoinedSocietyMoreExecuted();
        }
    }

    /**
     * Expects a JSON array whose first element holds a "data" array, and maps each item to a
     * UserGroup with Gson. If parsing fails partway, the items already added stay, paging is left
     * unchanged, and the caller still gets its callback.
     */
    private void addResponseData(Object obj) {

        try {
            JSONArray responseArray = new JSONArray(obj.toString());
            JSONObject responseObject = responseArray.getJSONObject(0);

            JSONArray dataArray = responseObject.getJSONArray("data");

            for(int i = 0; i < dataArray.length(); i++) {

                JSONObject dataObj = dataArray.getJSONObject(i);
                Gson gson = new Gson();
                UserGroup userGroup = gson.fromJson(dataObj.toString(), UserGroup.class);
                this.joinedSocietyList.add(userGroup);
            }

            // A page holds 25 items; a shorter page is the last one
            if(dataArray.length() < 25) {
                // Any count from 0 to 24, including an empty page, ends paging; exactly 25
                // advances to the next page.
                this.isMoreLoad = false;
            } else {
                this.mPage++;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same parsing and paging rule as addResponseData, but it fills notJoinedSocietyList.
     */
    private void addResponseDataForNotJoined(Object obj) {

        try {
            JSONArray responseArray = new JSONArray(obj.toString());
            JSONObject responseObject = responseArray.getJSONObject(0);

            JSONArray dataArray = responseObject.getJSONArray("data");

            for(int i = 0; i < dataArray.length(); i++) {

                JSONObject dataObj = dataArray.getJSONObject(i);
                Gson gson = new Gson();
                UserGroup userGroup = gson.fromJson(dataObj.toString(), UserGroup.class);
                this.notJoinedSocietyList.add(userGroup);
            }

            // A page holds 25 items; a shorter page is the last one
            if(dataArray.length() < 25) {
                this.isMoreLoad = false;
            } else {
                this.mPage++;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void callbackError(int tag, VolleyError error) {

        // Only the busy flag is reset, and no callback fires. The list and isMoreLoad are kept, so
        // the same More call can be retried.
        isLoading = false;
    }
}
