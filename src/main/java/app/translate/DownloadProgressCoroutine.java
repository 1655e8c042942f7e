/*
 * Pushes one download progress update onto the UI. It sets the progress bar to percent and fills
 * the label from download_progress_format with downloaded MB, total MB and percent. All values
 * arrive through the constructor; create copies them into a new instance, and invoke runs the body
 * once with Unit, never suspending.
 */
package app.translate;

import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.hunyuan.angelslim.MainActivity;
import com.tencent.hunyuan.angelslim.R;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import util.AppPrefs;

public final class DownloadProgressCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public final ProgressBar progressBar;

    /**
     * The bar value and the third format argument; DownloadCompleteCoroutine uses 100 for the
     * finished state.
     */
    public final int percent;

    public final TextView progressText;

    public final MainActivity activity;

    public final int downloadedMb;

    public final int totalMb;

    public DownloadProgressCoroutine(ProgressBar progressBar, int percent, TextView progressText, MainActivity mainActivity, int downloadedMb, int totalMb, Continuation continuation) {
        super(2, continuation);
        this.progressBar = progressBar;
        this.percent = percent;
        this.progressText = progressText;
        this.activity = mainActivity;
        this.downloadedMb = downloadedMb;
        this.totalMb = totalMb;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        DownloadProgressCoroutine coroutine = (DownloadProgressCoroutine) create((CoroutineScope) scope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new DownloadProgressCoroutine(this.progressBar, this.percent, this.progressText, this.activity, this.downloadedMb, this.totalMb, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        this.progressBar.setProgress(this.percent);
        // For 120 of 480 MB at 25 percent, the format receives 120, 480 and 25, in that order.
        this.progressText.setText(this.activity.getString(R.string.download_progress_format, new Integer(this.downloadedMb), new Integer(this.totalMb), new Integer(this.percent)));
        return Unit.INSTANCE;
    }
}
