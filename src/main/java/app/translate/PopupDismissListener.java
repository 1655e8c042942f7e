/*
 * Click handler for the popup whose onClick changes no state, so a click on its view has no
 * further effect.
 */
package app.translate;

import android.view.View;

import com.tencent.hunyuan.angelslim.TranslatePopupActivity;

public final class PopupDismissListener implements View.OnClickListener {
    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = TranslatePopupActivity.INITIAL_FLAG;
    }
}
