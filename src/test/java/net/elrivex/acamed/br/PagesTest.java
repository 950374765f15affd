/*
 * Checks TopActivity's web-page and contact drawer entries, the photo selector, and fragments
 * hosted alone in DetailActivity, using Robolectric and the server at acamed.host. top logs in and
 * launches TopActivity, and choose clicks the drawer row found from the title's index in
 * FragmentCreator.getTitles. host builds the DETAIL_* intent that makes DetailActivity show a
 * named fragment. dialog finds the showing dialog fragment, dialogText reads its confirm text, and
 * listener reads the private mListener of the app's DialogFragment. photoSelector installs Media
 * as the media store over the static sPaths before the selector starts.
 */
package net.elrivex.acamed.br;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.elrivex.acamed.br.activities.DetailActivity;
import net.elrivex.acamed.br.activities.PhotoSelectorActivity;
import net.elrivex.acamed.br.activities.TopActivity;
import net.elrivex.acamed.br.commons.Constants;
import net.elrivex.acamed.br.commons.FragmentCreator;
import net.elrivex.acamed.br.fragments.announce.AnnounceDetailTabFragment;
import net.elrivex.acamed.br.fragments.common.ArchiveFragment;
import net.elrivex.acamed.br.fragments.event.EventFormFragment;
import net.elrivex.acamed.br.fragments.forum.ForumCreateFragment;
import net.elrivex.acamed.br.fragments.member.MemberListFragment;
import net.elrivex.acamed.br.fragments.notification.NotificationListFragment;
import net.elrivex.acamed.br.fragments.presentation.PastPresentationListFragment;
import net.elrivex.acamed.br.fragments.society.AllSocietyListFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 21 to 25: the web pages, the contact form, the photo selector and the unopened screens. */
public class PagesTest extends AppTestBase {

    // ------------------------------------------------------------------ one test per job

    @Test
    public void joinEntryShowsTheMessagePageUnderItsTitle() throws Exception {
        // The join entry shows the page at Constants.getMessageUrl under the title Associe-se.
        // Fetching that URL directly confirms the server serves the page text.
        TopActivity top = top();
        choose(top, R.string.menu_title_join);
        assertEquals("Associe-se", top.getSupportActionBar().getTitle().toString());
        assertEquals(Constants.getMessageUrl(), shownUrl(top));
        assertTrue(fetch(shownUrl(top)).contains("Seja membro"));
    }

    @Test
    public void etcEntriesShowTheirPagesUnderTheirTitles() throws Exception {
        TopActivity top = top();
        // The three arrays run in parallel: entry i's title, its page name under /pages/ on the
        // API host, and a heading its fetched page must contain.
        int[] titles = {R.string.menu_title_about, R.string.menu_title_services, R.string.menu_title_faq,
                R.string.menu_title_terms, R.string.menu_title_license};
        String[] pages = {"about", "services", "faq", "terms", "license"};
        String[] headings = {"Sobre o aplicativo", "Serviços", "Perguntas frequentes", "Termos de uso", "Licenças"};
        for (int i = 0; i < titles.length; i++) {
            choose(top, titles[i]);
            assertEquals(top.getString(titles[i]), top.getSupportActionBar().getTitle().toString());
            assertEquals(Constants.getApiRequestHost() + "/pages/" + pages[i], shownUrl(top));
            assertTrue(fetch(shownUrl(top)).contains(headings[i]));
        }
    }

    @Test
    public void contactFormSendsTheMessageToTheChosenGroupAndSaysSo() {
        TopActivity top = top();
        choose(top, R.string.menu_title_contact);
        Spinner groups = top.findViewById(R.id.spinner1);
        // The group spinner is filled from the server, so the test waits for its 4 entries before
        // selecting index 2.
        waitFor(() -> groups.getCount() == 4);
        assertEquals("Comissão científica", groups.getItemAtPosition(2));
        groups.setSelection(2);
        EditText message = top.findViewById(R.id.message);
        message.setText("Quando abre a inscrição para o congresso?");
        // dialogText returns null until a dialog is showing, so the equals check stays false until
        // the confirmation appears.
        shadowOf(top).clickMenuItem(R.id.action_send);
        waitFor(() -> "Sua mensagem foi enviada.".equals(dialogText(top)));

        // Confirming closes the dialog and clears the message field.
        dialog(top).getDialog().findViewById(R.id.confirm_button).performClick();
        pass(100);
        assertNull(dialog(top));
        assertEquals("", message.getText().toString());
    }

