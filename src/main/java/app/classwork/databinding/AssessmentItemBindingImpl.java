/*
 * Binds one assessment row. setAssessment and setViewModel store their variable, set a dirty bit
 * and request a rebind; executeBindings then takes the bits under the lock and updates only the
 * views those bits cover. The view model's submissionState StateFlow is watched in local field
 * slot 0, so a new lock state sets bit 0x1 through onFieldChange and refreshes the action button.
 * A click on that button reaches onItemClick through mCallback5, which posts a navigation event
 * chosen by the assessment's status.
 */
package app.classwork.databinding;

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
import androidx.databinding.ViewDataBindingKtx;

import assessment.AssessmentDetails;
import assessmentstart.AssessmentStartArgs;

import callback.OnItemClickListener;

import com.branelor.bryantx.BR;
import com.branelor.bryantx.R;

import common.BaseViewModel;
import common.DateFormatter;
import common.NavigationAction;
import common.Event;
import mapping.StatusMapper;
import model.ClassworkUiModels;
import submission.SubmissionState;
import text.TextBindingAdapter;
import viewmodel.ClassworkViewModel;
import visibility.VisibilityAdapter;
import kotlinx.coroutines.flow.StateFlow;

public class AssessmentItemBindingImpl extends AssessmentItemBinding implements OnItemClickListener.Listener {
  /**
   * Maps the ids of chip4 and iv_clock to binding slots 8 and 9, so mapBindings finds these two
   * views by id rather than by binding tag.
   */
  public static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.chip4, 8);
    sViewsWithIds.put(R.id.iv_clock, 9);
  }

  /**
   * Forwards action-button clicks to onItemClick; executeBindings attaches it only when the
   * full-refresh bit 0x8 is set.
   */
  public final View.OnClickListener mCallback5;

  /**
   * Pending-change bits, read and written under the instance lock; the constructor's invalidateAll
   * call overwrites the starting -1 with 0x8.
   */
  public long mDirtyFlags = -1L;

  public AssessmentItemBindingImpl(DataBindingComponent bindingComponent, View root) {
    // Asks mapBindings for 10 slots, indexes 0 to 9, which the private constructor casts into the
    // row's views.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, null, sViewsWithIds));
  }

  private AssessmentItemBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Passes 1 as the local field count because one observable, the submission StateFlow, is
    // watched in slot 0.
    super(bindingComponent, root, 1
        , (com.google.android.material.button.MaterialButton) bindings[7]
        , (com.google.android.material.chip.Chip) bindings[8]
        , (com.google.android.material.chip.Chip) bindings[1]
        , (android.widget.ImageView) bindings[9]
        , (com.google.android.material.textview.MaterialTextView) bindings[6]
        , (com.branelor.core_ui.customviews.ExpandableTextView) bindings[3]
        , (com.google.android.material.textview.MaterialTextView) bindings[4]
        , (com.google.android.material.textview.MaterialTextView) bindings[5]
        , (android.widget.TextView) bindings[2]
        );
    // Clears the binding tags on the bound views once mapBindings has used them to find each slot.
    this.actionButton.setTag(null);
    this.statusChip.setTag(null);
    ((com.google.android.material.card.MaterialCardView) bindings[0]).setTag(null);
    this.dateText.setTag(null);
    this.descriptionText.setTag(null);
    this.pointsText.setTag(null);
    this.questionCountText.setTag(null);
    this.titleText.setTag(null);
    // Stores this binding on the root view so it can be looked up again from that view.
    root.setTag(R.id.dataBinding, this);
    // listeners
    mCallback5 = new OnItemClickListener(this, 1);
    // Starts with only the full-refresh bit, so the first pass fills every view and attaches the
    // click listener.
    invalidateAll();
  }

  @Override
  public void executeBindings() {
    // Copies and clears the bits atomically, so a setter that runs during this pass sets bits for
    // the next pass instead of having them lost.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    ClassworkUiModels.AssessmentItem assessment = mAssessment;
    ClassworkViewModel viewModel = mViewModel;
    boolean assessmentStatusVisible = false;
    String assessmentDescription = null;
    boolean assessmentDescriptionIsEmpty = false;
    boolean viewModelSubmissionStateValueIsLocked = false;
    SubmissionState viewModelSubmissionStateValue = null;
    StateFlow<SubmissionState> viewModelSubmissionState = null;
    boolean assessmentDescriptionEmpty = false;
    java.lang.String assessmentTitle = null;

    // Mask 15 covers all four bits. The nested mask 10 is the assessment bit 0x2 plus the
    // full-refresh bit 0x8, so assessment fields are reread only when the item changed or
    // everything was invalidated.
    if ((dirtyFlags & 15) != 0) {


      if ((dirtyFlags & 10) != 0) {

        if (assessment != null) {
          // read assessment.description
          assessmentDescription = assessment.description;
          // read assessment.statusVisible
          assessmentStatusVisible = assessment.statusVisible;
          // read assessment.title
          assessmentTitle = assessment.title;
        }


        // read assessment.description.isEmpty()
        assessmentDescriptionIsEmpty = (assessmentDescription != null ? assessmentDescription.isEmpty() : false);
        // read !(assessment.description.isEmpty())
        assessmentDescriptionEmpty = !(assessmentDescriptionIsEmpty);
      }


      // The flow is read for every bit, so a new view model and a newly emitted lock state both
      // reach the button.
      if (viewModel != null) {
        // read viewModel.submissionState
        viewModelSubmissionState = viewModel.submissionState;
      }
      // Keeps slot 0 pointed at the current view model's flow; its emissions come back through
      // onFieldChange.
      ViewDataBindingKtx.updateStateFlowRegistration(this, 0, viewModelSubmissionState);


      // With no view model or no value, isLocked stays false, and the button then hides only for
      // status 3.
      if (viewModelSubmissionState != null) {
        // read viewModel.submissionState.getValue()
        viewModelSubmissionStateValue = viewModelSubmissionState.getValue();
      }


      // read viewModel.submissionState.getValue().isLocked()
      viewModelSubmissionStateValueIsLocked = (viewModelSubmissionStateValue != null ? viewModelSubmissionStateValue.isLocked() : false);
    }
    // The listener object never changes, so attaching it on a full refresh is enough.
    if ((dirtyFlags & 8) != 0) {
      this.actionButton.setOnClickListener(mCallback5);
    }
    // With no assessment set, the button keeps whatever visibility and text it had before.
    if ((dirtyFlags & 15) != 0 && assessment != null) {
      Button button = this.actionButton;
      int assessmentStatus = assessment.status;
      StatusMapper.requireValid(assessmentStatus);
      // INVISIBLE keeps the button's space in the layout. A raw status of 3, or a locked
      // submission, hides the button; every other status shows it while the submission is
      // unlocked.
      button.setVisibility(assessmentStatus != 3 && !viewModelSubmissionStateValueIsLocked ? View.VISIBLE : View.INVISIBLE);
      // Text follows the mapped ordinal: 1 gives resume, 3 gives view, and any other ordinal gives
      // start.
      int statusOrdinal = StatusMapper.ordinal(assessment.status);
      button.setText(statusOrdinal != 1
          ? statusOrdinal != 3 ? button.getResources().getText(R.string.start)
          : button.getResources().getText(R.string.view)
          : button.getResources().getText(R.string.resume));
    }
    // Row text depends only on the assessment, so it is refreshed for bit 0x2 or 0x8 and skipped
    // while the assessment is null.
    if ((dirtyFlags & 10) != 0 && assessment != null) {
      VisibilityAdapter.setVisible(this.statusChip, assessmentStatusVisible);
      TextView dateView = this.dateText;
      String dateString;
      // graded assessments show the graded date and the earned points
      if (StatusMapper.isGraded(assessment.status)) {
        // The graded check comes first, so a graded item shows gradedDate even when its raw status
        // is 3.
        dateString = dateView.getResources()
            .getString(R.string.graded_date, DateFormatter.formatDate(assessment.gradedDate, false, 1),
                DateFormatter.formatTime(assessment.gradedDate));
      } else {
        int assessmentStatus = assessment.status;
        StatusMapper.requireValid(assessmentStatus);
        // Among ungraded items, a raw status of 3 shows submittedDate and every other status shows
        // dueDate.
        dateString = assessmentStatus == 3
            ? dateView.getResources()
                .getString(R.string.submitted_date, DateFormatter.formatDate(assessment.submittedDate, false, 1),
                    DateFormatter.formatTime(assessment.submittedDate))
            : dateView.getResources()
                .getString(R.string.due_date, DateFormatter.formatDate(assessment.dueDate, false, 1),
                    DateFormatter.formatTime(assessment.dueDate));
      }
      dateView.setText(dateString);
      // The view is shown when the description is non-empty or null, because a null description
      // leaves the isEmpty flag false.
      VisibilityAdapter.setVisible(this.descriptionText, assessmentDescriptionEmpty);
      TextBindingAdapter.setText(this.descriptionText, assessmentDescription);
      TextView pointsView = this.pointsText;
      // When maxPoints is empty the view is left cleared.
      pointsView.setText(null); pointsView.setContentDescription(null);
      // Example: a graded item with points "8" and maxPoints "10" builds "8/" plus the plural text
      // for quantity 10 and bolds 1 character; an ungraded one bolds 2. maxPoints must parse as an
      // int, or Integer.parseInt throws NumberFormatException.
      if (assessment.maxPoints.length() > 0) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (StatusMapper.isGraded(assessment.status)) {
          builder.append(assessment.points).append("/");
        }
        builder.append(pointsView.getResources()
            .getQuantityString(R.plurals.points, Integer.parseInt(assessment.maxPoints), assessment.maxPoints));
        builder.setSpan(new StyleSpan(Typeface.BOLD), 0,
            StatusMapper.isGraded(assessment.status) ? assessment.points.length() : assessment.maxPoints.length(),
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannedString pointsSpanned = SpannedString.valueOf(builder);
        pointsView.setText(pointsSpanned);
        // The content description gets the same text as a plain string, without the bold span.
        pointsView.setContentDescription(builder.toString());
      }
      TextView questionsView = this.questionCountText;
      // Cleared first, like the points view, so a rebind whose item has no question count does not
      // keep the previous item's text.
      questionsView.setText(null); questionsView.setContentDescription(null);
      // Example: questionCount "12" selects the plural form for 12 and bolds the first 2
      // characters.
      if (assessment.questionCount.length() > 0) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(questionsView.getResources()
            .getQuantityString(R.plurals.questions, Integer.parseInt(assessment.questionCount), assessment.questionCount));
        builder.setSpan(new StyleSpan(Typeface.BOLD), 0, assessment.questionCount.length(),
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannedString questionsSpanned = SpannedString.valueOf(builder);
        questionsView.setText(questionsSpanned);
        questionsView.setContentDescription(builder.toString());
      }
      TextBindingAdapter.setText(this.titleText, assessmentTitle);
      // Content descriptions are set only when the build SDK level the binding reports is at least
      // 4.
      if (getBuildSdkInt() >= 4) {
        this.descriptionText.setContentDescription(assessmentDescription);
        this.titleText.setContentDescription(assessmentTitle);
      }
    }
  }
  /**
   * Handles action-button clicks from mCallback5 without reading sourceId; nothing happens while
   * no view model is set.
   */
  @Override
  public final void onItemClick(int sourceId , android.view.View callbackArg_0) {
    // localize variables for thread safety
    // assessment
    ClassworkUiModels.AssessmentItem assessment = mAssessment;
    // viewModel
    BaseViewModel viewModel = mViewModel;
    // viewModel != null
    boolean viewModelJavaLangObjectNull = false;



    viewModelJavaLangObjectNull = (viewModel) != (null);
    if (viewModelJavaLangObjectNull) {
      int assessmentStatus = assessment.status;
      // Ordinal 3 opens the assessment details with id, title, points, maxPoints and
      // questionCount; every other ordinal opens the start screen with id and title.
      switch (StatusMapper.ordinal(assessmentStatus) == 3 ? 1 : 0) {
        case 1: {
          AssessmentDetails details = new AssessmentDetails(assessment.id, assessment.title,
              assessment.points, assessment.maxPoints, assessment.questionCount);
          // Navigation is requested by setting a new Event on the view model's navigationEvent,
          // not by navigating from the view.
          viewModel.navigationEvent.setValue(new Event<>(new NavigationAction.Navigate(details)));
          break;
        }
        default: {
          AssessmentStartArgs startArgs = new AssessmentStartArgs(assessment.id, assessment.title);
          viewModel.navigationEvent.setValue(new Event<>(new NavigationAction.Navigate(startArgs)));
          break;
        }
      }
    }
  }
  /**
   * Slot 0 is the only observed field, so any other slot reports no change.
   */
  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeViewModelSubmissionState((StateFlow<SubmissionState>) object, fieldId);
    }
    return false;
  }
  /**
   * Only a whole-object change, field id 0, sets bit 0x1 and returns true, which schedules a
   * rebind; other field ids are ignored.
   */
  private boolean onChangeViewModelSubmissionState(StateFlow<SubmissionState> ViewModelSubmissionState, int fieldId) {
    // 0 is BR._all
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  /**
   * Routes a variable by its BR id and returns false for an id this layout does not declare,
   * leaving that variable unapplied.
   */
  @Override
  public boolean setVariable(int variableId, Object variable) {
    if (variableId == BR.assessment) {
      setAssessment((ClassworkUiModels.AssessmentItem) variable);
    } else if (variableId == BR.viewModel) {
      setViewModel((ClassworkViewModel) variable);
    } else {
      return false;
    }
    return true;
  }

  /**
   * Sets bit 0x2, notifies property observers and schedules executeBindings.
   */
  @Override
  public void setAssessment(ClassworkUiModels.AssessmentItem Assessment) {
    this.mAssessment = Assessment;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(19);
    super.requestRebind();
  }

  /**
   * Sets bit 0x4, which only mask 15 contains, so a new view model refreshes the flow registration
   * and the button but not the row text.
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
   * Returns true while any bit, including the full-refresh bit, is still unapplied.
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
   * Replaces the bits rather than ORing them in; 0x8 alone is enough because every view update in
   * executeBindings is keyed to a mask that contains it.
   */
  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x8L;
    }
    requestRebind();
  }

  /* flag mapping
      flag 0 (0x1L): viewModel.submissionState
      flag 1 (0x2L): assessment
      flag 2 (0x4L): viewModel
      flag 3 (0x8L): null
    flag mapping end*/
}
