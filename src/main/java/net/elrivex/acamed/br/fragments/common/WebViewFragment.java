package net.elrivex.acamed.br.fragments.common;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.elrivex.acamed.br.R;
import net.elrivex.acamed.br.commons.Fragment;

/**
 * Web view screen with no menu items. Its layout is fragment_web_view unless a subclass sets
 * mLayout, a layout holding a WebView with the id web_view, before super.onCreate; subclasses load
 * their URL into mWebView after super.updateView.
 */
public class WebViewFragment extends Fragment {

    private static final String TAG = WebViewFragment.class.getSimpleName();

    // ウェブビュー
    protected WebView mWebView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (mLayout == null) {
            mLayout = R.layout.fragment_web_view;
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
    }

    /**
     * 画面更新。
     *
     * @param view
     */
    @Override
    public void updateView(View view) {
        mWebView = (WebView) view.findViewById(R.id.web_view);
        // Links open inside this web view, not in a browser app.
        mWebView.setWebViewClient(new WebViewClient());
    }
}
