/*
 * Shows one event's details. The fields are fetched through EventModel and laid into labeled rows,
 * and a map plus image, video and document panes are added as child fragments. onCreate reads
 * DETAIL_ID, DETAIL_TOKEN and the user token, and updateView binds the rows through initView.
 * onRefresh asks the model for the detail, and the model answers through searchDetailExecuted or
 * searchFail. The row views sit in two parallel arrays in ITEM_IDS order. The child panes are
 * saved and restored by key, so a recreated fragment reuses its panes instead of adding new ones.
 */
package net.elrivex.acamed.br.fragments.event;

import android.app.Activity;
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
import net.elrivex.acamed.br.fragments.common.MapFragment;
import net.elrivex.acamed.br.fragments.common.MediaDocFragment;
import net.elrivex.acamed.br.fragments.common.MediaImageFragment;
import net.elrivex.acamed.br.fragments.common.MediaYouTubeFragment;
import net.elrivex.acamed.br.models.AuthModel;
import net.elrivex.acamed.br.models.EventModel;
import net.elrivex.acamed.br.models.dto.Event;

/**
 * Receives EventModel callbacks for the detail request and image taps from its image pane.
 */
public class EventDetailFragment extends Fragment implements EventModel.Callbacks, MediaImageFragment.OnMediaImageClickListener {

    private static final String TAG = EventDetailFragment.class.getSimpleName();
    private EventModel mModel;
    private String requestToken;
    /**
     * The event id and token from the arguments, passed unchanged to every searchDetail call.
     */
    private String mDetailID;
    private String mDetailToken;

    // Resource names used for both the item view id and its title string.
    private static final String[] ITEM_IDS = {
            "event_name",
            "summary",
            "date_event_start",
            "date_event_end",
            "date_event_free",
            "organizer",
            "place",
            "address",
            "note"
    };
    /**
     * Filled by initView, and index i belongs to ITEM_IDS[i]: mWrappers holds the whole row,
     * mTextViews its body text.
     */
    private LinearLayout[] mWrappers = new LinearLayout[ITEM_IDS.length];
    private TextView[] mTextViews = new TextView[ITEM_IDS.length];

    /**
     * Each pane is created at most once per instance in searchDetailExecuted, or rebound from
     * saved state in onViewStateRestored. A non-null field stops a second copy being added.
     */
    private MediaImageFragment mImageFragment;
    private FrameLayout mMediaImageWrapper;
    private MediaYouTubeFragment mYouTubeFragment;
    private FrameLayout mMediaYoutubeWrapper;
    private MediaDocFragment mDocFragment;
    private FrameLayout mMediaDocWrapper;

    private FrameLayout mMapWrapper;

    /**
     * Bundle keys under which onSaveInstanceState stores the child panes and onViewStateRestored
     * looks them up.
     */
    private static final String STATE_KEY_DOC = "STATE_KEY_DOC";
    private static final String STATE_KEY_IMAGE = "STATE_KEY_IMAGE";
    private static final String STATE_KEY_YOUTUBE = "STATE_KEY_YOUTUBE";

