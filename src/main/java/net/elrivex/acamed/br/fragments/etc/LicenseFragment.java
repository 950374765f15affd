/*
 * Loads the license page URL from Constants into WebViewFragment's web view, where tapped links
 * also open.
 */
package net.elrivex.acamed.br.fragments.etc;

import android.view.View;

import net.elrivex.acamed.br.commons.Constants;
import net.elrivex.acamed.br.fragments.common.WebViewFragment;

/**
 * License page shown in a web view.
 */
public class LicenseFragment extends WebViewFragment {

    @Override
    public void updateView(View view) {
        // Must precede loadUrl, because it assigns mWebView.
        super.updateView(view);
        mWebView.loadUrl(Constants.getLicenseUrl());
    }
}
