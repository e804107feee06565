/*
 * Supplies the image picker's ImageLoader through Glide. Each path is treated as a local file,
 * turned into a file Uri and cached with DiskCacheStrategy.ALL; width and height are not used.
 */
package com.zendelix.app.AllActivity.Fragment.MakeMoneyActivity.ShareTextMakeMoney;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lzy.imagepicker.loader.ImageLoader;
import com.zendelix.app.R;

import java.io.File;

public class GlideImageLoader implements ImageLoader {

	@Override
	public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
		Log.e("path","path=="+path);

		// The default image stands in while loading and on error.
		Glide.with(activity)
				.load(Uri.fromFile(new File(path)))
				.error(R.drawable.ic_default_image)
				.placeholder(R.drawable.ic_default_image)
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.into(imageView);
	}

	@Override
	public void displayImagePreview(Activity activity, String path, ImageView imageView, int width, int height) {
		
		// Previews load with no placeholder or error image.
		Glide.with(activity)
				.load(Uri.fromFile(new File(path)))
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.into(imageView);
	}

	@Override
	public void clearMemoryCache() {
	}
}
