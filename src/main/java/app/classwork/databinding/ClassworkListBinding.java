/*
 * Declares the binding for the classwork list screen. It keeps a view model variable and final
 * references to eight of the screen's views, among them the list, its pull-to-refresh container,
 * the tab bar and a progress view; a concrete subclass supplies setViewModel.
 */
package app.classwork.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.branelor.core_ui.customviews.PlaceHolderView;
import com.branelor.core_ui.customviews.WaitListProgress;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.chip.Chip;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textview.MaterialTextView;

import viewmodel.ClassworkViewModel;

public abstract class ClassworkListBinding extends ViewDataBinding {
  /**
   * Holds the view model most recently assigned, and stays null until then.
   */
  public ClassworkViewModel mViewModel;

  public final Chip filterChip;

  public final MaterialTextView titleText;

  public final ConstraintLayout contentLayout;

  public final RecyclerView recyclerView;

  public final SwipeRefreshLayout refreshLayout;

  public final TabLayout tabLayout;

  public final MaterialTextView subtitleText;

  public final WaitListProgress progressView;

  /**
   * Accepts seven further views without storing them: the five placeholder views, the app bar and
   * emptyText. Only the eight views assigned below can be reached from the binding.
   */
  public ClassworkListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Chip filterChip, PlaceHolderView emptyStateView, MaterialTextView titleText,
      ConstraintLayout contentLayout, RecyclerView recyclerView, SwipeRefreshLayout refreshLayout,
      TabLayout tabLayout, AppBarLayout appBar, PlaceHolderView errorView,
      PlaceHolderView messageView, MaterialTextView subtitleText, PlaceHolderView noResultsView,
      MaterialTextView emptyText, PlaceHolderView welcomeView, WaitListProgress progressView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.filterChip = filterChip;
    this.titleText = titleText;
    this.contentLayout = contentLayout;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.tabLayout = tabLayout;
    this.subtitleText = subtitleText;
    this.progressView = progressView;
  }

  /**
   * The only variable setter this binding declares.
   */
  public abstract void setViewModel(ClassworkViewModel viewModel);
}
