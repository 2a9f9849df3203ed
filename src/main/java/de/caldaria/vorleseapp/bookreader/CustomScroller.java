/*
 * A Scroller whose every scroll runs for the fixed duration given at construction, either linear
 * or with a supplied interpolator, so each scroll started on it takes the same time.
 */
package de.caldaria.vorleseapp.bookreader;

import android.content.Context;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

public class CustomScroller extends Scroller {

    private int duration;

    public CustomScroller(Context context, Interpolator interpolator, int duration) {
        super(context, interpolator);
        this.duration = duration;
    }

    public CustomScroller(Context context, int duration) {
        super(context, new LinearInterpolator());
        this.duration = duration;
    }

    /**
     * The caller's duration argument is ignored in favour of the stored one.
     */
    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

}
