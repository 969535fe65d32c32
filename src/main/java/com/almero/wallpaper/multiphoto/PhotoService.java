/*
 * Live wallpaper service in which each engine owns a PhotoRenderer and forwards surface,
 * visibility, offset, tap and command events to it. When an engine is created, the service records
 * the display's full-size long and short sides. It keeps weak references to live renderers so
 * onLowMemory can reach them. Each engine registers a receiver for "SKYHOME_PAGE_NUM" broadcasts
 * that sets the service-wide page step skyhomepage, and it handles "skyhome.wallpaper.*" commands;
 * both supply the x step the renderer gets when the launcher's own step is -1 or out of date. An
 * engine's onCreate adds its renderer and receiver, and onDestroy removes both.
 */
package com.almero.wallpaper.multiphoto;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.ListIterator;

public class PhotoService extends WallpaperService
{
	/**
	 * Set in onCreateEngine from getRealMetrics, so the values cover the whole display regardless
	 * of orientation; onSurfaceChanged uses them for some models.
	 */
	private int maxDim;
	private int minDim;
	/**
	 * Weak references keep the list from holding renderers alive; cleared entries are pruned by
	 * onLowMemory and removeRenderer.
	 */
	private LinkedList<WeakReference<PhotoRenderer> >
		renderer_list = new LinkedList<WeakReference<PhotoRenderer> >();
		/**
		 * Page step from the broadcast receiver, shared by all engines. It stays 0 until a
		 * broadcast with PAGENUM > 0 arrives; for example, PAGENUM 5 gives 1/4 = 0.25.
		 */
		float skyhomepage = 0;
	@Override
	public Engine onCreateEngine()
	{
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		display.getRealMetrics(metrics);
		maxDim = Math.max(metrics.widthPixels, metrics.heightPixels);
		minDim = Math.min(metrics.widthPixels, metrics.heightPixels);
		return new PhotoEngine();
	}

	@Override
	public void onLowMemory()
	{
		// Walks with a ListIterator so cleared references can be removed during the loop without a
		// ConcurrentModificationException.
		ListIterator<WeakReference<PhotoRenderer> > i = renderer_list.listIterator();
		while(i.hasNext())
		{
			WeakReference<PhotoRenderer> ref = i.next();
			PhotoRenderer elem = ref.get();
			if(elem != null)
				elem.onLowMemory();
			else
				i.remove();
		}
	}

	private void addRenderer(PhotoRenderer renderer)
	{
		this.renderer_list.add(new WeakReference<PhotoRenderer>(renderer));
	}

	// Drops the given renderer and any entries already garbage collected
	private void removeRenderer(PhotoRenderer renderer)
	{
		ListIterator<WeakReference<PhotoRenderer> > i = renderer_list.listIterator();
		while(i.hasNext())
		{
			WeakReference<PhotoRenderer> ref = i.next();
			PhotoRenderer elem = ref.get();
			if((elem != null && renderer == elem) || elem == null)
				i.remove();
		}
	}

	private class PhotoEngine extends Engine
	{
		 /**
		  * When true, the next tap starts a new double-tap pair.
		  */
		 private boolean mIsFirstTap = true;
	     private long mPreTapTime;
		private PhotoRenderer renderer;
		/**
		 * These hold the last values sent to the renderer; the offsetchanged command reuses them
		 * and replaces only the x offset.
		 */
		float tempxoffset = 0;
		float tempyoffset = 0;
		float tempxstep = 0;
		float tempystep = 0;
		int tempxpixel = 0;
		int tempypixel = 0;
		int tempNewXoffset = 0;
		float oldXstep;
		private WObserver mObserver;
		private PhotoEngine()
		{
			super();
			this.renderer = new PhotoRenderer(getApplicationContext());
		}

		@Override
		public void onCreate(SurfaceHolder holder)
		{
			addRenderer(this.renderer);
			this.renderer.onCreate(holder, this.isPreview());
			// The receiver is registered on the service context once per engine; onDestroy
			// unregisters it and clears the field.
			if(mObserver == null){
				mObserver = new WObserver();
				IntentFilter wallpaperfilter = new IntentFilter();
				wallpaperfilter.addAction("SKYHOME_PAGE_NUM");
				registerReceiver(mObserver,wallpaperfilter);	
			}			
		}

