package net.elrivex.acamed.br.models;

import android.content.Context;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.elrivex.acamed.br.commons.Constants;
import net.elrivex.acamed.br.commons.Model;
import net.elrivex.acamed.br.managers.RequestManager;
import net.elrivex.acamed.br.models.dto.Event;
import net.elrivex.acamed.br.requests.StringRequestWithAuthToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model da Entidade Eventos
 */
public class EventModel extends Model {

    // Instancias
    private final Context mContext;
    private final Callbacks mCallbacks;

    // Atributos
    private List<Event> events = new ArrayList<>();
    private Event event;

    /*
     * Tags de controle das requisições (FK)
     */
    private enum Tag {
        /**
         * The ordinals serve as request tags. They are passed to the listeners and compared again
         * in callbackObject to route each response.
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
    public EventModel(Context context, Callbacks callbacks) {
        mContext = context;
        mCallbacks = callbacks;
    }

    public List<Event> getEvents() {
        return this.events;
    }

    public Event getEvent() {
        return this.event;
    }

    /**
     * Método executado na primeira vez que a activity é iniciada.
     * @param requestToken Token dos dados da request
     */
    public void searchAll(String requestToken) {
        int idTag = Tag.SEARCH_ALL.ordinal();

        // These are reset before the guard, so isMoreLoad is always true at the check.
        mPage = 1;
        isMoreLoad = true;

        // A page still loading is cancelled, so its answer can't mix into the new list.
        RequestManager.getInstance(mContext).cancelAll(this);
        isLoading = false;

        if (!isLoading && isMoreLoad) {
            isLoading = true;
            String url = this.getURL("events");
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
            String url = this.getURL("events");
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

        // This is not gated by isMoreLoad. It does share isLoading with the list requests, so a
        // detail request is dropped while a page is still loading.
        if (!isLoading) {
            isLoading = true;
            String url = Constants.getApiRequestHost() + "/api/events/" + id + "/" + token;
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
        // This is cleared before the presenter callback, so the callback can start the next
        // request without it being refused.
        isLoading = false;

        if (tag == Tag.SEARCH_ALL.ordinal()) {
            // The first page replaces the list; SEARCH_MORE appends to it.
            this.events.clear();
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
            // The expected shape is a JSON array whose first element holds the "data" array.
            JSONObject jsonObject = new JSONArray(response.toString()).getJSONObject(0);
            if (jsonObject.has("data")) {
                JSONArray data = jsonObject.getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    JSONObject item = data.getJSONObject(i);
                    Gson gson = new Gson();
                    Event event = gson.fromJson(item.toString(), Event.class);
                    events.add(event);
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
            // The detail sits under key "0" of the first array element. If parsing fails, the
            // previous event is kept and searchDetailExecuted still runs.
            JSONObject item = new JSONArray(response.toString()).getJSONObject(0).getJSONObject("0");
            Gson gson = new Gson();
            this.event = gson.fromJson(item.toString(), Event.class);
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
        // The page and list stay as they were, so the next searchMore asks for the same page again.
        isLoading = false;
        mCallbacks.searchFail();
    }
}
