package net.elrivex.acamed.br.models;

import android.content.Context;
import android.net.Uri;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.elrivex.acamed.br.commons.Constants;
import net.elrivex.acamed.br.commons.Model;
import net.elrivex.acamed.br.managers.RequestManager;
import net.elrivex.acamed.br.models.dto.Home;
import net.elrivex.acamed.br.requests.StringRequestWithAuthToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model da Entidade Home
 */
public class HomeModel extends Model {

    // TAG
    private static final String TAG = HomeModel.class.getSimpleName();

    // Instancias
    private final Context mContext;
    private final Callbacks mCallbacks;

    // Atributos
    private List<Home> summaries = new ArrayList<>();

    /*
     * Tags de controle das requisições (FK)
     */
    private enum Tag {
        /**
         * The ordinals double as request tags and are matched in callbackObject.
         */
        SEARCH_ALL,
        SEARCH_MORE
    }

    /**
     * Interface de comunicação com o presenter
     */
    public interface Callbacks {
        void searchAllExecuted();
        void searchMoreExecuted();
        void searchFail();
    }

    /**
     * Construtor
     * @param context Context da Activity / Fragment
     */
    public HomeModel(Context context, Callbacks callbacks) {
        mContext = context;
        mCallbacks = callbacks;

        summaries.clear();
    }

    public List<Home> getSummaries(){
        return this.summaries;
    }

    /**
     * Método executado na primeira vez que a activity é iniciada.
     * @param requestToken Token dos dados da request
     */
    public void searchAll(String requestToken) {
        int idTag = Tag.SEARCH_ALL.ordinal();

        // Because this is set just before the check, the isMoreLoad part of the guard always
        // passes here.
        mPage = 1;
        isMoreLoad = true;

        // A page still loading is cancelled, so its answer can't mix into the new list.
        RequestManager.getInstance(mContext).cancelAll(this);
        isLoading = false;

        if (!isLoading && isMoreLoad) {
            isLoading = true;
            String url = this.getURL("home");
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
            String url = this.getURL("home");
            StringRequestWithAuthToken jsonRequest = new StringRequestWithAuthToken(url, requestToken, createObjectListener(idTag), createErrorListener(idTag));
            jsonRequest.setTag(this);
            RequestManager.getInstance(mContext).addRequestQueue(jsonRequest);
        }
    }

    /**
     * Retorna a url da requisição
     * @param type Nome do recurso da API
     * @return Url da requisição
     */
    @Override
    public String getURL(String type) {
        // Example for page 1: host + "/api/home/?&type_article=<encoded list>&page=1&limit=25".
        String url = Constants.getApiRequestHost() + "/api/" + type + "/?";

        String filters = "";

        // Uri.encode escapes the spaces, commas and accented letters, so the whole list travels as
        // a single parameter value.
        String typeArticle = Uri.encode("Casos Clínicos,Estudos Médicos,Avisos e Anúncios,Evento,Fórum");
        filters += "&type_article=" + typeArticle;

        filters += "&page=" + mPage;

        // This must match the 25 used in addResponseData; a smaller limit would make the first
        // page look like the last.
        filters += "&limit=25";

        url += filters;

        return url;
    }

    /**
     * Retorno de chamada da requisição.
     * @param tag Tag identificadora do método de chamada
     * @param response Resultado da chamada
     */
    @Override
    public void callbackObject(int tag, Object response) {
        // Cleared first so the presenter callback can immediately request the next page.
        isLoading = false;

        if (tag == Tag.SEARCH_ALL.ordinal()) {
            this.summaries.clear();
            this.addResponseData(response);
            mCallbacks.searchAllExecuted();
        } else if (tag == Tag.SEARCH_MORE.ordinal()) {
            this.addResponseData(response);
            mCallbacks.searchMoreExecuted();
        }
    }

    /*
     * Adiciona os dados do response a lista
     */
    private void addResponseData(Object response) {
        try {
            // Only the first element of the response array is read, and it must hold "data".
            JSONObject jsonObject = new JSONArray(response.toString()).getJSONObject(0);

            if (jsonObject.has("data")) {
                JSONArray data = jsonObject.getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    JSONObject item = data.getJSONObject(i);
                    Gson gson = new Gson();
                    Home home = gson.fromJson(item.toString(), Home.class);
                    summaries.add(home);
                }

                // Verifica se esta no final da listagem
                if(data.length() < 25) {
                    isMoreLoad = false;
                } else {
                    mPage++;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Retorno de chamada da requisição em caso de erro.
     * @param tag Tag identificadora do método de chamada
     * @param error Resultado do error
     */
    @Override
    public void callbackError(int tag, VolleyError error) {
        // The list and mPage stay unchanged.
        isLoading = false;
        mCallbacks.searchFail();
    }
}
