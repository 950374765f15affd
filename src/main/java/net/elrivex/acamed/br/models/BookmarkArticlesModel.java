/*
 * Talks to the bookmark-articles API. List answers are parsed into the shared bookmarks list, and
 * single add or remove calls hand the server's action object back to the caller. Each public
 * method builds a StringRequestWithAuthToken with listeners for its Tag ordinal and queues it on
 * RequestManager. The answer comes back through callbackObject or callbackError, which clear
 * isLoading and dispatch on that ordinal to Callbacks. searchAll resets paging and refills the
 * list, while searchMore appends the next page for as long as the previous page was full.
 */
package net.elrivex.acamed.br.models;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.elrivex.acamed.br.commons.Constants;
import net.elrivex.acamed.br.commons.Model;
import net.elrivex.acamed.br.managers.RequestManager;
import net.elrivex.acamed.br.models.dto.ActionArticle;
import net.elrivex.acamed.br.models.dto.BookmarkArticle;
import net.elrivex.acamed.br.requests.StringRequestWithAuthToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads bookmarked articles page by page and adds or removes single bookmarks. All four requests
 * share the isLoading flag from Model, so only one can be in flight at a time. While one is
 * pending, the others return without sending anything and without calling back, except a fresh
 * list search, which cancels the page still loading.
 */
public class BookmarkArticlesModel extends Model {

    private static final String TAG = BookmarkArticlesModel.class.getSimpleName();

    private final Context mContext;

    private final Callbacks mCallbacks;

    /**
     * Filled only by list answers: the searchAll answer empties it first and the searchMore answer
     * appends to it. The caller reads it through getBookmarks after the matching callback.
     */
    private List<BookmarkArticle> bookmarks = new ArrayList<BookmarkArticle>();

    public interface Callbacks {
        void searchAllExecuted();
        void searchMoreExecuted();

        void addBookmarkSuccessful(ActionArticle article);
        void addBookmarkFail();
        void removeBookmarkSuccessful(ActionArticle article);
        void removeBookmarkFail();
    }

    /**
     * Each request carries its constant's ordinal as an int tag, and callbackObject and
     * callbackError compare against the same ordinals to tell the answers apart.
     */
    private enum Tag {
        SEARCH_ALL,
        SEARCH_MORE,
        ADD_BOOKMARK,
        REMOVE_BOOKMARK
    }

    public BookmarkArticlesModel(Context context, Callbacks callback) {
        super();

        mContext = context;
        mCallbacks = callback;

        bookmarks.clear();
    }

    /**
     * Returns the field itself, so items added by later answers show up in the list the caller
     * already holds.
     */
    public List<BookmarkArticle> getBookmarks() {
        return bookmarks;
    }

    /* ********************************************************************************************
     *                                        PUBLIC METHODS
     * ********************************************************************************************/

    public void searchAll(String requestToken) {
        int tag = Tag.SEARCH_ALL.ordinal();

        // Paging restarts at the first page and isMoreLoad is re-armed, so a list that ran out
        // earlier can be loaded again.
        mPage       = 1;
        isMoreLoad  = true;

        // A page still loading is cancelled, so its answer can't mix into the new list.
        RequestManager.getInstance(mContext).cancelAll(this);
        isLoading = false;

        if (isLoading || !isMoreLoad) return;

        isLoading = true;

        String url = getURL("bookmark-articles");
        StringRequestWithAuthToken request = new StringRequestWithAuthToken(url, requestToken,
                createObjectListener(tag), createErrorListener(tag));
        // The model itself is the tag handed to cancelAll(this) in searchAll; add and remove
        // requests are not given this tag.
        request.setTag(this);

        RequestManager.getInstance(mContext).addRequestQueue(request);
    }

    public void searchMore(String requestToken) {
        int tag = Tag.SEARCH_MORE.ordinal();

        // After a page with fewer than 25 items isMoreLoad is false, so calls here do nothing
        // until searchAll runs again.
        if (isLoading || !isMoreLoad) return;

        isLoading = true;

        String url = getURL("bookmark-articles");
        StringRequestWithAuthToken request = new StringRequestWithAuthToken(url, requestToken,
                createObjectListener(tag), createErrorListener(tag));
        request.setTag(this);

        RequestManager.getInstance(mContext).addRequestQueue(request);
    }

