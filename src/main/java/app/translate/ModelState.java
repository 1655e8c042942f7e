/*
 * Static mutable state: the selected model, which starts as the first catalog entry, and a shared
 * output text buffer.
 */
package app.translate;

import kotlin.collections.CollectionsKt;

public abstract class ModelState {

    public static TranslationModel selectedModel;

    public static final StringBuilder outputBuffer;

    static {
        selectedModel = (TranslationModel) CollectionsKt.first(ModelCatalog.models);
        outputBuffer = new StringBuilder();
    }
}
