/*
 * Handles a failed model download. It closes the download dialog and shows a long toast with the
 * error message, or "unknown" when the message is null. It then falls back to an installed model:
 * it filters ModelCatalog.models down to those AppPrefs reports as downloaded and takes the first.
 * That model becomes ModelState.selectedModel, is passed to selectModel, and an EngineReloadTask
 * is launched for it on the default dispatcher. When no model is downloaded, onModelUnavailable is
 * called instead.
 */
package app.translate;

import android.widget.Toast;

import com.tencent.hunyuan.angelslim.MainActivity;
import com.tencent.hunyuan.angelslim.R;

import java.util.ArrayList;
import java.util.Iterator;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LifecycleOwnerKt;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import util.AppPrefs;

public final class DownloadFailedCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public final AlertDialog dialog;

    public final MainActivity activity;

    public final Exception error;

    public DownloadFailedCoroutine(AlertDialog dialog, MainActivity mainActivity, Exception exc, Continuation continuation) {
        super(2, continuation);
        this.dialog = dialog;
        this.activity = mainActivity;
        this.error = exc;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // Unlike the other download coroutines, this returns whatever invokeSuspend returns: the
        // launched Job on the fallback path, Unit otherwise.
        return ((DownloadFailedCoroutine) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        MainActivity mainActivity = this.activity;
        Exception exc = this.error;
        return new DownloadFailedCoroutine(this.dialog, mainActivity, exc, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        this.dialog.dismiss();
        String message = this.error.getMessage();
        MainActivity mainActivity = this.activity;
        // The last argument, 1, is Toast.LENGTH_LONG.
        Toast.makeText(mainActivity, mainActivity.getString(R.string.download_failed_format, message == null ? "unknown" : message), 1).show();
        // Fall back to the first model already on the device.
        Iterable iterable = ModelCatalog.models;
        ArrayList arrayList = new ArrayList();
        Iterator it = iterable.iterator();
        while (it.hasNext()) {
            Object next = it.next();
            // Catalog order decides the fallback. If only the second and third catalog entries are
            // on disk, the second is chosen.
            if (AppPrefs.isModelDownloaded(mainActivity, ((TranslationModel) next).filename)) {
                arrayList.add(next);
            }
        }
        TranslationModel translationModel = (TranslationModel) CollectionsKt.firstOrNull(arrayList);
        if (translationModel != null) {
            ModelState.selectedModel = translationModel;
            mainActivity.selectModel(translationModel);
            return BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(mainActivity), Dispatchers.getDefault(), CoroutineStart.DEFAULT, (s, c) -> new EngineReloadTask(mainActivity, translationModel, 2).run((Continuation) c));
        }
        // Reached only when nothing is downloaded, so no engine reload is started.
        mainActivity.onModelUnavailable();
        return Unit.INSTANCE;
    }
}
