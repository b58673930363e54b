/*
 * Declares the binding for an assignment row. It holds the row's views and three layout variables,
 * a view model, an assignment item and a submission state, which a concrete subclass applies
 * through the three abstract setters. The subclass reads mAssignment for the row content and
 * mSubmission when choosing the action button's text and its click target.
 */
package app.classwork.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.branelor.attachments.expandable_attachment_list.ExpandableAttachmentList;
import com.branelor.core_ui.customviews.ExpandableTextView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.textview.MaterialTextView;

import model.ClassworkUiModels;
import submission.SubmissionState;
import viewmodel.ClassworkViewModel;

public abstract class AssignmentItemBinding extends ViewDataBinding {
  public static final int DEFAULT_VALUE = 0;

  public ClassworkViewModel mViewModel;

  /**
   * Holds the item most recently passed to setAssignment; its submissionInfo status drives the
   * action button unless the submission is locked.
   */
  public ClassworkUiModels.AssignmentItem mAssignment;

  /**
   * Holds the submission state most recently passed to setSubmission; when locked, it overrides
   * the assignment's own submission status.
   */
  public SubmissionState mSubmission;

  public final ExpandableAttachmentList attachmentList;

  public final MaterialButton collapseButton;

  public final MaterialButton actionButton;

  public final Chip statusChip;

  public final MaterialTextView dueDateText;

  public final ExpandableTextView descriptionText;

  public final MaterialTextView pointsText;

  public final TextView titleText;

  /**
   * Receives chip and ivClock but stores neither; the other eight views are kept as final fields.
   */
  public AssignmentItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ExpandableAttachmentList attachmentList, MaterialButton collapseButton,
      MaterialButton actionButton, Chip chip, Chip statusChip, ImageView ivClock,
      MaterialTextView dueDateText, ExpandableTextView descriptionText, MaterialTextView pointsText,
      TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.attachmentList = attachmentList;
    this.collapseButton = collapseButton;
    this.actionButton = actionButton;
    this.statusChip = statusChip;
    this.dueDateText = dueDateText;
    this.descriptionText = descriptionText;
    this.pointsText = pointsText;
    this.titleText = titleText;
  }

  public abstract void setViewModel(ClassworkViewModel viewModel);

  public abstract void setSubmission(SubmissionState submission);

  public abstract void setAssignment(ClassworkUiModels.AssignmentItem assignment);
}
