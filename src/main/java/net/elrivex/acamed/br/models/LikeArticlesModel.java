package net.elrivex.acamed.br.models;

import android.content.Context;
import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.Map;

import net.elrivex.acamed.br.commons.Constants;
import net.elrivex.acamed.br.commons.Model;
import net.elrivex.acamed.br.managers.RequestManager;
import net.elrivex.acamed.br.models.dto.ActionArticle;
import net.elrivex.acamed.br.requests.StringRequestWithAuthToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model da Entidade "Like"
 */
public class LikeArticlesModel extends Model {

    // TAG
    private static final String TAG = LikeArticlesModel.class.getSimpleName();

    // Instancias
    private final Context mContext;
    private final Callbacks mCallbacks;

    /*
     * Tags de controle das requisições (FK)
     */
    private enum Tag {
        /**
         * The ordinals are used as request tags; callbackObject and callbackError route on them.
         */
        ADD_LIKE,
        REMOVE_LIKE
    }

    /**
     * Interface de comunicação com o presenter
     */
    public interface Callbacks {
        void addLikeSuccessful(ActionArticle like);
        void addLikeFail();
        void removeLikeSuccessful(ActionArticle like);
        void removeLikeFail();
    }

    /**
     * Construtor
     * @param context Context da Activity / Fragment
     */
    public LikeArticlesModel(Context context, Callbacks callbacks) {
        this.mContext = context;
        this.mCallbacks = callbacks;
    }

    /**
     * Método executado quando o usuário está adicionando um like para uma notícia/matéria.
     * @param requestToken Token dos dados da request
     * @param data Parâmetros "id" e "token" da matéria
     */
    public void addLike(String requestToken, Map<String,String> data) {
        int idTag = Tag.ADD_LIKE.ordinal();

        // Add and remove share one isLoading flag. A call made while the other is pending is
        // dropped with no success or fail callback.
        if (!isLoading) {
            isLoading = true;
            // A missing "id" or "token" key is concatenated as the text "null".
            String url = Constants.getApiRequestHost()
                         + "/api/like-articles/add-like?id=" + Uri.encode(data.get("id"))
                         + "&token=" + Uri.encode(data.get("token"));
            StringRequestWithAuthToken jsonRequest = new StringRequestWithAuthToken(Request.Method.POST, url, requestToken, createObjectListener(idTag), createErrorListener(idTag));
            RequestManager.getInstance(mContext).addRequestQueue(jsonRequest);
        }
    }

    /**
     * Método executado quando o usuário está removendo um like de uma notícia/matéria.
     * @param requestToken Token dos dados da request
     * @param data Parâmetros "id" e "token" da matéria
     */
    public void removeLike(String requestToken, Map<String,String> data) {
        int idTag = Tag.REMOVE_LIKE.ordinal();

        if (!isLoading) {
            isLoading = true;
            String url = Constants.getApiRequestHost()
                         + "/api/like-articles/remove-like?id=" + Uri.encode(data.get("id"))
                         + "&token=" + Uri.encode(data.get("token"));
            StringRequestWithAuthToken jsonRequest = new StringRequestWithAuthToken(Request.Method.DELETE, url, requestToken, createObjectListener(idTag), createErrorListener(idTag));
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
        // Cleared before the callbacks, so the presenter can send the opposite action right away.
        isLoading = false;
        if (tag == Tag.ADD_LIKE.ordinal()) {
            // This is null if the response could not be parsed, and addLikeSuccessful still
            // receives it.
            ActionArticle like = getResponseData(response);
            mCallbacks.addLikeSuccessful(like);
        } else if (tag == Tag.REMOVE_LIKE.ordinal()) {
            ActionArticle like = getResponseData(response);
            mCallbacks.removeLikeSuccessful(like);
        }

    }

    /**
     * Retorno de chamada da requisição em caso de erro.
     * @param tag Tag identificadora do método de chamada
     * @param error Resultado do error
     */
    @Override
    public void callbackError(int tag, VolleyError error) {
        isLoading = false;
        // Each failure is reported only for the tag that issued the request.
        if (tag == Tag.ADD_LIKE.ordinal()) {
            mCallbacks.addLikeFail();
        } else if (tag == Tag.REMOVE_LIKE.ordinal()) {
            mCallbacks.removeLikeFail();
        }
    }

    /*
     * Converte o response em ActionArticle (null em caso de erro)
     */
    private ActionArticle getResponseData(Object response) {
        ActionArticle result = null;
        try {
            // The ActionArticle is the first element of the response array.
            JSONObject item = new JSONArray(response.toString()).getJSONObject(0);

            Gson gson = new Gson();
            result = gson.fromJson(item.toString(), ActionArticle.class);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

}
