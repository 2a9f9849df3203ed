/*
 * Caches Typefaces by asset path in a process-wide static map, so each font file is loaded once
 * through ActivityUtil and later activities get the same object.
 */
package de.caldaria.vorleseapp.bookreader;

import android.app.Activity;
import android.graphics.Typeface;

import de.caldaria.vorleseapp.util.ActivityUtil;

import java.util.HashMap;
import java.util.Map;

public class FontCache {
    private static Map<String, Typeface> fontMap = new HashMap<>();

    private static ActivityUtil activityUtil;

    public static Typeface getFont(Activity activity, String fontAssetPath) {
        if (fontMap.containsKey(fontAssetPath)) {
            return fontMap.get(fontAssetPath);
        }

        Typeface customFont = new ActivityUtil(activity).getFont(fontAssetPath);
        fontMap.put(fontAssetPath, customFont);

        return customFont;
    }
}
