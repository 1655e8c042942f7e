package util;

import android.content.Context;

import app.translate.ModelCatalog;
import app.translate.TranslationModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Model files live in files/models; a model counts as downloaded once its file is there.
 */
public final class AppPrefs {

    public static File modelsDir(Context context) {
        File dir = new File(context.getFilesDir(), "models");
        // The result of mkdirs is not checked; it is false when the folder already exists.
        dir.mkdirs();
        return dir;
    }

    public static boolean isModelDownloaded(Context context, String filename) {
        // Only the exact filename counts, so a partial file with another suffix, such as .tmp, is
        // not a download. This check never creates the folder.
        return new File(new File(context.getFilesDir(), "models"), filename).exists();
    }

    /** The downloaded catalog models, in catalog order. */
    public static List<TranslationModel> getDownloadedModels(Context context) {
        // The list is empty when nothing is downloaded; callers use firstOrNull.
        List<TranslationModel> downloaded = new ArrayList<>();
        for (Object model : ModelCatalog.models) {
            if (isModelDownloaded(context, ((TranslationModel) model).filename)) {
                downloaded.add((TranslationModel) model);
            }
        }
        return downloaded;
    }
}
