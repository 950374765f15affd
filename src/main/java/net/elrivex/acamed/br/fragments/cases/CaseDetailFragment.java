/*
 * Shows one clinical case in detail: onRefresh asks ClinicalCasesModel for the case by the ID and
 * token from the arguments, and searchDetailExecuted fills a fixed set of labelled text rows and
 * up to three media child fragments from the answer. updateView has to run before a result
 * arrives, because initView looks up the row views, their titles and the media containers that the
 * result handler writes to. The child media fragments are kept across recreation through the saved
 * state bundle, so a later result reuses them instead of adding new ones.
 */
package net.elrivex.acamed.br.fragments.cases;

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
import net.elrivex.acamed.br.models.ClinicalCasesModel;
import net.elrivex.acamed.br.models.dto.ClinicalCase;

public class CaseDetailFragment extends Fragment implements ClinicalCasesModel.Callbacks, MediaImageFragment.OnMediaImageClickListener {

    private static final String TAG = CaseDetailFragment.class.getSimpleName();

    /**
     * Each entry names both a view ID in the layout and a string resource for its title, both
     * found by name in initView. Its index is also the position searchDetailExecuted passes to
     * setText, so a new field needs a matching view, a matching string and a setText call at the
     * same index.
     */
    private static final String[] ITEM_IDS = new String[] {
    "case_num",
    "case_title",
    "facilities_name",
    "contributon_member_name",
    "sub_contributon_member_name",
    "subject",
    "summary",
    "person_in_charge_name",
    "problem",
    "present_illness_history",
    "inspect",
    "illness_history",
    "family_illness_history",
    "physical_examination",
    "pathology_diagnosis",
    "notes",
    "diagnoses",
    "diagnosis_hypothesis",
    "treatment",
    "proceeding",
    "surgical_description",
    "prognosis",
    "clinical_case",
    "tags"};

    private String mDetailID;
    private String mDetailToken;

    private ClinicalCasesModel mModel;
    private String requestToken;

    private FrameLayout mMediaImageWrapper;
    private FrameLayout mMediaYoutubeWrapper;
    private FrameLayout mMediaDocWrapper;

    private MediaImageFragment mImageFragment;
    private MediaYouTubeFragment mYouTubeFragment;
    private MediaDocFragment mDocFragment;

    /**
     * Parallel to ITEM_IDS: slot i holds the row container and body text of entry i, both filled
     * by initView.
     */
    private LinearLayout[] mWrappers = new LinearLayout[ITEM_IDS.length];
    private TextView[] mTextViews = new TextView[ITEM_IDS.length];

    public CaseDetailFragment() {
        // Required empty public constructor
    }

