package net.elrivex.acamed.br.managers;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * Singleton that owns the app's one Volley RequestQueue. Every model sends its requests through
 * it, and their answers are delivered on the main thread.
 */
public class RequestManager {

    // Volleyのキャッシュディレクトリ名
    private static final String CACHE_DIRECTORY = "volley";

    private static RequestManager mInstance;

    private RequestQueue mRequestQueue;

    /**
     * The queue is built from the application context, so it outlives the activity that first
     * asked for it. It is put together from its parts (disk cache, HttpURLConnection stack)
     * rather than with Volley.newRequestQueue, whose class also refers to the Apache HTTP
     * client that newer platforms no longer carry.
     */
    private RequestManager(Context context) {
        File cacheDir = new File(context.getApplicationContext().getCacheDir(), CACHE_DIRECTORY);
        mRequestQueue = new RequestQueue(new DiskBasedCache(cacheDir), new BasicNetwork(new HurlStack()));
        mRequestQueue.start();
    }

    public static synchronized RequestManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new RequestManager(context);
        }

        return mInstance;
    }

    /**
     * リクエストをキューに追加する
     *
     * @param request 送信するリクエスト
     */
    public <T> void addRequestQueue(Request<T> request) {
        mRequestQueue.add(request);
    }

    /**
     * Cancels the queued and running requests with this tag. Their answers are no longer
     * delivered.
     *
     * @param tag the tag the requests were given
     */
    public void cancelAll(Object tag) {
        mRequestQueue.cancelAll(tag);
    }
}
