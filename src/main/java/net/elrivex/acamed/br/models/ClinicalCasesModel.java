/*
 * Fetches clinical cases from the API: list answers are appended to clinicalCases, and a detail
 * answer replaces the single clinicalCase. Each public method queues a StringRequestWithAuthToken
 * on RequestManager with listeners for its Tag ordinal. callbackObject clears isLoading, fills the
 * matching field and then notifies Callbacks, while callbackError reports searchFail. searchAll
 * restarts at page 1, and searchMore follows on for as long as full pages of 25 keep coming.
 */
package net.elrivex.acamed.br.models;

import android.content.Context;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.elrivex.acamed.br.commons.Constants;
import net.elrivex.acamed.br.commons.Model;
import net.elrivex.acamed.br.managers.RequestManager;
import net.elrivex.acamed.br.models.dto.ClinicalCase;
import net.elrivex.acamed.br.requests.StringRequestWithAuthToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps a paged list of clinical cases and one case loaded in detail. The list and detail requests
 * share isLoading, so a detail request is dropped silently while a page is loading. A fresh
 * list search cancels the page still loading.
 */
public class ClinicalCasesModel extends Model {

    private static final String TAG = ClinicalCasesModel.class.toString();

    private final Context mContext;

    private final Callbacks mCallbacks;

    private List<ClinicalCase> clinicalCases =
            new ArrayList<ClinicalCase>();

    /**
     * Holds the last case loaded by searchDetail. It stays null until a detail answer parses, and
     * it keeps its old value when a later answer fails to parse.
     */
    private ClinicalCase clinicalCase;

    public interface Callbacks {
        void searchAllExecuted();
        void searchMoreExecuted();
        void searchDetailExecuted();
        void searchFail();
    }

    /**
     * The ordinals serve as the int tags that callbackObject matches against.
     */
    private enum Tag {
        SEARCH_ALL,
        SEARCH_MORE,
        SEARCH_DETAIL,
    }

    public ClinicalCasesModel(Context context, Callbacks callback) {
        super();

        mContext = context;
        mCallbacks = callback;
    }

    public List<ClinicalCase> getClinicalCases() {
        return clinicalCases;
    }

    public ClinicalCase getClinicalCase() {
        return clinicalCase;
    }

    /* ********************************************************************************************
     *                                        PUBLIC METHODS
     * ********************************************************************************************/

    public void searchAll(String requestToken) {
        int tag = Tag.SEARCH_ALL.ordinal();

        // Starting over at page 1 with isMoreLoad re-armed lets a list that was marked complete
        // load again.
        mPage       = 1;
        isMoreLoad  = true;

        // A page still loading is cancelled, so its answer can't mix into the new list.
        RequestManager.getInstance(mContext).cancelAll(this);
        isLoading = false;

        if (isLoading || !isMoreLoad) return;

        isLoading = true;

        String url = getURL("clinical-cases");
        StringRequestWithAuthToken request =
                new StringRequestWithAuthToken(url, requestToken, createObjectListener(tag), createErrorListener(tag));
        request.setTag(this);

        RequestManager.getInstance(mContext).addRequestQueue(request);
    }

    public void searchMore(String requestToken) {
        int tag = Tag.SEARCH_MORE.ordinal();

        // Once a short page has set isMoreLoad false, this does nothing until searchAll runs
        // again.
        if (isLoading || !isMoreLoad) return;

        isLoading = true;

        String url = getURL("clinical-cases");
        StringRequestWithAuthToken request =
                new StringRequestWithAuthToken(url, requestToken, createObjectListener(tag), createErrorListener(tag));
        request.setTag(this);

        RequestManager.getInstance(mContext).addRequestQueue(request);
    }

    public void searchDetail(String requestToken, String id, String token) {
        int tag = Tag.SEARCH_DETAIL.ordinal();

        if (isLoading) return;

        isLoading = true;

        String domain = Constants.getApiRequestHost();

        // id and token are joined into the path as they are, without URL encoding, so a null
        // becomes the text "null".
        String url = domain + "/api/clinical-cases/" + id + "/" + token;
        StringRequestWithAuthToken request =
                new StringRequestWithAuthToken(url, requestToken, createObjectListener(tag), createErrorListener(tag));

        RequestManager.getInstance(mContext).addRequestQueue(request);
    }

    /* ********************************************************************************************
     *                                     CALLBACK METHODS
     * ********************************************************************************************/

    @Override
    public void callbackObject(int tag, Object response) {
        isLoading = false;

        if (tag == Tag.SEARCH_ALL.ordinal()) {
            // The old list is emptied only once the first page has arrived, so it stays readable
            // until then.
            clinicalCases.clear();

            addResponseData(response);

            mCallbacks.searchAllExecuted();

        } else if (tag == Tag.SEARCH_MORE.ordinal()) {
            addResponseData(response);

            mCallbacks.searchMoreExecuted();

        } else if (tag == Tag.SEARCH_DETAIL.ordinal()) {
            addDetailResponseData(response);

            // searchDetailExecuted fires even when parsing failed, so the caller may read a stale
            // or null case.
            mCallbacks.searchDetailExecuted();
        }
    }

    @Override
    public void callbackError(int tag, VolleyError error) {
        // Clearing the flag lets the next request go out; the list and page stay as they were.
        isLoading = false;
        // searchFail is the single failure callback for list, more and detail requests alike.
        mCallbacks.searchFail();
    }

    /* ********************************************************************************************
     *                                      PRIVATE METHODS
     * ********************************************************************************************/

    private void addResponseData(Object response) {

        try {
            JSONArray tmp = new JSONArray(response.toString());
            JSONObject jsonObject = tmp.getJSONObject(0);

            if (!jsonObject.has("data")) return;

            JSONArray data = jsonObject.getJSONArray("data");

            for (int i = 0; i < data.length(); i++) {
                JSONObject jsonItem = data.getJSONObject(i);

                Gson gson = new Gson();

                ClinicalCase clinicalCase = gson.fromJson(jsonItem.toString(), ClinicalCase.class);

                clinicalCases.add(clinicalCase);
            }

            // Same page rule as elsewhere: 25 items move mPage from 1 to 2, and anything fewer
            // ends paging with isMoreLoad false.
            if (data.length() < 25) {
                this.isMoreLoad = false;

            } else {
                this.mPage++;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void addDetailResponseData(Object response) {

        try {
            JSONArray tmp = new JSONArray(response.toString());
            JSONObject jsonObject = tmp.getJSONObject(0);
            // The case sits under the key "0" of the first object in the answer array, not in a
            // "data" array as list items do.
            JSONObject item = jsonObject.getJSONObject("0");

            Gson gson = new Gson();

            clinicalCase = gson.fromJson(item.toString(), ClinicalCase.class);

        } catch (JSONException e) {
            // Any failure, including a Gson mapping error, is printed and leaves the previous
            // clinicalCase in place.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
