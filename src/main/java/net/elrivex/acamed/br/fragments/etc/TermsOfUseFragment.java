package net.elrivex.acamed.br.fragments.etc;

import android.view.View;

import net.elrivex.acamed.br.commons.Constants;
import net.elrivex.acamed.br.fragments.common.WebViewFragment;

/**
 * Terms of use page shown in a web view.
 */
public class TermsOfUseFragment extends WebViewFragment {

    @Override
    public void updateView(View view) {
        super.updateView(view);
        mWebView.loadUrl(Constants.getTermsUrl());
    }
}
