/*
 * Exercises the app's token, user, download and logging calls against the local StubServer that
 * AppTestBase starts. Most tests drive a model or request, then run the main looper with waitFor
 * or pass until a callback answer or a file appears. Every callback answer is appended to the
 * shared mAnswers list in arrival order, so each wait checks a count one higher than the last and
 * the asserts read answers by position. Accounts and files come from the server's seed data under
 * Constants.getApiRequestHost().
 */
package net.elrivex.acamed.br;

import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Proxy;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import net.elrivex.acamed.br.commons.Constants;
import net.elrivex.acamed.br.managers.DownloadManagerNative;
import net.elrivex.acamed.br.managers.log.LogManager;
import net.elrivex.acamed.br.models.AuthModel;
import net.elrivex.acamed.br.models.TokenModel;
import net.elrivex.acamed.br.models.UserGroupModel;
import net.elrivex.acamed.br.models.UserProfileImageModel;
import net.elrivex.acamed.br.models.UserProfileModel;
import net.elrivex.acamed.br.requests.FileDownloadRequestEnc;
import net.elrivex.acamed.br.utils.DownloadUtil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 26: the calls that nothing in the app makes, called as a caller would, against the stand-in. */
public class CallsTest extends AppTestBase {

    /**
     * Sink for every callback answer; JUnit makes a new instance per test, so the list starts
     * empty in each test.
     */
    private final List<Object> mAnswers = new ArrayList<>();

    @Test
    public void userCallsAnswerFromTheServer() {
        String token = login().getTokenUser();

        // checkToken waits until mAnswers is non-empty, so afterwards it holds exactly one answer
        // and the next call must bring the count to 2.
        checkToken(token);
        // The method reference serves as the model's single-method callback, so whatever value the
        // model reports is appended.
        new UserProfileModel(mApp, mAnswers::add).getUserProfile(token);
        waitFor(() -> mAnswers.size() == 2);
        new UserProfileImageModel(mApp, mAnswers::add).getProfileImage(token);
        waitFor(() -> mAnswers.size() == 3);
        new UserGroupModel(mApp, mAnswers::add).getUserGroup(token);
        waitFor(() -> mAnswers.size() == 4);

        assertEquals("valid", mAnswers.get(0));
        assertEquals(EMAIL, mAnswers.get(1));
        // The avatar is expected as an absolute URL on the configured host, which AppTestBase
        // points at the server's loopback port.
        assertEquals(Constants.getApiRequestHost() + "/files/avatar-rafael.png", mAnswers.get(2));
        // The groups are compared as a list of maps with keys id and name; list equality depends
        // on order, so the server must answer in this order.
        assertEquals(Arrays.asList(group("1", "Sociedade Brasileira de Cardiologia Clínica"),
                group("2", "Associação Paulista de Pediatria"), group("3", "Sociedade Mineira de Neurologia")),
                mAnswers.get(3));
    }

    @Test
    public void nativeDownloadGoesToTheSystemAndTheFinishedFileOpens() throws Exception {
        String url = Constants.getApiRequestHost() + "/files/aviso-1-diretriz.pdf";
        // Under Robolectric the shadow DownloadManager only records the request, so the checks
        // below inspect what was asked of the system.
        DownloadManagerNative.getInstance(mApp).doGet("diretriz.pdf", url);

        DownloadManager system = (DownloadManager) mApp.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadow = shadowOf(system);
        assertEquals(1, shadow.getRequestCount());
        DownloadManager.Request request = shadow.getRequest(0);
        ShadowDownloadManager.ShadowRequest shadowRequest = Shadow.extract(request);
        assertEquals(Uri.parse(url), shadowRequest.getUri());
        assertEquals("diretriz.pdf", shadowRequest.getTitle());
        // The destination is expected in the public Downloads directory, under the name passed to
        // doGet.
        File target = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "diretriz.pdf");
        assertEquals(Uri.fromFile(target), shadowRequest.getDestination());

