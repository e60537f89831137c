/*
 * Supplies one full-size ImageView per page of a recycling pager, each showing a HouseInfo image
 * loaded through ShowImageUtils with a fade-in and default-image fallbacks. With infinite loop on,
 * getCount reports Integer.MAX_VALUE and getPosition folds any pager position back into the list,
 * so paging seems endless. Clicks report the folded index to the OnPageItemClickListener.
 */
package com.obvivan.salehelper.referee.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.obvivan.salehelper.referee.R;
import com.obvivan.salehelper.referee.entity.HouseInfo;
import com.obvivan.salehelper.referee.utils.ShowImageUtils;

import java.util.List;

import net.duohuo.dhroid.adapter.RecyclingPagerAdapter;
import net.duohuo.dhroid.util.L;
import net.duohuo.dhroid.util.ListUtils;

/**
 * ImageViewPager适配器
 */
public class ImageViewPagerAdapter extends RecyclingPagerAdapter{
    private Context context;
    private List<HouseInfo> list;
    /**
     * Snapshot of the list size taken in the constructor; getCount and getPosition use it rather
     * than the live list.
     */
    private int size;
    private boolean isInfiniteLoop;
    private DisplayImageOptions options;
    private OnPageItemClickListener onPageItemClickListener;

    private static class ViewHolder {
        ImageView imageView;
    }

    public ImageViewPagerAdapter(Context context, List<HouseInfo> list) {
        this.context = context;
        this.list = list;
        this.size = ListUtils.getSize(list);
        isInfiniteLoop = false;
        // RGB_565 halves the bytes per pixel compared with ARGB_8888, and resetViewBeforeLoading
        // clears a recycled page so it does not show the previous image while the new one loads.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_img)
                .showImageOnFail(R.drawable.default_img)
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .displayer(new FadeInBitmapDisplayer(300)).build();
    }

    @Override
    public int getCount() {
        // Infinite loop
        return isInfiniteLoop ? Integer.MAX_VALUE : size;
    }

    /**
     * get really position
     */
    private int getPosition(int position) {
        // E.g. with three images, pager position 7 maps to 7 % 3 = 1, the second image.
        return isInfiniteLoop ? position % size : position;
    }

    @Override
    public View getView(int position, View view, ViewGroup container) {
        L.i("ImageViewPagerAdapter", "displayImage");
        final int virtualPosition = getPosition(position);
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            // The ImageView is the whole page, so it is both the recycled view and the holder's
            // only child.
            view = holder.imageView = new ImageView(context);
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        ShowImageUtils.show(list.get(virtualPosition).imageUrl, holder.imageView, options);
        // Replaced on every bind so the click reports the index of the image now shown, not one
        // this recycled view displayed earlier.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onPageItemClickListener != null){
                    onPageItemClickListener.onPageItemClickListener(virtualPosition);
                }
            }
        });
        return view;
    }

    public boolean isInfiniteLoop() {
        return isInfiniteLoop;
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public ImageViewPagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        this.isInfiniteLoop = isInfiniteLoop;
        return this;
    }

    public void setOnPageItemClickListener(OnPageItemClickListener listener){
        this.onPageItemClickListener = listener;
    }

    public interface OnPageItemClickListener{
        /** 图标ViewPager点击事件回调 */
        void onPageItemClickListener(int position);
    }

}
