// Stand-in for pl.droidsonroids.gif.GifDrawable: shows the GIF's first frame as the framework's BitmapFactory decodes it, and times its loops by the frame delays in the file.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class GifDrawable extends BitmapDrawable {

    /**
     * Length of one loop in ms.
     */
    private final long duration;
    /**
     * 0 loops forever.
     */
    private int loopCount;
    private long startTime = SystemClock.uptimeMillis();

    private GifDrawable(Resources res, Bitmap bitmap, long duration) {
        super(res, bitmap);
        this.duration = duration;
    }

    /**
     * Returns null when the resource cannot be read or decoded.
     */
    public static GifDrawable createFromResource(Resources res, int id) {
        try (InputStream in = res.openRawResource(id)) {
            Bitmap bitmap = BitmapFactory.decodeResource(res, id);
            if (bitmap == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new GifDrawable(res, bitmap, loopDuration(out.toByteArray()));
        } catch (IOException | Resources.NotFoundException e) {
            return null;
        }
    }

    /**
     * Sums the delays of the Graphic Control Extensions (21 F9 04), given in hundredths of a
     * second. A still image has none and loops in no time.
     */
    private static long loopDuration(byte[] gif) {
        long ms = 0;
        for (int i = 0; i + 5 < gif.length; i++) {
            if (gif[i] == 0x21 && gif[i + 1] == (byte) 0xF9 && gif[i + 2] == 4) {
                ms += ((gif[i + 4] & 0xFF) | (gif[i + 5] & 0xFF) << 8) * 10;
            }
        }
        return ms;
    }

    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    /**
     * Plays again from the first frame.
     */
    public void reset() {
        startTime = SystemClock.uptimeMillis();
    }

    /**
     * Completion is judged by the time since creation or reset() alone, not by frames drawn as the
     * real drawable does: delays of 10 and 10 hundredths give a 200 ms loop, so a count of 2
     * completes after 400 ms, and a still image completes at once.
     */
    public boolean isAnimationCompleted() {
        return loopCount > 0 && SystemClock.uptimeMillis() - startTime >= loopCount * duration;
    }
}