		@Override
		public void onDestroy()
		{
			this.renderer.onDestroy();
			removeRenderer(this.renderer);	
			if(mObserver != null){
				unregisterReceiver(mObserver);
				mObserver = null;
			}			
		}
		/**
		 * Pending step set by the screencountchanged command; 0 means there is none.
		 */
		private float newXstep = 0;
		@Override
		public void onOffsetsChanged(float xoffset, float yoffset,
				float xstep, float ystep, int xpixel, int ypixel)
		{
			// A pending step from a screen count change overrides the launcher's step
			if(newXstep != 0 && newXstep != xstep){
				renderer.onOffsetsChanged(xoffset, yoffset, newXstep, ystep, xpixel, ypixel);
				tempxoffset = xoffset;
				tempyoffset = yoffset;
				tempxstep = newXstep;
				tempystep = ystep;
				tempxpixel = xpixel;
				tempypixel = ypixel;
			}else {
				// A step of -1 is replaced by skyhomepage, which is 0 if no page broadcast has
				// arrived yet.
				if(xstep == -1){
					renderer.onOffsetsChanged(xoffset, yoffset, skyhomepage, ystep, xpixel, ypixel);
				}else {
					renderer.onOffsetsChanged(xoffset, yoffset, xstep, ystep, xpixel, ypixel);
				}
				tempxoffset = xoffset;
				tempyoffset = yoffset;
				if(xstep == -1){
					tempxstep = skyhomepage;
				}else {
					tempxstep = xstep;
				}
				tempystep = ystep;
				tempxpixel = xpixel;
				tempypixel = ypixel;
				if(newXstep == xstep){
					newXstep = 0;
				}
			}
			oldXstep = xstep;
		}

		@Override
		public void onVisibilityChanged(boolean visible)
		{
			this.renderer.onVisibilityChanged(visible);
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format,
				int width, int height)
		{
			// These models render at the full display size in the current orientation
			if(Model.is(Model.EF51) || Model.is(Model.EF52) || Model.is(Model.BLUEBIRD) || Model.is(Model.EF48) || Model.is(Model.EF49) || Model.is(Model.EF50) || Model.is(Model.EF56)){
				// Passes the display's full sides in the surface's orientation; for a 1080x1920
				// display, a portrait surface gets 1080x1920 whatever its own size.
				if(width < height)
					this.renderer.onSurfaceChanged(holder, format, minDim, maxDim);
				else
					this.renderer.onSurfaceChanged(holder, format, maxDim, minDim);
			}
			else
				this.renderer.onSurfaceChanged(holder, format, width, height);
			// The wallpaper is redrawn at once after every surface change.
			this.renderer.onDraw();
		}

		@Override
		public Bundle onCommand(String action, int x, int y, int z,
				Bundle extras, boolean resultRequested)
		{
			if("android.wallpaper.tap".equals(action)) {
             // Two taps count as a double tap when they are within
             // ViewConfiguration.getDoubleTapTimeout() ms. With a 300 ms timeout, taps at 1000 and
             // 1200 call onDoubleTap and reset, while taps at 1000 and 1500 make the second tap
             // the new first tap.
             if (mIsFirstTap) {
                     mIsFirstTap = false;
                     mPreTapTime = SystemClock.uptimeMillis();
             } else {
                     int doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();
                     long stopTapTime = SystemClock.uptimeMillis();
                     long tempDoubleTapTime = (int)Math.abs(stopTapTime - mPreTapTime);
                     if(tempDoubleTapTime > doubleTapTimeout) {
                             mIsFirstTap = false;
                             mPreTapTime = SystemClock.uptimeMillis();
                     } else {
                             mIsFirstTap = true;
                             renderer.onDoubleTap();
                     }
             }
			}
			if("skyhome.wallpaper.screencountchanged".equals(action)){
				// x carries the screen count; for example, 5 screens gives a step of 1/4 = 0.25.
				// One screen (or none) has no step, and leaves the launcher's step in force.
				newXstep = x > 1 ? 1.0f/(x-1) : 0;
			}
			if ("skyhome.wallpaper.offsetchanged".equals(action)){
				// x becomes the new x offset; the other arguments are the last values sent to the
				// renderer.
				renderer.onOffsetsChanged(x,tempyoffset, tempxstep, tempystep, tempxpixel, tempypixel);
			}
			// Returns no result, even when resultRequested is true.
			return null;
		}
	}
	private class WObserver extends BroadcastReceiver {																				
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent != null && "SKYHOME_PAGE_NUM".equals(intent.getAction())){
				Bundle bundle = intent.getExtras();
				if(bundle != null) {
					int ret = bundle.getInt("PAGENUM");
					// A missing PAGENUM reads as 0 and is ignored; for example, 3 pages gives a
					// step of 0.5, and a single page a step of 0.
					if(ret > 0)
						skyhomepage = ret > 1 ? 1.0f/(ret-1) : 0;
				}
			}
		}
	};

}
