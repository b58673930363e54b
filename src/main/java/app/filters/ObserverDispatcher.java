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

import filtersbinding.FiltersBottomSheetBinding;

import gn.k_2;

import livefeed.LiveFeedAdapter;
import livefeed.LiveFeedViewModel;

import mainbinding.ActivityMainBinding;

import results.Resource;

import sections.LiveFeedFilterState;
import sections.MessagesThreadState;
import sections.SectionFilters;
import sections.SectionType;

import termsbinding.TermsOfUseBinding;

import thread.ThreadViewModel;

import threadbinding.MessagesThreadBinding;

import threadmodels.ThreadEvent;

import threadstate.MessageThread;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import xq.i_2;
import xq.m_2;

/**
 * One Observer type shared by several screens: index picks the branch, and target must be the type
 * that branch casts to, otherwise a ClassCastException is thrown. Any index not listed falls
 * through to the FilterPickerDialog branch.
 */
public final class ObserverDispatcher implements Observer {

    public final int index;

    public final Object target;

    public ObserverDispatcher(Object target, int index) {
        this.index = index;
        this.target = target;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        int index = this.index;
        // Stays null unless the failure branch of case 5 assigns it.
        List viewList = null;
        switch (index) {
            case 0:
                FiltersBottomSheet filtersBottomSheet = (FiltersBottomSheet) this.target;
                int sheetInit = FiltersBottomSheet.$r8$clinit;
                k_2.e(filtersBottomSheet, "this$0");
                FiltersBottomSheetBinding sheetBinding = filtersBottomSheet.binding;
                // A null binding always ends in an exception, so this must not fire after the view
                // is gone.
                if (sheetBinding != null) {
                    sheetBinding.content.chipGroup.c();
                    return;
                } else {
                    k_2.l("binding");
                    throw null;
                }
            case 1:
                MainActivity mainActivity = (MainActivity) this.target;
                MessagesThreadState messagesThreadState = (MessagesThreadState) obj;
                int activityInit = MainActivity.$r8$clinit;
                k_2.e(mainActivity, "this$0");
                ((ActivityMainBinding) mainActivity.getBinding()).toolbar.setOrganizationAlias(messagesThreadState.organizationAlias);
                return;
            case 2:
                MessageDialogFragment messageDialog = (MessageDialogFragment) this.target;
                Integer num = (Integer) obj;
                MessageDialogFragment.Companion companion = MessageDialogFragment.Companion;
                k_2.e(messageDialog, "this$0");
                MessageDialogBinding messageBinding = messageDialog.binding;
                if (messageBinding != null) {
                    messageBinding.messageText.setText(messageDialog.getViewModel().message.d());
                    Dialog dialog = messageDialog.dialog;
                    Window window;
                    // With no dialog or window the message is skipped, but w0(true) still runs.
                    View decorView = (dialog == null || (window = dialog.getWindow()) == null) ? null : window.getDecorView();
                    if (decorView != null) {
                        k_2.d(num, "it");
                        DateFormatter.showMessage(decorView, num.intValue(), true, false, null, 12);
                    }
                    messageDialog.w0(true);
                    return;
                }
                k_2.l("binding");
                throw null;
            case 3:
                TermsOfUseFragment termsOfUseFragment = (TermsOfUseFragment) this.target;
                String str = (String) obj;
                int termsInit = TermsOfUseFragment.$r8$clinit;
                k_2.e(termsOfUseFragment, "this$0");
                // Parses the whole terms HTML as a document before the head styles are extended.
                yq.b_2 treeBuilder = new yq.b_2();
                treeBuilder.c(new StringReader(str), "", yq.e_2.l(), yq.f_2.c);
                treeBuilder.g();
                xq.g_2 document = treeBuilder.c;
                // Parse the width rule as a fragment and append it to every style element in the head
                for (i_2 style : document.Y("head", document).V("style")) {
                    String baseUri = style.A;
                    yq.b_2 fragmentBuilder = new yq.b_2();
                    yq.e_2 errors = yq.e_2.l();
                    yq.f_2 settings = yq.f_2.c;
                    // The fragment is parsed with the style element as its context, as in HTML
                    // fragment parsing.
                    fragmentBuilder.k = yq.c_2.Initial;
                    fragmentBuilder.c(new StringReader("body{max-width:95%}"), baseUri, errors, settings);
                    fragmentBuilder.p_3 = style;
                    fragmentBuilder.v = true;
                    if (style.A() != null) {
                        fragmentBuilder.c.E = style.A().E;
                    }
                    String tagName = style.w.a;
                    // The tokenizer state follows the context tag; for a style context this is
                    // Rawtext, so the CSS rule stays text rather than markup.
                    if (vq.f_2.b(tagName, "title", "textarea")) {
                        fragmentBuilder.b.c_4 = yq.k_2.Rcdata;
                    } else if (vq.f_2.b(tagName, "iframe", "noembed", "noframes", "style", "xmp")) {
                        fragmentBuilder.b.c_4 = yq.k_2.Rawtext;
                    } else if (tagName.equals("script")) {
                        fragmentBuilder.b.c_4 = yq.k_2.ScriptData;
                    } else if (tagName.equals("noscript")) {
                        fragmentBuilder.b.c_4 = yq.k_2.Data;
                    } else if (tagName.equals("plaintext")) {
                        fragmentBuilder.b.c_4 = yq.k_2.Data;
                    } else {
                        fragmentBuilder.b.c_4 = yq.k_2.Data;
                    }
                    // A synthetic html root collects whatever the fragment parse produces.
                    m_2 root = new i_2(yq.h_2.a("html", settings), baseUri, null);
                    fragmentBuilder.c.I(root);
                    ((ArrayList) fragmentBuilder.d).add(root);
                    fragmentBuilder.O();
                    // Walks the style element and its ancestors, itself first, and keeps the first
                    // xq.k_2 found.
                    zq.b_2 parents = new zq.b_2();
                    i_2.H(style, parents);
                    parents.add(0, style);
                    Iterator it = parents.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        i_2 parent = (i_2) it.next();
                        if (parent instanceof xq.k_2) {
                            fragmentBuilder.o = (xq.k_2) parent;
                            break;
                        }
                    }
                    fragmentBuilder.g();
                    // Copied to an array first because moving nodes into the style element changes
                    // the root's child list during iteration.
                    m_2[] nodes = (m_2[]) root.k().toArray(new m_2[0]);
                    List<m_2> children = style.p();
                    for (m_2 node : nodes) {
                        style.G(node);
                        children.add(node);
                        // Each appended node records its index in the style's children, here
                        // always the last position.
                        node.v = children.size() - 1;
                    }
                }
                document.Y("body", document).U("c20");
                document.Y("body", document).U("c22");
                String html = document.P();
                k_2.d(html, "html.html()");
                // The MIME type below declares UTF-8, so these bytes must be encoded in that
                // charset.
                byte[] bytes = html.getBytes(up.a_2.b);
                k_2.d(bytes, "this as java.lang.String).getBytes(charset)");
                // Flag 1 is Base64.NO_PADDING. Passing base64 keeps '#' and '%' in the HTML from
                // being read as URL syntax by loadData.
                String encoded = Base64.encodeToString(bytes, 1);
                ((TermsOfUseBinding) termsOfUseFragment.getBinding()).webView.loadData(encoded, "text/html; charset=utf-8", "base64");
                return;
            case 4:
                ImageEditorActivity imageEditorActivity = (ImageEditorActivity) this.target;
                Boolean isSaved = (Boolean) obj;
                int editorInit = ImageEditorActivity.$r8$clinit;
                k_2.e(imageEditorActivity, "this$0");
                // Only a false value relaunches editing of the current image; true does nothing.
                if (!isSaved.booleanValue()) {
                    ActivityResultLauncher<Intent> resultLauncher = imageEditorActivity.resultLauncher;
                    if (resultLauncher == null) {
                        k_2.l("resultLauncher");
                        throw null;
                    }
                    resultLauncher.launch(imageEditorActivity.createEditIntent(imageEditorActivity.currentImage), null);
                    return;
                }
                return;
            case 5:
                DocumentsViewModel documentsViewModel = (DocumentsViewModel) this.target;
                Resource resource = (Resource) obj;
                k_2.e(documentsViewModel, "this$0");
                k_2.d(resource, "res");
                if (resource instanceof Resource.Success) {
                    DocumentsFolder createdFolder = (DocumentsFolder) resource.getData();
                    List<DocumentsFolderUI> folders = documentsViewModel.currentFolders();
                    // Equality of mapped UI models decides duplicates; a folder already listed
                    // leaves the list, lastFolderId and folders untouched.
                    if (folders.contains(documentsViewModel.folderMapper.map(createdFolder))) {
                        folders = null;
                    }
                    if (folders != null) {
                        folders.add(documentsViewModel.folderMapper.map(createdFolder));
                        documentsViewModel.lastFolderId.j(createdFolder.getId());
                        documentsViewModel.folders.l(folders);
                    }
                }
                if (resource instanceof Resource.Failure) {
                    DocumentsFolder failedFolder = (DocumentsFolder) resource.getData();
                    List<DocumentsFolderUI> currentFolders = documentsViewModel.currentFolders();
                    // On failure a folder already listed is skipped entirely. Otherwise the list
                    // is republished, with the folder added only when it is non-null and has a
                    // non-zero id.
                    if (!currentFolders.contains(documentsViewModel.folderMapper.map(failedFolder))) {
                        viewList = currentFolders;
                    }
                    if (viewList != null) {
                        if (failedFolder != null && failedFolder.getId() != 0L) {
                            viewList.add(documentsViewModel.folderMapper.map(failedFolder));
                            documentsViewModel.lastFolderId.j(failedFolder.getId());
                        }
                        documentsViewModel.folders.l(viewList);
                    }
                }
                // loaded is false only while a Loading resource is current; Success and Failure
                // both set it true.
                documentsViewModel.loaded.j(!(resource instanceof Resource.Loading));
                return;
            case 6:
                AthleticsFragment athleticsFragment = (AthleticsFragment) this.target;
                SectionFilters sectionFilters = (SectionFilters) obj;
                int athleticsInit = AthleticsFragment.$r8$clinit;
                k_2.e(athleticsFragment, "this$0");
                // Filters for other sections are ignored.
                if (sectionFilters.section == SectionType.ATHLETICS) {
                    AthleticsViewModel athleticsViewModel = athleticsFragment.getViewModel();
                    List<LiveFeedFilterState> filters = sectionFilters.filters;
                    Objects.requireNonNull(athleticsViewModel);
                    k_2.e(filters, "filters");
                    // Filters are stored before loadEvents so the reload uses them.
                    athleticsViewModel.filters.l(filters);
                    AthleticsViewModel refreshedViewModel = athleticsFragment.getViewModel();
                    refreshedViewModel.loadEvents(vm.r_2.u);
                    return;
                }
                return;
            case 7:
                EventsFragment eventsFragment = (EventsFragment) this.target;
                LiveFeedViewModel liveFeedViewModel = (LiveFeedViewModel) obj;
                int eventsInit = EventsFragment.$r8$clinit;
                k_2.e(eventsFragment, "this$0");
                LiveFeedAdapter eventsAdapter = eventsFragment.adapter;
                if (eventsAdapter != null) {
                    eventsAdapter.submit(liveFeedViewModel);
                    ((EventsBinding) eventsFragment.getBinding()).eventsList.g0(0);
                    return;
                }
                k_2.l("adapter");
                throw null;
            case 8:
                FormsFragment formsFragment = (FormsFragment) this.target;
                // The emitted value is not read; every emission hides the button and marks
                // submitting.
                Boolean submitState = (Boolean) obj;
                int formsInit = FormsFragment.$r8$clinit;
                k_2.e(formsFragment, "this$0");
                Button button = formsFragment.bSubmit;
                if (button != null) {
                    // 4 is View.INVISIBLE, so the button keeps its layout space.
                    button.setVisibility(4);
                    formsFragment.setSubmitting(true);
                    return;
                }
                k_2.l("bSubmit");
                throw null;
            case 9:
                MessagesThreadFragment messagesThreadFragment = (MessagesThreadFragment) this.target;
                List images = (List) obj;
                int threadInit = MessagesThreadFragment.$r8$clinit;
                k_2.e(messagesThreadFragment, "this$0");
                SenderCenterBox senderCenterBox = ((MessagesThreadBinding) messagesThreadFragment.getBinding()).senderBox;
                k_2.d(images, "it");
                senderCenterBox.setImages(images);
                return;
            case 10:
                ThreadViewModel threadViewModel = (ThreadViewModel) this.target;
                ThreadEvent threadEvent = (ThreadEvent) obj;
                k_2.e(threadViewModel, "this$0");
                // Only non-null events for the thread currently in repository state with status 1
                // are forwarded; everything else is dropped.
                if (threadEvent != null && k_2.a(threadEvent.threadId, ((MessageThread) threadViewModel.repository.state.getValue().thread).id) && threadEvent.status == 1) {
                    threadViewModel.updates.j(threadEvent);
                    return;
                }
                return;
            default:
                FilterPickerDialog filterPickerDialog = (FilterPickerDialog) this.target;
                List<FilterItem> selected = (List) obj;
                FilterPickerDialog.Companion pickerCompanion = FilterPickerDialog.Companion;
                k_2.e(filterPickerDialog, "this$0");
                k_2.d(selected, "it");
                // A non-empty selection goes to the single-selection callback, and an empty one to
                // onNoFilterSelected followed by r0().
                if (!selected.isEmpty()) {
                    fn.l_2 onSingleSelection = filterPickerDialog.onSingleSelection;
                    if (onSingleSelection == null) {
                        k_2.l("onSingleSelection");
                        throw null;
                    }
                    onSingleSelection.l((FilterItem) vm.p_2.l0(selected));
                } else {
                    fn.a_2 onNoFilterSelected = filterPickerDialog.onNoFilterSelected;
                    if (onNoFilterSelected == null) {
                        k_2.l("onNoFilterSelected");
                        throw null;
                    }
                    onNoFilterSelected.b();
                    filterPickerDialog.r0();
                }
                // onMultiSelection is required on both paths; if it is unset, the exception comes
                // after the earlier callback has already run.
                fn.l_2 onMultiSelection = filterPickerDialog.onMultiSelection;
                if (onMultiSelection != null) {
                    // A new list is built, so the callback never receives the observed list
                    // itself.
                    List selection = new ArrayList(vm.l_2.Y(selected, 10));
                    for (FilterItem item : selected) {
                        selection.add(item);
                    }
                    onMultiSelection.l(selection);
                    filterPickerDialog.r0();
                    return;
                }
                k_2.l("onMultiSelection");
                throw null;
        }
    }
}
