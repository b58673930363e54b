/*
 * Applies LiveData values to the screen or model held in target, with kind choosing one of eleven
 * reactions: the rooms badge, submit-assignment errors, a bottom sheet's loading state, closing
 * the terms screen, opening a documents folder, the events and staff filters, the forms section, a
 * selection id, a team folder file, and a message thread's attachment list. Each case casts target
 * and value to its own types, so a constructor call must pair each kind with the matching target
 * and the matching LiveData. The shared local obj starts null and is reused in cases 1, 5 and 8.
 */
package app.main.callbacks;

import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.MutableLiveData;
import androidx.navigation.fragment.NavHostFragment;
import androidx.paging.PagedList;

import assignmentbinding.SubmitAssignmentBinding;

import badges.UnreadCount;

import common.DateFormatter;

import com.branelor.app.main.activity.MainActivity;
import com.branelor.app.submit_assignment.SubmitAssignmentFragment;
import com.branelor.auth.login.ui.TermsOfUseFragment;
import com.branelor.bryantx.R;
import com.branelor.core_ui.HaveQuestionView;
import com.branelor.materials.documents.ui.models.DocumentsFolderUI;
import com.branelor.media.events.ui.EventsFragment;
import com.branelor.media.forms.ui.FormsFragment;
import com.branelor.media.staff.ui.StaffFragment;
import com.branelor.rooms.message_thread.ui.MessagesThreadAttachmentsFragment;

import common.Event;
import common.Resource;

import databinding.ActivityMainBinding;

import documents.FolderNavigator;

import extensions.DateUtils;

import eventsbinding.EventsBinding;

import eventsdata.EventsDataSource;

import eventsviewmodel.EventsViewModel;

import formsbinding.FormsBinding;

import formsmodel.FormsViewModel;

import kotlin.jvm.internal.Intrinsics;

import livefeed.LiveFeedFilterState;
import livefeed.LiveFeedSection;
import livefeed.LiveFeedSectionType;

import options.OptionsBottomSheet;

import selection.SelectionViewModel;

import selectionmodels.SelectableItem;

import staffbinding.StaffBinding;

import stafffilter.StaffFilter;

import teamfolders.TeamFoldersAdapter;

import teamfoldersmodels.TeamFoldersFileUI;

public final class UiStateObserver implements Observer<Object> {

    // Selects which of the callbacks below this instance runs.
    public final int kind;
    public final Object target;

    /**
     * Kinds above 9 all reach the default case, which expects a MessagesThreadAttachmentsFragment.
     */
    public UiStateObserver(Object o, int kind) {

        this.kind = kind;
        this.target = o;
    }

