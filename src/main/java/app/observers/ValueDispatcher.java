/*
 * Turns LiveData changes into UI updates for several unrelated screens, using one observer class
 * whose integer kind picks the branch to run. The constructor fixes the kind and the target
 * object. onChanged casts the target and the incoming value to the types that branch expects, then
 * updates a view model, a list adapter, a toolbar, a WebView or the navigation stack, or starts a
 * calendar activity. Any Throwable from a branch, checked exceptions included, is rethrown
 * unchanged through sneakyThrow.
 */
package app.observers;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.view.View;
import android.webkit.CookieManager;

import androidx.lifecycle.Observer;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.ListAdapter;

import com.branelor.app.live_feed.ui.LiveFeedFragment;
import com.branelor.app.main.activity.MainActivity;
import com.branelor.bryantx.R;
import com.branelor.media.events.ui.EventsFragment;
import com.branelor.media.forms_v2.details.FormV2DetailsFragment;
import com.branelor.media.forms_v2.provider.domain.models.FormV2;
import com.branelor.media.pages.ui.PagesFragment;
import com.branelor.rooms.message_thread.ui.MessagesThreadMembersFragment;

import common.Event;
import eventmodels.CalendarEvent;
import feedbinding.LiveFeedBinding;
import feedfilter.FilterSelection;
import filtermodels.FilterOption;
import filtermodels.FilterState;
import filterui.FilterListFragment;
import formbinding.FormV2DetailsBinding;
import pagebinding.PagesBinding;
import pagemodels.Page;
import pagesui.PageDownloadListener;
import roomsui.ThreadMembersAdapter;
import common.DateFormatter;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Observer whose behaviour is selected by {@code kind}; {@code target} is the owning screen or adapter.
 */
public final class ValueDispatcher implements Observer {

    /**
     * Values 0 to 5 select the matching case below; every other value runs the default branch,
     * which treats target as a ThreadMembersAdapter.
     */
    public final int kind;
    /**
     * Cast to a different type in each branch, so a target that does not match kind fails with
     * ClassCastException only on the first change, not at construction.
     */
    public final Object target;

