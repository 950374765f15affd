/*
 * Drives the logged-in Top screen's drawer lists under Robolectric, against the server named by
 * the acamed.host property. Each test starts with open, which logs in, stores the token in mToken
 * and the activity in mTop, and waits for a first page. The helpers list, row, child, scroll,
 * pull, menu, choose and search all read mTop, so open must run first. Touch input is fed as
 * synthetic MotionEvents to the root view. reLoginElsewhere uses mToken to make the server refuse
 * the app's token, so the refusal paths can be checked.
 */
package net.elrivex.acamed.br;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.elrivex.acamed.br.activities.TopActivity;
import net.elrivex.acamed.br.adapters.AnnounceListAdapter;
import net.elrivex.acamed.br.commons.DialogFragment;
import net.elrivex.acamed.br.commons.ProgressDialogFragment;
import net.elrivex.acamed.br.commons.TokenInfo;
import net.elrivex.acamed.br.fragments.event.EventDetailFragment;
import net.elrivex.acamed.br.models.dto.BaseItem;
import net.elrivex.acamed.br.models.dto.Event;
import net.elrivex.acamed.br.models.dto.Home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 7 to 15: the lists, run from the drawer of the logged-in Top screen. */
public class ListsTest extends AppTestBase {

    /**
     * Screen under test, set by open. sortOpenWhenReCreatedCloses replaces it after re-creation,
     * so the helpers always look views up through the current instance.
     */
    protected TopActivity mTop;
    /**
     * Token from login, kept so reLoginElsewhere can present the same user and reset tokens the
     * app holds.
     */
    protected TokenInfo mToken;

    /** Logs in, opens Top and shows the drawer entry; waits for its first page. */
    protected ListView open(int entry) {
        mToken = login();
        mTop = start(TopActivity.class, null);
        mTop.onNavigationDrawerItemSelected(entry);
        pass(100);
        // The adapter can be null or empty until the first page arrives, so both are checked. Each
        // check calls list() again rather than keeping one view.
        waitFor(() -> list().getAdapter() != null && list().getAdapter().getCount() > 0);
        return list();
    }

    protected ListView list() {
        // Looked up on each call, so a drawer switch that brings a new list view is seen.
        return (ListView) mTop.findViewById(R.id.list);
    }

    /** Drags the list up by its height, as a finger does. */
    protected void scroll() {
        // Selecting the last row first puts the list at its end, so the upward drag that follows
        // starts from the bottom.
        list().setSelection(list().getAdapter().getCount() - 1);
        pass(20);
        drag(true);
    }

