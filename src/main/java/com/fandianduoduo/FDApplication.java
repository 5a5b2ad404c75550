package com.fandianduoduo;

import android.app.Application;

import com.joanzapata.iconify.Iconify;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import font.CustomFontModule;

/**
 * Starts what every screen relies on: the image loader used by the adapters and the icon font.
 */
public class FDApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		Iconify.with(new CustomFontModule());
	}
}
