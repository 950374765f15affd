package net.elrivex.acamed.br.fragments.common;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.elrivex.acamed.br.R;
import net.elrivex.acamed.br.commons.Fragment;
import net.elrivex.acamed.br.managers.DownloadManager;

/**
 * Lists an item's documents by file name. A tap downloads the document with DownloadManager, which
 * opens it in a viewer app and deletes it 5 seconds later.
 */
public class MediaDocFragment extends Fragment {

    private static final String TAG = MediaDocFragment.class.getSimpleName();

    // ドキュメントURLリスト
    private ArrayList<String> mDocUrls;

    public MediaDocFragment() {
        // Required empty public constructor
    }

    /**
     * @param docUrls ドキュメントURLリスト
     * @return インスタンス
     */
    public static MediaDocFragment newInstance(ArrayList<String> docUrls) {
        MediaDocFragment fragment = new MediaDocFragment();
        Bundle args = new Bundle();
        args.putStringArrayList("DOC_URLS", docUrls);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mLayout = R.layout.fragment_media_doc;

        if (getArguments() != null) {
            mDocUrls = getArguments().getStringArrayList("DOC_URLS");
        }

        super.onCreate(savedInstanceState);
    }

    /**
     * One row per URL. The name is the URL's last path segment, e.g. "guia.pdf" for
     * ".../files/guia.pdf"; it is also the file name of the download, whose extension decides the
     * viewer.
     */
    @Override
    protected void updateView(View view) {
        LinearLayout container = (LinearLayout) view.findViewById(R.id.doc_container);
        LayoutInflater inflater = LayoutInflater.from(getActivity());

        for (final String docUrl : mDocUrls) {
            final String fileName = Uri.parse(docUrl).getLastPathSegment();
            TextView item = (TextView) inflater.inflate(R.layout.list_item_media_doc, container, false);
            item.setText(fileName);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DownloadManager.getInstance(getActivity()).doGet(fileName, docUrl);
                }
            });
            container.addView(item);
        }
    }
}
