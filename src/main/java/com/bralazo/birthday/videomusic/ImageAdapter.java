/*
 * Feeds an adapter view from the image paths kept on MasterActivity's single instance, showing
 * each path as a thumbnail with a close button. The adapter holds no copy of the list: count,
 * items and views all read imagePaths live, so any change to that list must be followed by
 * notifyDataSetChanged. Pressing close deletes the image's file, drops its path and rebuilds the
 * activity's slider from the paths that remain.
 */
package com.bralazo.birthday.videomusic;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

@SuppressLint("NewApi")
public final class ImageAdapter extends BaseAdapter {

	Context context;
	LayoutInflater inflater;
	Animation zoomOutAnimation;
	ImageLoader imageLoader;

	public ImageAdapter(Context context) {
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		zoomOutAnimation = AnimationUtils.loadAnimation(this.context, R.anim.zoom_out);
		imageLoader = ImageLoader.getInstance();
		// Only the first adapter to find the shared loader uninitialised sets it up, using the
		// default configuration.
		if (!imageLoader.isInited())
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	}

	@Override
	public int getCount() {
		return MasterActivity.getInstance().imagePaths.size();
	}

	@Override
	public Object getItem(int position) {
		return MasterActivity.getInstance().imagePaths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Rows are inflated once and then reused; the holder stored in the tag spares repeated
		// findViewById calls on recycled rows.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.image_row, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.image1);
			holder.closeButton = (ImageButton) convertView.findViewById(R.id.btn_close);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		// The listener is set again on every bind and replaces the previous one, so a reused row
		// acts on the position it currently shows.
		holder.closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// keep at least one image; delete its file and rebuild the slider from the
				// remaining paths
				if (MasterActivity.getInstance().imagePaths.size() > 1) {
					// remove returns the removed path, which names the file deleted from storage.
					new File(MasterActivity.getInstance().imagePaths.remove(position)).delete();
					Log.i("tag", "" + MasterActivity.getInstance().imagePaths.size());
					MasterActivity.getInstance().slider.removeAllSliders();
					MasterActivity.getInstance().slider.destroyDrawingCache();
					for (String path : MasterActivity.getInstance().imagePaths) {
						MasterActivity.getInstance().addSlide(path);
					}
					notifyDataSetChanged();
				}

			}
		});

		try {
			imageLoader.displayImage(toFileUri(MasterActivity.getInstance().imagePaths.get(position)).toString(), holder.imageView);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	static final class ViewHolder {
		ImageView imageView;
		ImageButton closeButton;
	}

	private static Uri toFileUri(String path) {
		Uri uri = null;
		try {
			uri = Uri.parse(ContentResolver.SCHEME_FILE + "://" + path);
		} catch (Exception e) {

		}
		return uri;
	}
}
