/*
 * Handles taps on the translate popup's buttons; the integer action fixed per listener chooses the
 * behavior. The actions are two language-picker calls, a chooser over downloaded models, an edit
 * dialog for the source text, closing the popup, or copying the result. The model and edit dialogs
 * pass their results back through MultiActionClickListener.
 */
package app.translate

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.tencent.hunyuan.angelslim.R
import com.tencent.hunyuan.angelslim.TranslatePopupActivity
import util.AppPrefs

class PopupButtonListener(
    private val activity: TranslatePopupActivity,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            0 -> activity.showLanguagePicker(true)
            1 -> activity.showLanguagePicker(false)
            2 -> {
                // Only models whose file is recorded as downloaded are offered. If there are none,
                // the missing-model dialog is shown for the current selection instead.
                val downloaded = ModelCatalog.models.filter { m ->
                    AppPrefs.isModelDownloaded(activity, m.filename)
                }
                if (downloaded.isEmpty()) {
                    activity.showModelMissingDialog(ModelState.selectedModel)
                    return
                }

                val labels = downloaded.map { it.displayName }.toTypedArray()
                // Falls back to index 0 when the selected model is not among the downloaded ones.
                // For example, indexOfFirst returns -1, so the first entry is preselected.
                val currentIndex = downloaded.indexOfFirst { it.filename == ModelState.selectedModel.filename }.let { if (it >= 0) it else 0 }

                AlertDialog.Builder(activity)
                    .setTitle("选择模型（仅显示已下载）")
                    .setSingleChoiceItems(labels, currentIndex, MultiActionClickListener(2, downloaded, activity))
                    .setNegativeButton("取消", null)
                    .show()
            }
            3 -> { // edit
                // Converts 16 dp to pixels: at density 2.0 this gives 32 px side padding and 16 px
                // top and bottom.
                val edgePadPx = (16 * activity.resources.displayMetrics.density).toInt()
                val editText = EditText(activity).apply {
                    setText(activity.inputText)
                    // Places the cursor after the existing text.
                    setSelection(text.length)
                    setSingleLine(false)
                    maxLines = 6
                    setPadding(edgePadPx, edgePadPx / 2, edgePadPx, edgePadPx / 2)
                }
                AlertDialog.Builder(activity)
                    .setTitle("编辑原文")
                    .setView(editText)
                    .setPositiveButton("重新翻译", MultiActionClickListener(1, editText, activity))
                    .setNegativeButton("取消", null)
                    .show()
            }
            4 -> activity.finish()
            5 -> activity.finish()
            6 -> activity.finish()
            else -> { // copy
                val text = activity.tvResult.text.toString()
                if (text.isNotEmpty()) {
                    val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    clipboard.setPrimaryClip(ClipData.newPlainText("translation", text))
                    Toast.makeText(activity, R.string.popup_copied, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
