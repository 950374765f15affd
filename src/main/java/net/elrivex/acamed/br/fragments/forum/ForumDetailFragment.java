/*
 * Shows one forum post as three labelled text rows (group name, topic name, comment) plus up to
 * three child fragments, one each for image, YouTube and document media. onCreate reads the post
 * id and token and the user's token. onRefresh asks ForumModel for the detail, and
 * searchDetailExecuted fills the rows and adds a child fragment for each media type found.
 * initView, reached through updateView, caches the row and wrapper views that searchDetailExecuted
 * writes to. Child fragment references are put into the saved state and read back, so a recreated
 * fragment reuses them instead of adding new ones.
 */
package net.elrivex.acamed.br.fragments.forum;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.elrivex.acamed.br.R;
import net.elrivex.acamed.br.commons.Fragment;
import net.elrivex.acamed.br.fragments.common.ImageViewerFragment;
import net.elrivex.acamed.br.fragments.common.MediaDocFragment;
import net.elrivex.acamed.br.fragments.common.MediaImageFragment;
import net.elrivex.acamed.br.fragments.common.MediaYouTubeFragment;
import net.elrivex.acamed.br.models.AuthModel;
import net.elrivex.acamed.br.models.ForumModel;
import net.elrivex.acamed.br.models.dto.Forum;

public class ForumDetailFragment extends Fragment implements ForumModel.Callbacks, MediaImageFragment.OnMediaImageClickListener {

    private static final String TAG = ForumDetailFragment.class.getSimpleName();

    /**
     * Each name is looked up both as a view id and as a string resource in initView, and its index
     * is the position passed to setText.
     */
    private static final String[] ITEM_IDS = {
            "group_name",
            "topic_name",
            "comment",
    };

    private String mDetailID;
    private String mDetailToken;

    private ForumModel mModel;

    private MediaImageFragment mImageFragment;
    private MediaYouTubeFragment mYouTubeFragment;
    private MediaDocFragment mDocFragment;
    /**
     * Sized from ITEM_IDS, so indices 0 to 2 match the names above.
     */
    private LinearLayout[] mWrappers = new LinearLayout[ITEM_IDS.length];
    private TextView[] mTextViews = new TextView[ITEM_IDS.length];
    private String requestToken;

    private FrameLayout mMediaImageWrapper;
    private FrameLayout mMediaYoutubeWrapper;
    private FrameLayout mMediaDocWrapper;

