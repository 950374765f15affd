/*
 * Shows one image, taken from the URL in the DETAIL_OBJECT argument and loaded by Picasso into an
 * ImageView that is wrapped by a PhotoViewAttacher. The attacher is created with each view in
 * updateView and cleaned up in onDestroyView.
 */
package net.elrivex.acamed.br.fragments.common;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import net.elrivex.acamed.br.R;
import net.elrivex.acamed.br.commons.Fragment;
import net.elrivex.acamed.br.views.photoviewer.PhotoViewAttacher;

/**
 * イメージ表示用Fragment
 */
public class ImageViewerFragment extends Fragment {

    private static final String TAG = ImageViewerFragment.class.getSimpleName();

    private String mImageUrl;
    private PhotoViewAttacher mAttacher;

    public static ImageViewerFragment newInstance(Bundle args) {
        ImageViewerFragment fragment = new ImageViewerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mLayout = R.layout.fragment_image_viewer;

        if (getArguments() != null) {
            // Without arguments or without this key, the URL stays null and no image is loaded,
            // although the attacher is still set up.
            mImageUrl = getArguments().getString("DETAIL_OBJECT");
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super.onDestroyView to release the attacher made for the view being
        // destroyed. A new attacher is made when the view is rebuilt.
        mAttacher.cleanup();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
    }

    @Override
    protected void updateView(View view) {
        ImageView imageView = (ImageView) view.findViewById(R.id.image);
        mAttacher = new PhotoViewAttacher(imageView);
        mAttacher.setScaleType(ImageView.ScaleType.FIT_CENTER);

        if (mImageUrl != null) {
            Picasso.with(getContext()).load(mImageUrl).into(imageView);
        }
    }
}
