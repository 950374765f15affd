package net.elrivex.acamed.br.models;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.elrivex.acamed.br.commons.Constants;
import net.elrivex.acamed.br.commons.Model;
import net.elrivex.acamed.br.managers.RequestManager;
import net.elrivex.acamed.br.models.dto.MedicalStudy;
import net.elrivex.acamed.br.requests.StringRequestWithAuthToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model da Entidade MedicalStudys
 */
public class MedicalStudiesModel extends Model {

    // TAG
    private static final String TAG = MedicalStudiesModel.class.getSimpleName();

    // Instancias
    private final Context mContext;
    private final Callbacks mCallbacks;

    // Atributos
    private List<MedicalStudy> medicalStudies = new ArrayList<>();
    private MedicalStudy medicalStudy;

    /*
     * Tags de controle das requisições (FK)
     */
    private enum Tag {
        /**
         * The ordinals are passed to the listeners as request tags and compared back in
         * callbackObject.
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
    public MedicalStudiesModel(Context context, Callbacks callbacks) {
        mContext = context;
        mCallbacks = callbacks;
    }

    public List<MedicalStudy> getMedicalStudies() {
        return this.medicalStudies;
    }

    public MedicalStudy getMedicalStudy() {
        return this.medicalStudy;
    }

    /**
     * Método executado na primeira vez que a activity é iniciada.
     * @param requestToken Token dos dados da request
     */
    public void searchAll(String requestToken) {
        int idTag = Tag.SEARCH_ALL.ordinal();

        // Resetting here, ahead of the guard, keeps an ended list from blocking a new first page.
        mPage = 1;
        isMoreLoad = true;

        // A page still loading is cancelled, so its answer can't mix into the new list.
        RequestManager.getInstance(mContext).cancelAll(this);
        isLoading = false;

        if (!isLoading && isMoreLoad) {
            isLoading = true;
            String url = this.getURL("medical-studies");
            StringRequestWithAuthToken jsonRequest = new StringRequestWithAuthToken(url, requestToken, createObjectListener(idTag), createErrorListener(idTag));
            jsonRequest.setTag(this);
            // This applies only to the first page: 15 s timeout and 0 retries, so a slow first
            // load fails once, after 15 s, instead of being resent. The backoff multiplier has no
            // effect with zero retries. searchMore keeps the request's default policy.
            int socketTimeout = 15000;//15 segundos
            DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            jsonRequest.setRetryPolicy(policy);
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
            String url = this.getURL("medical-studies");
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

        // The detail request ignores isMoreLoad but waits on the same isLoading flag as the list.
        // It is not sent while a page is loading.
        if (!isLoading) {
            isLoading = true;
            String url = Constants.getApiRequestHost() + "/api/medical-studies/" + id + "/" + token;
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
        // Released before notifying the presenter, so a follow-up request from inside the callback
        // is accepted.
        isLoading = false;

        if (tag == Tag.SEARCH_ALL.ordinal()) {
            // A new search replaces the list; SEARCH_MORE appends to the end.
            this.medicalStudies.clear();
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
            // The response is a JSON array; the first element must carry the "data" list.
            JSONObject jsonObject = new JSONArray(response.toString()).getJSONObject(0);
            if (jsonObject.has("data")) {
                JSONArray data = jsonObject.getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    JSONObject item = data.getJSONObject(i);
                    Gson gson = new Gson();
                    MedicalStudy medicalStudy = gson.fromJson(item.toString(), MedicalStudy.class);
                    medicalStudies.add(medicalStudy);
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
            // The study is nested under key "0" of the first array element. On any exception the
            // previous medicalStudy stays and searchDetailExecuted still fires.
            JSONObject item = new JSONArray(response.toString()).getJSONObject(0).getJSONObject("0");
            Gson gson = new Gson();
            this.medicalStudy = gson.fromJson(item.toString(), MedicalStudy.class);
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
        // The list and page stay as they were, so the next searchMore requests the same page.
        isLoading = false;
        mCallbacks.searchFail();
    }
}
