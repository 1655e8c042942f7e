/*
 * Holds the fixed list of translation models the app knows, built once as a fixed-size list backed
 * by an array.
 */
package app.translate;

import kotlin.collections.ArraysKt;
import kotlin.collections.SetsKt;
import util.AppPrefs;

import java.util.List;

public abstract class ModelCatalog {

    /**
     * Each entry gives a file name, a label, a download URL, two numbers and an optional set of
     * language codes, which is null for the second entry.
     */
    public static final List<TranslationModel> models = ArraysKt.asList(new TranslationModel[]{new TranslationModel("HY1.8B-MT-1.25bit.gguf", "HyMT-1.25bit", "https://modelscope.cn/models/example-org/Hy-MT1.5-1.8B-1.25bit-GGUF/resolve/master/Hy-MT1.5-1.8B-1.25bit.gguf", 440, SetsKt.setOf(new String[]{"gu", "km", "hi", "tl", "te", "yue"}), 48), new TranslationModel("HY1.8B-MT-2bit.gguf", "HyMT-2bit", "https://modelscope.cn/models/example-org/Hy-MT1.5-1.8B-2bit-GGUF/resolve/master/Hy-MT1.5-1.8B-2bit.gguf", 573, null, 112)});
}