    public static CaseDetailFragment newInstance(Bundle args) {
        CaseDetailFragment fragment = new CaseDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout, arguments, model and user token are all set before super.onCreate, so
        // anything the inherited onCreate does with them already sees them.
        mLayout = R.layout.fragment_case_detail;

        if (getArguments() != null) {
            // These keys match the ones CaseDetailTabFragment puts into the arguments; without
            // arguments both fields stay null.
            mDetailID = getArguments().getString("DETAIL_ID");
            mDetailToken = getArguments().getString("DETAIL_TOKEN");
        }

        mModel = new ClinicalCasesModel(getActivity(), this);

        // Get Token
        AuthModel authModel = new AuthModel(getActivity());
        requestToken  = authModel.getTokenUser();

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Registering each existing child fragment under its own key lets onViewStateRestored
        // fetch the same instance after recreation; without it the fields would be null again and
        // searchDetailExecuted would create a new fragment and replace the restored one.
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
        // The progress dialog is shown only when the swipe gesture is not already showing its own
        // spinner.
        if (mSwipeRefreshLayout == null || !mSwipeRefreshLayout.isRefreshing()) {
            mProgress.show(getFragmentManager(), "");
        }

        // The answer comes back later through searchDetailExecuted or searchFail.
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
        // The answer arrives asynchronously, so the fragment may already be detached or have no
        // activity; in that case nothing is touched.
        if (!isDetached() && getActivity() != null) {
            mProgress.dismiss();

            ClinicalCase clinicalCase = mModel.getClinicalCase();

            setText(0, clinicalCase.group.data.case_num);
            setText(1, clinicalCase.group.data.case_title);
            setText(2, clinicalCase.group.data.facilities_name);
            setText(3, clinicalCase.group.data.contributon_member_name);
            setText(4, clinicalCase.group.data.sub_contributon_member_name);
            setText(5, clinicalCase.group.data.subject);
            setText(6, clinicalCase.group.data.summary);
            setText(7, clinicalCase.group.data.person_in_charge_name);
            setText(8, clinicalCase.group.data.problem);
            setText(9, clinicalCase.group.data.present_illness_history);
            setText(10, clinicalCase.group.data.inspect);
            setText(11, clinicalCase.group.data.illness_history);
            setText(12, clinicalCase.group.data.family_illness_history);
            setText(13, clinicalCase.group.data.physical_examination);
            setText(14, clinicalCase.group.data.pathology_diagnosis);
            setText(15, clinicalCase.group.data.notes);
            setText(16, clinicalCase.group.data.diagnoses);
            setText(17, clinicalCase.group.data.diagnosis_hypothesis);
            setText(18, clinicalCase.group.data.treatment);
            setText(19, clinicalCase.group.data.proceeding);
            setText(20, clinicalCase.group.data.surgical_description);
            setText(21, clinicalCase.group.data.prognosis);
            setText(22, clinicalCase.group.data.clinical_case);
            setText(23, clinicalCase.group.data.tags);

            ArrayList<String> videoIds = new ArrayList<>();
            ArrayList<String> imageUrls = new ArrayList<>();
            ArrayList<String> docs = new ArrayList<>();
            // Media are sorted into three lists by exact, case-sensitive type name, and any other
            // type is dropped. For types Image, Doc, Image the result is two image URLs and one
            // doc, and the YouTube container keeps the GONE state set in initView.
            for (int i = 0; i < clinicalCase.group.medias.size(); i++) {
                ClinicalCase.Group.Media media = clinicalCase.group.medias.get(i);
                if(media.type.equals("Image")) {
                    imageUrls.add(media.url);
                }
                if(media.type.equals("YouTubeUrl")) {
                    videoIds.add(media.url);
                }
                if(media.type.equals("Doc")) {
                    docs.add(media.url);
                }
            }

            if(imageUrls.size() > 0) {
                mMediaImageWrapper.setVisibility(View.VISIBLE);

                // A child fragment is created only once; on a later refresh the existing one,
                // restored or not, keeps the URL list it was first given, and only the container
                // visibility is set again. commitAllowingStateLoss lets the transaction run even
                // if the answer arrives after the state was saved, where commit would throw.
                if (mImageFragment == null) {
                    mImageFragment = MediaImageFragment.newInstance(imageUrls);
                    mImageFragment.setOnImageClickListener(this);
                    getChildFragmentManager().beginTransaction()
                            .replace(R.id.media_image_fragment, mImageFragment)
                            .commitAllowingStateLoss();
                }
            }

            if(videoIds.size() > 0) {
                mMediaYoutubeWrapper.setVisibility(View.VISIBLE);

                if (mYouTubeFragment == null) {
                    mYouTubeFragment = MediaYouTubeFragment.newInstance(videoIds);
                    getChildFragmentManager().beginTransaction()
                            .replace(R.id.media_youtube_fragment, mYouTubeFragment)
                            .commitAllowingStateLoss();
                }
            }

            if(docs.size() > 0) {
                mMediaDocWrapper.setVisibility(View.VISIBLE);

                if (mDocFragment == null) {
                    mDocFragment = MediaDocFragment.newInstance(docs);
                    getChildFragmentManager().beginTransaction()
                            .replace(R.id.media_doc_fragment, mDocFragment)
                            .commitAllowingStateLoss();
                }
            }
        }
    }

    private void initView(View view) {
        for(int i = 0; i < ITEM_IDS.length; i++) {
            String itemId = ITEM_IDS[i];
            // getIdentifier returns 0 when no resource of that name exists, and getString then
            // throws, so each entry needs both an ID and a string of the same name. Each row view
            // must contain child views with the IDs title and body.
            int viewId = getResources().getIdentifier(itemId, "id", getActivity().getPackageName());
            int strId = getResources().getIdentifier(itemId, "string", getActivity().getPackageName());
            String title = getResources().getString(strId);

            TextView titleView = (TextView) view.findViewById(viewId).findViewById(R.id.title);
            titleView.setText(title);

            mWrappers[i] = (LinearLayout) view.findViewById(viewId);

            mTextViews[i] = (TextView) view.findViewById(viewId).findViewById(R.id.body);
        }

        // These three containers are also the targets of the child fragment transactions in
        // searchDetailExecuted, which shows each one only when the case has media of its type.
        mMediaImageWrapper = (FrameLayout) view.findViewById(R.id.media_image_fragment);
        mMediaYoutubeWrapper = (FrameLayout) view.findViewById(R.id.media_youtube_fragment);
        mMediaDocWrapper = (FrameLayout) view.findViewById(R.id.media_doc_fragment);

        // Hide
        mMediaImageWrapper.setVisibility(View.GONE);
        mMediaYoutubeWrapper.setVisibility(View.GONE);
        mMediaDocWrapper.setVisibility(View.GONE);
    }

    @Override
    public void onMediaImageClick(String imageUrl) {
        // Opens the image viewer as a detail screen with an empty title, passing the tapped URL
        // under DETAIL_OBJECT.
        Bundle args = new Bundle();
        args.putString("DETAIL_OBJECT", imageUrl);
        mCallback.onFragmentInteractionStartDetailActivity(ImageViewerFragment.class.getName(), "", args);
    }

    private void setText(int position, String text) {
        // TextUtils.isEmpty treats null and "" alike, so a null or empty field hides the whole
        // row, title included. The VISIBLE branch matters because a row hidden by an earlier
        // answer would otherwise stay hidden.
        if (TextUtils.isEmpty(text)) {
            mWrappers[position].setVisibility(View.GONE);
        } else {
            mWrappers[position].setVisibility(View.VISIBLE);
            mTextViews[position].setText(text);
        }
    }
}