    public void addBookmark(String requestToken, final Map<String, String> params) {
        int tag = Tag.ADD_BOOKMARK.ordinal();

        if (isLoading) return;

        isLoading = true;

        String domain = Constants.getApiRequestHost();

        // A missing "id" or "token" entry is concatenated as the text "null". Values go into the
        // query string URL-encoded.
        String url = domain
                + "/api/bookmark-articles/add-bookmark?id=" + Uri.encode(params.get("id"))
                + "&token=" + Uri.encode(params.get("token"));

        // POST to add-bookmark; id and token travel only in the query string, and no getParams
        // override builds a body here.
        StringRequestWithAuthToken request = new StringRequestWithAuthToken(Request.Method.POST, url, requestToken,
                createObjectListener(tag), createErrorListener(tag));

        RequestManager.getInstance(mContext).addRequestQueue(request);
    }

    public void removeBookmark(String requestToken, final Map<String, String> params) {
        int tag = Tag.REMOVE_BOOKMARK.ordinal();

        if (isLoading) return;

        isLoading = true;

        String domain = Constants.getApiRequestHost();

        String url = domain
                + "/api/bookmark-articles/remove-bookmark?id=" + Uri.encode(params.get("id"))
                + "&token=" + Uri.encode(params.get("token"));

        // Same address shape as addBookmark, sent as a DELETE to remove-bookmark.
        StringRequestWithAuthToken request = new StringRequestWithAuthToken(Request.Method.DELETE, url, requestToken,
                createObjectListener(tag), createErrorListener(tag));

        RequestManager.getInstance(mContext).addRequestQueue(request);
    }

    /* ********************************************************************************************
     *                                        CALLBACKS
     * ********************************************************************************************/

    @Override
    public void callbackObject(int tag, Object response) {
        // The flag is cleared before dispatch, so a callback may start the next request straight
        // away.
        isLoading = false;

        if (tag == Tag.SEARCH_ALL.ordinal()) {
            // Emptying the list here rather than in searchAll keeps the old items readable until
            // the new first page has arrived.
            bookmarks.clear();

            addResponseData(response);

            mCallbacks.searchAllExecuted();

        } else if (tag == Tag.SEARCH_MORE.ordinal()) {
            addResponseData(response);

            mCallbacks.searchMoreExecuted();

        } else if (tag == Tag.ADD_BOOKMARK.ordinal()) {
            // The action object is null when the answer can't be parsed, and is passed on as it
            // is.
            mCallbacks.addBookmarkSuccessful(getResponseData(response));

        } else if (tag == Tag.REMOVE_BOOKMARK.ordinal()) {
            mCallbacks.removeBookmarkSuccessful(getResponseData(response));

        }
    }

    /**
     * A failed list load only logs and clears the flag; Callbacks hear only about failed adds and
     * removes.
     */
    @Override
    public void callbackError(int tag, VolleyError error) {
        Log.d(TAG, error.toString());

        isLoading = false;

        if (tag == Tag.ADD_BOOKMARK.ordinal()) {
            mCallbacks.addBookmarkFail();
        } else if (tag == Tag.REMOVE_BOOKMARK.ordinal()) {
            mCallbacks.removeBookmarkFail();
        }
    }

    /* ********************************************************************************************
     *                                      PRIVATE METHODS
     * ********************************************************************************************/

    private void addResponseData(Object response) {

        try {

            // The answer must be a JSON array whose first object holds a "data" array of
            // bookmarks. An answer without "data" adds nothing and leaves the paging fields
            // untouched.
            JSONArray tmp = new JSONArray(response.toString());
            JSONObject jsonObject = tmp.getJSONObject(0);

            if (!jsonObject.has("data")) return;

            JSONArray data = jsonObject.getJSONArray("data");

            for (int i = 0; i < data.length(); i++) {
                JSONObject jsonItem = data.getJSONObject(i);

                Gson gson = new Gson();

                BookmarkArticle item = gson.fromJson(jsonItem.toString(), BookmarkArticle.class);

                bookmarks.add(item);
            }

            // 25 items count as a full page. With 25 items mPage goes from 1 to 2 and more can
            // load; with 10 or 0 items isMoreLoad turns false and searchMore stops sending.
            if (data.length() < 25) {
                this.isMoreLoad = false;

            } else {
                this.mPage++;
            }

        } catch (JSONException e) {
            // A JSON failure is only printed; items added before it stay in the list and the page
            // is not advanced.
            e.printStackTrace();
        }
    }

    /**
     * Maps the whole first object of the answer array to an ActionArticle. It returns null on a
     * JSON error, which includes an empty array.
     */
    private ActionArticle getResponseData(Object response) {
        ActionArticle action = null;

        try {

            JSONArray tmp = new JSONArray(response.toString());
            JSONObject jsonObject = tmp.getJSONObject(0);

            Gson gson = new Gson();

            action = gson.fromJson(jsonObject.toString(), ActionArticle.class);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return action;
    }

}
