/*
 * Shows images in ImageViews through a lazily fetched ImageLoader instance. Two overloads treat
 * url as a path under a fixed image host; the overload taking an int uses url as a full address
 * and ignores the int.
 */
package com.obvivan.salehelper.referee.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public  class ShowImageUtils {
	
	private static ImageLoader imageLoader ;
	
		public static void show(final String url, final ImageView view,
				final DisplayImageOptions options){
			// The loader is looked up once and cached in the static field for later calls.
			if(imageLoader==null){
				imageLoader = ImageLoader.getInstance() ;
			}
			imageLoader.displayImage("http://images.app-server.example/"+url ,view, options) ;
		}

    public static void show(final String url, final ImageView view,
                            final DisplayImageOptions options, int i){
        if(imageLoader==null){
            imageLoader = ImageLoader.getInstance() ;
        }
        imageLoader.displayImage(url ,view, options) ;
    }
	public static void show(final String url, final ImageView view){
		if(imageLoader==null){
			imageLoader = ImageLoader.getInstance() ;
		}
		imageLoader.displayImage("http://images.app-server.example/"+url ,view) ;
	}

}
