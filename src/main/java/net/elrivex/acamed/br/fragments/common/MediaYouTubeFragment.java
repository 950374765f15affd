package net.elrivex.acamed.br.fragments.common;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.elrivex.acamed.br.R;
import net.elrivex.acamed.br.commons.Fragment;

/**
 * Lists an item's YouTube videos as links. The media of type "YouTubeUrl" carry the video id, e.g.
 * "M7lc1UVf-VE"; a tap opens its watch URL with an ACTION_VIEW intent, so the YouTube app or a
 * browser plays it.
 */
public class MediaYouTubeFragment extends Fragment {

    private static final String TAG = MediaYouTubeFragment.class.getSimpleName();

    // 動画ページのURL（末尾に動画IDを付ける）
    private static final String WATCH_URL = "https://www.youtube.com/watch?v=";

    // 動画IDリスト
    private ArrayList<String> mVideoIds;

    public MediaYouTubeFragment() {
        // Required empty public constructor
    }

    /**
     * @param videoIds 動画IDリスト（media type "YouTubeUrl" の url）
     * @return インスタンス
     */
    public static MediaYouTubeFragment newInstance(ArrayList<String> videoIds) {
        MediaYouTubeFragment fragment = new MediaYouTubeFragment();
        Bundle args = new Bundle();
        args.putStringArrayList("VIDEO_IDS", videoIds);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mLayout = R.layout.fragment_media_youtube;

        if (getArguments() != null) {
            mVideoIds = getArguments().getStringArrayList("VIDEO_IDS");
        }

        super.onCreate(savedInstanceState);
    }

    /**
     * One link row per video, showing its watch URL.
     */
    @Override
    protected void updateView(View view) {
        LinearLayout container = (LinearLayout) view.findViewById(R.id.youtube_container);
        LayoutInflater inflater = LayoutInflater.from(getActivity());

        for (String videoId : mVideoIds) {
            final String videoUrl = WATCH_URL + videoId;
            TextView item = (TextView) inflater.inflate(R.layout.list_item_media_youtube, container, false);
            item.setText(videoUrl);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(videoUrl));
                    startActivity(intent);
                }
            });
            container.addView(item);
        }
    }
}
