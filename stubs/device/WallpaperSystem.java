/*
 * Stand-in for the device's wallpaper system, for runs under Robolectric (not the real system).
 * It creates an engine from a WallpaperService as the system does, attaches it (sets the
 * engine's mIWallpaperEngine, which the system's attach path sets and Robolectric can't run),
 * and hands it a SurfaceHolder whose canvas draws into the Bitmap frame. The caller then drives
 * the engine's own callbacks (visibility, offsets, commands) as the system would.
 */
package device;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.service.wallpaper.WallpaperService;
import android.view.Surface;
import android.view.SurfaceHolder;

import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;

public class WallpaperSystem implements SurfaceHolder {
    public final Bitmap frame;
    public final WallpaperService.Engine engine;

    public WallpaperSystem(WallpaperService service, int width, int height) throws Exception {
        frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        engine = service.onCreateEngine();
        Field unsafe = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
        unsafe.setAccessible(true);
        Object wrapper = ((sun.misc.Unsafe) unsafe.get(null)).allocateInstance(
                Class.forName("android.service.wallpaper.WallpaperService$IWallpaperEngineWrapper"));
        ReflectionHelpers.setField(WallpaperService.Engine.class, engine, "mIWallpaperEngine", wrapper);
        engine.onCreate(this);
        engine.onSurfaceChanged(this, PixelFormat.RGBA_8888, width, height);
    }

    @Override
    public Canvas lockCanvas() {
        return new Canvas(frame);
    }

    @Override
    public Canvas lockCanvas(Rect dirty) {
        return lockCanvas();
    }

    @Override
    public void unlockCanvasAndPost(Canvas canvas) {
    }

    @Override
    public Rect getSurfaceFrame() {
        return new Rect(0, 0, frame.getWidth(), frame.getHeight());
    }

    @Override
    public Surface getSurface() {
        return null;
    }

    @Override
    public boolean isCreating() {
        return false;
    }

    @Override
    public void addCallback(Callback callback) {
    }

    @Override
    public void removeCallback(Callback callback) {
    }

    @Override
    public void setType(int type) {
    }

    @Override
    public void setFixedSize(int width, int height) {
    }

    @Override
    public void setSizeFromLayout() {
    }

    @Override
    public void setFormat(int format) {
    }

    @Override
    public void setKeepScreenOn(boolean screenOn) {
    }
}