    /** Drags the list down from its top, as a finger pulls to refresh. */
    protected void pull() {
        list().setSelection(0);
        pass(20);
        drag(false);
        SwipeRefreshLayout layout = (SwipeRefreshLayout) mTop.findViewById(R.id.refresh_layout);
        // The downward drag from the top must have started the refresh spinner; otherwise the
        // gesture never reached the layout.
        assertTrue(layout.isRefreshing());
        // The spinner's animation, which would tell the listener, does not run here: tell it.
        try {
            // mListener is SwipeRefreshLayout's private field holding the app's OnRefreshListener.
            // Reading it by reflection lets the test call onRefresh directly.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        pass(20);
        // A pull-to-refresh reload must not show the progress dialog.
        assertFalse(ProgressDialogFragment.getInstance().isAdded());
    }

    private void drag(boolean up) {
        ListView list = list();
        int[] at = new int[2];
        list.getLocationInWindow(at);
        // Both ends stay 5 px inside the list, at its horizontal middle. For example, an upward
        // drag on a 500 px list whose top is at y 100 goes from 595 to 105.
        float x = at[0] + list.getWidth() / 2f, from = at[1] + (up ? list.getHeight() - 5 : 5);
        float to = at[1] + (up ? 5 : list.getHeight() - 5);
        long t = SystemClock.uptimeMillis();
        View root = list.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        // Twenty moves, 20 ms apart, step evenly from start to end. In the example above, the 10th
        // move is halfway, at y 350.
        for (int i = 1; i <= 20; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 20, 0));
        }
        // The up event comes 1100 ms after down and 700 ms after the last move, at the end point,
        // so the release carries no movement.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, x, to, 0));
    }

    protected String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Binds every adapter row fresh through row and joins the names into one bracketed list such
     * as [A, B], which the society test compares as a string.
     */
    protected String names() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list().getAdapter().getCount(); i++) {
            names.add(text(row(i), R.id.name));
        }
        return names.toString();
    }

    protected View child() {
        // Second visible child, not adapter position 1: getChildAt counts from the first visible
        // row, which is position 0 while the list is at its top.
        return list().getChildAt(1);
    }

    protected View row(int position) {
        // Binds a new view with no recycled view, so it shows the adapter's current item even when
        // that row is off screen.
        return list().getAdapter().getView(position, null, list());
    }

    @Test
    public void homeFeedShowsBadgesPagesAndOpensTheCategorysDetail() {
        ListView list = open(0);
        // The first page holds 25 items; paging grows the list to 50 and then to 54, after which
        // no further page comes.
        assertEquals(25, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.category_view).getVisibility());
        scroll();
        // The footer is there while the next page is pending and goes once that page is added.
        assertEquals(1, list.getFooterViewsCount());
        waitFor(() -> list.getFooterViewsCount() == 0);
        assertEquals(50, list.getAdapter().getCount());
        scroll();
        waitFor(() -> list.getFooterViewsCount() == 0 && list.getAdapter().getCount() == 54);
        scroll();
        // With all 54 items loaded, a further scroll must not add the footer again.
        pass(300);
        assertEquals(0, list.getFooterViewsCount());
        // find matches the name inside the category badge, so the first row whose badge reads
        // Evento is clicked. It must start an activity whose DETAIL_FRAGMENT extra names the event
        // detail fragment.
        int event = find("Evento");
        list.performItemClick(row(event), event, event);
        Intent detail = shadowOf(mTop).getNextStartedActivity();
        assertEquals(EventDetailFragment.class.getName(), detail.getStringExtra("DETAIL_FRAGMENT"));
    }

    @Test
    public void clinicalCasesSearchSortAndSocietyFilter() {
        ListView list = open(1);
        assertEquals(25, list.getAdapter().getCount());
        // Submitting a query reloads the list with only the matching item. An empty query followed
        // by a pull restores the full 25.
        search("kawasaki");
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("Doença de Kawasaki incompleta", text(row(0), R.id.name));
        search("");
        pull();
        waitFor(() -> list.getAdapter().getCount() == 25);

        // Choice 1 of the sort dialog reorders the list so that a different item comes first.
        menu(R.id.action_dialog_sort);
        choose(1);
        waitFor(() -> text(row(0), R.id.name).startsWith("Tuberculose"));

        // Filter choices 2 and 1 narrow the list to 12 and 16 items. The third opening taps the
        // first society in the dialog's second list, and once the dialog is cancelled only that
        // society's 7 items remain.
        menu(R.id.action_dialog_society_filter);
        choose(2);
        waitFor(() -> list.getAdapter().getCount() == 12);
        menu(R.id.action_dialog_society_filter);
        choose(1);
        waitFor(() -> list.getAdapter().getCount() == 16);
        menu(R.id.action_dialog_society_filter);
        ListView groups = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list2);
        assertEquals("Sociedade Brasileira de Cardiologia Clínica", groups.getAdapter().getItem(0).toString());
        groups.performItemClick(groups.getAdapter().getView(0, null, groups), 0, 0);
        ShadowDialog.getLatestDialog().cancel();
        waitFor(() -> list.getAdapter().getCount() == 7);
    }

    @Test
    public void medicalStudiesSearchSortAndSocietyFilter() {
        searchSortFilter(2, "estatinas", "Uso de estatinas", 5);
        // A refused reload ends the spinner and keeps the list.
        reLoginElsewhere();
        pull();
        waitFor(() -> !((SwipeRefreshLayout) mTop.findViewById(R.id.refresh_layout)).isRefreshing());
        // The 5 items left by the joined-society filter stay after the refused reload.
        assertEquals(5, list().getAdapter().getCount());
        sortOpenWhenReCreatedCloses();
    }

    @Test
    public void forumsSearchSortAndSocietyFilter() {
        searchSortFilter(3, "influenza", "Vacinação contra influenza", 3);
        sortOpenWhenReCreatedCloses();
    }

    @Test
    public void eventsSearchSortAndSocietyFilter() {
        searchSortFilter(4, "webinar", "Webinar:", 3);
        // An event row has no category badge (the announce style would be wrong for it).
        assertEquals(View.GONE, row(0).findViewById(R.id.category_view).getVisibility());
    }

    @Test
    public void announcementsSearchSortAndSocietyFilter() {
        searchSortFilter(5, "diretriz", "Nova diretriz", 3);
        sortOpenWhenReCreatedCloses();
    }

    @Test
    public void likeAndBookmarkFlipAtOnceTheServerFollowsAndARefusalPutsThemBack() {
        open(1);
        // Row 1: out of touch mode the list selects row 0, and a selected row selects its buttons.
        View row = child();
        int likes = Integer.parseInt(text(row, R.id.like));
        String liked = text(row, R.id.like_btn);
        String other = mApp.getString(liked.equals(mApp.getString(R.string.fa_thumbs_up)) ? R.string.fa_thumbs_o_up : R.string.fa_thumbs_up);
        int change = liked.equals(mApp.getString(R.string.fa_thumbs_up)) ? -1 : 1;

        // The icon flips at once, before the server answers. The count only follows the reply, so
        // it is awaited on the child as bound again.
        row.findViewById(R.id.like_btn).performClick();
        assertEquals(other, text(row, R.id.like_btn));
        waitFor(() -> text(child(), R.id.like).equals(String.valueOf(likes + change)));
        assertEquals(other, text(child(), R.id.like_btn));
        // A second tap undoes the like, bringing the count and the icon back to where they
        // started.
        child().findViewById(R.id.like_btn).performClick();
        waitFor(() -> text(child(), R.id.like).equals(String.valueOf(likes)));
        assertEquals(liked, text(child(), R.id.like_btn));

        String starred = text(child(), R.id.star_btn);
        child().findViewById(R.id.star_btn).performClick();
        // The bookmark icon flips at once; after a 500 ms pass a second tap must bring back the
        // icon the row started with.
        assertTrue(!starred.equals(text(child(), R.id.star_btn)));
        pass(500);
        child().findViewById(R.id.star_btn).performClick();
        pass(500);
        assertEquals(starred, text(child(), R.id.star_btn));

        // Once the token is refused, the tap still flips the icon at once. The refusal then puts
        // the icon back and leaves the count unchanged.
        reLoginElsewhere();
        child().findViewById(R.id.like_btn).performClick();
        assertEquals(other, text(child(), R.id.like_btn));
        waitFor(() -> liked.equals(text(child(), R.id.like_btn)));
        assertEquals(String.valueOf(likes), text(child(), R.id.like));
    }

    @Test
    public void mySocietiesShowsJoinedAndTheMenuSwitchesToRecommendedAndBack() {
        // Drawer entry 6 lists the joined societies, each row with an image and the member status
        // text.
        open(6);
        String joined = "[Sociedade Mineira de Neurologia, Associação Paulista de Pediatria, Sociedade Brasileira de Cardiologia Clínica]";
        assertEquals(joined, names());
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.image).getVisibility());
        assertEquals("Membro", text(row(0), R.id.status));
        // The recommend menu swaps in other societies, whose status is blank or shows a pending
        // request; the list menu brings the joined list back.
        menu(R.id.action_dialog_society_recommend);
        waitFor(() -> !names().equals(joined));
        assertEquals("[Associação Nordestina de Medicina de Família, Sociedade Gaúcha de Dermatologia, Colégio Brasileiro de Cirurgia Geral]", names());
        assertEquals("", text(row(0), R.id.status));
        assertEquals("Solicitação pendente", text(row(1), R.id.status));
        menu(R.id.action_dialog_society_list);
        waitFor(() -> names().equals(joined));
    }

    @Test
    public void aSecondTopScreenShowsItsOwnList() {
        open(0);
        // A second TopActivity must load its own list, which is read through its own view rather
        // than through mTop.
        TopActivity second = start(TopActivity.class, null);
        pass(100);
        waitFor(() -> ((ListView) second.findViewById(R.id.list)).getCount() > 0);
    }

    @Test
    public void aRowBoundAgainKeepsNoDateOrBadgeOfItsLastItem() {
        // Row 0 has a date and an Evento badge. Rows 1 and 2 are bound into row 0's view as
        // convertView, so any leftover date or badge would show. The Fórum Home item must keep a
        // visible badge, the Event item must hide it, and neither may show a date.
        Gson gson = new Gson();
        String dated = "{'type':'Evento','group':{},'statics':{},'dt_post':{'date':'2024-05-02 10:00:00'}}";
        List<BaseItem> items = Arrays.asList(gson.fromJson(dated, Home.class),
                gson.fromJson("{'type':'Fórum','group':{},'statics':{}}", Home.class), gson.fromJson("{'group':{},'statics':{}}", Event.class));
        AnnounceListAdapter adapter = new AnnounceListAdapter(mApp, R.layout.list_item_announce, items);
        for (int i = 1; i < 3; i++) {
            View row = adapter.getView(i, adapter.getView(0, null, null), null);
            assertEquals("", text(row, R.id.date));
            assertEquals(i == 1 ? View.VISIBLE : View.GONE, row.findViewById(R.id.category_view).getVisibility());
        }
    }

    @Test
    public void bookmarksListEveryKindShowsANewBookmarkRemovesFromTheRowAndOpensTheDetail() {
        // Bookmarks start with 6 items. Starring the second visible clinical case from drawer
        // entry 1 adds it, making 7.
        ListView list = open(7);
        assertEquals(6, list.getAdapter().getCount());
        mTop.onNavigationDrawerItemSelected(1);
        waitFor(() -> list().getAdapter() != null && list().getAdapter().getCount() == 25);
        String name = text(child(), R.id.name);
        child().findViewById(R.id.star_btn).performClick();
        pass(500);
        mTop.onNavigationDrawerItemSelected(7);
        waitFor(() -> list().getAdapter().getCount() == 7);
        int added = 0;
        // The new bookmark's position among the 7 rows is found by its name.
        while (!text(row(added), R.id.name).equals(name)) {
            added++;
        }
        // The row is scrolled into view, and its on-screen child is found by subtracting the first
        // visible position, so the star click hits the view that is displayed.
        list().setSelection(added);
        pass(100);
        View shown = list().getChildAt(added - list().getFirstVisiblePosition());
        shown.findViewById(R.id.star_btn).performClick();
        // Unstarring shows the empty star at once; the pull that follows reloads the list back to
        // 6.
        assertEquals(mApp.getString(R.string.fa_star_o), text(shown, R.id.star_btn));
        pass(500);
        pull();
        waitFor(() -> list().getAdapter().getCount() == 6);

        // Row 0 of the bookmarks can be of any kind, so only the Fragment suffix of the detail
        // extra is checked.
        list().performItemClick(row(0), 0, 0);
        Intent detail = shadowOf(mTop).getNextStartedActivity();
        assertTrue(detail.getStringExtra("DETAIL_FRAGMENT").endsWith("Fragment"));
    }

    /** Swaps the session's tokens on the server, so that the app's token is refused from now on. */
    protected void reLoginElsewhere() {
        try {
            // POSTs to /api/auth/re-login on the acamed.host server with both of the app's tokens
            // in headers. A 200 reply is required, and any I/O failure fails the test.
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("acamed.host") + "/api/auth/re-login").openConnection();
            c.setRequestMethod("POST");
            c.setRequestProperty("X-Auth-Token", mToken.getTokenUser());
            c.setRequestProperty("X-Auth-Token-Reset", mToken.getTokenReset());
            assertEquals(200, c.getResponseCode());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** One list: a search that finds the item, the title sort that puts it first, the joined filter. */
    private void searchSortFilter(int entry, String keyword, String first, int joined) {
        ListView list = open(entry);
        // all keeps the first page's size so the reload after clearing the search can be checked
        // against it. Choice 1 of each dialog then must put first at the top and leave joined
        // items.
        int all = list.getAdapter().getCount();
        search(keyword);
        waitFor(() -> list.getAdapter().getCount() == 1 && text(row(0), R.id.name).startsWith(first));
        search("");
        pull();
        waitFor(() -> list.getAdapter().getCount() == all);
        menu(R.id.action_dialog_sort);
        choose(1);
        waitFor(() -> text(row(0), R.id.name).startsWith(first));
        menu(R.id.action_dialog_society_filter);
        choose(1);
        waitFor(() -> list.getAdapter().getCount() == joined);
    }

    /** The sort and society filter dialogs, open when the system re-creates the screen, close. */
    private void sortOpenWhenReCreatedCloses() {
        // For each dialog: open it, recreate the activity, and require that no dialog fragment
        // other than the progress dialog is left. mTop is replaced so the later helpers use the
        // new instance.
        for (int dialog : new int[] {R.id.action_dialog_sort, R.id.action_dialog_society_filter}) {
            menu(dialog);
            mTop = controller(mTop).recreate().get();
            pass(100);
            for (Fragment fragment : mTop.getSupportFragmentManager().getFragments()) {
                assertFalse(fragment instanceof DialogFragment && !(fragment instanceof ProgressDialogFragment));
            }
        }
    }

    protected int find(String text) {
        // Returns the first row whose category badge name equals text; with no match the test
        // fails and reports the searched text.
        for (int i = 0; i < list().getAdapter().getCount(); i++) {
            View r = row(i);
            if (text.equals(text(r.findViewById(R.id.category_view), R.id.name))) {
                return i;
            }
        }
        throw new AssertionError(text);
    }

    protected void menu(int id) {
        // A RoboMenuItem carrying only the id goes to onMenuItemSelected as if picked from the
        // options panel.
        mTop.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(id));
        pass(100);
    }

    /** Taps a row of the open dialog's (first) list. */
    protected void choose(int position) {
        View dialog = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        // Dialogs with two lists keep their choices in list1; single-list dialogs use list.
        ListView choices = (ListView) (dialog.findViewById(R.id.list1) != null ? dialog.findViewById(R.id.list1) : dialog.findViewById(R.id.list));
        choices.performItemClick(choices.getAdapter().getView(position, null, choices), position, position);
        pass(100);
    }

    protected void search(String keyword) {
        SearchView search = (SearchView) mTop.findViewById(R.id.search_view);
        // setQuery with submit true runs the query-submit path, as pressing search does.
        search.setQuery(keyword, true);
        pass(100);
    }
}

