package com.almero.wallpaper.multiphoto;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Draws the wallpaper of one PhotoService engine. Each of the seven home screens shows what
 * PhotoScreenSetting saved for it: one photo file, or a picture of a folder. The launcher's
 * offsets pick the screens in view, and between two screens their photos slide or cross-fade.
 */
public class PhotoRenderer {
    private static final int SCREEN_MAX = 7;
    private static final int[] NO_IMAGE_RES_IDS = {
        R.drawable.photowallpaper_noimage01, R.drawable.photowallpaper_noimage02,
        R.drawable.photowallpaper_noimage03, R.drawable.photowallpaper_noimage04,
        R.drawable.photowallpaper_noimage05, R.drawable.photowallpaper_noimage06,
        R.drawable.photowallpaper_noimage07 };

    private Context mContext;
    private SurfaceHolder mHolder;
    private int mWidth;
    private int mHeight;
    /**
     * The launcher's position counted in screens; 1.5 is half way between screens 1 and 2.
     */
    private float mPosition = 0;

    /**
     * What each screen shows, as its type and path. When it changes, the screen starts again at
     * its first picture.
     */
    private String[] mSources = new String[SCREEN_MAX];
    /**
     * The folder of a folder screen; null for a file screen.
     */
    private String[] mFolders = new String[SCREEN_MAX];
    /**
     * The position of each folder screen's picture in its folder, taken modulo the picture count.
     */
    private int[] mIndexes = new int[SCREEN_MAX];
    /**
     * The picture file each screen shows; null shows the screen's numbered placeholder.
     */
    private String[] mPaths = new String[SCREEN_MAX];
    /**
     * Decoded on the first draw after a screen's picture changed, kept until it changes again.
     */
    private Bitmap[] mBitmaps = new Bitmap[SCREEN_MAX];
    private Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public PhotoRenderer(Context context) {
        mContext = context;
    }

    public void onCreate(SurfaceHolder holder, boolean isPreview) {
        mHolder = holder;
        loadSettings(false);
    }

    public void onDestroy() {
        recycleBitmaps();
        mHolder = null;
    }

    public void onLowMemory() {
        recycleBitmaps();
    }

    public void onOffsetsChanged(float xoffset, float yoffset, float xstep, float ystep,
            int xpixel, int ypixel) {
        mPosition = xstep > 0 ? xoffset / xstep : 0;
        onDraw();
    }

    /**
     * The settings screen may have changed the settings while the wallpaper was hidden, so they
     * are read again each time it is shown.
     */
    public void onVisibilityChanged(boolean visible) {
        if (visible) {
            loadSettings(true);
            onDraw();
        }
    }

    public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    /**
     * The screen nearest to the launcher's position moves on to the next picture of its folder.
     */
    public void onDoubleTap() {
        nextPicture(Math.min(Math.max(Math.round(mPosition), 0), SCREEN_MAX - 1));
        onDraw();
    }

    public void onDraw() {
        if (mHolder == null || mWidth <= 0 || mHeight <= 0) {
            return;
        }
        Canvas canvas = mHolder.lockCanvas();
        if (canvas == null) {
            return;
        }
        try {
            float position = Math.max(0, Math.min(mPosition, SCREEN_MAX - 1));
            int left = (int) Math.floor(position);
            float f = position - left;
            canvas.drawColor(Color.BLACK);
            if (f <= 0) {
                drawScreen(canvas, left, 0, 255);
            } else if (PLWVariables.DEFAULT_ANIMATION_CHOICE == PLWVariables.DEF_ANI_CROSSFADE) {
                // The left screen opaque and the right one over it at f give (1 - f) * left + f * right.
                drawScreen(canvas, left, 0, 255);
                drawScreen(canvas, left + 1, 0, Math.round(255 * f));
            } else {
                drawScreen(canvas, left, -f * mWidth, 255);
                drawScreen(canvas, left + 1, (1 - f) * mWidth, 255);
            }
        } finally {
            mHolder.unlockCanvasAndPost(canvas);
        }
    }

    /**
     * Draws the screen's photo over the surface shifted by dx, scaled to cover it and centred
     * (centre crop), clipped to the screen's own part.
     */
    private void drawScreen(Canvas canvas, int screen, float dx, int alpha) {
        Bitmap bitmap = getBitmap(screen);
        float scale = Math.max((float) mWidth / bitmap.getWidth(), (float) mHeight / bitmap.getHeight());
        float width = bitmap.getWidth() * scale;
        float height = bitmap.getHeight() * scale;
        float x = dx + (mWidth - width) / 2;
        float y = (mHeight - height) / 2;
        mPaint.setAlpha(alpha);
        canvas.save();
        canvas.clipRect(dx, 0, dx + mWidth, mHeight);
        canvas.drawBitmap(bitmap, null, new RectF(x, y, x + width, y + height), mPaint);
        canvas.restore();
    }

