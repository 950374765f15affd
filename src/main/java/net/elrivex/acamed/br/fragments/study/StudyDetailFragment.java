/*
 * Shows one medical study. onRefresh asks MedicalStudiesModel for the detail using the user token
 * and the DETAIL_ID and DETAIL_TOKEN arguments, and searchDetailExecuted fills ten labelled text
 * rows and up to three media panels from the result. initView, reached through updateView, must
 * have run before a result arrives, because it fills the mWrappers and mTextViews arrays and the
 * media wrappers that the result handler writes to. Image, YouTube and document lists each go to
 * their own child fragment, which is created once and kept across state saves through the child
 * fragment manager. Tapping an image asks the host to open it in the image viewer.
 */
package net.elrivex.acamed.br.fragments.study;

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
import net.elrivex.acamed.br.models.MedicalStudiesModel;
import net.elrivex.acamed.br.models.dto.MedicalStudy;

public class StudyDetailFragment extends Fragment
        implements
        MedicalStudiesModel.Callbacks,
        MediaImageFragment.OnMediaImageClickListener {

    private static final String TAG = StudyDetailFragment.class.getSimpleName();

    /**
     * Each entry serves as both a view id name and a string resource name in initView, and its
     * index is the position that searchDetailExecuted passes to setText, so this order must match
     * those ten calls; for example index 5, background, receives group.data.background.
     */
    private static final String[] ITEM_IDS = {
            "case_title",
            "facilities_name",
            "sub_case_title",
            "contributon_member_name",
            "sub_contributon_member_name",
            "background",
            "method",
            "result",
            "consideration",
            "conclusion"
    };

    /**
     * Parallel to ITEM_IDS: slot i holds the row container and body text of entry i, filled by
     * initView and read by setText.
     */
    private LinearLayout[] mWrappers = new LinearLayout[ITEM_IDS.length];
    private TextView[] mTextViews = new TextView[ITEM_IDS.length];
    private FrameLayout mMediaImageWrapper;
    private FrameLayout mMediaYoutubeWrapper;
    private FrameLayout mMediaDocWrapper;

    private String mDetailID;
    private String mDetailToken;
    /**
     * The user token, read once in onCreate and sent with every detail request.
     */
    private String requestToken;
    private MedicalStudiesModel mModel;
    private MediaYouTubeFragment mYouTubeFragment;
    private MediaDocFragment mDocFragment;
    private MediaImageFragment mImageFragment;

    public static StudyDetailFragment newInstance(Bundle args) {
        StudyDetailFragment fragment = new StudyDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // レイアウト
        mLayout = R.layout.fragment_study_detail;

        // パラメータ
        if (getArguments() != null) {
            // A missing argument makes getString return null, and that null is still passed to
            // searchDetail.
            mDetailID = getArguments().getString("DETAIL_ID");
            mDetailToken = getArguments().getString("DETAIL_TOKEN");
        }

        // モデル
        mModel = new MedicalStudiesModel(getActivity(), this);

        AuthModel authModel = new AuthModel(getActivity());
        requestToken = authModel.getTokenUser();

        // Runs last, so the layout, the arguments, the model and the token are already set when
        // the base class's onCreate executes.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Adds no items and skips the base implementation, so this screen contributes nothing to
        // the options menu.
        return;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Each existing media child is stored under its own key so that onViewStateRestored can
        // get the same instance back; a null field writes no entry.
        super.onSaveInstanceState(outState);
        if (mImageFragment != null)
            getChildFragmentManager().putFragment(outState, "STATE_KEY_IMAGE", mImageFragment);
        if (mYouTubeFragment != null)
            getChildFragmentManager().putFragment(outState, "STATE_KEY_YOUTUBE", mYouTubeFragment);
        if (mDocFragment != null)
            getChildFragmentManager().putFragment(outState, "STATE_KEY_DOC", mDocFragment);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Putting the restored instances back into the fields makes the null checks in
        // searchDetailExecuted skip building and attaching a second copy of each panel.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("STATE_KEY_IMAGE"))
                mImageFragment = (MediaImageFragment)getChildFragmentManager().getFragment(savedInstanceState, "STATE_KEY_IMAGE");
            if (savedInstanceState.containsKey("STATE_KEY_YOUTUBE"))
                mYouTubeFragment = (MediaYouTubeFragment)getChildFragmentManager().getFragment(savedInstanceState, "STATE_KEY_YOUTUBE");
            if (savedInstanceState.containsKey("STATE_KEY_DOC"))
                mDocFragment = (MediaDocFragment)getChildFragmentManager().getFragment(savedInstanceState, "STATE_KEY_DOC");
        }
    }

    @Override
    public void onRefresh() {
        // The progress dialog is shown only when the swipe gesture is not already showing its own
        // spinner; the request ends in searchDetailExecuted or searchFail, and both dismiss it.
        if (mSwipeRefreshLayout == null || mSwipeRefreshLayout.isRefreshing() == false) {
            mProgress.show(getFragmentManager(), "");
        }
        mModel.searchDetail(requestToken, mDetailID, mDetailToken);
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
        // The answer arrives asynchronously and can come after the fragment has left its activity,
        // in which case no views or child fragments are touched.
        if (isDetached() || getActivity() == null) {
            return;
        }

        mProgress.dismiss();
        MedicalStudy medicalStudy = mModel.getMedicalStudy();

        // Indices follow ITEM_IDS; setText hides any row whose value is null or empty.
        setText(0, medicalStudy.group.data.case_title);
        setText(1, medicalStudy.group.data.facilities_name);
        setText(2, medicalStudy.group.data.sub_case_title);
        setText(3, medicalStudy.group.data.contributon_member_name);
        setText(4, medicalStudy.group.data.sub_contributon_member_name);
        setText(5, medicalStudy.group.data.background);
        setText(6, medicalStudy.group.data.method);
        setText(7, medicalStudy.group.data.result);
        setText(8, medicalStudy.group.data.consideration);
        setText(9, medicalStudy.group.data.conclusion);

        ArrayList<String> videoIds = new ArrayList<>();
        ArrayList<String> imageUrls = new ArrayList<>();
        ArrayList<String> docs = new ArrayList<>();
        // Media are sorted by exact, case-sensitive type strings; an entry of any other type is
        // dropped, and order within each kind follows the server list.
        for (int i = 0; i < medicalStudy.group.medias.size(); i++) {
            MedicalStudy.Group.Media media = medicalStudy.group.medias.get(i);
            if (media.type.equals("Image")) {
                imageUrls.add(media.url);
            }
            if (media.type.equals("YouTubeUrl")) {
                videoIds.add(media.url);
            }
            if (media.type.equals("Doc")) {
                docs.add(media.url);
            }
        }
        // A panel is shown only when its list is non-empty, and its fragment is built only while
        // the field is null, so a later refresh or a restored instance keeps the existing child
        // rather than replacing it.
        if (imageUrls.size() > 0) {
            mMediaImageWrapper.setVisibility(View.VISIBLE);
            if (mImageFragment == null) {
                mImageFragment = MediaImageFragment.newInstance(imageUrls);
                mImageFragment.setOnImageClickListener(this);
                // commitAllowingStateLoss is used because this callback can run after
                // onSaveInstanceState, where a plain commit throws IllegalStateException.
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.media_image_fragment, mImageFragment)
                        .commitAllowingStateLoss();
            }
        }
        if (videoIds.size() > 0) {
            mMediaYoutubeWrapper.setVisibility(View.VISIBLE);
            if (mYouTubeFragment == null) {
                mYouTubeFragment = MediaYouTubeFragment.newInstance(videoIds);
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.media_youtube_fragment, mYouTubeFragment)
                        .commitAllowingStateLoss();
            }
        }
        if (docs.size() > 0) {
            mMediaDocWrapper.setVisibility(View.VISIBLE);
            if (mDocFragment == null) {
                mDocFragment = MediaDocFragment.newInstance(docs);
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.media_doc_fragment, mDocFragment)
                        .commitAllowingStateLoss();
            }
        }

    }

    private void initView(View view) {
        for (int i = 0; i < ITEM_IDS.length; i++) {
            String itemId = ITEM_IDS[i];
            // Resources are found by name; if no id or string matches, getIdentifier returns 0 and
            // getString(0) throws Resources.NotFoundException, so every ITEM_IDS entry needs both
            // a view and a string resource.
            int viewId = getResources().getIdentifier(itemId, "id", getActivity().getPackageName());
            int strId = getResources().getIdentifier(itemId, "string", getActivity().getPackageName());
            String title = getResources().getString(strId);

            // Each row is a container with a title child and a body child; the title gets its
            // fixed label now and the body is filled later by setText.
            TextView titleView = (TextView)view.findViewById(viewId).findViewById(R.id.title);
            titleView.setText(title);

            mWrappers[i] = (LinearLayout)view.findViewById(viewId);
            mTextViews[i] = (TextView)view.findViewById(viewId).findViewById(R.id.body);
        }
        mMediaImageWrapper = (FrameLayout)view.findViewById(R.id.media_image_fragment);
        mMediaYoutubeWrapper = (FrameLayout)view.findViewById(R.id.media_youtube_fragment);
        mMediaDocWrapper = (FrameLayout)view.findViewById(R.id.media_doc_fragment);
        // All media panels start hidden, and only searchDetailExecuted shows the ones that have
        // content.
        mMediaImageWrapper.setVisibility(View.GONE);
        mMediaYoutubeWrapper.setVisibility(View.GONE);
        mMediaDocWrapper.setVisibility(View.GONE);
    }

    @Override
    public void onMediaImageClick(String imageUrl) {
        // The image URL goes to the host as DETAIL_OBJECT, with an empty title, to open
        // ImageViewerFragment.
        Bundle args = new Bundle();
        args.putString("DETAIL_OBJECT", imageUrl);
        mCallback.onFragmentInteractionStartDetailActivity(ImageViewerFragment.class.getName(), "", args);
    }

    private void setText(int position, String text) {
        // TextUtils.isEmpty treats null and an empty string alike, so a missing field hides the
        // whole row, title included, instead of showing an empty body.
        if (TextUtils.isEmpty(text)) {
            mWrappers[position].setVisibility(View.GONE);
        } else {
            mWrappers[position].setVisibility(View.VISIBLE);
            mTextViews[position].setText(text);
        }
    }

}
