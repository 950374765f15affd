package net.elrivex.acamed.br.models;

import android.content.Context;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.elrivex.acamed.br.commons.Constants;
import net.elrivex.acamed.br.commons.Model;
import net.elrivex.acamed.br.managers.RequestManager;
import net.elrivex.acamed.br.models.dto.Forum;
import net.elrivex.acamed.br.requests.StringRequestWithAuthToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model da Entidade Fórum
 */
public class ForumModel extends Model {

    // TAG
    private static final String TAG = ForumModel.class.getSimpleName();

    // Instancias
    private final Context mContext;
    private final Callbacks mCallbacks;

    // Atributos
    private List<Forum> forums = new ArrayList<>();
    private Forum forum;

    /*
     * Tags de controle das requisições (FK)
     */
    private enum Tag {
        /**
         * The ordinals are the request tags given to the listeners; callbackObject uses the same
         * ordinals to tell the responses apart.
         */
        SEARCH_ALL,
        SEARCH_MORE,
        SEARCH_DETAIL
    }

    /**
     * Interface de comunicação com o presenter
     */
    public interface Callbacks {
        void searchAllExecuted();
        void searchMoreExecuted();
        void searchDetailExecuted();
        void searchFail();
    }

    /**
     * Construtor
     * @param context Context da Activity / Fragment
     */
    public ForumModel(Context context, Callbacks callbacks) {
        mContext = context;
        mCallbacks = callbacks;
    }

    public List<Forum> getForums() {
        return this.forums;
    }

    public Forum getForum() {
        return this.forum;
    }

    /**
     * Método executado na primeira vez que a activity é iniciada.
     * @param requestToken Token dos dados da request
     */
    public void searchAll(String requestToken) {
        int idTag = Tag.SEARCH_ALL.ordinal();

        // This runs before the guard, so isMoreLoad never blocks a first page.
        mPage = 1;
        isMoreLoad = true;

        // A page still loading is cancelled, so its answer can't mix into the new list.
        RequestManager.getInstance(mContext).cancelAll(this);
        isLoading = false;

        if (!isLoading && isMoreLoad) {
            isLoading = true;
            String url = this.getURL("forums");
            StringRequestWithAuthToken jsonRequest = new StringRequestWithAuthToken(url, requestToken, createObjectListener(idTag), createErrorListener(idTag));
            jsonRequest.setTag(this);
            RequestManager.getInstance(mContext).addRequestQueue(jsonRequest);
        }
    }

    /**
     * Método executado quando o usuário chega no final da listagem.
     * @param requestToken Token dos dados da request
     */
    public void searchMore(String requestToken) {
        int idTag = Tag.SEARCH_MORE.ordinal();

        if (!isLoading && isMoreLoad) {
            isLoading = true;
            String url = this.getURL("forums");
            StringRequestWithAuthToken jsonRequest = new StringRequestWithAuthToken(url, requestToken, createObjectListener(idTag), createErrorListener(idTag));
            jsonRequest.setTag(this);
            RequestManager.getInstance(mContext).addRequestQueue(jsonRequest);
        }
    }

    /**
     * Método executado quando selecionado um item da lista.
     * @param requestToken Token dos dados da request
     * @param id Id do item selecionado
     * @param token Token do item selecionado
     */
    public void searchDetail(String requestToken, String id, String token) {
        int idTag = Tag.SEARCH_DETAIL.ordinal();

        // The detail request ignores isMoreLoad but shares isLoading with paging. It is silently
        // skipped while a list page is pending.
        if (!isLoading) {
            isLoading = true;
            String url = Constants.getApiRequestHost() + "/api/forums/" + id + "/" + token;
            StringRequestWithAuthToken jsonRequest = new StringRequestWithAuthToken(url, requestToken, createObjectListener(idTag), createErrorListener(idTag));
            RequestManager.getInstance(mContext).addRequestQueue(jsonRequest);
        }
    }

    /**
     * Retorno de chamada da requisição.
     * @param tag Tag identificadora do método de chamada
     * @param response Resultado da chamada
     */
    @Override
    public void callbackObject(int tag, Object response) {
        // This must come before the presenter callback; otherwise a searchMore issued from that
        // callback would be refused.
        isLoading = false;

        if (tag == Tag.SEARCH_ALL.ordinal()) {
            // A fresh search drops earlier pages before adding the new ones.
            this.forums.clear();
            this.addResponseData(response);
            mCallbacks.searchAllExecuted();
        } else if (tag == Tag.SEARCH_MORE.ordinal()) {
            this.addResponseData(response);
            mCallbacks.searchMoreExecuted();
        } else if (tag == Tag.SEARCH_DETAIL.ordinal()) {
            this.addDetailResponseData(response);
            mCallbacks.searchDetailExecuted();
        }
    }

    /*
     * Adiciona os dados do response a lista
     */
    private void addResponseData(Object response) {
        try {
            // The response must be a JSON array; only its first element is read.
            JSONObject jsonObject = new JSONArray(response.toString()).getJSONObject(0);
            if (jsonObject.has("data")) {
                JSONArray data = jsonObject.getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    JSONObject item = data.getJSONObject(i);
                    Gson gson = new Gson();
                    Forum forum = gson.fromJson(item.toString(), Forum.class);
                    forums.add(forum);
                }

                // Verifica se esta no final da listagem
                if (data.length() < 25) {
                    isMoreLoad = false;
                } else {
                    mPage++;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*
     * Lê o detalhe do response
     */
    private void addDetailResponseData(Object response) {
        try {
            // The forum is read from key "0" inside the first array element. On failure, forum
            // keeps its previous value (null before any detail) and searchDetailExecuted is called
            // anyway.
            JSONObject item = new JSONArray(response.toString()).getJSONObject(0).getJSONObject("0");
            Gson gson = new Gson();
            this.forum = gson.fromJson(item.toString(), Forum.class);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Retorno de chamada da requisição em caso de erro.
     * @param tag Tag identificadora do método de chamada
     * @param error Resultado do error
     */
    @Override
    public void callbackError(int tag, VolleyError error) {
        // Since mPage is untouched, a later searchMore retries the same page.
        isLoading = false;
        mCallbacks.searchFail();
    }
}