    public ValueDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * The value must fit the branch: kinds 0 and 4 accept null, while the other branches
     * dereference or unbox it and throw NullPointerException on null.
     */
    @Override
    public final void onChanged(Object value) {
        // The try lets the date parsing in case 3 throw ParseException from a method that declares
        // no checked exceptions.
        try {
            switch (kind) {
                case 0: { // LiveFeedFragment — selected filter
                    LiveFeedFragment f = (LiveFeedFragment) target;
                    final FilterOption it = (FilterOption) value;
                    // A null option means no filter is selected, and that clears the filter id.
                    Long filterId = it != null ? it.id : null;
                    FilterSelection selection = f.getViewModel().filterSelection;
                    // The id is written only when it changes, but refresh runs every time, even
                    // when the same option is chosen again.
                    if (!Objects.equals(filterId, selection.filterId)) {
                        selection.filterId = filterId;
                    }
                    selection.refresh();
                    // The filter view is looked up inside the toolbar's first child and may be
                    // absent, hence the null check before styling it.
                    View filterView = ((LiveFeedBinding) f.requireBinding()).toolbar.getChildAt(0)
                            .findViewById(R.id.live_feed_filter);
                    if (filterView != null) {
                        filterView.setBackgroundResource(R.drawable.circle_menu_item_primary);
                        // Alpha 255 makes the circle fully opaque while a filter is active, and 25
                        // leaves only a faint circle when there is none.
                        filterView.getBackground().setAlpha(it != null ? 255 : 25);
                    }
                    Drawable iconDrawable = ((LiveFeedBinding) f.requireBinding()).toolbar.getMenu().findItem(R.id.live_feed_filter).getIcon();
                    // The icon colour flips with the background: on-primary over the filled
                    // circle, primary over the faint one.
                    int resIdForAttr = it != null ? R.attr.colorOnPrimary : R.attr.colorPrimary;
                    iconDrawable.setTint(DateFormatter.resolveColorAttr(f.requireContext(), resIdForAttr));
                } return;
                case 1: { // MainActivity — forward visibility to the view model
                    MainActivity f = (MainActivity) target;
                    final Boolean it = (Boolean) value;
                    // Unboxing throws on a null Boolean, so the source must always emit a non-null
                    // value.
                    if (it.booleanValue()) {
                        f.getViewModel().isVisible.setValue(Boolean.TRUE);
                    } else {
                        f.getViewModel().isVisible.setValue(Boolean.FALSE);
                    }
                } return;
                case 2: { // FilterListFragment — submit filter options to the adapter
                    FilterListFragment fragment = (FilterListFragment) target;
                    final FilterState state = (FilterState) value;
                    ListAdapter adap = fragment.adapter;
                    // submitList hands the new options to the ListAdapter, which diffs them
                    // against the current list.
                    adap.submitList(state.options);
                } return;
                case 3: { // EventsFragment — add event to device calendar
                    EventsFragment f = (EventsFragment) target;
                    final CalendarEvent event = (CalendarEvent) value;
                    Intent intent = new Intent("android.intent.action.INSERT");
                    intent.setType("vnd.android.cursor.item/event");
                    // Empty text fields are left out of the intent, but a null title, location or
                    // description throws here.
                    if (event.title.length() > 0) {
                        intent.putExtra("title", event.title);
                    }
                    if (event.location.length() > 0) {
                        intent.putExtra("eventLocation", event.location);
                    }
                    if (event.description.length() > 0) {
                        intent.putExtra("description", event.description);
                    }
                    intent.putExtra("allDay", event.allDay);
                    // Both start and end must match this pattern. They are read in the device's
                    // default locale and time zone, and a mismatch throws ParseException.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    Date parse = simpleDateFormat.parse(event.startDate);
                    // The calendar insert expects begin and end times as epoch milliseconds.
                    intent.putExtra("beginTime", parse != null ? Long.valueOf(parse.getTime()) : null);
                    Date parse2 = simpleDateFormat.parse(event.endDate);
                    intent.putExtra("endTime", parse2 != null ? Long.valueOf(parse2.getTime()) : null);
                    intent.putExtra("accessLevel", 2);
                    intent.putExtra("availability", 0);
                    f.startActivity(intent);
                } return;
                case 4: { // FormV2DetailsFragment — submit result
                    FormV2DetailsFragment f = (FormV2DetailsFragment) target;
                    final Event result = (Event) value;
                    // Nothing happens when the event or its unhandled content is null. True means
                    // the submit failed and the screen stays open; false means success.
                    if (result != null) {
                        Boolean boolean1 = (Boolean) result.getContentIfNotHandled();
                        if (boolean1 != null) {
                            if (boolean1) {
                                View view = ((FormV2DetailsBinding) f.requireBinding()).root;
                                String string = f.getString(R.string.submit_form_error);
                                DateFormatter.showSnackbar(view, string, true);
                            } else {
                                FormV2 bookmark = f.getViewModel().form;
                                // A missing form or name becomes an empty string, so the previous
                                // screen always receives a String under formResult.
                                String formName = bookmark != null ? bookmark.getName() : null;
                                if (formName == null) {
                                    formName = "";
                                }
                                // The result goes into the previous entry's SavedStateHandle
                                // before popBackStack. After the pop, that entry is no longer the
                                // previous one.
                                NavBackStackEntry previousEntry = NavHostFragment.findNavController(f).getPreviousBackStackEntry();
                                if (previousEntry != null) {
                                    SavedStateHandle savedStateHandle = previousEntry.getSavedStateHandle();
                                    if (savedStateHandle != null) {
                                        savedStateHandle.set("formResult", formName);
                                    }
                                }
                                NavHostFragment.findNavController(f).popBackStack();
                            }
                        }
                    }
                } return;
                case 5: { // PagesFragment — page content as URL or HTML
                    PagesFragment f = (PagesFragment) target;
                    final Page page = (Page) value;
                    String htmlToFormat = page.getContent();
                    // Content counts as a URL only when it starts with http and has no href or src
                    // attribute pointing at http. For example, markup that begins with http but
                    // contains src="http is rendered as HTML.
                    if (htmlToFormat.startsWith("http") && !htmlToFormat.contains("href=\"http") && !htmlToFormat.contains("src=\"http")) {
                        // Third-party cookies and wide-viewport overview mode apply only to remote
                        // pages. The HTML branch turns the viewport settings back off.
                        CookieManager cookieManager = CookieManager.getInstance();
                        cookieManager.setAcceptThirdPartyCookies(((PagesBinding) f.requireBinding()).webView, true);
                        ((PagesBinding) f.requireBinding()).webView.getSettings().setMixedContentMode(2);
                        ((PagesBinding) f.requireBinding()).webView.getSettings().setLoadWithOverviewMode(true);
                        ((PagesBinding) f.requireBinding()).webView.getSettings().setUseWideViewPort(true);
                        ((PagesBinding) f.requireBinding()).webView.refreshDrawableState();
                        ((PagesBinding) f.requireBinding()).webView.loadUrl(htmlToFormat);
                        ((PagesBinding) f.requireBinding()).webView.setDownloadListener(new PageDownloadListener(f, htmlToFormat));
                    } else {
                        ((PagesBinding) f.requireBinding()).webView.getSettings().setLoadWithOverviewMode(false);
                        ((PagesBinding) f.requireBinding()).webView.getSettings().setUseWideViewPort(false);
                        // The HTML is UTF-8 encoded and then Base64 encoded, so loadData with
                        // base64 encoding does not treat characters such as # or % as URL syntax.
                        byte[] bytes = htmlToFormat.getBytes(StandardCharsets.UTF_8);
                        String encode = Base64.encodeToString(bytes, 1);
                        ((PagesBinding) f.requireBinding()).webView.loadData(encode, "text/html; charset=utf-8", "base64");
                    }
                    ((PagesBinding) f.requireBinding()).webView.clearHistory();
                } return;
                default: { // MessagesThreadMembersFragment — submit thread members to the adapter
                    // Reached for any kind outside 0 to 5; the value must be the thread member
                    // list.
                    ListAdapter adapter = (ThreadMembersAdapter) target;
                    final List updatedUserList = (List) value;
                    adapter.submitList(updatedUserList);
                } return;
            }
        } catch (Throwable thrown) {
            // The caught Throwable is rethrown as-is, not wrapped, so callers see the original
            // exception type.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions (such as a date ParseException) without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so no cast check occurs and the original Throwable
        // propagates. The declared RuntimeException return value is never produced; it only lets
        // callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
