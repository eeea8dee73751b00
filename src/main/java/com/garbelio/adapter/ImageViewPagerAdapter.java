/*
 * Shows a list of image URLs as rows, each a single ImageView loaded through the shared
 * ImageLoader. getView inflates a row only when none is recycled and keeps its ImageView in a
 * ViewHolder tag. Each display goes through a listener that fades an image in only on the first
 * completed load of its URI.
 */
package com.garbelio.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garbelio.flowgifthenan.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ImageViewPagerAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> pictrues;
	
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	
	/**
	 * Reassigned on every getView call and read only within that call; it points at the holder of
	 * whichever row was bound last.
	 */
	private ViewHolder mViewHolder = null;
	
	public ImageViewPagerAdapter(Context context, List<String> pictrues) {
		super();
		mContext = context;
		this.pictrues = pictrues;
	}

	@Override
	public int getCount() {
		return pictrues.size();
	}

	@Override
	public Object getItem(int i) {
		return pictrues.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		if (view == null) {
			mViewHolder = new ViewHolder();
			view = View.inflate(mContext, R.layout.app_snapshot_image, null);
			view.setTag(mViewHolder);
			mViewHolder.itemImage = (ImageView) view.findViewById(R.id.app_image_item);
			// Center-crop is set once when the row is created; recycled rows keep it, so the
			// per-bind code need not repeat it.
			mViewHolder.itemImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		} else {
			mViewHolder = (ViewHolder)view.getTag();
		}
		ImageLoader.getInstance().displayImage(pictrues.get(position), mViewHolder.itemImage, animateFirstListener);
		return view;
	}
	
	static class ViewHolder {
		ImageView itemImage;
	}
	
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		
		/**
		 * Static, so all instances of this adapter share it: a URI seen once is not faded in again
		 * for the life of the class, and nothing here removes entries.
		 */
		final static List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
		
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
