/*
 * Robolectric tests of the detail screen. Each test logs in and opens DetailActivity with the
 * fragment class, title, id and token that a list tap would send, then reads back what the user
 * sees by walking the view tree for shown TextViews. Touch helpers build MotionEvents by hand to
 * drag the comment list and to pinch the image viewer. The comment and draft tests pair the detail
 * with its input activity: the recorded start-for-result intent is started by hand, and the
 * input's result is fed back to the detail. Every input in a draft test is started from the same
 * request intent, so the tests expect a draft to be found again by the item and kind that intent
 * carries.
 */
package net.elrivex.acamed.br;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.elrivex.acamed.br.activities.DetailActivity;
import net.elrivex.acamed.br.commons.AsyncTaskCallback;
import net.elrivex.acamed.br.commons.Constants;
import net.elrivex.acamed.br.commons.ProgressDialogFragment;
import net.elrivex.acamed.br.fragments.announce.AnnounceDetailFragment;
import net.elrivex.acamed.br.fragments.cases.CaseDetailTabFragment;
import net.elrivex.acamed.br.fragments.common.CommentInputFragment;
import net.elrivex.acamed.br.fragments.common.ImageViewerFragment;
import net.elrivex.acamed.br.fragments.common.MapFragment;
import net.elrivex.acamed.br.fragments.event.EventDetailFragment;
import net.elrivex.acamed.br.fragments.forum.ForumDetailTabFragment;
import net.elrivex.acamed.br.fragments.study.StudyDetailTabFragment;
import net.elrivex.acamed.br.managers.DownloadManager;
import net.elrivex.acamed.br.models.dto.Comment;
import net.elrivex.acamed.br.requests.FileDownloadRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DetailsTest extends AppTestBase {

    /**
     * Each id travels with its token as DETAIL_ID and DETAIL_TOKEN. The pair is what the detail
     * asks the server for, so the two must stay together.
     */
    private static final String CASE_1 = "101", CASE_1_TOKEN = "f7e4f1d5ecffcd952917";
    private static final String FORUM_1 = "301", FORUM_1_TOKEN = "f81c5a8b56e3f3745f03";

    /** Opens DetailActivity with the intent that commons.Activity builds for a list's tap. */
    private Activity open(Class<?> fragment, String title, String id, String token) {
        // The id and token go in a nested Bundle under DETAIL_ARGS, not as top-level extras, and
        // the fragment is named by its class name string.
        Bundle args = new Bundle();
        args.putString("DETAIL_ID", id);
        args.putString("DETAIL_TOKEN", token);
        Intent intent = new Intent(mApp, DetailActivity.class).putExtra("DETAIL_FRAGMENT", fragment.getName())
                .putExtra("DETAIL_TITLE", title).putExtra("DETAIL_ARGS", args);
        return start(intent);
    }

    private Activity start(Intent intent) {
        // Delegates to the inherited start for DetailActivity, then lets 100 pass before
        // returning, so callers see the activity after its first scheduled work.
        Activity activity = start(DetailActivity.class, intent);
        pass(100);
        return activity;
    }

    /** The texts of the shown TextViews under view. */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    /**
     * Starts from the decor view, so the title bar, the tab labels and the fragment content are
     * all collected.
     */
    private static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /**
     * Depth-first, in pre-order. A hidden view ends the walk for its whole subtree, so rows in a
     * GONE area never appear. TextView subclasses such as EditText and Button count too. Tree
     * order is kept, which lets the tests compare exact lists such as the address followed by the
     * map text.
     */
    private static void collect(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The shown TextView with that text. */
    private static View find(View view, String text) {
        // contentEquals compares the CharSequence by its characters, so styled text still matches.
        // The first match in pre-order wins, and null means none; callers call performClick on the
        // result directly, so a missing text fails the test with a NullPointerException.
        if (view.isShown() && view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view.isShown() && view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Selects the comments tab and waits for the list. */
    private ListView comments(Activity detail, int atLeast) {
        ((ViewPager) detail.findViewById(R.id.view_pager)).setCurrentItem(1);
        ListView list = detail.findViewById(R.id.list);
        // Comments arrive asynchronously, so the wait is for at least atLeast rows, for example 25
        // for the forum's first page. A later page may already have been added by then.
        waitFor(() -> list.getAdapter().getCount() >= atLeast);
        return list;
    }

    /** Opens the input screen the menu of the comments tab starts. */
    private ShadowActivity.IntentForResult menuComment(Activity detail) {
        // Under Robolectric the input activity is only recorded, not launched, so the recorded
        // intent is returned for the caller to start itself.
        shadowOf(detail).clickMenuItem(R.id.action_comment);
        return shadowOf(detail).getNextStartedActivityForResult();
    }

    /** Types the text and sends it; hands the result back to the detail. */
    private void send(Activity detail, ShadowActivity.IntentForResult request, String text) {
        // Started by hand from the recorded intent. The same intent can be started again, which
        // the draft tests rely on.
        Activity input = start(request.intent);
        ((EditText) input.findViewById(R.id.comment)).setText(text);
        shadowOf(input).clickMenuItem(R.id.action_send);
        // Sending completes asynchronously, so the wait lasts until the input finishes itself.
        waitFor(input::isFinishing);
        // Delivers the input's result code and data to the detail, as Android would when the input
        // closes. Without this, the detail never learns of the new comment.
        shadowOf(detail).receiveResult(request.intent, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
        pass(100);
    }

    /** A finger drags the list up by its height, as often as it takes to reach its end. */
    private void scroll(ListView list) {
        // At most 10 drags. The loop stops once the last adapter row is visible, which is what
        // triggers the next page in these tests.
        for (int n = 0; n < 10 && list.getLastVisiblePosition() < list.getCount() - 1; n++) {
            drag(list, list.getHeight() - 5, 5);
        }
    }

    private void drag(View view, float from, float to) {
        // Every event shares the down time t. The ten moves are 50 ms apart and the up comes at
        // t+600. For a 500 px list, the drag runs from y=495 to 5, and move i=5 sits at y=250.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, x, to, 0));
        // Gives the scroll, and any page load it starts, 300 to run before the next check.
        pass(300);
    }

    private Comment comment(ListView list, int position) {
        // Adapter positions, not child indexes. Position 0 is the newest comment.
        return (Comment) list.getAdapter().getItem(position);
    }

    // ----------------------------------------------------------------------------------- job 16

    @Test
    public void detailsShowTheFieldsByNameHideEmptyRowsAndCasesHaveTwoTabs() {
        login();
        Activity detail = open(CaseDetailTabFragment.class, "Caso Clínico", "103", "1ecb3e982d6898bd38b7");
        // Fields load after the activity opens, so the test waits for the case number before
        // reading the screen.
        waitFor(() -> texts(detail).contains("CC-2024-003"));
        List<String> shown = texts(detail);
        assertEquals("Caso Clínico", detail.getTitle().toString());
        assertTrue(shown.containsAll(List.of("Detalhes", "Comentários", "Nº do caso", "Autor", "Dra. Beatriz Lima")));
        // sub_contributon_member_name and problem are empty for this case.
        assertFalse(shown.contains("Coautores"));
        // A row whose value is empty is hidden, so its label is not among the shown texts.
        assertFalse(shown.contains("Queixa principal"));

        Activity study = open(StudyDetailTabFragment.class, "Estudo Médico", "201", "7e24a8c8758d2bdaf141");
        waitFor(() -> texts(study).contains("Coorte retrospectiva de 412 pacientes em hospital terciário."));
        assertTrue(texts(study).containsAll(List.of("Detalhes", "Comentários", "Subtítulo")));
        Activity forum = open(ForumDetailTabFragment.class, "Fórum", FORUM_1, FORUM_1_TOKEN);
        waitFor(() -> texts(forum).contains("Anticoagulação em idosos com fibrilação atrial"));
        assertTrue(texts(forum).containsAll(List.of("Detalhes", "Comentários", "Tópico")));
        // Re-created by the system, the tabs show their item again.
        Activity studyAgain = controller(study).recreate().get(), forumAgain = controller(forum).recreate().get();
        waitFor(() -> texts(studyAgain).contains("Coorte retrospectiva de 412 pacientes em hospital terciário."));
        waitFor(() -> texts(forumAgain).contains("Anticoagulação em idosos com fibrilação atrial"));
        Activity event = open(EventDetailFragment.class, "Evento", "403", "604e7d89d77674ddb423");
        waitFor(() -> texts(event).contains("Sociedade Mineira de Neurologia"));
        // Event 403 is on-line, so no address row is shown.
        assertFalse(texts(event).contains("Endereço"));
        Activity announce = open(AnnounceDetailFragment.class, "Aviso", "501", "27f50303469cf6e46560");
        waitFor(() -> texts(announce).contains("Nova diretriz de hipertensão arterial publicada"));
    }

    // ----------------------------------------------------------------------------------- job 17

    @Test
    public void anEventWithAnAddressShowsTheMapWithAMarkerNamedAfterThePlace() {
        login();
        // Event 401 has an address and coordinates.
        Activity event = open(EventDetailFragment.class, "Evento", "401", "9dbd15e420f30e2a9a54");
        View map = event.findViewById(R.id.map_wrapper);
        // Exactly two shown texts are expected in the map wrapper: the address line and the text
        // the map view shows.
        waitFor(() -> texts(map).size() == 2);
        // The map text carries the centre and the marker with six decimals, zoom 15, and the
        // marker is labelled with the place name.
        assertEquals(List.of("Rua Frei Caneca, 569 - Consolação, São Paulo - SP",
                "Mapa (centro -23.553400, -46.652000, zoom 15)\n● -23.553400, -46.652000 — Centro de Convenções Frei Caneca"),
                texts(map));

        // An answer that comes while the app is in the background, its state saved, shows on return.
        EventDetailFragment shown = (EventDetailFragment) ((FragmentActivity) event).getSupportFragmentManager().findFragmentById(R.id.container);
        // The progress dialog is shown the way a reload shows it, so the late answer has a dialog
        // to dismiss while the state is saved.
        ProgressDialogFragment.getInstance().show(((FragmentActivity) event).getSupportFragmentManager(), "");   // as a reload shows it
        pass(20);
        // After saveInstanceState, fragment work done before the next start is what this step
        // exercises. The test expects the answer delivered now to show once the activity starts
        // and resumes again.
        controller(event).pause().stop().saveInstanceState(new Bundle());
        shown.searchDetailExecuted();
        controller(event).start().resume();
        waitFor(() -> texts(map).size() == 2);

        Activity online = open(EventDetailFragment.class, "Evento", "403", "604e7d89d77674ddb423");
        waitFor(() -> texts(online).contains("On-line"));
        // Extra time so the map area has been hidden before its visibility is read.
        pass(200);
        assertEquals(View.GONE, online.findViewById(R.id.map_wrapper).getVisibility());

        // An address without coordinates shows the map without a marker.
        ((FragmentActivity) online).getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, MapFragment.newInstance("Rua Sem Número", "Praça", "", null)).commit();
        // Lets the replace transaction commit and the new map fragment lay out.
        pass(200);
        // Empty and null as the last two arguments give the map text with no marker line, only
        // "Mapa".
        assertEquals(List.of("Rua Sem Número", "Mapa"), texts(online.findViewById(R.id.container)));
    }

    // ----------------------------------------------------------------------------------- job 18

    @Test
    public void mediaImagesOpenTheZoomableViewerVideosOpenOutsideAndDocumentsOpenThenGo() throws Exception {
        login();
        Activity detail = open(CaseDetailTabFragment.class, "Caso Clínico", CASE_1, CASE_1_TOKEN);
        waitFor(() -> texts(detail).contains("caso-1-protocolo.pdf"));

        // Case 101 has two images. Clicking the child at index 1 must open the second image, not
        // the first.
        LinearLayout strip = detail.findViewById(R.id.image_container);
        assertEquals(2, strip.getChildCount());
        strip.getChildAt(1).performClick();
        // The viewer is another DetailActivity, named by DETAIL_FRAGMENT, and is recorded rather
        // than launched.
        Intent viewerIntent = shadowOf(detail).getNextStartedActivity();
        assertEquals(ImageViewerFragment.class.getName(), viewerIntent.getStringExtra("DETAIL_FRAGMENT"));
        Activity viewer = start(viewerIntent);
        ImageView image = viewer.findViewById(R.id.image);
        waitFor(() -> image.getDrawable() != null);
        // DETAIL_OBJECT holds the image's full URL, checked here by its path ending.
        assertTrue(viewerIntent.getBundleExtra("DETAIL_ARGS").getString("DETAIL_OBJECT").endsWith("/files/caso-1-imagem-2.png"));
        float before = scale(image);
        pinch(image, 100, 300);
        // The fingers spread from 100 to 300 px apart, three times the distance, so a scale above
        // 1.5 times the start shows the pinch took effect.
        assertTrue(scale(image) > before * 1.5f);

        // The video link is matched by its exact shown text and must start an outside ACTION_VIEW
        // carrying that URL.
        find(detail.getWindow().getDecorView(), "https://www.youtube.com/watch?v=M7lc1UVf-VE").performClick();
        Intent video = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("https://www.youtube.com/watch?v=M7lc1UVf-VE", video.getDataString());

        // A viewer app for pdf on the device.
        ComponentName pdfViewer = new ComponentName("org.example.pdf", "org.example.pdf.View");
        // A package-manager entry with an ACTION_VIEW filter for application/pdf over file URIs,
        // so a pdf intent resolves to an activity on the test device.
        shadowOf(mApp.getPackageManager()).addActivityIfNotPresent(pdfViewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataType("application/pdf");
        filter.addDataScheme("file");
        shadowOf(mApp.getPackageManager()).addIntentFilterForActivity(pdfViewer, filter);

        find(detail.getWindow().getDecorView(), "caso-1-protocolo.pdf").performClick();
        // The download is expected to land in the app's external files directory under the
        // document's own name.
        File file = new File(detail.getExternalFilesDir(null), "caso-1-protocolo.pdf");
        // The download runs in the background, so the test waits until the open intent is
        // recorded.
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent open = shadowOf(detail).getNextStartedActivity();
        assertEquals("application/pdf", open.getType());
        // The intent must point at the downloaded file's path, and the file must be non-empty when
        // it opens.
        assertEquals(file.getAbsolutePath(), open.getData().getPath());
        assertTrue(file.length() > 0);
        // The deletion runs on a timer in real time.
        for (int i = 0; i < 160 && file.exists(); i++) {
            // Up to 160 rounds of 50 ms of real sleep, about 8 s, each followed by pass(20) so
            // scheduled work also runs.
            Thread.sleep(50);
            pass(20);
        }
        assertFalse(file.exists());
    }

    /**
     * getValues fills the 3x3 matrix row by row, and MSCALE_X is the horizontal scale. A uniform
     * zoom is assumed, so the y scale is not read.
     */
    private static float scale(ImageView image) {
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** Two fingers moving apart from distance from to distance to. */
    private void pinch(View view, float from, float to) {
        // Both fingers stay on the centre row, placed symmetrically about the centre.
        float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx - from / 2, cy, 0));
        // Pointer index 1 is packed into the action's index bits, so the second finger is reported
        // as going down.
        view.dispatchTouchEvent(two(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx, cy, from));
        for (int i = 1; i <= 10; i++) {
            // Ten moves 10 ms apart. From 100 to 300, move i=5 has distance 200, with fingers at
            // cx-100 and cx+100.
            view.dispatchTouchEvent(two(t + i * 10, MotionEvent.ACTION_MOVE, cx, cy, from + (to - from) * i / 10));
        }
        view.dispatchTouchEvent(two(t + 120, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx, cy, to));
    }

    /**
     * Each call builds a fresh two-finger event whose fingers sit distance/2 either side of cx.
     */
    private static MotionEvent two(long time, int action, float cx, float cy, float distance) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = cx + (i == 0 ? -distance / 2 : distance / 2);
            coords[i].y = cy;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // The arguments after the coords are meta state, button state, x and y precision, device
        // id, edge flags, source and flags.
        return MotionEvent.obtain(time - 120, time, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void mediaAreSortedByTypeAndAKindWithoutMediaShowsNoArea() {
        // Study 204 has one item of each media kind.
        login();
        // Image, Doc and YouTubeUrl, in that order.
        Activity study = open(StudyDetailTabFragment.class, "Estudo Médico", "204", "1ef26f5af413d6489b73");
        waitFor(() -> texts(study).contains("estudo-4-resultados.pdf"));
        // One image, one video link and one document, each in its own container.
        assertEquals(1, ((LinearLayout) study.findViewById(R.id.image_container)).getChildCount());
        assertEquals(List.of("https://www.youtube.com/watch?v=M7lc1UVf-VE"), texts(study.findViewById(R.id.youtube_container)));
        assertEquals(List.of("estudo-4-resultados.pdf"), texts(study.findViewById(R.id.doc_container)));

        Activity event = open(EventDetailFragment.class, "Evento", "402", "4ac40201de67ae65b5c0");
        waitFor(() -> texts(event).contains("Auditório do Hospital Municipal"));
        // Event 402 has no media, so all three areas are GONE, not merely empty.
        for (int area : new int[] {R.id.media_image_fragment, R.id.media_youtube_fragment, R.id.media_doc_fragment}) {
            assertEquals(View.GONE, event.findViewById(area).getVisibility());
        }
    }

    @Test
    public void documentsOpenWithTheTypeOfTheirName() throws Exception {
        login();
        Activity detail = open(AnnounceDetailFragment.class, "Aviso", "501", "27f50303469cf6e46560");
        ComponentName viewer = new ComponentName("org.example.office", "org.example.office.View");
        shadowOf(mApp.getPackageManager()).addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataType("application/*");
        filter.addDataScheme("file");
        shadowOf(mApp.getPackageManager()).addIntentFilterForActivity(viewer, filter);

        String[][] types = {{"ata.docx", "application/msword"}, {"laudo.pdf", "application/pdf"},
                {"notas.xlsx", "application/vnd.ms-excel"}, {"aula.pps", "application/vnd.ms-powerpoint"}, {"dados.csv", "application/*"}};
        for (String[] type : types) {
            // The manager's callback is called directly with the file name, as when a download
            // finishes, so no network is involved.
            DownloadManager.getInstance(detail).postExecute(type[0]);
            assertEquals(type[1], shadowOf(detail).getNextStartedActivity().getType());
        }
    }

    @Test
    public void aDownloadTellsItsStartOnTheMainThreadThenItsFile() {
        // No login is needed; the request fetches a public file path.
        List<String> told = new ArrayList<>();
        new FileDownloadRequest(new AsyncTaskCallback() {
            public void preExecute() {
                told.add("main: " + (Looper.myLooper() == Looper.getMainLooper()));
            }

            public void postExecute(String result) {
                told.add(result);
            }

            public void progressUpdate(int percent) {
            }

            public void cancel() {
            }
        }).execute("laudo.pdf", Constants.getApiRequestHost() + "/files/caso-3-laudo.pdf", mApp.getExternalFilesDir(null).toString());
        waitFor(() -> told.size() == 2);
        // The list records order as well, so preExecute must come first and must run on the main
        // looper.
        assertEquals("[main: true, laudo.pdf]", told.toString());
    }

    // ----------------------------------------------------------------------------------- job 19

    @Test
    public void commentsPageAndAPostedCommentAndReplyShowAndStayAfterAReload() {
        login();
        Activity detail = open(ForumDetailTabFragment.class, "Fórum", FORUM_1, FORUM_1_TOKEN);
        // The forum's first page holds 25 comments.
        ListView list = comments(detail, 25);
        assertEquals(25, list.getAdapter().getCount());
        scroll(list);
        // Two more arrive with the next page, for 27 in all.
        waitFor(() -> list.getAdapter().getCount() == 27);

        send(detail, menuComment(detail), "Concordo com a avaliação do escore.");
        // The sent comment is added at once at the top, as position 0, with the logged-in user as
        // its author.
        assertEquals(28, list.getAdapter().getCount());
        assertEquals("Concordo com a avaliação do escore.", comment(list, 0).message);
        assertEquals("Dr. Rafael Almeida", comment(list, 0).user.name);

        // getChildAt counts visible rows, so the list is scrolled back to the top to make child 0
        // show comment 0.
        list.setSelection(0);
        pass(100);
        list.getChildAt(0).findViewById(R.id.comment_wrapper).performClick();
        pass(100);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The first dialog item starts a reply.
        shadowOf(dialog).clickOnItem(0);
        ShadowActivity.IntentForResult reply = shadowOf(detail).getNextStartedActivityForResult();
        // The reply screen's title names the author of the comment being answered.
        assertEquals("Resposta para Dr. Rafael Almeida", reply.intent.getStringExtra("DETAIL_TITLE"));
        send(detail, reply, "Obrigado pela resposta.");
        // The reply is attached to its comment and shows inside that comment's row.
        assertEquals(1, comment(list, 0).replies.size());
        assertTrue(texts(list.getChildAt(0)).contains("Obrigado pela resposta."));

        // Opened again, the list comes from the server: both are there.
        Activity again = open(ForumDetailTabFragment.class, "Fórum", FORUM_1, FORUM_1_TOKEN);
        // The reload asks the server again, so the new comment and its reply must have been stored
        // there.
        ListView reloaded = comments(again, 25);
        waitFor(() -> comment(reloaded, 0).replies.size() == 1);
        assertEquals("Concordo com a avaliação do escore.", comment(reloaded, 0).message);
        assertEquals("Obrigado pela resposta.", comment(reloaded, 0).replies.get(0).message);
    }

    @Test
    public void aPostedCommentStaysAtTheTopWhenMoreLoad() {
        login();
        Activity detail = open(ForumDetailTabFragment.class, "Fórum", FORUM_1, FORUM_1_TOKEN);
        ListView list = comments(detail, 25);
        // The comment is posted before any further page is loaded.
        send(detail, menuComment(detail), "Concordo com a avaliação do escore.");
        scroll(list);
        waitFor(() -> list.getAdapter().getCount() > 26);
        // Rows from the next page are appended below, so the posted comment keeps position 0.
        assertEquals("Concordo com a avaliação do escore.", comment(list, 0).message);
    }

    @Test
    public void sendingEmptyTextShowsTheErrorAndSendsNothing() {
        login();
        Activity detail = open(CaseDetailTabFragment.class, "Caso Clínico", CASE_1, CASE_1_TOKEN);
        comments(detail, 2);
        Activity input = start(menuComment(detail).intent);
        // Send is pressed with the field left empty.
        shadowOf(input).clickMenuItem(R.id.action_send);
        pass(500);
        assertEquals("Escreva um comentário antes de enviar.", ShadowToast.getTextOfLatestToast());
        // The input stays open so the user can type.
        assertFalse(input.isFinishing());

        Activity again = open(CaseDetailTabFragment.class, "Caso Clínico", CASE_1, CASE_1_TOKEN);
        ListView reloaded = comments(again, 2);
        // Extra time for any stray request to land before the count is checked.
        pass(300);
        // Still two comments, so nothing was sent.
        assertEquals(2, reloaded.getAdapter().getCount());
    }

    @Test
    public void repliesAreMatchedToTheirComment() {
        login();
        Activity detail = open(CaseDetailTabFragment.class, "Caso Clínico", CASE_1, CASE_1_TOKEN);
        ListView list = comments(detail, 2);
        // Replies are matched to their comment after loading, so the test waits for both of
        // comment 1's replies.
        waitFor(() -> comment(list, 1).replies.size() == 2);
        // Newest comment first; its replies oldest first.
        assertEquals("1004", comment(list, 0).id);
        assertEquals(0, comment(list, 0).replies.size());
        assertEquals("1002", comment(list, 1).replies.get(0).id);
        assertEquals("1003", comment(list, 1).replies.get(1).id);
        // Lets the rows lay out before getChildAt is read.
        pass(100);
        // Reply text shows only inside its own comment's row.
        assertTrue(texts(list.getChildAt(1)).contains("Qual foi o tempo porta-balão?"));
        assertFalse(texts(list.getChildAt(0)).contains("Qual foi o tempo porta-balão?"));

        // A row bound again to a comment without a date shows none.
        comment(list, 1).post = null;
        // Row 0's view is passed as the view to reuse while binding comment 1, which now has no
        // date. The date field must come out empty rather than keep the earlier comment's date.
        assertEquals("", ((TextView) list.getAdapter().getView(1, list.getChildAt(0), list).findViewById(R.id.date)).getText().toString());
    }

    // ----------------------------------------------------------------------------------- job 20

    @Test
    public void aSavedDraftFillsTheFieldNextTimeAndDecliningSendingOrLeavingEmptyDeletesIt() {
        login();
        Activity detail = open(CaseDetailTabFragment.class, "Caso Clínico", CASE_1, CASE_1_TOKEN);
        comments(detail, 2);
        // One request is reused for every input, so each start carries the same extras and must
        // find the same draft.
        ShadowActivity.IntentForResult request = menuComment(detail);

        Activity input = start(request.intent);
        ((EditText) input.findViewById(R.id.comment)).setText("Rascunho do caso");
        // Saving from the draft dialog keeps the text for the next start.
        leave(input, "Salvar");
        assertEquals("Rascunho do caso", field(start(request.intent)));

        // Declining deletes it.
        input = start(request.intent);
        leave(input, "Descartar");
        assertEquals("", field(start(request.intent)));

        // Sending deletes it.
        input = start(request.intent);
        ((EditText) input.findViewById(R.id.comment)).setText("Outro rascunho");
        leave(input, "Salvar");
        // Sending through the same request clears the saved draft.
        send(detail, request, "Outro rascunho");
        assertEquals("", field(start(request.intent)));

        // Leaving with empty text deletes it.
        input = start(request.intent);
        ((EditText) input.findViewById(R.id.comment)).setText("Mais um");
        leave(input, "Salvar");
        input = start(request.intent);
        ((EditText) input.findViewById(R.id.comment)).setText("");
        // With empty text, the home arrow finishes at once, without the dialog that leave waits
        // for.
        input.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(input.isFinishing());
        assertEquals("", field(start(request.intent)));
    }

    /** The home arrow with text, and the draft dialog's button. */
    private void leave(Activity input, String button) {
        // Only leaves with text, as the dialog must appear for leave to work.
        input.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        pass(100);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Checking the message makes sure the latest dialog is the draft dialog, not an earlier
        // one.
        assertEquals("Deseja salvar o comentário como rascunho?", shadowOf(dialog).getMessage().toString());
        // The button is found by its label inside the dialog's own window.
        find(dialog.getWindow().getDecorView(), button).performClick();
        waitFor(input::isFinishing);
    }

    /**
     * Reads the input's comment field, where a restored draft appears.
     */
    private static String field(Activity input) {
        return ((EditText) input.findViewById(R.id.comment)).getText().toString();
    }

    @Test
    public void aDraftIsKeptPerItemAndPerKind() {
        login();
        Activity detail = open(CaseDetailTabFragment.class, "Caso Clínico", CASE_1, CASE_1_TOKEN);
        ListView list = comments(detail, 2);
        ShadowActivity.IntentForResult request = menuComment(detail);
        Activity input = start(request.intent);
        ((EditText) input.findViewById(R.id.comment)).setText("Rascunho do caso 101");
        leave(input, "Salvar");

        // Another case's input is empty.
        Activity other = open(CaseDetailTabFragment.class, "Caso Clínico", "103", "1ecb3e982d6898bd38b7");
        comments(other, 1);
        // Case 103's input opens empty although case 101 has a saved draft.
        assertEquals("", field(start(menuComment(other).intent)));

        // A reply to a comment of the same case has its own draft.
        pass(100);
        list.getChildAt(0).findViewById(R.id.comment_wrapper).performClick();
        pass(100);
        // The first dialog item starts a reply.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult reply = shadowOf(detail).getNextStartedActivityForResult();
        Activity replyInput = start(reply.intent);
        assertEquals("", field(replyInput));
        ((EditText) replyInput.findViewById(R.id.comment)).setText("Rascunho da resposta");
        leave(replyInput, "Salvar");
        // The reply draft and the comment draft of the same case are kept apart and both survive.
        assertEquals("Rascunho da resposta", field(start(reply.intent)));
        assertEquals("Rascunho do caso 101", field(start(request.intent)));
    }
}
