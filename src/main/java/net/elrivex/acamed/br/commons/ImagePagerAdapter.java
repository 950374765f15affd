/*
 * Feeds a ViewPager with one center-cropped ImageView per drawable resource id given to add, in
 * the order added. Each page's view is itself the key object, which is why isViewFromObject
 * compares by identity and destroyItem removes that same view.
 */
package net.elrivex.acamed.br.commons;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 画像リソースを1枚ずつページとして表示するアダプタ。
 */
public class ImagePagerAdapter extends PagerAdapter {

    private Context mContext;

    // 画像リソースID
    private List<Integer> mImages = new ArrayList<>();

    public ImagePagerAdapter(Context context) {
        mContext = context;
    }

    /**
     * ページ追加。
     *
     * @param resId 画像リソースID
     */
    public void add(int resId) {
        // Pages added after the pager holds this adapter show only after notifyDataSetChanged.
        mImages.add(resId);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(mImages.get(position));
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return mImages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