    @Test
    public void photoSelectorListsTheDeviceImagesAfterTheCameraAndReturnsThePickedPath() {
        // Two images make a grid of 3. Position 0 is the camera cell with no item, followed by the
        // images in the provider's order, so position 2 is the second path.
        PhotoSelectorActivity selector = photoSelector("/sdcard/DCIM/novo.jpg", "/sdcard/DCIM/velho.jpg");
        AbsListView grid = selector.findViewById(R.id.list);
        assertEquals(3, grid.getCount());
        assertNull(grid.getItemAtPosition(0));

        // Picking an image finishes the selector with RESULT_OK and a one-element SELECTED_PHOTO
        // list holding that path.
        grid.performItemClick(null, 2, 2);
        assertTrue(selector.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
        assertEquals(Collections.singletonList("/sdcard/DCIM/velho.jpg"),
                shadowOf(selector).getResultIntent().getStringArrayListExtra("SELECTED_PHOTO"));
    }

    @Test
    public void screensThatNothingOpensOpenInTheDetailActivityWithTheirMenus() {
        // Each row names a fragment class followed by the menu ids its toolbar must show. The menu
        // size must equal that count, so the announce tab row, which lists none, expects an empty
        // menu.
        Object[][] screens = {
                {MemberListFragment.class, R.id.action_dialog_sort, R.id.action_dialog_filter},
                {NotificationListFragment.class, R.id.action_setting},
                {PastPresentationListFragment.class, R.id.action_dialog_sort, R.id.action_dialog_society_filter},
                {AllSocietyListFragment.class, R.id.action_dialog_filter},
                {ForumCreateFragment.class, R.id.action_send},
                {EventFormFragment.class, R.id.action_apply},
                {AnnounceDetailTabFragment.class}};
        for (Object[] screen : screens) {
            // Only the announce tab screen needs a login first.
            if (screen[0] == AnnounceDetailTabFragment.class) {
                login();
            }
            DetailActivity detail = host((Class<?>) screen[0]);
            assertFalse(detail.isFinishing());
            assertTrue(((Class<?>) screen[0]).isInstance(
                    detail.getSupportFragmentManager().findFragmentById(R.id.container)));
            Toolbar toolbar = detail.findViewById(R.id.toolbar);
            assertEquals(screen.length - 1, toolbar.getMenu().size());
            for (int i = 1; i < screen.length; i++) {
                assertNotNull(toolbar.getMenu().findItem((Integer) screen[i]));
            }
        }
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void contactFailuresAreTold() {
        TopActivity top = top();
        choose(top, R.string.menu_title_contact);
        Spinner groups = top.findViewById(R.id.spinner1);
        waitFor(() -> groups.getCount() == 4);

        // An empty message goes to the server, which refuses it; the form stays.
        shadowOf(top).clickMenuItem(R.id.action_send);
        waitFor(() -> "Não foi possível enviar a mensagem. Tente novamente.".equals(dialogText(top)));
        dialog(top).getDialog().findViewById(R.id.confirm_button).performClick();
        pass(100);

        // When the groups can't be had, that is told, and sending asks for a group first.
        System.setProperty("acamed.host", "http://127.0.0.1:1");
        // Switching to another entry and back reopens the contact form, so it asks for the groups
        // again.
        choose(top, R.string.menu_title_about);
        choose(top, R.string.menu_title_contact);
        Spinner none = top.findViewById(R.id.spinner1);
        waitFor(() -> "Não foi possível enviar a mensagem. Tente novamente.".equals(dialogText(top)));
        assertEquals(0, none.getCount());
        dialog(top).getDialog().findViewById(R.id.confirm_button).performClick();
        ((EditText) top.findViewById(R.id.message)).setText("Olá");
        // With no group in the spinner, sending shows a toast asking for a subject and opens no
        // dialog.
        shadowOf(top).clickMenuItem(R.id.action_send);
        pass(100);
        assertEquals("Escolha um assunto.", ShadowToast.getTextOfLatestToast());
        assertNull(dialog(top));
    }

    @Test
    public void photoSelectorCameraAndHomeArrow() {
        // With no images, only the camera cell is left.
        PhotoSelectorActivity selector = photoSelector();
        AbsListView grid = selector.findViewById(R.id.list);
        assertEquals(1, grid.getCount());

        // A cancelled camera leaves the grid open.
        grid.performItemClick(null, 0, 0);
        // The camera intent is recorded rather than run, and receiveResult feeds the camera's
        // reply back to the selector.
        ShadowActivity.IntentForResult camera = shadowOf(selector).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        shadowOf(selector).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        assertFalse(selector.isFinishing());

        // A photo taken returns the camera's new file.
        grid.performItemClick(null, 0, 0);
        camera = shadowOf(selector).getNextStartedActivityForResult();
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output file name is IMG_, eight digits, an underscore and six digits, then .jpg.
        // That same path is returned on RESULT_OK.
        assertTrue(output.getPath().matches(".*/IMG_\\d{8}_\\d{6}\\.jpg"));
        shadowOf(selector).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertTrue(selector.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
        assertEquals(Collections.singletonList(output.getPath()),
                shadowOf(selector).getResultIntent().getStringArrayListExtra("SELECTED_PHOTO"));

        // The home arrow cancels.
        PhotoSelectorActivity other = photoSelector();
        // The home arrow finishes the selector with RESULT_CANCELED and no result intent.
        shadowOf(other).clickMenuItem(android.R.id.home);
        assertTrue(other.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(other).getResultCode());
        assertNull(shadowOf(other).getResultIntent());
    }

    @Test
    public void sortDialogsKeepTheChoiceForTheScreenAndReportToIt() throws Exception {
        // Each row holds a fragment, the menu id that opens its choice dialog, and the label
        // expected at position 1.
        Object[][] screens = {
                {MemberListFragment.class, R.id.action_dialog_sort, "Especialidade"},
                {NotificationListFragment.class, R.id.action_setting, "Não receber notificações"},
                {PastPresentationListFragment.class, R.id.action_dialog_sort, "Título"}};
        for (Object[] screen : screens) {
            DetailActivity detail = host((Class<?>) screen[0]);
            Fragment shown = detail.getSupportFragmentManager().findFragmentById(R.id.container);
            shadowOf(detail).clickMenuItem((Integer) screen[1]);
            pass(100);
            DialogFragment sort = dialog(detail);
            // The dialog's private listener must be the shown fragment itself, so that choices
            // reach that screen.
            assertSame(shown, listener(sort));
            ListView list = sort.getDialog().findViewById(R.id.list);
            // The first opening has position 0 checked. After picking 1 and reopening, 1 is
            // checked, so the choice is kept for the screen.
            assertEquals(0, list.getCheckedItemPosition());
            assertEquals(screen[2], list.getItemAtPosition(1).toString());
            shadowOf(list).performItemClick(1);
            pass(100);
            assertNull(dialog(detail));

            shadowOf(detail).clickMenuItem((Integer) screen[1]);
            pass(100);
            list = dialog(detail).getDialog().findViewById(R.id.list);
            assertEquals(1, list.getCheckedItemPosition());
            // Open when the system re-creates the screen, it closes.
            DetailActivity again = controller(detail).recreate().get();
            pass(100);
            assertNull(dialog(again));
        }
    }

    @Test
    public void filterDialogsReportTheirSpinnersToTheScreen() throws Exception {
        // For both filter screens the dialog offers 10 states and 100 specialties, and changing
        // both spinners must leave the same dialog showing.
        for (Class<?> screen : Arrays.asList(MemberListFragment.class, AllSocietyListFragment.class)) {
            DetailActivity detail = host(screen);
            shadowOf(detail).clickMenuItem(R.id.action_dialog_filter);
            pass(100);
            DialogFragment filter = dialog(detail);
            assertSame(detail.getSupportFragmentManager().findFragmentById(R.id.container), listener(filter));
            Spinner state = filter.getDialog().findViewById(R.id.spinner1);
            Spinner specialty = filter.getDialog().findViewById(R.id.spinner2);
            assertEquals(10, state.getCount());
            assertEquals(100, specialty.getCount());
            state.setSelection(2);
            specialty.setSelection(50);
            pass(100);
            assertSame(filter, dialog(detail));
        }
    }

    @Test
    public void eventFormApplyConfirmsAndAnnounceTabsHoldTheArchive() {
        DetailActivity form = host(EventFormFragment.class);
        // Apply shows the confirmation dialog at once, with no pass in between, and confirming
        // closes it.
        shadowOf(form).clickMenuItem(R.id.action_apply);
        assertEquals("参加登録が完了しました", dialogText(form));
        dialog(form).getDialog().findViewById(R.id.confirm_button).performClick();
        pass(100);
        assertNull(dialog(form));

        login();
        // The announce tabs load post 501 with the given DETAIL_TOKEN, which needs the login just
        // before.
        DetailActivity tabs = host(AnnounceDetailTabFragment.class, "501", "27f50303469cf6e46560");
        waitFor(() -> "Nova diretriz de hipertensão arterial publicada".equals(shownText(tabs)));
        ViewPager pager = tabs.findViewById(R.id.view_pager);
        // The pager has 3 tabs. Moving to tab 1 must attach an ArchiveFragment with a created view
        // among the tab fragment's children.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("アーカイブ", pager.getAdapter().getPageTitle(1));
        pager.setCurrentItem(1);
        pass(100);
        boolean archive = false;
        Fragment tab = tabs.getSupportFragmentManager().findFragmentById(R.id.container);
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            archive |= f instanceof ArchiveFragment && f.getView() != null;
        }
        assertTrue(archive);
        // Re-created by the system, the tabs show their post again.
        DetailActivity again = controller(tabs).recreate().get();
        waitFor(() -> "Nova diretriz de hipertensão arterial publicada".equals(shownText(again)));
    }

    private static String shownText(Activity activity) {
        TextView title = activity.findViewById(R.id.textView1);
        // Returns null while textView1 is absent or hidden, so a wait on it succeeds only once the
        // title is actually shown.
        return title == null || !title.isShown() ? null : title.getText().toString();
    }

    // ------------------------------------------------------------------ helpers

    private <T extends Activity> T launch(Class<T> type, Intent intent) {
        T activity = start(type, intent);
        pass(300);
        return activity;
    }

    private TopActivity top() {
        login();
        return launch(TopActivity.class, null);
    }

    private void choose(TopActivity top, int title) {
        ListView drawer = top.findViewById(R.id.drawer_list);
        // The drawer row is the title resource's position in FragmentCreator.getTitles, so the
        // order of that list decides which row is clicked; a title not in it gives -1.
        shadowOf(drawer).performItemClick(FragmentCreator.getTitles().indexOf(title));
        pass(300);
    }

    private static String shownUrl(Activity activity) {
        WebView web = activity.findViewById(R.id.web_view);
        // Reads the last URL handed to the WebView from its shadow, so the page itself never has
        // to load.
        return shadowOf(web).getLastLoadedUrl();
    }

    /**
     * Requires a 200 reply and decodes the body as UTF-8, which the headings with accented letters
     * depend on.
     */
    private static String fetch(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private DetailActivity host(Class<?> screen, String... idAndToken) {
        // Without arguments the fragment gets DETAIL_ID 1 and a null DETAIL_TOKEN; the first and
        // second varargs replace them. The title extra is the class's simple name.
        Bundle args = new Bundle();
        args.putString("DETAIL_ID", idAndToken.length > 0 ? idAndToken[0] : "1");
        args.putString("DETAIL_TOKEN", idAndToken.length > 1 ? idAndToken[1] : null);
        Intent intent = new Intent(mApp, DetailActivity.class)
                .putExtra("DETAIL_FRAGMENT", screen.getName())
                .putExtra("DETAIL_TITLE", screen.getSimpleName())
                .putExtra("DETAIL_ARGS", args);
        return launch(DetailActivity.class, intent);
    }

    private static DialogFragment dialog(FragmentActivity activity) {
        // Returns the first support DialogFragment whose dialog is showing. It returns null when
        // none shows, which the tests use to assert that a dialog closed.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                    && ((DialogFragment) f).getDialog().isShowing()) {
                return (DialogFragment) f;
            }
        }
        return null;
    }

    private String dialogText(FragmentActivity activity) {
        // A short pass comes before the lookup, so a dialog shown by the preceding step has been
        // added.
        pass(50);
        DialogFragment dialog = dialog(activity);
        TextView text = dialog == null ? null : dialog.getDialog().findViewById(R.id.confirm_text);
        return text == null ? null : text.getText().toString();
    }

    private static Object listener(DialogFragment dialog) throws Exception {
        // mListener is private in the app's own DialogFragment, so it is read by reflection to get
        // the screen the dialog reports to.
        Field field = net.elrivex.acamed.br.commons.DialogFragment.class.getDeclaredField("mListener");
        field.setAccessible(true);
        return field.get(dialog);
    }

    private PhotoSelectorActivity photoSelector(String... paths) {
        // sPaths is static because Robolectric creates the provider instance itself. It must be
        // set before setupContentProvider and before the selector's query.
        Media.sPaths = Arrays.asList(paths);
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        return launch(PhotoSelectorActivity.class, null);
    }

    /** The device's media store: the images given, newest first as asked. */
    public static class Media extends ContentProvider {
        static List<String> sPaths;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The selector must ask for the newest images first. Each path fills a one-value row,
            // so the projection is expected to be a single column.
            assertEquals(MediaStore.Images.Media.DATE_ADDED + " DESC", order);
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String path : sPaths) {
                cursor.addRow(new Object[] {path});
            }
            return cursor;
        }

        /**
         * The remaining operations do nothing: no type, no inserts, and nothing deleted or
         * updated.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
