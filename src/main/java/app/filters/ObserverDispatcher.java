/*
 * Provides one LiveData observer type for many screens: the index fixed at construction picks
 * which branch of onChanged runs, and the target is cast to the screen or view model that branch
 * updates. Each branch also casts the emitted value to its own type, so the index, target and
 * observed data must be paired when the observer is created. Indexes 0 to 10 each have a branch,
 * and every other index falls to the filter picker branch. Branches that reach a field not yet set
 * throw instead of skipping the update.
 */
package app.filters;

import android.app.Dialog;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import androidx.activity.result.ActivityResultLauncher;
import androidx.lifecycle.Observer;

import athletics.AthleticsViewModel;

import com.branelor.app.main.activity.MainActivity;
import com.branelor.auth.login.ui.TermsOfUseFragment;
import com.branelor.image_editor.ImageEditorActivity;
import com.branelor.materials.documents.ui.models.DocumentsFolderUI;
import com.branelor.media.athletics.ui.AthleticsFragment;
import com.branelor.media.events.ui.EventsFragment;
import com.branelor.media.forms.ui.FormsFragment;
import com.branelor.rooms.message_thread.ui.MessagesThreadFragment;
import com.branelor.rooms.message_thread.ui.sender_box.SenderCenterBox;

import common.DateFormatter;

import dialogs.MessageDialogFragment;

import dialogsbinding.MessageDialogBinding;

import documents.DocumentsViewModel;

import documentsmodels.DocumentsFolder;

import eventsbinding.EventsBinding;

import filtermodels.FilterItem;

import filterpicker.FilterPickerDialog;

import filtersbinding.FiltersDialogBinding;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import livefeed.LiveFeedAdapter;
import livefeed.LiveFeedViewModel;

import databinding.ActivityMainBinding;

import common.Resource;

import livefeed.LiveFeedFilterState;
import sections.MessagesThreadState;
import sections.SectionFilters;
import sections.SectionType;

import termsbinding.TermsOfUseBinding;

import thread.ThreadViewModel;

import messagesbinding.MessagesThreadBinding;

import threadmodels.ThreadEvent;

