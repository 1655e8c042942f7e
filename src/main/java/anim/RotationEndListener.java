package anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.tencent.hunyuan.angelslim.MainActivity;

/**
 * When the logo's spin to rest ends, its rotation is set back to 0.
 */
public final class RotationEndListener extends AnimatorListenerAdapter {
    public final MainActivity activity;

    /**
     * The mode argument is ignored; only the activity is kept, for its logo view.
     */
    public RotationEndListener(int mode, MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        this.activity.ivTranslateLogo.setRotation(0.0f);
    }
}
