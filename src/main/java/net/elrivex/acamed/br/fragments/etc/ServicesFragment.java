/*
 * Loads the services page URL from Constants into WebViewFragment's web view, which keeps link
 * taps inside it.
 */
package net.elrivex.acamed.br.fragments.etc;

import android.view.View;

import net.elrivex.acamed.br.commons.Constants;
import net.elrivex.acamed.br.fragments.common.WebViewFragment;

/**
 * Services page shown in a web view.
 */
public class ServicesFragment extends WebViewFragment {

    @Override
    public void updateView(View view) {
        // Assigns mWebView first.
        super.updateView(view);
        mWebView.loadUrl(Constants.getServicesUrl());
    }
}
