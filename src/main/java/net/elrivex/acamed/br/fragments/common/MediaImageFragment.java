package net.elrivex.acamed.br.fragments.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import net.elrivex.acamed.br.R;
import net.elrivex.acamed.br.commons.Fragment;

/**
 * Shows an item's images side by side in a horizontal strip. A tap on an image is passed to the
 * listener set with setOnImageClickListener.
 */
public class MediaImageFragment extends Fragment {

    private static final String TAG = MediaImageFragment.class.getSimpleName();

    /**
     * 画像タップのリスナ。
     */
    public interface OnMediaImageClickListener {
        void onMediaImageClick(String imageUrl);
    }

    // 画像URLリスト
    private ArrayList<String> mImageUrls;

    // 画像タップのリスナ
    private OnMediaImageClickListener mListener;

    public MediaImageFragment() {
        // Required empty public constructor
    }

    /**
     * The URLs travel in the arguments, so they are still there when the system re-creates the
     * fragment. The listener does not, and must be set again.
     *
     * @param imageUrls 画像URLリスト
     * @return インスタンス
     */
    public static MediaImageFragment newInstance(ArrayList<String> imageUrls) {
        MediaImageFragment fragment = new MediaImageFragment();
        Bundle args = new Bundle();
        args.putStringArrayList("IMAGE_URLS", imageUrls);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mLayout = R.layout.fragment_media_image;

        if (getArguments() != null) {
            mImageUrls = getArguments().getStringArrayList("IMAGE_URLS");
        }

        super.onCreate(savedInstanceState);
    }

    /**
     * One row from list_item_media_image per URL, in list order, loaded with Picasso.
     */
    @Override
    protected void updateView(View view) {
        LinearLayout container = (LinearLayout) view.findViewById(R.id.image_container);
        LayoutInflater inflater = LayoutInflater.from(getActivity());

        for (final String imageUrl : mImageUrls) {
            View item = inflater.inflate(R.layout.list_item_media_image, container, false);
            ImageView imageView = (ImageView) item.findViewById(R.id.image);
            Picasso.with(getActivity()).load(imageUrl).fit().centerCrop().into(imageView);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onMediaImageClick(imageUrl);
                }
            });
            container.addView(item);
        }
    }

    /**
     * 画像タップのリスナを設定する。
     *
     * @param listener リスナ
     */
    public void setOnImageClickListener(OnMediaImageClickListener listener) {
        mListener = listener;
    }
}