        // The system reports the download done 2 s later; the receiver (from the manifest) opens the file.
        target.getParentFile().mkdirs();
        // One byte is enough: the file only has to exist when the receiver builds the view intent.
        Files.write(target.toPath(), new byte[] {1});
        Thread.sleep(2000);
        shadowRequest.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // Registering a viewer for file-scheme PDFs gives the ACTION_VIEW intent an activity to
        // resolve to in the shadow package manager.
        ComponentName viewer = new ComponentName("org.example.viewer", "org.example.viewer.Pdf");
        IntentFilter pdf = new IntentFilter(Intent.ACTION_VIEW);
        pdf.addDataType("application/pdf");
        pdf.addDataScheme("file");
        shadowOf(mApp.getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(mApp.getPackageManager()).addIntentFilterForActivity(viewer, pdf);
        mApp.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        // Lets the broadcast reach the receiver on the main looper before the started activity is
        // read.
        pass(100);

        // If the receiver started nothing, open is null and the next line fails.
        Intent open = shadowOf(mApp).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.fromFile(target), open.getData());
        assertEquals("application/pdf", open.getType());
        // The file is there while the viewer opens it, 5 s after it was asked for.
        Thread.sleep(3500);
        pass(100);
        assertTrue(target.exists());
    }

    @Test
    public void protectedDownloadIsKeptInThePrivateFilesAndReadBack() throws Exception {
        String url = Constants.getApiRequestHost() + "/files/caso-1-protocolo.pdf";
        byte[] served;
        // The bytes fetched straight over HTTP are the reference for what the request must store
        // and read back.
        try (InputStream in = new URL(url).openStream()) {
            served = in.readAllBytes();
        }
        new FileDownloadRequestEnc(mApp, "protocolo.pdf", url).execute();
        File stored = mApp.getFileStreamPath("protocolo.pdf");
        // Polls until the stored file reaches the served length; pass then gives any remaining
        // work time to finish before the contents are compared.
        waitFor(() -> stored.length() == served.length);
        pass(100);

        assertArrayEquals(served, Files.readAllBytes(stored.toPath()));
        assertArrayEquals(served, DownloadUtil.readFileEnc(mApp, "protocolo.pdf"));
    }

    @Test
    public void logManagerWritesThroughAndroidLog() {
        // Clearing first means only the two entries logged here are counted under the tag.
        ShadowLog.clear();
        RuntimeException cause = new RuntimeException("falhou");
        LogManager.getInstance().i("Calls", "informação");
        LogManager.getInstance().e("Calls", "erro", cause);

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Calls");
        assertEquals(2, logs.size());
        assertEquals(Log.INFO, logs.get(0).type);
        assertEquals("informação", logs.get(0).msg);
        assertEquals(Log.ERROR, logs.get(1).type);
        assertEquals(cause, logs.get(1).throwable);
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void aRefusedTokenAndAUserWithoutGroups() {
        // An unknown token draws chkTokenFail, so the first answer is "invalid".
        checkToken("token-desconhecido");
        waitFor(() -> mAnswers.size() == 1);
        assertEquals("invalid", mAnswers.get(0));

        // A user in no group gets an empty list, not silence.
        String joao = loginAs("joao.pereira@example.com", "joao1234");
        new UserGroupModel(mApp, mAnswers::add).getUserGroup(joao);
        waitFor(() -> mAnswers.size() == 2);
        // Any empty List equals a new ArrayList, so this checks only that an empty list arrived.
        assertEquals(new ArrayList<>(), mAnswers.get(1));
    }

    @Test
    public void protectedDownloadOfAMissingFileLeavesNothingToRead() {
        new FileDownloadRequestEnc(mApp, "nada.pdf", Constants.getApiRequestHost() + "/files/nada.pdf").execute();
        File stored = mApp.getFileStreamPath("nada.pdf");
        // A missing file still produces a stored file; the test waits only for it to exist, then
        // pass(200) lets the request finish before the length is checked.
        waitFor(stored::exists);
        pass(200);
        assertEquals(0, stored.length());
        assertEquals(0, DownloadUtil.readFileEnc(mApp, "nada.pdf").length);
        assertFalse(mApp.getFileStreamPath("outro.pdf").exists());
        // readFileEnc gives an empty array for an empty stored file but null for a name that was
        // never stored.
        assertTrue(DownloadUtil.readFileEnc(mApp, "outro.pdf") == null);
    }

    // ------------------------------------------------------------------ helpers

    private void checkToken(String token) {
        // TokenModel's callbacks have two methods, so an anonymous class is used instead of
        // mAnswers::add.
        new TokenModel(mApp, new TokenModel.Callbacks() {
            @Override
            public void chkTokenFail() {
                mAnswers.add("invalid");
            }

            @Override
            public void chkTokenSuccessful() {
                mAnswers.add("valid");
            }
        }).chkToken(token);
        // Returns on the first answer, so it waits correctly only when mAnswers is empty
        // beforehand, as both callers ensure.
        waitFor(() -> !mAnswers.isEmpty());
    }

    private String loginAs(String email, String password) {
        // The proxy answers every callback with null, so only chkSave is used to know the login
        // finished.
        AuthModel model = new AuthModel(mApp, (AuthModel.Callbacks) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {AuthModel.Callbacks.class}, (proxy, method, args) -> null));
        model.Login(email, password);
        waitFor(model::chkSave);
        return model.getTokenUser();
    }

    /**
     * Builds one group in the map shape the group callback is expected to deliver.
     */
    private static HashMap<String, String> group(String id, String name) {
        HashMap<String, String> group = new HashMap<>();
        group.put("id", id);
        group.put("name", name);
        return group;
    }
}
