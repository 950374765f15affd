package net.elrivex.acamed.br.fragments.common;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.elrivex.acamed.br.R;
import net.elrivex.acamed.br.commons.Fragment;

/**
 * Shows the device's images, newest first, in a grid. With the argument "show_camera" true the
 * first cell is a camera entry. A picked image, or a photo taken with the camera, is reported to
 * the hosting activity, which implements Callback.
 */
public class PhotoSelectorFragment extends Fragment {

    private static final String TAG = PhotoSelectorFragment.class.getSimpleName();

    // カメラ撮影のリクエストコード
    private static final int REQUEST_CAMERA = 100;

    /**
     * 選択結果を受け取るアクティビティのインタフェース。
     */
    public interface Callback {
        void onImageSelected(String absolutePath);

        void onCameraShot(File imageFile);
    }

    // 選択結果の通知先
    private Callback mSelectorCallback;

    // カメラの項目を表示するか
    private boolean mShowCamera;

    // 端末の画像のパス
    private List<String> mImagePaths = new ArrayList<>();

    // カメラで撮影する画像のファイル
    private File mCameraFile;

    public PhotoSelectorFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mSelectorCallback = (Callback) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mLayout = R.layout.fragment_photo_selector;

        if (getArguments() != null) {
            mShowCamera = getArguments().getBoolean("show_camera");
        }

        mListAdapter = new PhotoAdapter();

        // super.onCreate calls onRefresh, which reads the images.
        super.onCreate(savedInstanceState);
    }

    /**
     * Reads the paths of the device's images from MediaStore, newest first.
     */
    @Override
    public void onRefresh() {
        mImagePaths.clear();

        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getActivity().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // query returns null when no media provider answers.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                mImagePaths.add(cursor.getString(0));
            }
            cursor.close();
        }

        mListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mShowCamera && position == 0) {
            startCamera();
        } else {
            mSelectorCallback.onImageSelected((String) mListAdapter.getItem(position));
        }
    }

    /**
     * Starts the camera app, which saves the photo to a new file in the app's pictures folder,
     * e.g. IMG_20240701_153000.jpg.
     */
    private void startCamera() {
        File directory = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        String fileName = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
        mCameraFile = new File(directory, fileName);

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCameraFile));
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * A photo taken is reported with its file; a cancelled camera reports nothing and the grid
     * stays open.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK) {
            mSelectorCallback.onCameraShot(mCameraFile);
        }
    }

    /**
     * Cells of the grid: the camera entry first when shown, then one thumbnail per image.
     */
    private class PhotoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mShowCamera ? mImagePaths.size() + 1 : mImagePaths.size();
        }

        /**
         * The image path at the position, or null for the camera entry.
         */
        @Override
        public Object getItem(int position) {
            if (mShowCamera) {
                return position == 0 ? null : mImagePaths.get(position - 1);
            }
            return mImagePaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity())
                        .inflate(R.layout.list_item_photo_selector, parent, false);
            }
            ImageView imageView = (ImageView) convertView.findViewById(R.id.image);

            String path = (String) getItem(position);
            if (path == null) {
                // A recycled cell may still be loading a thumbnail, which would cover the icon.
                Picasso.with(getActivity()).cancelRequest(imageView);
                imageView.setScaleType(ImageView.ScaleType.CENTER);
                imageView.setImageResource(android.R.drawable.ic_menu_camera);
                imageView.setContentDescription(getString(R.string.photo_selector_camera));
            } else {
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setContentDescription(new File(path).getName());
                Picasso.with(getActivity()).load(new File(path)).fit().centerCrop().into(imageView);
            }

            return convertView;
        }
    }
}