    private Bitmap getBitmap(int screen) {
        if (mBitmaps[screen] == null && mPaths[screen] != null) {
            mBitmaps[screen] = BitmapFactory.decodeFile(mPaths[screen]);
        }
        if (mBitmaps[screen] == null) {
            mBitmaps[screen] = BitmapFactory.decodeResource(mContext.getResources(), NO_IMAGE_RES_IDS[screen]);
        }
        return mBitmaps[screen];
    }

    /**
     * Reads what PhotoScreenSetting saved. In the all-screens mode every screen shows the shared
     * folder, screen N starting at its picture N; otherwise each screen's type says, as the
     * settings thumbnails read it, and an absent type means a file. With shown true and auto
     * change on, each folder screen moves on to its next picture.
     */
    private void loadSettings(boolean shown) {
        SharedPreferences pref = mContext.getSharedPreferences("photo.setting.preference", Context.MODE_PRIVATE);
        boolean all = pref.getInt(PhotoScreenSetting.SCREEN_SETTING_TYPE_KEY,
                PhotoScreenSetting.SCREEN_TYPE_SEPARATE) == PhotoScreenSetting.SCREEN_TYPE_DEFAULT;
        boolean autoChange = pref.getBoolean(PhotoScreenSetting.PHOTO_AUTO_CHANGE_KEY, false);
        // Each folder is listed once, though all seven screens may show it.
        Map<String, List<String>> listed = new HashMap<String, List<String>>();

        for (int i = 0; i < SCREEN_MAX; i++) {
            String type = all ? "all" : pref.getString(String.format(PhotoScreenSetting.SCREEN_TYPE_KEY, i), "file");
            String path = null;
            if ("all".equals(type)) {
                path = pref.getString(PhotoScreenSetting.DEFAULT_FOLDER_KEY, PhotoScreenSetting.DEFAULT_FOLDER_PATH);
            } else if ("folder".equals(type)) {
                path = pref.getString(String.format(PhotoScreenSetting.SCREEN_FOLDER_KEY, i), PhotoScreenSetting.DEFAULT_FOLDER_PATH);
            } else if ("file".equals(type)) {
                // The file is saved as a file URI string.
                path = Uri.parse(pref.getString(String.format(PhotoScreenSetting.SCREEN_FILE_KEY, i), "")).getPath();
            }

            String source = type + ":" + path;
            if (!source.equals(mSources[i])) {
                mSources[i] = source;
                mIndexes[i] = all ? i : 0;
            } else if (shown && autoChange) {
                mIndexes[i]++;
            }
            mFolders[i] = "file".equals(type) ? null : path;
            if (mFolders[i] != null) {
                pickPicture(i, listed);
            } else {
                setPicture(i, path);
            }
        }
    }

    private void nextPicture(int screen) {
        if (mFolders[screen] != null) {
            mIndexes[screen]++;
            pickPicture(screen, new HashMap<String, List<String>>());
        }
    }

    private void pickPicture(int screen, Map<String, List<String>> listed) {
        List<String> pictures = listed.get(mFolders[screen]);
        if (pictures == null) {
            pictures = getPictures(mFolders[screen]);
            listed.put(mFolders[screen], pictures);
        }
        setPicture(screen, pictures.isEmpty() ? null : pictures.get(mIndexes[screen] % pictures.size()));
    }

    private void setPicture(int screen, String path) {
        if (!TextUtils.equals(path, mPaths[screen])) {
            recycle(screen);
            mPaths[screen] = path;
        }
    }

    /**
     * The files directly in the folder that decode as images, in name order.
     */
    private List<String> getPictures(String folder) {
        List<String> pictures = new ArrayList<String>();
        File[] files = new File(folder).listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                if (file.isFile()) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(file.getPath(), options);
                    if (options.outWidth > 0) {
                        pictures.add(file.getPath());
                    }
                }
            }
        }
        return pictures;
    }

    private void recycle(int screen) {
        if (mBitmaps[screen] != null) {
            mBitmaps[screen].recycle();
            mBitmaps[screen] = null;
        }
    }

    private void recycleBitmaps() {
        for (int i = 0; i < SCREEN_MAX; i++) {
            recycle(i);
        }
    }
}
