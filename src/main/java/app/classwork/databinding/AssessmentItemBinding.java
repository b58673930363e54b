/*
 * Declares the binding for an assessment row. It holds the row's views and two layout variables, a
 * view model and an assessment item, which a concrete subclass applies to the views through the
 * two abstract setters.
 */
package app.classwork.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.branelor.core_ui.customviews.ExpandableTextView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.textview.MaterialTextView;

import model.ClassworkUiModels;
import viewmodel.ClassworkViewModel;

public abstract class AssessmentItemBinding extends ViewDataBinding {
  public static final int DEFAULT_VALUE = 0;

  /**
   * Holds the view model most recently passed to setViewModel, and stays null until one is
   * assigned.
   */
  public ClassworkViewModel mViewModel;

  public ClassworkUiModels.AssessmentItem mAssessment;

  public final MaterialButton actionButton;

  public final Chip statusChip;

  public final MaterialTextView dateText;

  public final ExpandableTextView descriptionText;

  public final MaterialTextView pointsText;

  public final MaterialTextView questionCountText;

  public final TextView titleText;

  /**
   * Receives chip and ivClock along with the other views but stores neither of them; the other
   * seven views are kept as final fields for direct access.
   */
  public AssessmentItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton actionButton, Chip chip, Chip statusChip, ImageView ivClock,
      MaterialTextView dateText, ExpandableTextView descriptionText, MaterialTextView pointsText,
      MaterialTextView questionCountText, TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionButton = actionButton;
    this.statusChip = statusChip;
    this.dateText = dateText;
    this.descriptionText = descriptionText;
    this.pointsText = pointsText;
    this.questionCountText = questionCountText;
    this.titleText = titleText;
  }

  public abstract void setViewModel(ClassworkViewModel viewModel);

  public abstract void setAssessment(ClassworkUiModels.AssessmentItem assessment);
}
