package net.elrivex.acamed.br.fragments.etc;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import net.elrivex.acamed.br.R;
import net.elrivex.acamed.br.commons.Constants;
import net.elrivex.acamed.br.fragments.common.WebViewFragment;

/**
 * Services page shown in a web view.
 */
public class ServicesFragment extends WebViewFragment {

    public ServicesFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // レイアウト
        mLayout = R.layout.fragment_web_view;

        // super
        super.onCreate(savedInstanceState);
    }

    @Override
    public void updateView(View view) {
        super.updateView(view);
        mWebView.loadUrl(Constants.getServicesUrl());
    }

    /**
     * Empty body, so this screen adds no menu items.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {}

}
