/*
 * Detail screen for an archive: it stores a detail ID set from outside and chooses
 * fragment_archive as its layout, but fills no view content and adds no menu items.
 */
package net.elrivex.acamed.br.fragments.common;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import net.elrivex.acamed.br.R;
import net.elrivex.acamed.br.commons.Fragment;

/**
 * アーカイブ詳細画面用Fragment
 */
public class ArchiveFragment extends Fragment {

    private String mDetailID;

    public void setDetailID(String detailID) {
        mDetailID = detailID;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mLayout = R.layout.fragment_archive;
    }

    @Override
    public void updateView(View view) {

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
    }
}