    public static ForumDetailFragment newInstance(Bundle args) {
        ForumDetailFragment fragment = new ForumDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The layout, arguments, model and token are all set before super.onCreate, so they are in
     * place when the base class's onCreate runs.
     */
    public void onCreate(Bundle savedInstanceState) {
        mLayout = R.layout.fragment_forum_detail;

        if (getArguments() != null) {
            mDetailID = getArguments().getString("DETAIL_ID");
            mDetailToken = getArguments().getString("DETAIL_TOKEN");
        }

        mModel = new ForumModel(getActivity(), this);
        AuthModel authModel = new AuthModel(getActivity());
        requestToken = authModel.getTokenUser();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only child fragments that were actually created are saved; the null checks keep
        // putFragment from getting a null fragment.
        if (mImageFragment != null) {
            getChildFragmentManager().putFragment(outState, "STATE_KEY_IMAGE", mImageFragment);
        }
        if (mYouTubeFragment != null) {
            getChildFragmentManager().putFragment(outState, "STATE_KEY_YOUTUBE", mYouTubeFragment);
        }
        if (mDocFragment != null) {
            getChildFragmentManager().putFragment(outState, "STATE_KEY_DOC", mDocFragment);
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // Restoring the references lets the null checks in searchDetailExecuted skip adding a
        // child fragment that already exists.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("STATE_KEY_IMAGE"))
                mImageFragment = (MediaImageFragment)
                        getChildFragmentManager().getFragment(savedInstanceState, "STATE_KEY_IMAGE");
            if (savedInstanceState.containsKey("STATE_KEY_YOUTUBE"))
                mYouTubeFragment = (MediaYouTubeFragment)
                        getChildFragmentManager().getFragment(savedInstanceState, "STATE_KEY_YOUTUBE");
            if (savedInstanceState.containsKey("STATE_KEY_DOC"))
                mDocFragment = (MediaDocFragment)
                        getChildFragmentManager().getFragment(savedInstanceState, "STATE_KEY_DOC");
        }
    }

    @Override
    public void onRefresh() {
        // The progress dialog is shown only when no pull-to-refresh spinner is running, so the two
        // indicators do not appear together.
        if (mSwipeRefreshLayout == null || (!mSwipeRefreshLayout.isRefreshing())) {
            mProgress.show(getFragmentManager(), "");
        }
        mModel.searchDetail(requestToken ,mDetailID, mDetailToken);
    }

    @Override
    public void updateView(View view) {
        initView(view);
    }

    @Override
    public void searchAllExecuted() {
    }

    @Override
    public void searchMoreExecuted() {

    }

    @Override
    public void searchFail() {
        mProgress.dismiss();
        if (mSwipeRefreshLayout != null) mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void searchDetailExecuted() {
        // The model's callback can arrive after the fragment has left its activity; no view is
        // touched then.
        if (isDetached() || getActivity() == null) {
            return;
        }

        mProgress.dismiss();

        Forum forum = mModel.getForum();

        // setText hides any row whose text is null or empty.
        setText(0, forum.group.name);
        setText(1, forum.group.data.topic_name);
        setText(2, forum.group.data.comment);

        ArrayList<String> videoIds = new ArrayList();
        ArrayList<String> imageUrls = new ArrayList();
        ArrayList<String> docs = new ArrayList();

        // Media are sorted by their type string, and any other type is ignored. Example: types
        // Image, Doc, Image give two image urls and one doc, so the image and doc wrappers become
        // visible and the YouTube wrapper stays hidden.
        for (int i = 0; i < forum.group.medias.size(); i++) {
            Forum.Group.Media media= forum.group.medias.get(i);
            if (media.type.equals("Image"))
                imageUrls.add(media.url);
            if (media.type.equals("YouTubeUrl"))
                videoIds.add(media.url);
            if (media.type.equals("Doc"))
                docs.add(media.url);
        }

        if (imageUrls.size() > 0) {
            mMediaImageWrapper.setVisibility(View.VISIBLE);
            // The child fragment is made only once; a later refresh shows the wrapper again but
            // does not pass the new url list to the existing fragment.
            if (null == mImageFragment) {
                mImageFragment = MediaImageFragment.newInstance(imageUrls);
                mImageFragment.setOnImageClickListener(this);

                // commitAllowingStateLoss is used because this callback may run after the state
                // has been saved, when a plain commit would throw.
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.media_image_fragment, mImageFragment)
                        .commitAllowingStateLoss();
            }
        }

        if (videoIds.size() > 0) {
            mMediaYoutubeWrapper.setVisibility(View.VISIBLE);
            if (null == mYouTubeFragment) {
                mYouTubeFragment = MediaYouTubeFragment.newInstance(videoIds);

                getChildFragmentManager().beginTransaction()
                        .replace(R.id.media_youtube_fragment, mYouTubeFragment)
                        .commitAllowingStateLoss();
            }
        }

        if (docs.size() > 0) {
            mMediaDocWrapper.setVisibility(View.VISIBLE);
            if (null == mDocFragment) {
                mDocFragment = MediaDocFragment.newInstance(docs);

                getChildFragmentManager().beginTransaction()
                        .replace(R.id.media_doc_fragment, mDocFragment)
                        .commitAllowingStateLoss();
            }
        }
    }

    private void initView(View rootView) {

        for (int i = 0; i < ITEM_IDS.length; i++) {
            String itemId = ITEM_IDS[i];

            // Ids are resolved by name at runtime; a name with no matching resource gives 0, and
            // getString(0) would then throw.
            int viewId = getResources().getIdentifier(itemId, "id", getActivity().getPackageName());
            int strId = getResources().getIdentifier(itemId, "string", getActivity().getPackageName());
            String title = getResources().getString(strId);

            // Each row is a container holding its own title and body views.
            TextView titleView = (TextView) rootView.findViewById(viewId).findViewById(R.id.title);
            titleView.setText(title);

            mWrappers[i] = (LinearLayout) rootView.findViewById(viewId);

            mTextViews[i] = (TextView) rootView.findViewById(viewId).findViewById(R.id.body);
        }

        mMediaImageWrapper = (FrameLayout) rootView.findViewById(R.id.media_image_fragment);
        mMediaYoutubeWrapper = (FrameLayout) rootView.findViewById(R.id.media_youtube_fragment);
        mMediaDocWrapper = (FrameLayout) rootView.findViewById(R.id.media_doc_fragment);

        // Every media area stays hidden until searchDetailExecuted finds media of that type.
        mMediaImageWrapper.setVisibility(View.GONE);
        mMediaYoutubeWrapper.setVisibility(View.GONE);
        mMediaDocWrapper.setVisibility(View.GONE);
    }

    @Override
    public void onMediaImageClick(String imageUrl) {
        // The clicked url is handed to ImageViewerFragment under DETAIL_OBJECT and opened in a
        // detail activity with an empty title.
        Bundle args = new Bundle();
        args.putString("DETAIL_OBJECT", imageUrl);

        mCallback.onFragmentInteractionStartDetailActivity(ImageViewerFragment.class.getName(), "", args);
    }

    private void setText(int position, String text) {
        if (TextUtils.isEmpty(text)) {
            mWrappers[position].setVisibility(View.GONE);
        } else {
            mWrappers[position].setVisibility(View.VISIBLE);
            mTextViews[position].setText(text);
        }
    }
}