    public static EventDetailFragment newInstance(Bundle bundle) {
        EventDetailFragment fragment = new EventDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mLayout = R.layout.fragment_event_detail;

        // Without arguments, mDetailID and mDetailToken stay null and go to searchDetail as null.
        if (getArguments() != null) {
            mDetailID = getArguments().getString("DETAIL_ID");
            mDetailToken = getArguments().getString("DETAIL_TOKEN");
        }
        mModel = new EventModel(getActivity(), this);
        AuthModel authModel = new AuthModel(getActivity());
        // The user token read here is reused for every detail request made by this instance.
        requestToken = authModel.getTokenUser();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A key is written only for a pane that exists, which is why onViewStateRestored checks
        // containsKey before reading each one.
        if (mImageFragment != null) {
            getChildFragmentManager().putFragment(outState, STATE_KEY_IMAGE, mImageFragment);
        }
        if (mYouTubeFragment != null) {
            getChildFragmentManager().putFragment(outState, STATE_KEY_YOUTUBE, mYouTubeFragment);
        }
        if (mDocFragment != null) {
            getChildFragmentManager().putFragment(outState, STATE_KEY_DOC, mDocFragment);
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Rebinds the fields to the child fragments the manager recreated. Without this, the null
        // checks in searchDetailExecuted would add a second copy of each pane.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(STATE_KEY_IMAGE)) {
                mImageFragment = (MediaImageFragment) getChildFragmentManager()
                        .getFragment(savedInstanceState, STATE_KEY_IMAGE);
            }
            if (savedInstanceState.containsKey(STATE_KEY_YOUTUBE)) {
                mYouTubeFragment = (MediaYouTubeFragment) getChildFragmentManager()
                        .getFragment(savedInstanceState, STATE_KEY_YOUTUBE);
            }
            if (savedInstanceState.containsKey(STATE_KEY_DOC)) {
                mDocFragment = (MediaDocFragment) getChildFragmentManager()
                        .getFragment(savedInstanceState, STATE_KEY_DOC);
            }
        }
    }

    @Override
    public void onRefresh() {
        // The progress dialog is shown only when no swipe refresh is already showing its own
        // indicator.
        if (mSwipeRefreshLayout == null || !mSwipeRefreshLayout.isRefreshing()) {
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
    public void searchDetailExecuted() {
        // check activity attached.
        // if do not, ignore processing.
        if (this.isDetached() || getActivity() == null) return;

        mProgress.dismiss();

        Event event = mModel.getEvent();
        // Positions 0 to 8 follow ITEM_IDS order, so position 2 is date_event_start and position 7
        // is address. A null or empty value hides its row instead of showing a blank body.
        setText(0, event.group.data.event_name);
        setText(1, event.group.data.summary);
        setText(2, event.group.data.date_event_start);
        setText(3, event.group.data.date_event_end);
        setText(4, event.group.data.date_event_free);
        setText(5, event.group.data.organizer);
        setText(6, event.group.data.place);
        setText(7, event.group.data.address);
        setText(8, event.group.data.note);

        // map
        if (!TextUtils.isEmpty(event.group.data.address)) {
            // The map appears only when an address is present. Latitude and longitude are passed
            // through as strings and may be empty. replace keeps a single MapFragment in
            // map_wrapper across refreshes. The result may come after the state was saved, with
            // the app in the background, so these commits allow its loss.
            mMapWrapper.setVisibility(View.VISIBLE);
            String address = event.group.data.address;
            String place = event.group.data.place;
            String latitude = event.group.data.event_map_latitude;
            String longitude = event.group.data.event_map_longitude;
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.map_wrapper, MapFragment.newInstance(address, place, latitude, longitude))
                    .commitAllowingStateLoss();
        }

        // media
        ArrayList<String> videoIds = new ArrayList<>();
        ArrayList<String> imageUrls = new ArrayList<>();
        ArrayList<String> docs = new ArrayList<>();
        // Each media is sorted by its exact type string, and a type other than Image, YouTubeUrl
        // or Doc is skipped. The url field is passed on as is for all three, so for videos it is
        // what MediaYouTubeFragment receives as an id.
        for (int i = 0; i < event.group.medias.size(); i++) {
            Event.Group.Media media = event.group.medias.get(i);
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

        // A pane is shown only when its list is non-empty; otherwise it stays GONE as initView
        // left it. Once a pane fragment exists, a later result only makes the wrapper visible and
        // does not rebuild the fragment with the new list.
        if (imageUrls.size() > 0) {
            mMediaImageWrapper.setVisibility(View.VISIBLE);
            if (mImageFragment == null) {
                mImageFragment = MediaImageFragment.newInstance(imageUrls);
                // Image taps come back to onMediaImageClick below.
                mImageFragment.setOnImageClickListener(this);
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

    @Override
    public void searchFail() {
        // Stops both the dialog and the swipe indicator and leaves the current views as they were.
        mProgress.dismiss();
        if (mSwipeRefreshLayout != null) mSwipeRefreshLayout.setRefreshing(false);
    }

    private void initView(View view) {
        // Every ITEM_IDS name must exist both as a view id and as a string resource. getIdentifier
        // returns 0 for a missing one, and getString(0) then throws. Example: "place" (index 6)
        // finds R.id.place, whose child title gets R.string.place and whose child body is kept in
        // mTextViews[6].
        for (int i = 0; i < ITEM_IDS.length; i++) {
            String itemName = ITEM_IDS[i];
            int viewId = getResources().getIdentifier(itemName, "id",
                    getActivity().getPackageName());
            int strId = getResources().getIdentifier(itemName, "string",
                    getActivity().getPackageName());
            String title = getResources().getString(strId);
            TextView titleView = (TextView) view.findViewById(viewId).findViewById(R.id.title);
            titleView.setText(title);
            mWrappers[i] = (LinearLayout) view.findViewById(viewId);
            mTextViews[i] = (TextView) view.findViewById(viewId).findViewById(R.id.body);
        }

        // Only the three media wrappers are hidden below. The map wrapper keeps the visibility the
        // layout gives it until searchDetailExecuted sees an address.
        mMapWrapper = (FrameLayout) view.findViewById(R.id.map_wrapper);
        mMediaImageWrapper = (FrameLayout) view.findViewById(R.id.media_image_fragment);
        mMediaYoutubeWrapper = (FrameLayout) view.findViewById(R.id.media_youtube_fragment);
        mMediaDocWrapper = (FrameLayout) view.findViewById(R.id.media_doc_fragment);

        // hide at the start view.
        mMediaImageWrapper.setVisibility(View.GONE);
        mMediaYoutubeWrapper.setVisibility(View.GONE);
        mMediaDocWrapper.setVisibility(View.GONE);
    }

    @Override
    public void onMediaImageClick(String imageUrl) {
        // Opens a detail activity hosting ImageViewerFragment with an empty title, passing the
        // tapped URL under DETAIL_OBJECT.
        Bundle bundle = new Bundle();
        bundle.putString("DETAIL_OBJECT", imageUrl);
        mCallback.onFragmentInteractionStartDetailActivity(ImageViewerFragment.class.getName(),
                "", bundle);
    }


    /**
     * Rows with null or empty text are hidden. The body's earlier text is left in place while the
     * row is hidden.
     */
    private void setText(int position, String text) {
        if (TextUtils.isEmpty(text)) {
            mWrappers[position].setVisibility(View.GONE);
        } else {
            mWrappers[position].setVisibility(View.VISIBLE);
            mTextViews[position].setText(text);
        }
    }

}
