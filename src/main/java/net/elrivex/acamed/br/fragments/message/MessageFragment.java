/*
 * Message screen built on WebViewFragment: it sets its layout id before super.onCreate, loads the
 * message URL after the base updateView, and adds no menu items.
 */
package net.elrivex.acamed.br.fragments.message;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import net.elrivex.acamed.br.R;
import net.elrivex.acamed.br.commons.Constants;
import net.elrivex.acamed.br.fragments.common.WebViewFragment;

public class MessageFragment extends WebViewFragment {

    public MessageFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // レイアウト
        mLayout = R.layout.fragment_message;

        // super
        super.onCreate(savedInstanceState);
    }

    @Override
    public void updateView(View view) {
        super.updateView(view);
        // The URL is fetched from Constants again on every updateView call.
        mWebView.loadUrl(Constants.getMessageUrl());
    }

    /**
     * The empty body makes no super call, so this screen adds nothing to the options menu.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {}

}