import threadstate.MessageThread;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public final class ObserverDispatcher implements Observer {

    /**
     * Selects the onChanged branch and never changes after construction.
     */
    public final int index;

    /**
     * Receiver of the update; its required type depends on index, and a mismatch fails with a
     * ClassCastException on the first emission.
     */
    public final Object target;

    public ObserverDispatcher(Object target, int index) {
        this.index = index;
        this.target = target;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        int index = this.index;
        // Stays null unless the error branch of index 5 finds the failed folder missing from the
        // current list.
        List viewList = null;
        switch (index) {
            case 0:
                FiltersBottomSheet filtersBottomSheet = (FiltersBottomSheet) this.target;
                Intrinsics.checkNotNullParameter(filtersBottomSheet, "this$0");
                FiltersDialogBinding sheetBinding = filtersBottomSheet.getBinding();
                if (sheetBinding != null) {
                    // Any emission, whatever its value, unchecks every chip in the sheet, and the
                    // value itself is not read.
                    sheetBinding.cgFilters.clearCheck();
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
            case 1:
                MainActivity mainActivity = (MainActivity) this.target;
                MessagesThreadState messagesThreadState = (MessagesThreadState) obj;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                ((ActivityMainBinding) mainActivity.getBinding()).toolbar.setOrganizationAlias(messagesThreadState.organizationAlias);
                return;
            case 2:
                MessageDialogFragment messageDialog = (MessageDialogFragment) this.target;
                Integer num = (Integer) obj;
                MessageDialogFragment.Companion companion = MessageDialogFragment.Companion;
                Intrinsics.checkNotNullParameter(messageDialog, "this$0");
                MessageDialogBinding messageBinding = messageDialog.binding;
                if (messageBinding != null) {
                    // The text comes from the view model's message value, not from the emitted
                    // integer, which is only passed on to showMessage.
                    messageBinding.messageText.setText(messageDialog.getViewModel().message.getValue());
                    Dialog dialog = messageDialog.getDialog();
                    Window window;
                    // The decor view is null when the fragment has no dialog or the dialog has no
                    // window; showMessage is then skipped, but the dialog still becomes
                    // cancelable.
                    View decorView = (dialog == null || (window = dialog.getWindow()) == null) ? null : window.getDecorView();
                    if (decorView != null) {
                        // The integer is checked for null here, and only once a decor view exists.
                        Intrinsics.checkNotNullExpressionValue(num, "it");
                        DateFormatter.showMessage(decorView, num.intValue(), true);
                    }
                    messageDialog.setCancelable(true);
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            case 3:
                TermsOfUseFragment termsOfUseFragment = (TermsOfUseFragment) this.target;
                String str = (String) obj;
                Intrinsics.checkNotNullParameter(termsOfUseFragment, "this$0");
                // The emitted string is parsed as a full HTML document, edited, and then handed to
                // the web view.
                Document document = Jsoup.parse(str);
                // Parse the width rule as a fragment and append it to every style element in the head
                for (Element style : document.head().getElementsByTag("style")) {
                    style.append("body{max-width:95%}");
                }
                // Removes both classes from the body element; a class that is absent is ignored.
                document.body().removeClass("c20");
                document.body().removeClass("c22");
                String html = document.html();
                Intrinsics.checkNotNullExpressionValue(html, "html.html()");
                // The markup is encoded as UTF-8 and then Base64, so loadData receives it with the
                // base64 encoding flag, matching the charset declared in the MIME type.
                byte[] bytes = html.getBytes(StandardCharsets.UTF_8);
                Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
                String encoded = Base64.encodeToString(bytes, 1);
                ((TermsOfUseBinding) termsOfUseFragment.getBinding()).webView.loadData(encoded, "text/html; charset=utf-8", "base64");
                return;
            case 4:
                ImageEditorActivity imageEditorActivity = (ImageEditorActivity) this.target;
                Boolean isSaved = (Boolean) obj;
                Intrinsics.checkNotNullParameter(imageEditorActivity, "this$0");
                // Only a false value relaunches the editor for the current image, and true does
                // nothing.
                if (!isSaved.booleanValue()) {
                    ActivityResultLauncher<Intent> resultLauncher = imageEditorActivity.resultLauncher;
                    // resultLauncher must already be assigned when false arrives, or this branch
                    // throws instead of launching.
                    if (resultLauncher == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("resultLauncher");
                        throw null;
                    }
                    resultLauncher.launch(imageEditorActivity.createEditIntent(imageEditorActivity.currentImage), null);
                    return;
                }
                return;
            case 5:
                DocumentsViewModel documentsViewModel = (DocumentsViewModel) this.target;
                Resource resource = (Resource) obj;
                Intrinsics.checkNotNullParameter(documentsViewModel, "this$0");
                Intrinsics.checkNotNullExpressionValue(resource, "res");
                // On success the mapped folder is appended only if an equal entry is not already
                // in the list; a duplicate leaves both the list and lastFolderId untouched.
                if (resource instanceof Resource.Success) {
                    DocumentsFolder createdFolder = (DocumentsFolder) resource.getData();
                    List<DocumentsFolderUI> folders = documentsViewModel.currentFolders();
                    if (folders.contains(documentsViewModel.folderMapper.map(createdFolder))) {
                        folders = null;
                    }
                    if (folders != null) {
                        folders.add(documentsViewModel.folderMapper.map(createdFolder));
                        documentsViewModel.lastFolderId.setValue(createdFolder.getId());
                        documentsViewModel.folders.setValue(folders);
                    }
                }
                // On error the list is republished whenever the mapped folder is absent, but the
                // folder itself is added only when it is non-null with a nonzero id: a folder with
                // id 0 republishes the list unchanged.
                if (resource instanceof Resource.Error) {
                    DocumentsFolder failedFolder = (DocumentsFolder) resource.getData();
                    List<DocumentsFolderUI> currentFolders = documentsViewModel.currentFolders();
                    if (!currentFolders.contains(documentsViewModel.folderMapper.map(failedFolder))) {
                        viewList = currentFolders;
                    }
                    if (viewList != null) {
                        if (failedFolder != null && failedFolder.getId() != 0L) {
                            viewList.add(documentsViewModel.folderMapper.map(failedFolder));
                            documentsViewModel.lastFolderId.setValue(failedFolder.getId());
                        }
                        documentsViewModel.folders.setValue(viewList);
                    }
                }
                // Runs for every resource, so loaded is false only while a Loading resource is
                // current and true for every other resource.
                documentsViewModel.loaded.setValue(!(resource instanceof Resource.Loading));
                return;
            case 6:
                AthleticsFragment athleticsFragment = (AthleticsFragment) this.target;
                SectionFilters sectionFilters = (SectionFilters) obj;
                Intrinsics.checkNotNullParameter(athleticsFragment, "this$0");
                // Filter updates tagged with any other section are ignored.
                if (sectionFilters.section == SectionType.ATHLETICS) {
                    AthleticsViewModel athleticsViewModel = athleticsFragment.getViewModel();
                    List<LiveFeedFilterState> filters = sectionFilters.filters;
                    // Throws a NullPointerException if the fragment returns no view model.
                    Objects.requireNonNull(athleticsViewModel);
                    Intrinsics.checkNotNullParameter(filters, "filters");
                    athleticsViewModel.filters.setValue(filters);
                    AthleticsViewModel refreshedViewModel = athleticsFragment.getViewModel();
                    // Events reload only after the new filters are stored, and an empty list is
                    // passed.
                    refreshedViewModel.loadEvents(Collections.emptyList());
                    return;
                }
                return;
            case 7:
                EventsFragment eventsFragment = (EventsFragment) this.target;
                LiveFeedViewModel liveFeedViewModel = (LiveFeedViewModel) obj;
                Intrinsics.checkNotNullParameter(eventsFragment, "this$0");
                LiveFeedAdapter eventsAdapter = eventsFragment.adapter;
                if (eventsAdapter != null) {
                    // After the adapter takes the new data, the list jumps back to its first item.
                    eventsAdapter.submit(liveFeedViewModel);
                    ((EventsBinding) eventsFragment.getBinding()).eventsList.scrollToPosition(0);
                    return;
                }
                // The adapter must be assigned before the first emission, or this throws.
                Intrinsics.throwUninitializedPropertyAccessException("adapter");
                throw null;
            case 8:
                FormsFragment formsFragment = (FormsFragment) this.target;
                Boolean submitState = (Boolean) obj;
                Intrinsics.checkNotNullParameter(formsFragment, "this$0");
                Button button = formsFragment.bSubmit;
                if (button != null) {
                    // INVISIBLE keeps the button's layout space.
                    button.setVisibility(View.INVISIBLE);
                    formsFragment.setSubmitting(true);
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("bSubmit");
                throw null;
            case 9:
                MessagesThreadFragment messagesThreadFragment = (MessagesThreadFragment) this.target;
                List images = (List) obj;
                Intrinsics.checkNotNullParameter(messagesThreadFragment, "this$0");
                SenderCenterBox senderCenterBox = ((MessagesThreadBinding) messagesThreadFragment.getBinding()).senderBox;
                Intrinsics.checkNotNullExpressionValue(images, "it");
                // The emitted image list is passed straight to the sender box.
                senderCenterBox.setImages(images);
                return;
            case 10:
                ThreadViewModel threadViewModel = (ThreadViewModel) this.target;
                ThreadEvent threadEvent = (ThreadEvent) obj;
                Intrinsics.checkNotNullParameter(threadViewModel, "this$0");
                // An event is forwarded only when it is non-null, its thread id equals the id of
                // the thread in the repository's current state, and its status is 1; all other
                // events are dropped.
                if (threadEvent != null && Objects.equals(threadEvent.threadId, ((MessageThread) threadViewModel.repository.state.getValue().thread).id) && threadEvent.status == 1) {
                    threadViewModel.updates.setValue(threadEvent);
                    return;
                }
                return;
            default:
                // Any index other than 0 to 10 lands here and expects a FilterPickerDialog target
                // and a list of FilterItem values.
                FilterPickerDialog filterPickerDialog = (FilterPickerDialog) this.target;
                List<FilterItem> selected = (List) obj;
                FilterPickerDialog.Companion pickerCompanion = FilterPickerDialog.Companion;
                Intrinsics.checkNotNullParameter(filterPickerDialog, "this$0");
                Intrinsics.checkNotNullExpressionValue(selected, "it");
                // A non-empty selection reports its first item as the single selection, and an
                // empty one reports that no filter was chosen and dismisses the dialog.
                if (!selected.isEmpty()) {
                    Function1 onSingleSelection = filterPickerDialog.onSingleSelection;
                    if (onSingleSelection == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("onSingleSelection");
                        throw null;
                    }
                    onSingleSelection.invoke((FilterItem) CollectionsKt.first(selected));
                } else {
                    Function0 onNoFilterSelected = filterPickerDialog.onNoFilterSelected;
                    if (onNoFilterSelected == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("onNoFilterSelected");
                        throw null;
                    }
                    onNoFilterSelected.invoke();
                    filterPickerDialog.dismiss();
                }
                // Both paths fall through here, so the multi-selection callback also gets every
                // selected item, even after a single selection or an empty one, and the dialog is
                // dismissed.
                Function1 onMultiSelection = filterPickerDialog.onMultiSelection;
                if (onMultiSelection != null) {
                    // The callback receives a new list sized to the selection rather than the
                    // observed list itself.
                    List selection = new ArrayList(selected.size());
                    for (FilterItem item : selected) {
                        selection.add(item);
                    }
                    onMultiSelection.invoke(selection);
                    filterPickerDialog.dismiss();
                    return;
                }
                // Because this check follows the single and empty callbacks, an unset
                // multi-selection callback throws only after they have already run.
                Intrinsics.throwUninitializedPropertyAccessException("onMultiSelection");
                throw null;
        }
    }
}
