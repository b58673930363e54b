/*
 * View holders for three screens, each looking up its views by id in the given root once, at
 * construction: the submit-assignment form with its success, progress and question views, the
 * question box, and the image editor. Every property is declared non-null, so a layout missing one
 * of these ids fails as soon as the binding is built.
 */
package assignmentbinding

import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.branelor.bryantx.R
import com.branelor.core_ui.HaveQuestionView
import filtersbinding.PlainBinding
import imageeditor.CropView

class SubmitAssignmentBinding(root: View) : PlainBinding(root) {
    val form: View = root.findViewById(R.id.form)
    val successView: View = root.findViewById(R.id.successView)
    val progress: View = root.findViewById(R.id.progress)
    val descriptionInput: EditText = root.findViewById(R.id.descriptionInput)
    val linkInput: EditText = root.findViewById(R.id.linkInput)
    val attachmentList: RecyclerView = root.findViewById(R.id.attachmentList)
    val addLinkButton: Button = root.findViewById(R.id.addLinkButton)
    val attachButton: Button = root.findViewById(R.id.attachButton)
    val submitButton: Button = root.findViewById(R.id.submitButton)
    val returnButton: Button = root.findViewById(R.id.returnButton)

    /**
     * Exposed as a plain field rather than through a getter.
     */
    @JvmField
    val haveQuestionView: HaveQuestionView = root.findViewById(R.id.haveQuestionView)
}

class HaveQuestionBinding(root: View) : PlainBinding(root) {
    val questionInput: EditText = root.findViewById(R.id.questionInput)

    @JvmField
    val primaryButton: Button = root.findViewById(R.id.primaryButton)

    @JvmField
    val secondaryButton: Button = root.findViewById(R.id.secondaryButton)
}

class ImageEditorBinding(root: View) : PlainBinding(root) {
    val cropView: CropView = root.findViewById(R.id.cropView)
    val recycler: RecyclerView = root.findViewById(R.id.recycler)
    val editButton: Button = root.findViewById(R.id.editButton)
}
