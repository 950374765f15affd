/*
 * Runs the app inside a Robolectric test and drives it from standard input. main runs the test
 * through JUnitCore; run starts StubServer, sets the acamed.host property to its port and launches
 * SplashActivity. Each input line is one command that act carries out on the shown window (a
 * drop-down list, a dialog or the top activity), after which settle runs the looper and print
 * dumps the screen's texts. mStack and mRequests form a back stack kept in step: step pushes the
 * activities the app starts and pops finished ones, passing each result down to the activity
 * below.
 */
package net.elrivex.acamed.br.host;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import net.elrivex.acamed.br.activities.SplashActivity;
import stubs.server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's host here: starts the server stand-in, launches SplashActivity in Robolectric and
 * plays the device, reading one user act a line from standard input (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h1000dp")
public class Device {

    /**
     * Each failure's trace goes to standard error, and the exit code is 0 only when the test
     * passed.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Device.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    // Started activities, the shown one last, each with the request code it was started for.
    private final List<ActivityController<? extends Activity>> mStack = new ArrayList<>();
    /**
     * Same index as mStack: -1 for the first activity, SHELL for one started by the start command,
     * otherwise the request code the app used. Only codes of 0 or more get onActivityResult.
     */
    private final List<Integer> mRequests = new ArrayList<>();
    // The request code of an activity that the start command started.
    private static final int SHELL = -2;
    /**
     * Number of shown toasts already printed; step prints a line only for the toasts past this
     * count.
     */
    private int mToasts;

    @Test
    public void run() throws Exception {
        // The server's port is set as the acamed.host property before SplashActivity is built, so
        // the property is in place when the app starts.
        StubServer server = StubServer.start(0);
        System.setProperty("acamed.host", "http://127.0.0.1:" + server.port());
        final LinkedBlockingQueue<String> input = new LinkedBlockingQueue<>();
        // Standard input is read on its own thread and queued, so the main loop can keep the
        // looper running through poll's 50 ms timeout while no line arrives. When input ends, quit
        // is queued.
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"))) {
                for (String line; (line = in.readLine()) != null; ) {
                    input.put(line);
                }
            } catch (Exception ignored) {
                // Standard input closed.
            }
            input.add("quit");
        });
        // As a daemon, the reader does not keep the JVM alive while it blocks in readLine.
        reader.setDaemon(true);
        reader.start();
        // A document viewer app, as a device has one.
        ComponentName viewer = new ComponentName("org.example.viewer", "org.example.viewer.ViewerActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(viewer);
        IntentFilter documents = new IntentFilter(Intent.ACTION_VIEW);
        documents.addDataType("application/*");
        documents.addDataScheme("file");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(viewer, documents);
        // Two pictures in the device's gallery.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        // A device that is touched is in touch mode, where list rows show no selection.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        // -1 marks the first activity: when it finishes, no result is delivered, and because the
        // stack is then empty, step ends the process.
        push(Robolectric.buildActivity(SplashActivity.class).setup(), -1);
        // Three seconds of looper time let the splash screen's work run before the first command
        // is read.
        settle(3000);
        while (true) {
            // step runs every 50 ms even when no line has come, so posted work and network answers
            // keep being handled between commands.
            String line = input.poll(50, TimeUnit.MILLISECONDS);
            step(50);
            if (line == null || line.trim().isEmpty()) {
                continue;
            }
            // Only the first space splits: "tap Send reply" gives the command tap and the argument
            // "Send reply".
            String[] words = line.trim().split(" ", 2);
            String arg = words.length > 1 ? words[1] : "";
            // quit, whether typed or queued when input ends, leaves the loop so the server is
            // stopped.
            if (words[0].equals("quit")) {
                break;
            }
            // A failing command prints its exception and the loop goes on; the screen is still
            // printed after it.
            try {
                act(words[0], arg);
            } catch (Exception e) {
                System.out.println("! " + e);
            }
            // Each command gets 1.5 s of looper time before the screen is printed, so effects such
            // as a new activity or a toast show in the output.
            settle(1500);
            print();
        }
        server.stop();
    }

    private Activity top() {
        // The shown activity is the controller pushed last.
        return mStack.get(mStack.size() - 1).get();
    }

    private void act(String command, String arg) throws Exception {
        // Taken once before the command, so every command acts on the window shown at that moment.
        View root = shownRoot();
        switch (command) {
            case "screen":
                break;
            case "tap":
                // The view showing the text, first among the clickable ones and list rows.
                // (A button that shows only an icon is found by its view id.)
                Predicate<View> showing = v -> (v instanceof TextView ? arg.contentEquals(((TextView) v).getText())
                        : v.getContentDescription() != null && arg.contentEquals(v.getContentDescription()))
                        || v.getId() > 0 && arg.equals(idName(v));
                // A clickable view or list row wins over a plain label with the same text; any
                // match at all is taken only when neither shows the text.
                View view = find(root, showing.and(v -> v.isClickable() || v.getParent() instanceof AdapterView));
                view = view != null ? view : find(root, showing);
                if (view == null) {
                    System.out.println("! no view with text " + arg);
                } else if (view.getParent() instanceof Spinner || view instanceof Spinner) {
                    // A spinner opens its drop-down list, whose choices the screen then shows.
                    (view instanceof Spinner ? view : (View) view.getParent()).performClick();
                } else if (view.getParent() instanceof AdapterView) {
                    // The row is clicked through its list, so the list's item-click listener gets
                    // the row's position and id, as from a real tap.
                    AdapterView<?> list = (AdapterView<?>) view.getParent();
                    int position = list.getPositionForView(view);
                    list.performItemClick(view, position, list.getItemIdAtPosition(position));
                } else {
                    // Climbs from an unclickable view to its nearest clickable ancestor. If on the
                    // way it reaches a view whose parent is a list, that view is the row, and the
                    // list's item click is used instead.
                    while (!view.isClickable() && view.getParent() instanceof View) {
                        if (((View) view.getParent()).getParent() instanceof AdapterView) {
                            view = (View) view.getParent();
                            AdapterView<?> list = (AdapterView<?>) view.getParent();
                            int position = list.getPositionForView(view);
                            list.performItemClick(view, position, list.getItemIdAtPosition(position));
                            return;
                        }
                        view = (View) view.getParent();
                    }
                    view.performClick();
                }
                break;
            case "type":
                String[] parts = arg.split(" ", 2);
                // The first word is a view id name looked up in the top activity's package: "type
                // message Hello" puts Hello in the EditText with id message, and "type message"
                // clears it. The view is found under the shown root, so a dialog's field works
                // too.
                int id = top().getResources().getIdentifier(parts[0], "id", top().getPackageName());
                ((EditText) root.findViewById(id)).setText(parts.length > 1 ? parts[1] : "");
                break;
            case "search":
                // A search field on the screen, or else one in the menu.
                android.widget.SearchView field = (android.widget.SearchView) find(root,
                        v -> v instanceof android.widget.SearchView);
                // A framework SearchView on the screen takes the query and submits it; the menu's
                // support SearchView is tried only when none is found.
                if (field != null) {
                    field.setQuery(arg, true);
                    break;
                }
                for (MenuItem item : menu()) {
                    if (item.getActionView() instanceof SearchView) {
                        // The item is expanded first, so its search view is open before the query
                        // is set and submitted.
                        item.expandActionView();
                        ((SearchView) item.getActionView()).setQuery(arg, true);
                    }
                }
                break;
            case "menu":
                for (MenuItem item : menu()) {
                    if (arg.contentEquals(item.getTitle())) {
                        // Every visible item whose title matches is run through the toolbar's
                        // menu, which calls the screen's menu handling as a tap on the item would.
                        toolbar().getMenu().performIdentifierAction(item.getItemId(), 0);
                    }
                }
                break;
            case "up":
                // The toolbar's navigation button where there is one (the drawer toggle on Top).
                View navigation = find(top().getWindow().getDecorView(),
                        v -> v instanceof ImageButton && v.getParent() instanceof Toolbar);
                // Without a toolbar button, a home item is sent to the activity's menu handling,
                // as an action bar's up button sends it.
                if (navigation != null) {
                    navigation.performClick();
                } else {
                    top().onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(android.R.id.home));
                }
                break;
            case "back":
                // The key, as a device sends it, to the open drop-down list or dialog, or the shown activity.
                Dialog dialog = ShadowDialog.getLatestDialog();
                // Down and then up, as a key press arrives. The event goes to the drop-down list
                // first, then to a showing dialog, then to the activity. The drop-down is looked
                // up again for each event, since the down may have closed it.
                for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                    KeyEvent key = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
                    if (dropDown() != null) {
                        dropDown().dispatchKeyEvent(key);
                    } else if (dialog != null && dialog.isShowing()) {
                        dialog.dispatchKeyEvent(key);
                    } else {
                        top().dispatchKeyEvent(key);
                    }
                }
                break;
            case "scroll":
            case "pull":
                // The shown list, or else the whole screen (a scrolling page).
                View list = find(root, v -> v instanceof AbsListView);
                // With no list on the screen, the drag goes over the whole root view.
                list = list != null ? list : root;
                int[] at = new int[2];
                list.getLocationInWindow(at);
                // scroll drags from 5 px above the bottom to 5 px below the top, moving the
                // content up; pull drags the other way. For a list at y 100 that is 600 px high,
                // scroll goes from 695 to 105 and pull from 105 to 695.
                float from = command.equals("scroll") ? at[1] + list.getHeight() - 5 : at[1] + 5;
                float to = command.equals("scroll") ? at[1] + 5 : at[1] + list.getHeight() - 5;
                // Events go to the list's root view at window coordinates, so they pass through
                // the parents as a touch would.
                drag(list.getRootView(), at[0] + list.getWidth() / 2f, from, to);
                break;
            case "start":
                // As a device's shell starts one: an activity of the app, DetailActivity with a
                // fragment class (under net.elrivex.acamed.br) if one is named.
                String[] names = arg.split(" ");
                // The first word names the activity class. A second word such as a.B becomes
                // DETAIL_FRAGMENT net.elrivex.acamed.br.a.B, with the title B and empty arguments.
                Intent intent = new Intent(top(), Class.forName("net.elrivex.acamed.br.activities." + names[0]));
                if (names.length > 1) {
                    intent.putExtra("DETAIL_FRAGMENT", "net.elrivex.acamed.br." + names[1]);
                    intent.putExtra("DETAIL_TITLE", names[1].substring(names[1].lastIndexOf('.') + 1));
                    intent.putExtra("DETAIL_ARGS", new Bundle());
                }
                // The shown activity is paused and stopped before the new one is set up, as when
                // one activity starts another. SHELL makes step print the new activity's result
                // instead of delivering it.
                mStack.get(mStack.size() - 1).pause().stop();
                push(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Activity.class), intent).setup(), SHELL);
                break;
            case "wait":
                // "wait 2.5" runs the looper for 2500 ms in 50 ms steps.
                settle((long) (Double.parseDouble(arg) * 1000));
                break;
            case "shot":
                // The activity is drawn first at its window's size, and a drop-down list or dialog
                // is then drawn over it.
                Bitmap bitmap = Bitmap.createBitmap(top().getWindow().getDecorView().getWidth(),
                        top().getWindow().getDecorView().getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                top().getWindow().getDecorView().draw(canvas);
                if (root == dropDown()) {
                    // A drop-down list lies where its window was placed, at its spinner.
                    canvas.translate(((WindowManager.LayoutParams) root.getLayoutParams()).x,
                            ((WindowManager.LayoutParams) root.getLayoutParams()).y);
                    root.draw(canvas);
                } else if (root != top().getWindow().getDecorView()) {
                    // The dialog is drawn centred: a 300 px wide dialog on a 1000 px wide screen
                    // starts at x 350.
                    canvas.translate((bitmap.getWidth() - root.getWidth()) / 2f,
                            (bitmap.getHeight() - root.getHeight()) / 2f);
                    root.draw(canvas);
                }
                // The PNG is written to the path given as the argument, relative to the working
                // directory unless the path is absolute.
                try (FileOutputStream out = new FileOutputStream(arg)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("wrote " + arg);
                break;
            default:
                // Any other word only prints the command list.
                System.out.println("! commands: screen, tap TEXT, type ID TEXT, search TEXT, menu TITLE, up, back, "
                        + "scroll, pull, wait SECONDS, shot FILE, quit");
        }
    }

    /** A slow drag, so that the list ends idle rather than flinging. */
    private void drag(View root, float x, float from, float to) {
        // Twenty moves 20 ms apart cover the distance, then a last move at the end point comes at
        // 1000 ms and the up at 1100 ms. The finger is held still for 600 ms, so the speed at
        // release is near zero and no fling starts.
        long start = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 20; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 20, MotionEvent.ACTION_MOVE, x,
                    from + (to - from) * i / 20, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(start, start + 1000, MotionEvent.ACTION_MOVE, x, to, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(start, start + 1100, MotionEvent.ACTION_UP, x, to, 0));
    }

    /** The shown activity's toolbar, which holds the option menu that the screen built. */
    private Toolbar toolbar() {
        // The first shown toolbar in the decor view, or null on a screen without one.
        return (Toolbar) find(top().getWindow().getDecorView(), v -> v instanceof Toolbar);
    }

    /** The items of the option menu as the screen built it (none on a screen without a toolbar). */
    private List<MenuItem> menu() {
        List<MenuItem> items = new ArrayList<>();
        Toolbar toolbar = toolbar();
        Menu menu = toolbar != null ? toolbar.getMenu() : null;
        // Hidden items are left out, so commands and the printed menu see only what the screen
        // shows.
        for (int i = 0; menu != null && i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) {
                items.add(menu.getItem(i));
            }
        }
        return items;
    }

    /** An open drop-down list's window (a spinner's), which lies over the activity and its dialogs. */
    private View dropDown() {
        // The first shown window whose type lies in the sub-window range is taken as the drop-down
        // list.
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            int type = ((WindowManager.LayoutParams) window.getLayoutParams()).type;
            if (type >= WindowManager.LayoutParams.FIRST_SUB_WINDOW && type <= WindowManager.LayoutParams.LAST_SUB_WINDOW
                    && window.isShown()) {
                return window;
            }
        }
        return null;
    }

    /** The open drop-down list's view, the open dialog's, or the shown activity's. */
    private View shownRoot() {
        View dropDown = dropDown();
        if (dropDown != null) {
            return dropDown;
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog owned by an activity other than the top one, such as one left open under a
        // started activity, is ignored, so the top activity's view is used.
        if (dialog != null && dialog.isShowing() && dialog.getOwnerActivity() != null
                && dialog.getOwnerActivity() != top()) {
            dialog = null;
        }
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView()
                : top().getWindow().getDecorView();
    }

    /** Lets the main looper run for the given time, the network answering meanwhile. */
    private void settle(long millis) throws InterruptedException {
        // Drawing runs the animations that advance in draw, such as the drawer's and the pager's.
        View decor = top().getWindow().getDecorView();
        // The canvas is at least 1x1, since createBitmap rejects a zero size, which the decor view
        // has before it is laid out.
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                Bitmap.Config.ARGB_8888));
        // Each 50 ms of looper time takes 15 ms of real time, which lets the server thread answer.
        // "wait 1" thus takes 20 steps and about 0.3 s.
        for (long passed = 0; passed < millis; passed += 50) {
            Thread.sleep(15);
            step(50);
            // The root is taken again at each step, since a dialog or drop-down may open during
            // the wait.
            shownRoot().draw(canvas);
        }
    }

    private void step(long millis) {
        // Robolectric runs a view's animation by itself and, unlike a device's drawing, does not
        // tell the view when it has ended (View.onAnimationEnd), which a pull to refresh waits for.
        Map<View, Animation> running = new HashMap<>();
        // find only walks the shown views here, because its test always returns false; it
        // remembers the animations still running before the idle.
        find(shownRoot(), v -> {
            if (v.getAnimation() != null && !v.getAnimation().hasEnded()) {
                running.put(v, v.getAnimation());
            }
            return false;
        });
        // The main looper runs with its clock moved forward by the given time, so messages due
        // within it are handled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        for (Map.Entry<View, Animation> entry : running.entrySet()) {
            Animation animation = entry.getValue();
            // A view gets onAnimationEnd only if its animation was running before the idle, has
            // ended since, and its start, offset and duration have passed. Next step it has ended,
            // so it is not collected again.
            if (animation.hasEnded() && SystemClock.uptimeMillis()
                    >= animation.getStartTime() + animation.getStartOffset() + animation.getDuration()) {
                ReflectionHelpers.callInstanceMethod(entry.getKey(), "onAnimationEnd");
            }
        }
        ShadowActivity shadow = shadowOf(top());
        // The top shadow is replaced after each push, so an activity that the new one starts at
        // once is also taken in this loop.
        for (ShadowActivity.IntentForResult started; (started = shadow.getNextStartedActivityForResult()) != null; ) {
            Intent intent = started.intent;
            // Only intents naming a component in the app's own package are built; an implicit
            // intent, such as a document viewer's ACTION_VIEW, is printed.
            if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(top().getPackageName())) {
                try {
                    Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                            .asSubclass(Activity.class);
                    // The starter is paused and stopped, and the new activity is set up and pushed
                    // with the request code, for its result later.
                    mStack.get(mStack.size() - 1).pause().stop();
                    push(Robolectric.buildActivity(type, intent).setup(), started.requestCode);
                    shadow = shadowOf(top());
                } catch (ClassNotFoundException e) {
                    System.out.println("! " + e);
                }
            } else {
                System.out.println("[intent to another app] " + intent);
            }
        }
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        // Each toast shown since the last step prints one line with the latest toast's text.
        for (; mToasts < toasts.size(); mToasts++) {
            System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
        }
        // Pops every finished activity from the top. A request code of 0 or more delivers the
        // result to the activity below, and SHELL prints the result code and extras. The activity
        // below is then restarted and resumed.
        while (top().isFinishing() && mStack.size() > 0) {
            ActivityController<? extends Activity> done = mStack.remove(mStack.size() - 1);
            int request = mRequests.remove(mRequests.size() - 1);
            Activity finished = done.get();
            done.pause().stop().destroy();
            // The last activity finishing ends the process with exit code 0.
            if (mStack.isEmpty()) {
                System.out.println("[the app closed]");
                System.exit(0);
            }
            Intent data = shadowOf(finished).getResultIntent();
            if (request >= 0) {
                // Called on the activity that is now on top, the one that started the finished
                // activity.
                shadowOf(top()).callOnActivityResult(request, shadowOf(finished).getResultCode(), data);
            } else if (request == SHELL) {
                System.out.println("[result] " + shadowOf(finished).getResultCode()
                        + (data != null && data.getExtras() != null ? " " + data.getExtras() : ""));
            }
            mStack.get(mStack.size() - 1).restart().resume();
        }
    }

    /**
     * mStack and mRequests grow and shrink together, so an index gives an activity and its request
     * code.
     */
    private void push(ActivityController<? extends Activity> controller, int request) {
        mStack.add(controller);
        mRequests.add(request);
    }

    private void print() {
        Activity activity = top();
        // The header line: activity class, title and, when the support action bar has one, its
        // subtitle.
        System.out.println("== " + activity.getClass().getSimpleName() + " | " + activity.getTitle()
                + (activity instanceof android.support.v7.app.AppCompatActivity
                && ((android.support.v7.app.AppCompatActivity) activity).getSupportActionBar() != null
                && ((android.support.v7.app.AppCompatActivity) activity).getSupportActionBar().getSubtitle() != null
                ? " | " + ((android.support.v7.app.AppCompatActivity) activity).getSupportActionBar().getSubtitle() : ""));
        View root = shownRoot();
        // Marks a drop-down or dialog root, so the texts below are read as that window's, not the
        // activity's.
        if (root == dropDown()) {
            System.out.println("[drop-down list]");
        } else if (root != activity.getWindow().getDecorView()) {
            System.out.println("[dialog]");
        }
        List<String> menu = new ArrayList<>();
        for (MenuItem item : menu()) {
            menu.add(String.valueOf(item.getTitle()));
        }
        if (!menu.isEmpty()) {
            System.out.println("menu: " + String.join(", ", menu));
        }
        dump(root);
    }

    private void dump(View view) {
        // A hidden view is skipped together with its whole subtree.
        if (!shown(view)) {
            return;
        }
        String name = view.getId() > 0 ? idName(view) : "";
        if (view instanceof WebView) {
            System.out.println("  " + name + " [web] " + ((WebView) view).getUrl());
        } else if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field shows its hint in brackets; a text view with neither text nor hint
            // prints nothing.
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() != null ? "(" + text.getHint() + ")" : "";
            if (!shown.isEmpty()) {
                // An icon font's glyph (private use area) shows as its code.
                StringBuilder line = new StringBuilder();
                for (char c : shown.replace('\n', ' ').toCharArray()) {
                    // Characters from U+E000 to U+F8FF print as their hex code, so a glyph at
                    // U+F00C prints as <icon f00c>.
                    line.append(c >= '\uE000' && c <= '\uF8FF' ? String.format("<icon %x>", (int) c) : String.valueOf(c));
                }
                System.out.println("  " + name + ": " + line);
            }
        } else if (view.getContentDescription() != null && !(view instanceof ViewGroup)) {
            // Only views that are not groups print a content description, so icon buttons and
            // images can be read.
            System.out.println("  " + name + ": [" + view.getContentDescription() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                dump(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Visible and on the screen (not in a closed drawer or another pager page, nor under an open drawer). */
    private boolean shown(View view) {
        // A child of a DrawerLayout with no gravity is its content, which counts as hidden while
        // the start drawer is open.
        if (view.getParent() instanceof DrawerLayout && ((DrawerLayout) view.getParent()).isDrawerOpen(GravityCompat.START)
                && ((DrawerLayout.LayoutParams) view.getLayoutParams()).gravity == Gravity.NO_GRAVITY) {
            return false;
        }
        // Robolectric lays out no web view, so one counts as on the screen when visible.
        return view.getVisibility() == View.VISIBLE && (!(view.getParent() instanceof View)
                || view instanceof WebView || view.getGlobalVisibleRect(new Rect()));
    }

    private String idName(View view) {
        try {
            // The id's resource entry name, such as message for R.id.message; an id without an
            // entry gives an empty string.
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return "";
        }
    }

    /** The device's gallery, as the media store answers: two pictures, written when asked for. */
    public static class Gallery extends ContentProvider {

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A single DATA column of file paths, the column an image query on the media store
            // reads.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            // Each query writes two one-colour 64x48 PNGs, foto1.png and foto2.png, into the
            // public DCIM folder, overwriting earlier ones, and returns their paths in that order.
            File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            folder.mkdirs();
            int[] colours = {Color.rgb(230, 120, 40), Color.rgb(60, 140, 220)};
            for (int i = 0; i < colours.length; i++) {
                File picture = new File(folder, "foto" + (i + 1) + ".png");
                try (FileOutputStream out = new FileOutputStream(picture)) {
                    Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
                    bitmap.eraseColor(colours[i]);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (IOException e) {
                    // A picture that can't be written fails the query instead of returning a path
                    // to no file.
                    throw new RuntimeException(e);
                }
                cursor.addRow(new Object[] {picture.getPath()});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // There is nothing to set up, and true reports the provider as loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The first shown view of the tree that the test accepts. */
    private View find(View view, Predicate<View> test) {
        // The search is depth-first in child order, parent before children, and returns the first
        // match. A hidden view ends the search of its subtree, so nothing under it is tested.
        if (!shown(view)) {
            return null;
        }
        if (test.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
