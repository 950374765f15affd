/*
 * Base for list data models that build paged API URLs and receive Volley results. The public
 * fields hold the page, sort, membership filter, group id and keyword, and getURL turns them into
 * a query string. The create*Listener methods wrap a request id or key into Volley listeners that
 * forward to the empty callback hooks, which subclasses override. isMoreLoad and isLoading are
 * flags kept for callers.
 */
package net.elrivex.acamed.br.commons;

import android.net.Uri;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * リストの前の抽象クラス。
 */
public abstract class Model {

    // 現在ページ
    public int mPage = 1;

    // sortのスコープをEnumで設定
    public enum SORT {NONE, TITLE, DT_LAST_UPDATE, DT_INCL, QTY_ACCESS_UNIQUE}

    // ソート条件
    public int mSort = SORT.NONE.ordinal();

    // 学会家室条件
    public int mAssociation = 0;

    // ユーザグループのIDを保持する変数
    public String mGroupId = null;

    // 検索キーワード
    public String mKeyword = null;

    /**
     * コンストラクタ
     */
    public Model() {
    }

    /**
     * ページ数セット
     *
     * @param page ページ
     */
    public void setPage(int page) {
        // The value appears verbatim as the page parameter in both getURL variants.
        mPage = page;
    }

    /**
     * ソートセット
     *
     * @param sort ソート順
     */
    public void setSort(int sort) { mSort = sort; }

    /**
     * キーワードセット
     *
     * @param keyword キーワード
     */
    public void setKeyword(String keyword) {
        mKeyword = keyword;
    }

    /**
     * 所属セット
     *
     * @param association 所属ID
     */
    public void setAssociation(int association) {
        mAssociation = association;
    }

    /**
     * グループIDをセットする
     *
     * @param id グループID
     */
    public void setGroupId(String id) {
        mGroupId = id;
    }

    // 追加読み込み可否フラグ
    public boolean isMoreLoad = true;

    // ローディングフラグ
    public boolean isLoading = false;

    /**
     * API URLを返す。
     */
    public String getURL(String modelName) {
        // For example, with defaults (page 1, sort NONE, association 0, no keyword or group) and
        // model "news", this yields the host plus
        // "/api/news/?sort=dt_last_update&association=all&order=DESC&page=1&limit=25".
        String serverURL = Constants.getApiRequestHost();
        String infoURI = "/api/" + modelName + "/?";

        String param = "";
        // The order of the helpers fixes the parameter order. Sort comes first and carries no
        // leading '&', so it must stay first.
        param = setSortURL(param);
        param = setKeywordURL(param);
        param = setAssociationParam(param);
        param = setGroupParam(param);
        // Order is always DESC and the page size is fixed at 25.
        param += "&order=DESC";
        param += "&page=" + mPage;
        param += "&limit=25";

        return serverURL + infoURI + param;
    }

    /**
     * The detail form puts id and token in the path and sends only sort, order, page and limit.
     * Keyword, association and group are ignored here.
     */
    public String getURL(String modelName, String id, String token) {
        String serverURL = Constants.getApiRequestHost();
        String infoURI = "/api/" + modelName + "/" + id + "/" + token + "?";

        String param = "";
        param = setSortURL(param);
        param += "&order=DESC";
        param += "&page=" + mPage;
        param += "&limit=25";

        return serverURL + infoURI + param;
    }

    private String setSortURL(String param) {
        param += "sort=";
        // NONE and any value not matching an enum ordinal both fall back to dt_last_update.
        return mSort == SORT.TITLE.ordinal() ? param + "title" :
                mSort == SORT.DT_LAST_UPDATE.ordinal() ? param + "dt_last_update" :
                        mSort == SORT.DT_INCL.ordinal() ? param + "dt_incl" :
                                mSort == SORT.QTY_ACCESS_UNIQUE.ordinal() ? param + "qty_access_unique" :
                                        param + "dt_last_update";
    }

    private String setKeywordURL(String param) {
        // Null or empty keywords add nothing. Otherwise the keyword is percent-encoded with
        // Uri.encode, so spaces and '&' cannot break the query.
        return mKeyword != null && !mKeyword.equals("") ? param + "&search=" + Uri.encode(mKeyword) : param;
    }

    private String setAssociationParam(String param) {
        param += "&association=";
        // Mapping: -1 leaves the value empty, 1 gives all, 2 gives not_associated and 3 gives
        // associated. Any other value, including the default 0, gives all.
        param = (mAssociation == -1 ?
                param + "" :
                mAssociation == 1 ?
                        param + "all" :
                        mAssociation == 2 ?
                                param + "not_associated" :
                                mAssociation == 3 ?
                                        param + "associated" :
                                        param + "all");
        return param;
    }

    private String setGroupParam(String param) {
        // Added only for a non-empty group id, encoded the same way as the keyword.
        return mGroupId != null && !mGroupId.equals("") ? param + "&id_group=" + Uri.encode(mGroupId) : param;
    }

    /**
     * Empty hooks, which a subclass overrides for the response types it requests. The id or key is
     * whatever was passed to the matching create*Listener.
     */
    public void callbackJSONObject(int id, JSONObject response) {

    }

    public void callbackJSONArray(int id, JSONArray response) {

    }

    public void callbackObject(int id, Object object) {
        // データ表示種別別処理
    }

    public void callbackObject(String key, Object object) {
        // データ表示一件別処理
    }

    public void callbackError(int id, VolleyError error) {
        // error ハンドリングの処理
    }

    public void callbackError(String key, VolleyError error) {
        // error ハンドリングの処理
    }

    /**
     * The id is captured by the listener, so one model can issue several requests and tell the
     * responses apart by id.
     */
    public Response.Listener<JSONObject> createJSONObjectListener(final int id) {
        return new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                callbackJSONObject(id, response);
            }
        };
    }

    /**
     * Key-based variant: responses reach the String overload of callbackObject, not the int one.
     */
    public Response.Listener<Object> createObjectListener(final String key) {
        return new Response.Listener<Object>() {

            @Override
            public void onResponse(Object object) {
                callbackObject(key, object);
            }
        };
    }

    public Response.Listener<Object> createObjectListener(final int id) {
        return new Response.Listener<Object>() {

            @Override
            public void onResponse(Object object) {
                callbackObject(id, object);
            }
        };
    }

    public Response.Listener<JSONArray> createJSONArrayListener(final int id) {
        return new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                callbackJSONArray(id, response);
            }
        };
    }

    /**
     * Errors go to callbackError with the same tag used for the success listener, if the caller
     * passes the same value.
     */
    public Response.ErrorListener createErrorListener(final int tag) {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                callbackError(tag, error);
            }
        };
    }

    public Response.ErrorListener createErrorListener(final String key) {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                callbackError(key, error);
            }
        };
    }
}
