/*
 * Shows TranslationModel entries in a spinner and appends suffix to a model's displayName when
 * AppPrefs does not report its filename as downloaded. The closed view and each dropdown row check
 * the download state again every time they are bound. Labels are read from items by position while
 * models backs the adapter, so the two lists must line up.
 */
package app.translate

import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.tencent.hunyuan.angelslim.MainActivity
import com.tencent.hunyuan.angelslim.R
import util.AppPrefs

class ModelSpinnerAdapter(
    private val activity:           MainActivity,
    private val items:              List<TranslationModel>,
    private val suffix:             String,
    models: ArrayList<TranslationModel>
) : ArrayAdapter<TranslationModel>(activity, R.layout.spinner_item_model, android.R.id.text1, models) {
    override fun getView(pos: Int, cv: View?, parent: ViewGroup): View {
        val v = super.getView(pos, cv, parent)
        // The !! throws if the inflated layout has no android.R.id.text1 view.
        val tv= v.findViewById<TextView>(android.R.id.text1)!!
        val m = items[pos]
        val filename  = m.filename
        val baseName  = m.displayName // human readable name for model
        tv.text = if (AppPrefs.isModelDownloaded(activity, filename)) baseName else baseName + suffix
        return v
    }
    override fun getDropDownView(pos: Int, cv: View?, parent: ViewGroup): View {
        val v  = super.getDropDownView(pos, cv, parent)
        // The root of the dropdown row is cast straight to TextView, so that row layout must be a
        // bare text view, unlike getView, which searches inside its view.
        val tv = v as TextView
        val m  = items[pos]
        val filename  = m.filename
        val baseName  = m.displayName
        tv.text         = if (!AppPrefs.isModelDownloaded(activity, filename)) {baseName + suffix} else {baseName}
        // Colours, pixel padding and the 14sp size are set again on every bind, so recycled rows
        // always carry this styling.
        tv.setTextColor(-1)                                                                  // 0xFFFFFFFF
        tv.setBackgroundColor(-15063228)                                                     // 0xFF1A2744
        tv.setPadding(24, 20, 24, 20)
        tv.textSize     = 14f
        return v
    }
}
