/*
 * A ScrollView whose measured height never exceeds maxHeight pixels, whatever height its parent
 * offers; width measuring is left unchanged.
 */
package app.translate;

import android.view.View;
import android.widget.ScrollView;

import com.tencent.hunyuan.angelslim.MainActivity;

public final class FixedHeightScrollView extends ScrollView {

    public final int maxHeight;

    public FixedHeightScrollView(MainActivity mainActivity, int maxHeight) {
        super(mainActivity);
        this.maxHeight = maxHeight;
    }

    /**
     * Replacing the parent's height spec drops any larger limit, so content taller than maxHeight
     * scrolls inside the view.
     */
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MIN_VALUE is MeasureSpec.AT_MOST: the height is capped, not fixed.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(this.maxHeight, Integer.MIN_VALUE));
    }
}
