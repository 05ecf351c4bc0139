/*
 * Hosts the whole app in one JVM: run starts the launcher activity, then reads commands, applies
 * each to the views of the window in front, and settles. settle pumps the main looper and calls
 * hostActivities until three quiet rounds pass. hostActivities plays the system's part: it starts
 * the intents the app sent, returns activity results, records permission requests and answers
 * image picks. It also removes finished activities. The stack list is the shared state: its last
 * entry is the top activity, which windows, find and printTree all read. Views are found by
 * resource id name first and then by shown text, searching windows front to back.
 */
package com.veldedor;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Checkable;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app on this machine with no device. It starts the API server replacement,
 * points the app's API URL setting at it, launches the manifest's launcher activity under
 * Robolectric, and then does the host's part for commands read from standard input, one a line:
 * tree, click &lt;id-name|text&gt;, type &lt;id-name&gt; &lt;text&gt; (a date picker: yyyy-MM-dd),
 * select &lt;id-name&gt; &lt;position&gt; (a rating bar: its stars), hold &lt;id-name&gt; (3 s), back,
 * allow, deny, push &lt;json&gt;, shot &lt;file.png&gt;, drag &lt;list-id&gt; &lt;from&gt; &lt;to&gt;, swipe &lt;list-id&gt;
 * &lt;position&gt;. End of input ends the run.
 * Run with: ./start   (README.md)
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class RunApp {

    /**
     * Controllers of the started activities in start order, the last being the screen in front;
     * hostActivities adds and removes entries and ends the JVM when none is left.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    @Test
    public void run() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        AppHost.pointAppAtServer(ctx);
        // A phone's windows open in touch mode, where a tab strip takes no key focus from the back key.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        // The manifest's launcher intent, as a home screen would send it.
        Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        start(intent);
        settle();
        // The first screen is printed before any input is read.
        printTree();
        // The process's own standard input: the Maven JVM that runs this may stand another in System.in.
        BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(FileDescriptor.in)));
        // One command per line; the null at end of input ends the loop and so the run.
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty()) continue;
            System.out.println("> " + line);
            try {
                // A failing command is printed after "!" and the loop goes on, so a mistyped
                // command does not end the session.
                command(line);
            } catch (Exception e) {
                System.out.println("! " + e);
            }
            // After each command the app gets time to react before its screen is printed.
            settle();
            // A tree command has printed the screen already.
            if (!line.startsWith("tree")) printTree();
        }
    }

    private void command(String line) throws Exception {
        // Only the command word is split off, so the rest keeps its spaces: "type etName two
        // words" gives "type" and "etName two words".
        String[] parts = line.split(" ", 2);
        String arg = parts.length > 1 ? parts[1] : "";
        switch (parts[0]) {
            case "tree":
                printTree();
                break;
            case "click":
                View v = find(arg);
                while (v != null && !v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
                if (v == null) throw new IllegalArgumentException("no view " + arg);
                v.performClick();
                break;
            case "hold":
                // A finger on the view, let go three seconds later.
                View held = findOrFail(arg.trim());
                long down = SystemClock.uptimeMillis();
                for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                    // The point is the view's middle in its own coordinates, and the up event's
                    // time is 3000 ms after the down time.
                    MotionEvent e = MotionEvent.obtain(down, action == MotionEvent.ACTION_UP ? down + 3000 : down, action, held.getWidth() / 2f, held.getHeight() / 2f, 0);
                    // Sent to the view itself, not through its parents.
                    held.dispatchTouchEvent(e);
                    e.recycle();
                }
                break;
            case "type":
                String[] t = arg.split(" ", 2);
                View field = findOrFail(t[0]);
                // DatePicker months count from 0, so the month part is lowered by one: 03 becomes
                // 2.
                if (field instanceof DatePicker) {
                    // A date picker takes its day as yyyy-MM-dd.
                    String[] day = t[1].trim().split("-");
                    ((DatePicker) field).updateDate(Integer.parseInt(day[0]), Integer.parseInt(day[1]) - 1, Integer.parseInt(day[2]));
                } else {
                    ((EditText) field).setError(null); // a key typed clears the field's error
                    ((EditText) field).setText(t.length > 1 ? t[1] : "");
                }
                break;
            case "select":
                String[] s = arg.split(" ", 2);
                // The second word is parsed as an int; for a rating bar it is the number of stars.
                select(findOrFail(s[0]), Integer.parseInt(s[1].trim()));
                break;
            case "back":
                // The back key goes to the window in front: a dialog or sheet, else the activity.
                View front = windows().get(0);
                // A press and then a release, as a real key sends; the back action acts on the
                // release.
                front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            case "allow":
            case "deny":
                // Both commands answer the same pending request and differ only in grant or deny.
                answerPermission("allow".equals(parts[0]));
                break;
            case "push":
                // AppHost delivers the JSON payload and returns the service that received it.
                Service service = AppHost.deliverPush(arg);
                System.out.println("push delivered to " + service.getClass().getName());
                break;
            case "shot":
                shot(arg);
                break;
            case "drag":
            case "swipe":
                // Split on runs of spaces, so extra spaces between words do no harm.
                String[] g = arg.trim().split(" +");
                touchHelperGesture((RecyclerView) findOrFail(g[0]), Integer.parseInt(g[1]),
                        "drag".equals(parts[0]) ? Integer.parseInt(g[2]) : -1);
                break;
            default:
                System.out.println("? commands: tree, click, type, select, hold, back, allow, deny, push, shot, drag, swipe");
        }
    }

    private void select(View v, int position) {
        if (v instanceof AutoCompleteTextView) {
            // As a tap on a row of the field's drop-down does (AutoCompleteTextView.performCompletion).
            AutoCompleteTextView field = (AutoCompleteTextView) v;
            Object item = field.getAdapter().getItem(position);
            // With false the filter is not run, so setting the text does not reopen the drop-down.
            field.setText(((Filterable) field.getAdapter()).getFilter().convertResultToString(item), false);
            // The listener is called directly with no parent or view, so one must be set and it
            // must not need those two arguments.
            field.getOnItemClickListener().onItemClick(null, null, position, field.getAdapter().getItemId(position));
        } else if (v instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v;
            list.setSelection(position);
            // getChildAt counts only attached children, so the position is made relative to the
            // first visible one; a row off screen gives a null view.
            View child = list.getChildAt(position - list.getFirstVisiblePosition());
            list.performItemClick(child, position, list.getItemIdAtPosition(position));
        } else if (v instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) v;
            // The list is scrolled, sized by unspecified specs and laid out at 1080 by 2400 so the
            // row at the position is bound.
            rv.scrollToPosition(position);
            rv.measure(0, 0);
            rv.layout(0, 0, 1080, 2400);
            RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
            if (holder == null) throw new IllegalArgumentException("no item " + position);
            // A tap is used for rows that are not clickable themselves.
            if (holder.itemView.isClickable()) holder.itemView.performClick();
            else tap(rv, holder.itemView); // rows that only an item touch listener watches
        } else if (v instanceof RatingBar) {
            ((RatingBar) v).setRating(position);
        } else if (v instanceof TabLayout) {
            ((TabLayout) v).getTabAt(position).select();
        } else if (v instanceof ViewPager) {
            ((ViewPager) v).setCurrentItem(position);
        } else {
            // Any other view type cannot take a position.
            throw new IllegalArgumentException("not a list: " + v.getClass().getSimpleName());
        }
    }

    /**
     * A finger dragging the row at from to the place of the row at to (to &lt; 0: swiping it away),
     * as the list's ItemTouchHelper reports it to its callback, one neighbour at a time.
     */
    private static void touchHelperGesture(RecyclerView rv, int from, int to) {
        // ItemTouchHelper attaches to a list as an item decoration and keeps its callback in a
        // private field, read here by reflection; if several helpers are attached, the last one
        // found is used.
        ItemTouchHelper.Callback callback = null;
        for (int i = 0; i < rv.getItemDecorationCount(); i++) {
            if (rv.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                callback = ReflectionHelpers.getField(rv.getItemDecorationAt(i), "mCallback");
            }
        }
        if (callback == null) throw new IllegalArgumentException("the list has no item touch helper");
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 2400);
        RecyclerView.ViewHolder row = rv.findViewHolderForAdapterPosition(from);
        if (row == null) throw new IllegalArgumentException("no item " + from);
        // The row's movement flags say which gestures the callback allows for this row.
        int flags = callback.getMovementFlags(rv, row);
        int state = to < 0 ? ItemTouchHelper.ACTION_STATE_SWIPE : ItemTouchHelper.ACTION_STATE_DRAG;
        // Movement flags pack idle, swipe and drag directions in bytes 0, 1 and 2;
        // ACTION_STATE_SWIPE is 1 and ACTION_STATE_DRAG is 2, so the shift picks the byte for the
        // gesture. Example: a drag allowing up and down gives 3 << 16 = 196608, and 196608 >> 16 &
        // 0xff = 3, which is not zero.
        if ((flags >> (state * 8) & 0xff) == 0) throw new IllegalArgumentException("the row cannot be " + (to < 0 ? "swiped" : "dragged"));
        // Tells the callback the row is picked up, as the helper does when a gesture starts.
        callback.onSelectedChanged(row, state);
        if (to < 0) {
            // A swipe goes toward START and needs no moves; the loop below does nothing for it.
            callback.onSwiped(row, ItemTouchHelper.START);
        }
        // Moves one neighbour at a time toward to: from 1 to 3 calls onMove with the rows at 2 and
        // then 3, and from 3 to 1 with 2 and then 1. The list is laid out again after each move so
        // the next target holder exists.
        for (int at = from; to >= 0 && at != to; at += Integer.signum(to - at)) {
            RecyclerView.ViewHolder target = rv.findViewHolderForAdapterPosition(at + Integer.signum(to - at));
            callback.onMove(rv, row, target);
            rv.measure(0, 0);
            rv.layout(0, 0, 1080, 2400);
        }
        // Ends the gesture as the helper does when the finger lifts.
        callback.clearView(rv, row);
    }

    /** A finger's tap on the view's middle, as the list it is in sees it. */
    static void tap(ViewGroup parent, View child) {
        // getX and getY give the child's place in the parent, so the point is the child's middle
        // in the parent's coordinates, where dispatchTouchEvent expects it.
        float x = child.getX() + child.getWidth() / 2f, y = child.getY() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        // The release comes 50 ms after the press.
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        parent.dispatchTouchEvent(down);
        parent.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }

    private void answerPermission(boolean allow) {
        // A request caught by hostActivities comes first; otherwise the top activity's last
        // request, as Robolectric recorded it, is answered.
        Activity activity = permissionCaller != null ? permissionCaller : top();
        String[] names;
        int requestCode;
        if (permissionCaller != null) {
            names = permissionNames;
            requestCode = permissionRequestCode;
        } else {
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (request == null) throw new IllegalStateException("no pending permission request");
            names = request.requestedPermissions;
            requestCode = request.requestCode;
        }
        // Cleared before answering, so the same caught request is not answered twice.
        permissionCaller = null;
        int[] results = new int[names.length];
        for (int i = 0; i < results.length; i++) {
            // Allowing also grants each permission to the application, so later permission checks
            // pass; denying changes no grant.
            if (allow) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names[i]);
            results[i] = allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        // Delivered straight to the activity, with one result for each name.
        activity.onRequestPermissionsResult(requestCode, names, results);
    }

    /** A permission request the app made and the user has not answered yet. */
    private Activity permissionCaller;
    private String[] permissionNames;
    private int permissionRequestCode;

    // ---- activities: the host starts what the app asks for and returns results to the caller ----

    private void start(Intent intent) throws ClassNotFoundException {
        // With both flags set the new activity replaces the whole task, so every activity on the
        // stack is finished; hostActivities removes them on its next pass.
        int clearTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        if ((intent.getFlags() & clearTask) == clearTask) {
            for (ActivityController<? extends Activity> c : stack) c.get().finish();
        }
        // The class comes from the intent's component, which must name an activity class.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs the new activity's lifecycle up to resumed before it joins the stack as the
        // top.
        stack.add(Robolectric.buildActivity(cls, intent).setup().visible());
    }

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /** Lets the main looper and pending server calls finish, starting and finishing activities as asked. */
    private void settle() throws Exception {
        // Stops after three quiet rounds in a row, or after 400 rounds. Each round advances the
        // main looper's clock by 100 ms, running what falls due, then lets hostActivities react.
        // It then sleeps 20 ms if something happened or 60 ms if not, so a settle takes at least
        // three rounds.
        for (int quiet = 0, round = 0; quiet < 3 && round < 400; round++) {
            // Sampled before the looper runs, so a call still in flight counts as activity for
            // this round.
            boolean busy = AppHost.serverBusy();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            busy |= hostActivities();
            if (busy) quiet = 0; else quiet++;
            Thread.sleep(busy ? 20 : 60);
        }
    }

    private boolean hostActivities() throws Exception {
        boolean changed = false;
        // One started intent per call; settle calls again while something changes, so a chain of
        // starts is handled over several rounds.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (started != null) {
            // The activity in front is taken as the one that started the intent.
            Activity caller = top();
            ShadowActivity.IntentForResult forResult = shadowOf(caller).peekNextStartedActivityForResult();
            // The shadow's for-result record is consumed only if filterEquals matches it to this
            // intent, which pairs the start with its request code; otherwise the start is treated
            // as a plain one.
            if (forResult != null && forResult.intent.filterEquals(started)) shadowOf(caller).getNextStartedActivityForResult();
            else forResult = null;
            // Activity.requestPermissions starts this action for a result; the request waits here
            // for an allow or deny command.
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started.getAction()) && forResult != null) {
                permissionCaller = caller;
                permissionNames = started.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
                permissionRequestCode = forResult.requestCode;
                System.out.println("(permission asked: " + String.join(", ", permissionNames) + "; answer allow or deny)");
            } else if (started.getComponent() != null && started.getComponent().getPackageName().equals(caller.getPackageName())) {
                start(started);
                // Recorded as started activity, caller and request, so the result can go back when
                // the started one finishes.
                if (forResult != null) callers.add(new Object[]{top(), caller, forResult});
            } else if (forResult != null && Intent.ACTION_GET_CONTENT.equals(started.getAction())
                    && started.getType() != null && started.getType().startsWith("image/")) {
                // The gallery app: the host picks a picture it drew.
                File picture = AppHost.drawPicture(caller);
                System.out.println("(outside the app: " + started + "; picked " + picture + ")");
                // The caller gets RESULT_OK with the picture's file Uri through its shadow, as a
                // gallery returns a pick.
                shadowOf(caller).receiveResult(forResult.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
            } else {
                System.out.println("(outside the app: " + started + ")");
            }
            changed = true;
        }
        // Walks from the top down, so removing an entry does not shift the ones still to visit.
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().isFinishing() || c.get().isDestroyed()) {
                Activity gone = c.get();
                stack.remove(i);
                // An activity that only called finish is taken through the rest of its lifecycle
                // here; one already destroyed is just dropped.
                if (!gone.isDestroyed()) c.pause().stop().destroy();
                for (Object[] call : new ArrayList<>(callers)) {
                    if (call[0] == gone) {
                        callers.remove(call);
                        ShadowActivity.IntentForResult r = (ShadowActivity.IntentForResult) call[2];
                        // The result code and data that the finished activity set go to its caller
                        // with the original request.
                        shadowOf((Activity) call[1]).receiveResult(r.intent, shadowOf(gone).getResultCode(), shadowOf(gone).getResultIntent());
                    }
                }
                // After the removal, i equals the size only when the removed activity was the top;
                // the one now in front is restarted and resumed unless it is finishing too.
                if (!stack.isEmpty() && i == stack.size()) {
                    ActivityController<? extends Activity> back = stack.get(stack.size() - 1);
                    if (!back.get().isFinishing()) back.restart().resume();
                }
                changed = true;
            }
        }
        // Peeked, not taken, so while activities remain the intent stays queued for the next call.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        if (stack.isEmpty() && next != null) {
            // The last screen went after starting the next one (a new task in its place).
            start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            changed = true;
        }
        if (stack.isEmpty()) {
            System.out.println("(the app has no activity left)");
            // Ends the JVM, since nothing is left to show or to take commands.
            System.exit(0);
        }
        return changed;
    }

    /**
     * Open for-result starts, each entry holding the started activity, its caller and the
     * IntentForResult.
     */
    private final List<Object[]> callers = new ArrayList<>();

    // ---- windows and views ----

    /** The windows on the screen: the top activity's own and those of its dialogs and sheets. */
    private List<View> windows() {
        // The window manager keeps the root view of every added window in a private list, in the
        // order added; a copy is taken so it can be filtered.
        List<View> roots = new ArrayList<>(ReflectionHelpers.<List<View>>getField(WindowManagerGlobal.getInstance(), "mViews"));
        // Keeps shown windows whose context unwraps to the top activity or to no activity at all.
        roots.removeIf(v -> !v.isShown() || owner(v.getContext()) != null && owner(v.getContext()) != top());
        for (ActivityController<? extends Activity> c : stack) {
            // The context check alone keeps any window whose context does not unwrap to an
            // activity, so the decor views of activities below the top are removed here by
            // identity.
            if (c.get() != top()) roots.remove(c.get().getWindow().getDecorView());
        }
        Collections.reverse(roots); // top-most first
        return roots;
    }

    private static Activity owner(Context context) {
        // Unwraps wrapper contexts, such as a dialog's theme wrapper, down to an activity; null
        // when the chain ends elsewhere, such as at the application.
        while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    private View findOrFail(String key) {
        View v = find(key);
        if (v == null) throw new IllegalArgumentException("no view " + key);
        return v;
    }

    private View find(String key) {
        for (View root : windows()) {
            // Within one window an id match anywhere beats a text match; a text match in a front
            // window beats an id match in a window behind it.
            View v = find(root, key, true);
            if (v == null) v = find(root, key, false);
            if (v != null) return v;
        }
        return null;
    }

    private static View find(View v, String key, boolean byId) {
        // A hidden view hides its whole subtree, so the search stops there.
        if (!v.isShown()) return null;
        // Text matches ignore case and surrounding spaces: "save" finds a button showing " Save ".
        if (byId ? key.equals(idName(v)) : v instanceof TextView && key.equalsIgnoreCase(((TextView) v).getText().toString().trim())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), key, byId);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void printTree() {
        System.out.println("activity " + top().getClass().getName());
        for (View root : windows()) {
            System.out.println("window " + root.getClass().getSimpleName());
            print(root, "  ");
        }
        // A toast shows once, with the screen that follows the command that raised it.
        if (ShadowToast.getLatestToast() != shownToast) System.out.println("toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
        // Compared by identity, so the same toast is not printed again with later screens.
        shownToast = ShadowToast.getLatestToast();
    }

    private Toast shownToast;

    private static void print(View v, String indent) {
        // Gone or invisible views are skipped together with their children.
        if (v.getVisibility() != View.VISIBLE) return;
        String id = v.getId() == View.NO_ID ? "" : " #" + idName(v);
        String text = v instanceof TextView && ((TextView) v).getText().length() > 0 ? " \"" + ((TextView) v).getText() + "\"" : "";
        // The hint is printed only when the field has no text, as it shows on screen.
        if (v instanceof EditText && ((EditText) v).getHint() != null && text.isEmpty()) text = " hint=\"" + ((EditText) v).getHint() + "\"";
        if (v instanceof TextView && ((TextView) v).getError() != null) text += " error=\"" + ((TextView) v).getError() + "\"";
        String state = (v instanceof Checkable ? (((Checkable) v).isChecked() ? " [checked]" : " [unchecked]") : "")
                + (v.isEnabled() ? "" : " [disabled]");
        // View groups with no id, text or state are left out, and their children keep the parent's
        // indent, which flattens layout wrappers.
        boolean plain = id.isEmpty() && text.isEmpty() && state.isEmpty() && v instanceof ViewGroup;
        if (!plain) System.out.println(indent + v.getClass().getSimpleName() + id + text + state);
        if (v instanceof com.google.android.gms.maps.MapView) {
            // The map stand-in draws nothing: its markers and lines are what a user would see on it.
            com.google.android.gms.maps.GoogleMap map = ReflectionHelpers.getField(v, "map");
            for (int i = 0; map != null && i < map.getMarkers().size(); i++) {
                com.google.android.gms.maps.model.Marker marker = map.getMarkers().get(i);
                System.out.println(indent + "  marker" + (marker.getTitle() == null ? "" : " \"" + marker.getTitle() + "\"") + " at " + marker.getPosition());
            }
            for (int i = 0; map != null && i < map.getPolylines().size(); i++) {
                System.out.println(indent + "  line through " + map.getPolylines().get(i).getPoints());
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), plain ? indent : indent + "  ");
        }
        // Suggestions print under the field's own line and its children.
        if (v instanceof AutoCompleteTextView) printSuggestions((AutoCompleteTextView) v, indent + "  ");
    }

    /**
     * The drop-down of a search field (it shows no window here): its suggestions while the text
     * is not one of them; `select <field> <n>` picks one.
     */
    private static void printSuggestions(AutoCompleteTextView field, String indent) {
        // Nothing is printed while the popup is showing, or when the adapter cannot turn rows into
        // text.
        if (field.isPopupShowing() || !(field.getAdapter() instanceof Filterable)) return;
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < field.getAdapter().getCount(); i++) {
            String row = ((Filterable) field.getAdapter()).getFilter().convertResultToString(field.getAdapter().getItem(i)).toString();
            // Once the text equals a suggestion the choice is made and none are listed: with rows
            // "Paris" and "Parma", "Par" lists both and "Paris" lists none.
            if (row.contentEquals(field.getText())) return;
            rows.add(row);
        }
        for (int i = 0; i < rows.size(); i++) System.out.println(indent + "suggestion " + i + " \"" + rows.get(i) + "\"");
    }

    private static String idName(View v) {
        if (v.getId() == View.NO_ID) return "";
        try {
            // The id's name in the resources, which is the name the click, type and select
            // commands take.
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            // Ids with no resource entry, such as generated ones, print as hex instead.
            return Integer.toHexString(v.getId());
        }
    }

    private void shot(String file) throws Exception {
        // Robolectric draws real pixels only in its native graphics mode; otherwise the shot is
        // skipped with a note.
        if (!"NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
            System.out.println("(shot needs -Drobolectric.graphicsMode=NATIVE, on x86_64)");
            return;
        }
        View root = windows().get(0);
        // Each side is at least 1 pixel, since a bitmap cannot have a zero side, which a window
        // not laid out yet would give.
        Bitmap b = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream(new File(file))) {
            // PNG is lossless, so the quality of 100 has no effect.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote " + file);
    }
}
