/*
 * Shows one announcement. onCreate reads DETAIL_ID and DETAIL_TOKEN from the arguments and the
 * user token from AuthModel. onRefresh shows progress and asks AnnounceModel for the detail, and
 * the model answers through searchDetailExecuted or searchFail. On success the title, date and
 * notes are filled in, and the media items are split by type into image, YouTube and document
 * child fragments, each shown in its own wrapper only when it has items. Child fragments are saved
 * into and restored from instance state so that a recreated view reuses them. An image tap is
 * passed on to ImageViewerFragment through mCallback.
 */
package net.elrivex.acamed.br.fragments.announce;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.elrivex.acamed.br.R;
import net.elrivex.acamed.br.commons.Fragment;
import net.elrivex.acamed.br.fragments.common.ImageViewerFragment;
import net.elrivex.acamed.br.fragments.common.MediaDocFragment;
import net.elrivex.acamed.br.fragments.common.MediaImageFragment;
import net.elrivex.acamed.br.fragments.common.MediaYouTubeFragment;
import net.elrivex.acamed.br.models.AnnounceModel;
import net.elrivex.acamed.br.models.AuthModel;
import net.elrivex.acamed.br.models.dto.Announce;

/**
 * Use the {@link AnnounceDetailFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AnnounceDetailFragment extends Fragment
        implements AnnounceModel.Callbacks, MediaImageFragment.OnMediaImageClickListener {
    private static final String TAG = AnnounceDetailFragment.class.getSimpleName();
    private Activity mActivity;

    private String mDetailID;
    private String mDetailToken;

    private AnnounceModel          mModel;

    private TextView mTvTitle;
    private TextView mTvDate;
    private TextView mTvDetail;

    private MediaImageFragment mImageFragment;
    private MediaYouTubeFragment mYouTubeFragment;
    private MediaDocFragment mDocFragment;

    private FrameLayout mMediaImageWrapper;
    private FrameLayout mMediaYoutubeWrapper;
    private FrameLayout mMediaDocWrapper;

    private String requestToken;


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment AnnounceDetailFragment.
     */
    public static AnnounceDetailFragment newInstance(Bundle bundle) {
        AnnounceDetailFragment fragment = new AnnounceDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public AnnounceDetailFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout, the arguments, the model and the token are all in place before
        // super.onCreate runs.
        mLayout = R.layout.fragment_announce_detail;

        if (getArguments() != null) {
            mDetailID  = getArguments().getString("DETAIL_ID");
            mDetailToken = getArguments().getString("DETAIL_TOKEN");
        }

        // This fragment is the model's callback target; results come back through the Callbacks
        // methods below.
        mModel = new AnnounceModel(getActivity(), this);

        // auth保存情報からユーザトークンをとってくる
        AuthModel authModel = new AuthModel(getActivity());
        // The token is read once, when the fragment is created; every later refresh reuses this
        // value.
        requestToken = authModel.getTokenUser();

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only existing children are saved, under the same keys that onViewStateRestored looks
        // for.
        if ( mImageFragment != null) {
            getChildFragmentManager().putFragment(outState, "STATE_KEY_IMAGE", mImageFragment);
        }
        if ( mYouTubeFragment != null) {
            getChildFragmentManager().putFragment(outState, "STATE_KEY_YOUTUBE", mYouTubeFragment);
        }
        if ( mDocFragment != null) {
            getChildFragmentManager().putFragment(outState, "STATE_KEY_DOC", mDocFragment);
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Restoring the references makes the null checks in searchDetailExecuted skip creating a
        // second child for the same container.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("STATE_KEY_IMAGE")) {
                mImageFragment = (MediaImageFragment) getChildFragmentManager().getFragment(savedInstanceState, "STATE_KEY_IMAGE");
            }
            if (savedInstanceState.containsKey("STATE_KEY_YOUTUBE")) {
                mYouTubeFragment = (MediaYouTubeFragment) getChildFragmentManager().getFragment(savedInstanceState, "STATE_KEY_YOUTUBE");
            }
            if (savedInstanceState.containsKey("STATE_KEY_DOC")) {
                mDocFragment = (MediaDocFragment) getChildFragmentManager().getFragment(savedInstanceState, "STATE_KEY_DOC");
            }
        }
    }

    @Override
    public void onRefresh() {
        // 更新中のダイアログ表示、SwipeRefreshの場合は表示しない。
        if( (mSwipeRefreshLayout == null) || (mSwipeRefreshLayout.isRefreshing() == false)) {
            mProgress.show(getFragmentManager(), "");
        }

        // コンテンツの取得開始
        mModel.searchDetail(requestToken, mDetailID, mDetailToken);
    }

    @Override
    public void updateView(View view) {
        mTvTitle    =  (TextView) view.findViewById(R.id.textView1);
        mTvDate     =  (TextView) view.findViewById(R.id.textView2);
        mTvDetail   =  (TextView) view.findViewById(R.id.textView3);

        mMediaImageWrapper =  (FrameLayout) view.findViewById(R.id.media_image_fragment);
        mMediaYoutubeWrapper =  (FrameLayout) view.findViewById(R.id.media_youtube_fragment);
        mMediaDocWrapper =  (FrameLayout) view.findViewById(R.id.media_doc_fragment);

        // All three wrappers start hidden and are revealed only in searchDetailExecuted, for media
        // types that are present.
        mMediaImageWrapper.setVisibility(View.GONE);
        mMediaYoutubeWrapper.setVisibility(View.GONE);
        mMediaDocWrapper.setVisibility(View.GONE);

   }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
    }

    @Override
    public void searchAllExecuted() {
    }

    @Override
    public void searchMoreExecuted() {
    }

    @Override
    public void searchDetailExecuted() {
        if( isDetached() || getActivity() == null ) {
            // 詳細表示の取得中も引き続きそのAct上で表示されているか確認
            return;
        }

        // ダイアログを閉じる
        mProgress.dismiss();

        // Title, post date and group notes are read through nested fields, so announce, post and
        // group must all be non-null.
        Announce announce = mModel.getAnnounce();
        mTvTitle.setText(announce.name);
        mTvDate.setText(announce.post.date);
        mTvDetail.setText(announce.group.data.notes);

        // 動画・画像・ドキュメントをそれぞれのFragmentに分離
        ArrayList<String> videos = new ArrayList<>();
        ArrayList<String> images = new ArrayList<>();
        ArrayList<String> docs = new ArrayList<>();
        // Matching is exact and case-sensitive, and types other than these three are ignored. For
        // example, the types Image, Doc, Image give two image URLs, one document URL and no video,
        // so the YouTube wrapper stays hidden.
        for ( int i=0; i < announce.group.medias.size(); i++) {
            Announce.Group.Media m = announce.group.medias.get(i);
            if ( m.type.equals("Image")) {
                images.add(m.url);
            }
            if ( m.type.equals("YouTubeUrl")) {
                videos.add(m.url);
            }
            if ( m.type.equals("Doc")) {
                docs.add(m.url);
            }
        }

        if ( images.size() > 0) {
            mMediaImageWrapper.setVisibility(View.VISIBLE);
            // An existing child is kept as it is, so a repeat refresh leaves it holding the URLs
            // it was built with.
            if ( mImageFragment == null) {
                mImageFragment = MediaImageFragment.newInstance(images);
                mImageFragment.setOnImageClickListener(this);
                // commitAllowingStateLoss lets the transaction run even when the callback arrives
                // after the state was saved, where commit() would throw IllegalStateException.
                getChildFragmentManager().beginTransaction().replace(R.id.media_image_fragment, mImageFragment).commitAllowingStateLoss();
            }
        }

        if ( videos.size() > 0) {
            mMediaYoutubeWrapper.setVisibility(View.VISIBLE);
            if ( mYouTubeFragment == null) {
                mYouTubeFragment = MediaYouTubeFragment.newInstance(videos);
                getChildFragmentManager().beginTransaction().replace(R.id.media_youtube_fragment, mYouTubeFragment).commitAllowingStateLoss();
            }
        }

        if ( docs.size() > 0) {
            mMediaDocWrapper.setVisibility(View.VISIBLE);
            if ( mDocFragment == null) {
                mDocFragment = MediaDocFragment.newInstance(docs);
                getChildFragmentManager().beginTransaction().replace(R.id.media_doc_fragment, mDocFragment).commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void searchFail() {
        // Both progress indicators are stopped, and the views keep whatever content they already
        // showed.
        mProgress.dismiss();
        if (mSwipeRefreshLayout != null) mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onMediaImageClick(String imageUrl) {
        // The image URL goes under "DETAIL_OBJECT", with the ImageViewerFragment class name and an
        // empty title, to the host callback.
        Bundle bundle = new Bundle();
        bundle.putString("DETAIL_OBJECT", imageUrl);
        mCallback.onFragmentInteractionStartDetailActivity(ImageViewerFragment.class.getName(), "", bundle);
    }
}
