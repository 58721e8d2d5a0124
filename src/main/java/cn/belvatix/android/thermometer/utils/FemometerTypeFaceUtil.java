/*
 * Loads the bundled font from assets on first request and keeps it in a static field, so later
 * calls reuse the same Typeface.
 */
package cn.belvatix.android.thermometer.utils;

import android.content.Context;
import android.graphics.Typeface;

public class FemometerTypeFaceUtil {
    private static final String PATH_TYPEFACE_BONGMI = "fonts/Bongmi.ttf";
    private static Typeface bongmiTypeface = null;

    public static Typeface getBongmiTypeface(Context ctx){
        if(bongmiTypeface == null){
            bongmiTypeface = Typeface.createFromAsset(ctx.getAssets(), PATH_TYPEFACE_BONGMI);
        }
        return bongmiTypeface;
    }
}