    @Override
    public final void onChanged(Object value) {
        Object obj = null;
        switch (this.kind) {
            case 0:
                MainActivity mainActivity = (MainActivity) this.target;
                // The badge is shown only when isPositive holds for the count and showRoomsBadge
                // currently equals Boolean.TRUE; a null showRoomsBadge value compares unequal and
                // hides it.
                UnreadCount unreadCount = (UnreadCount) value;

                ((ActivityMainBinding) mainActivity.getBinding()).roomsMenuBadgeView.setVisibility(!DateUtils.isPositive(Integer.valueOf(unreadCount.count)) || !Intrinsics.areEqual(mainActivity.getViewModel().showRoomsBadge.getValue(), Boolean.TRUE) ? View.GONE : View.VISIBLE);
                break;

            case 1:
                SubmitAssignmentFragment submitAssignmentFragment = (SubmitAssignmentFragment) this.target;
                Event submitEvent = (Event) value;

                // The content is read through getContentIfNotHandled and must be a non-null
                // Boolean true; then an error snackbar is shown and both question buttons are
                // enabled again.
                if (submitEvent != null && (obj = submitEvent.getContentIfNotHandled()) != null && ((Boolean) obj).booleanValue()) {
                    View view = ((SubmitAssignmentBinding) submitAssignmentFragment.getBinding()).getRoot();

                    String string = submitAssignmentFragment.getString(R.string.error_banner_content);
                    DateFormatter.showSnackbar(view, string, true);

                    HaveQuestionView haveQuestionView = ((SubmitAssignmentBinding) submitAssignmentFragment.getBinding()).haveQuestionView;
                    haveQuestionView.binding.primaryButton.setEnabled(true);
                    haveQuestionView.binding.secondaryButton.setEnabled(true);
                }
                break;

            case 2:
                OptionsBottomSheet sheet = (OptionsBottomSheet) this.target;
                Boolean bool = (Boolean) value;

                // On a non-null value the six action buttons are disabled and the status line
                // shows the loading text.
                if (bool != null) {
                    bool.booleanValue();
                    sheet.binding.confirmButton.setEnabled(false);
                    sheet.binding.cancelButton.setEnabled(false);
                    sheet.binding.editButton.setEnabled(false);
                    sheet.binding.deleteButton.setEnabled(false);
                    sheet.binding.shareButton.setEnabled(false);
                    sheet.binding.moreButton.setEnabled(false);
                    sheet.binding.statusText.setText(sheet.requireContext().getString(R.string.loading_text));
                }
                break;

            case 3:
                TermsOfUseFragment termsOfUseFragment = (TermsOfUseFragment) this.target;
                Event termsEvent = (Event) value;

                // The screen is popped off the nav back stack only when orFalse returns true for
                // the event content.
                if (DateUtils.orFalse((Boolean) termsEvent.getContentIfNotHandled())) {
                    NavHostFragment.findNavController(termsOfUseFragment).popBackStack();
                }
                break;

            case 4:
                FolderNavigator folderNavigator = (FolderNavigator) this.target;
                DocumentsFolderUI folderUI = (DocumentsFolderUI) value;
                folderNavigator.openFolder(folderUI);
                break;

            case 5:
                EventsFragment eventsFragment = (EventsFragment) this.target;
                LiveFeedFilterState filterState = (LiveFeedFilterState) value;

                EventsViewModel eventsViewModel = eventsFragment.getViewModel();
                if (filterState != null) {
                    // A null filter state leaves obj null, so the data source's filter id becomes
                    // null.
                    obj = filterState.filterId;
                }
                Long filterId = (Long) obj;

                EventsDataSource dataSource = eventsViewModel.dataSource;
                // The id is written only when it differs, but refresh runs on every emission, even
                // when the filter is unchanged.
                if (!Intrinsics.areEqual(filterId, dataSource.filterId)) {
                    dataSource.filterId = filterId;
                }
                dataSource.refresh();

                View findViewById = ((EventsBinding) eventsFragment.getBinding()).toolbar.getChildAt(0).findViewById(R.id.events_filter);
                if (findViewById != null) {
                    findViewById.setBackgroundResource(R.drawable.circle_menu_item_primary);
                    // The filter icon's circle is nearly transparent (alpha 25 of 255) with no
                    // filter and opaque with one, and its tint switches from colorPrimary to
                    // colorOnPrimary in the same way.
                    findViewById.getBackground().setAlpha(filterState == null ? 25 : 255);
                }
                ((EventsBinding) eventsFragment.getBinding()).toolbar.getMenu().findItem(R.id.events_filter).getIcon().setTint(DateFormatter.getThemeColor(eventsFragment.requireContext(), filterState == null ? R.attr.colorPrimary : R.attr.colorOnPrimary));
                break;

            case 6:
                FormsFragment formsFragment = (FormsFragment) this.target;
                LiveFeedSection section = (LiveFeedSection) value;
                // Sections of other types are ignored; for a forms section the app bar is
                // expanded, the title set, and the section URL handed to the view model's formUrl.
                if (section.type == LiveFeedSectionType.FORMS) {
                    ((FormsBinding) formsFragment.getBinding()).appBarLayout.setExpanded(true);
                    ((FormsBinding) formsFragment.getBinding()).titleText.setText(section.title);

                    FormsViewModel formsViewModel = formsFragment.getViewModel();
                    String url = section.url;
                    formsViewModel.formUrl.setValue(url);
                }
                break;

            case 7:
                SelectionViewModel selectionViewModel = (SelectionViewModel) this.target;
                // A null item clears the selected id; otherwise its id is boxed into the LiveData.
                SelectableItem selectableItem = (SelectableItem) value;
                ((MutableLiveData<Long>) selectionViewModel.selectedId).setValue(selectableItem == null ? null : Long.valueOf(selectableItem.id));
                break;

            case 8:
                StaffFragment staffFragment = (StaffFragment) this.target;
                StaffFilter staffFilter = (StaffFilter) value;
                Resource<?> staffResource = staffFragment.getViewModel().staff.getValue();

                // The filter is applied only when a staff resource exists and is not
                // Resource.Loading; for example, while loading, obj stays null and applyFilter is
                // skipped, yet the toolbar icon below is still restyled.
                if (staffResource != null) {
                    if (!(staffResource instanceof Resource.Loading)) {
                        obj = staffResource;
                    }
                    if (obj != null) {
                        staffFragment.getViewModel().applyFilter(staffFilter);
                    }
                }

                View findViewById2 = ((StaffBinding) staffFragment.getBinding()).toolbar.getChildAt(0).findViewById(R.id.menu_filter);
                if (findViewById2 != null) {
                    findViewById2.setBackgroundResource(R.drawable.circle_menu_item_primary);
                    // Same styling as the events filter: alpha 25 and colorPrimary tint without a
                    // filter, alpha 255 and colorOnPrimary with one.
                    findViewById2.getBackground().setAlpha(staffFilter == null ? 25 : 255);
                }

                ((StaffBinding) staffFragment.getBinding()).toolbar.getMenu().findItem(R.id.menu_filter).getIcon().setTint(DateFormatter.getThemeColor(staffFragment.requireContext(), staffFilter == null ? R.attr.colorPrimary : R.attr.colorOnPrimary));
                break;

            case 9:
                TeamFoldersAdapter.FileViewHolder fileViewHolder = (TeamFoldersAdapter.FileViewHolder) this.target;
                TeamFoldersFileUI fileUI = (TeamFoldersFileUI) value;

                // The view holder's files adapter receives every emitted file through
                // addOrReplace.
                fileViewHolder.filesAdapter.addOrReplace(fileUI);
                break;

            default:
                MessagesThreadAttachmentsFragment attachmentsFragment = (MessagesThreadAttachmentsFragment) this.target;
                PagedList attachments = (PagedList) value;

                // Each new PagedList is handed to the attachments adapter as its current list.
                attachmentsFragment.attachmentsAdapter.submitList(attachments);
                break;
        }
    }
}
