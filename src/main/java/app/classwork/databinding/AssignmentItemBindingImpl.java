/*
 * Binds one assignment row. The three setters store their variable, set a dirty bit and request a
 * rebind, and executeBindings applies only the changes those bits cover. Row text and visibility
 * come from the assignment, while the action button's text combines the submission's lock state
 * with the assignment's submission status. No observable is registered, so the row changes only
 * when a setter or invalidateAll runs. A click on the action button reaches onItemClick through
 * mCallback4.
 */
package app.classwork.databinding;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.StyleSpan;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import app.submitassignment.AssignmentArgs;
import app.submitassignment.SubmitAssignmentAction;

import attachment.Attachment;

import callback.OnItemClickListener;

import com.branelor.bryantx.BR;
import com.branelor.bryantx.R;

import java.util.List;

import common.BaseViewModel;
import common.DateFormatter;
import common.NavigationAction;
import common.Event;
import mapping.StatusMapper;
import model.ClassworkUiModels;
import submission.SubmissionState;
import text.TextBindingAdapter;
import extensions.DateUtils;
import viewmodel.ClassworkViewModel;
import visibility.VisibilityAdapter;

public class AssignmentItemBindingImpl extends AssignmentItemBinding implements OnItemClickListener.Listener {
  /**
   * Maps chip4, b_collapse and iv_clock to slots 8, 9 and 10 so that mapBindings finds them by id.
   */
  public static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.chip4, 8);
    sViewsWithIds.put(R.id.b_collapse, 9);
    sViewsWithIds.put(R.id.iv_clock, 10);
  }

  public final View.OnClickListener mCallback4;

  /**
   * Pending-change bits, guarded by the instance lock; the starting -1 is overwritten with 0x8
   * when the constructor calls invalidateAll.
   */
  public long mDirtyFlags = -1L;

  public AssignmentItemBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 11, null, sViewsWithIds));
  }

  private AssignmentItemBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // A local field count of 0 means no observable is watched, which is why onFieldChange always
    // returns false.
    super(bindingComponent, root, 0
        , (com.branelor.attachments.expandable_attachment_list.ExpandableAttachmentList) bindings[4]
        , (com.google.android.material.button.MaterialButton) bindings[9]
        , (com.google.android.material.button.MaterialButton) bindings[6]
        , (com.google.android.material.chip.Chip) bindings[8]
        , (com.google.android.material.chip.Chip) bindings[1]
        , (android.widget.ImageView) bindings[10]
        , (com.google.android.material.textview.MaterialTextView) bindings[7]
        , (com.branelor.core_ui.customviews.ExpandableTextView) bindings[3]
        , (com.google.android.material.textview.MaterialTextView) bindings[5]
        , (android.widget.TextView) bindings[2]
        );
    // Clears the binding tags after lookup; collapseButton, which was found by id, is not touched
    // here.
    this.attachmentList.setTag(null);
    this.actionButton.setTag(null);
    this.statusChip.setTag(null);
    ((com.google.android.material.card.MaterialCardView) bindings[0]).setTag(null);
    this.dueDateText.setTag(null);
    this.descriptionText.setTag(null);
    this.pointsText.setTag(null);
    this.titleText.setTag(null);
    root.setTag(R.id.dataBinding, this);
    // listeners
    mCallback4 = new OnItemClickListener(this, 1);
    // Starts with the full-refresh bit, so the first pass fills every view and attaches the click
    // listener.
    invalidateAll();
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    // Takes and clears the bits atomically, so setter calls made during the pass are kept for the
    // next one.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    ClassworkUiModels.AssignmentItem assignment = mAssignment;
    SubmissionState submission = mSubmission;
    boolean assignmentAttachmentsIsEmpty = false;
    List<Attachment> assignmentAttachments = null;
    ClassworkUiModels.SubmissionInfo assignmentSubmissionInfo = null;
    java.lang.String assignmentTitle = null;
    java.lang.String assignmentPoints = null;
    java.lang.String assignmentDescription = null;
    boolean assignmentDescriptionIsEmpty = false;
    boolean assignmentPointsIsEmpty = false;
    boolean assignmentAttachmentsEmpty = false;
    boolean assignmentDescriptionEmpty = false;
    boolean assignmentPointsEmpty = false;
    boolean assignmentStatusVisible = false;

    // Mask 11 is assignment 0x1, submission 0x2 and full refresh 0x8. The view model bit 0x4 is in
    // no mask, so setViewModel alone changes no view.
    if ((dirtyFlags & 11) != 0) {

      if (assignment != null) {
        // read assignment.submissionInfo
        assignmentSubmissionInfo = assignment.submissionInfo;
      }

      // Mask 9 limits the content reads to a new assignment or a full refresh; a submission change
      // alone rereads only submissionInfo.
      if ((dirtyFlags & 9) != 0) {

        if (assignment != null) {
          // read assignment.title
          assignmentTitle = assignment.title;
          // read assignment.attachments
          assignmentAttachments = assignment.attachments;
          // read assignment.description
          assignmentDescription = assignment.description;
          // read assignment.statusVisible
          assignmentStatusVisible = assignment.statusVisible;
          // read assignment.points
          assignmentPoints = assignment.points;
        }


        // read assignment.attachments.isEmpty()
        assignmentAttachmentsIsEmpty = (assignmentAttachments != null ? assignmentAttachmentsIsEmpty= assignmentAttachments.isEmpty() : false);
        // read assignment.description.isEmpty()
        assignmentDescriptionIsEmpty = (assignmentDescription != null ? assignmentDescriptionIsEmpty= assignmentDescription.isEmpty() : false);
        // read assignment.points.isEmpty()
        assignmentPointsIsEmpty = (assignmentPoints != null ? assignmentPointsIsEmpty= assignmentPoints.isEmpty() : false);
        // read !(assignment.attachments.isEmpty())
        assignmentAttachmentsEmpty = !(assignmentAttachmentsIsEmpty);
        // read !(assignment.description.isEmpty())
        assignmentDescriptionEmpty = !(assignmentDescriptionIsEmpty);
        // read !(assignment.points.isEmpty())
        assignmentPointsEmpty = !(assignmentPointsIsEmpty);
      }
    }
    // A null list, description or points leaves its isEmpty flag false, so that view is shown.
    if ((dirtyFlags & 9) != 0 && assignment != null) {
      VisibilityAdapter.setVisible(this.attachmentList, assignmentAttachmentsEmpty);
      VisibilityAdapter.setVisible(this.statusChip, assignmentStatusVisible);
      TextView dueDateView = this.dueDateText;
      Resources resources = dueDateView.getResources();
      Object[] dueDateArgs = new Object[2];
      dueDateArgs[0] = DateFormatter.formatDate(assignment.dueDate, false, 1);
      dueDateArgs[1] = DateFormatter.formatTime(assignment.dueDate);
      // The due date is shown whatever the status, unlike in the assessment row.
      dueDateView.setText(resources.getString(R.string.due_date, dueDateArgs));
      VisibilityAdapter.setVisible(this.descriptionText, assignmentDescriptionEmpty);
      TextBindingAdapter.setText(this.descriptionText, assignmentDescription);
      VisibilityAdapter.setVisible(this.pointsText, assignmentPointsEmpty);
      TextView pointsView = this.pointsText;
      // Unlike in the assessment row, the points text is not cleared first; an empty value is
      // hidden by the visibility call above instead.
      if (assignmentPoints != null && assignmentPoints.length() > 0) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Only digit strings set the plural quantity: "15" selects the form for 15, while "15.5"
        // or "-2" selects the form for 0. The bold span covers the first points.length()
        // characters.
        builder.append(pointsView.getResources()
            .getQuantityString(R.plurals.points, assignmentPoints.matches("\\d+") ? Integer.parseInt(assignmentPoints) : 0, assignmentPoints));
        builder.setSpan(new StyleSpan(Typeface.BOLD), 0, assignment.points.length(),
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannedString pointsSpanned = SpannedString.valueOf(builder);
        pointsView.setText(pointsSpanned);
        pointsView.setContentDescription(builder.toString());
      }
      TextBindingAdapter.setText(this.titleText, assignmentTitle);
      // The title's content description is set only when the reported build SDK level is at least
      // 4.
      if (getBuildSdkInt() >= 4) {
        this.titleText.setContentDescription(assignmentTitle);
      }
    }
    if ((dirtyFlags & 8) != 0) {
      this.actionButton.setOnClickListener(mCallback4);
    }
    // The button is refreshed when the assignment or the submission changes, but only while an
    // assignment is set.
    if ((dirtyFlags & 11) != 0 && assignment != null) {
      Button button = this.actionButton;
      // A locked submission shows view whatever the status. A null submission passes null to
      // DateUtils.isTrue.
      if (DateUtils.isTrue(submission != null ? Boolean.valueOf(submission.isLocked()) : null)) {
        button.setText(button.getResources().getText(R.string.view));
      } else {
        // Ordinal 0 shows submit, 1 or 2 shows resubmit, and 3 shows view_submission; any other
        // ordinal leaves the button's previous text.
        int submissionStatus = StatusMapper.ordinal(assignmentSubmissionInfo.status);
        if (submissionStatus != 0) {
          if (submissionStatus != 1 && submissionStatus != 2) {
            if (submissionStatus == 3) {
              button.setText(button.getResources().getText(R.string.view_submission));
            }
          } else {
            button.setText(button.getResources().getText(R.string.resubmit));
          }
        } else {
          button.setText(button.getResources().getText(R.string.submit));
        }
      }
    }
  }
  /**
   * Handles action-button clicks from mCallback4 without reading sourceId; nothing happens while
   * no view model is set.
   */
  @Override
  public final void onItemClick(int sourceId , android.view.View callbackArg_0) {
    // localize variables for thread safety
    // assignment
    ClassworkUiModels.AssignmentItem assignment = mAssignment;
    // viewModel
    BaseViewModel viewModel = mViewModel;
    // viewModel != null
    boolean viewModelJavaLangObjectNull = false;



    viewModelJavaLangObjectNull = (viewModel) != (null);
    if (viewModelJavaLangObjectNull) {
      // Ordinal 0 to 2 opens the submit screen; 3, or a locked submission, opens the assignment view.
      int submissionStatus = mSubmission != null && mSubmission.isLocked() ? 3 : StatusMapper.ordinal(assignment.submissionInfo.status);
      // Ordinals outside 0 to 3 fall through both branches and post no navigation.
      if (submissionStatus != 0 && submissionStatus != 1 && submissionStatus != 2) {
        if (submissionStatus == 3) {
          AssignmentArgs assignmentArgs = new AssignmentArgs(assignment.id);
          // The assignment view receives only the id, and so does the submit action below.
          viewModel.navigationEvent.setValue(new Event<>(new NavigationAction.Navigate(assignmentArgs)));
        }
      } else {
        SubmitAssignmentAction submitAction = new SubmitAssignmentAction(assignment.id);
        viewModel.navigationEvent.setValue(new Event<>(new NavigationAction.Navigate(submitAction)));
      }
    }
  }
  /**
   * Always false, because this binding registers no observable fields.
   */
  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  /**
   * Dispatches by BR id; an id not declared for this layout returns false and is left unapplied.
   */
  @Override
  public boolean setVariable(int variableId, Object variable) {
    if (variableId == BR.assignment) {
      setAssignment((ClassworkUiModels.AssignmentItem) variable);
    } else if (variableId == BR.submission) {
      setSubmission((SubmissionState) variable);
    } else if (variableId == BR.viewModel) {
      setViewModel((ClassworkViewModel) variable);
    } else {
      return false;
    }
    return true;
  }

  /**
   * Bit 0x1 is in masks 9 and 11, so a new assignment refreshes all row content and the button
   * text.
   */
  @Override
  public void setAssignment(ClassworkUiModels.AssignmentItem Assignment) {
    this.mAssignment = Assignment;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(19);
    super.requestRebind();
  }

  /**
   * Bit 0x2 is in mask 11 only, so the button text is recomputed while title, dates and points are
   * left alone. onItemClick reads mSubmission directly, so clicks see a new value at once.
   */
  @Override
  public void setSubmission(SubmissionState Submission) {
    this.mSubmission = Submission;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(43);
    super.requestRebind();
  }

  /**
   * Bit 0x4 triggers a rebind that updates no view; the stored view model is used only when a
   * click is handled.
   */
  @Override
  public void setViewModel(ClassworkViewModel ViewModel) {
    this.mViewModel = ViewModel;
    synchronized(this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(45);
    super.requestRebind();
  }

  /**
   * Reports true until executeBindings has taken every set bit.
   */
  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  /**
   * Sets only 0x8, which every view-updating mask includes, so one full pass refreshes everything.
   */
  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x8L;
    }
    requestRebind();
  }

  /* flag mapping
      flag 0 (0x1L): assignment
      flag 1 (0x2L): submission
      flag 2 (0x4L): viewModel
      flag 3 (0x8L): null
    flag mapping end*/
}
