package host;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.Layout;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBroadcastReceiver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.robolectric.Shadows.shadowOf;

/**
 * The Android host for a try of the app (tools/start.sh), not a test: it plays the phone. Robolectric creates the
 * manifest's launcher activity; the host moves the app's clock with the wall clock a frame at a time and draws the
 * windows that changed, runs the screens' lifecycle (pause, stop, resume, results, launch modes, finishAffinity,
 * clear-task), creates and stops the services the app starts, answers permission requests, prints what the top
 * window shows and passes on the user's taps, swipes, typing and keys read from the terminal (the commands are in the README's "Start" section). Its screen is a phone's, 360 x 800 dp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)   // text measured and drawn as on a phone, so layouts come out as there
@Config(shadows = {AppHost.TaskShadow.class, AppHost.ReceiverShadow.class}, qualifiers = "w360dp-h800dp")
public class AppHost {

    private static final int RESUMED = 0, PAUSED = 1, STOPPED = 2;
    private static final long FRAME = 16;

    /** An open screen: its controller, its lifecycle state and the request code it was started with. */
    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final int requestCode;
        int state = RESUMED;
        ShadowActivity.PermissionsRequest answered;

        Screen(ActivityController<? extends Activity> controller, int requestCode) {
            this.controller = controller;
            this.requestCode = requestCode;
        }

        Activity activity() {
            return controller.get();
        }
    }

    /**
     * Activity as Robolectric has it, and which activities called finishAffinity (the host closes those below); Back
     * finishes the screen through its own finish(), as the system asks a screen on Back (Robolectric's skips it).
     */
    @Implements(Activity.class)
    public static class TaskShadow extends ShadowActivity {
        static final Set<Activity> AFFINITY = ConcurrentHashMap.newKeySet();
        @RealObject
        Activity real;

        @Override
        @Implementation
        protected void finishAffinity() {
            AFFINITY.add(real);
            super.finishAffinity();
        }

        @Override
        @Implementation
        protected void onBackPressed() {
            real.finish();
        }
    }

    /**
     * A receiver gets each ordered broadcast with its own result, in turn, as on a phone: Robolectric hands the
     * receiver an ordered broadcast's result when it is sent, so one sent before the last was received took its place
     * (the last never finished, this one finished twice: "Broadcast already finished").
     */
    @Implements(BroadcastReceiver.class)
    public static class ReceiverShadow extends ShadowBroadcastReceiver {
        private final Queue<BroadcastReceiver.PendingResult> ordered = new ConcurrentLinkedQueue<>();
        private BroadcastReceiver.PendingResult plain;
        @RealObject
        BroadcastReceiver real;

        @Implementation
        protected void setPendingResult(BroadcastReceiver.PendingResult result) {
            if (result != null && ReflectionHelpers.<Boolean>getField(result, "mOrderedHint")) {
                ordered.add(result);
            } else {
                plain = result;
            }
        }

        @Override
        public void onReceive(Context context, Intent intent, AtomicBoolean abort) {
            ReflectionHelpers.setField(real, "mPendingResult", plain != null ? plain : ordered.poll());
            plain = null;
            super.onReceive(context, intent, abort);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Screen> stack = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private final BlockingQueue<String> typed = new LinkedBlockingQueue<>();
    private final boolean allowPermissions = !"deny".equals(System.getProperty("host.permissions"));
    private final Messengers messengers = new Messengers(app);
    private final Gallery gallery = new Gallery();
    private final Map<View, Bitmap> screens = new WeakHashMap<>();   // each window's pixels, kept for its next frame
    private long clock;
    private int serviceStarts;
    private int toasts;
    private View shownWindow;
    private long printAt;

    @Test
    public void run() throws Exception {
        device();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = terminal()) {
                for (String line; (line = in.readLine()) != null; ) {
                    typed.put(line.trim());
                }
            } catch (Exception e) {
                // the terminal is gone
            }
            typed.add("quit");
        });
        reader.setDaemon(true);
        reader.start();
        clock = System.currentTimeMillis();
        open();
        for (String line; !"quit".equals(line = typed.poll(20, TimeUnit.MILLISECONDS)); ) {
            try {
                tick();
                if (line != null) {
                    command(line);
                    tick();
                    printAt = line.isEmpty() || line.equals("show") ? 0 : System.currentTimeMillis() + 1000;
                }
                report();
            } catch (Exception e) {
                System.out.println("! the app threw:");
                e.printStackTrace(System.out);
            }
        }
        closeApp();
    }

    /** The phone: on Wi-Fi without a SIM, or with -Dhost.sim=<its number> (or true) a SIM and cellular data. */
    private void device() throws Exception {
        String number = System.getProperty("host.sim", "");
        boolean sim = !number.isEmpty() && !number.equals("false");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);   // its shared storage, as on a phone
        TelephonyManager phone = app.getSystemService(TelephonyManager.class);
        shadowOf(phone).setSimState(sim ? TelephonyManager.SIM_STATE_READY : TelephonyManager.SIM_STATE_ABSENT);
        if (sim) {
            shadowOf(phone).setLine1Number(number.matches("\\d+") ? number : null);
            shadowOf(phone).setSimOperator("46000");
            shadowOf(phone).setNetworkOperator("46000");
            shadowOf(phone).setDataEnabled(true);
            shadowOf(phone).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        }
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                sim ? ConnectivityManager.TYPE_MOBILE : ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(network, "mTypeName", sim ? "MOBILE" : "WIFI");   // as the phone names it
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
        messengers.install();
    }

    private void command(String line) throws Exception {
        String[] cmd = line.split("\\s+", 2);
        String arg = cmd.length > 1 ? cmd[1] : "";
        if (messengers.command(cmd[0], arg)) {
            return;
        }
        if (gallery.command(cmd[0], arg)) {
            return;   // the gallery, camera or crop is open: it takes the command
        }
        switch (cmd[0]) {
            case "":
            case "show":
                print();
                return;
            case "back":
                key(KeyEvent.KEYCODE_BACK);
                return;
            case "enter":
                key(KeyEvent.KEYCODE_ENTER);
                return;
            case "reopen":
                closeApp();
                open();
                return;
            case "click":
            case "type":
            case "swipe":
                break;
            default:
                System.out.println("? commands: click <id or text>, swipe <id or text> up|down|left|right, type <id> <text>,"
                        + " enter, back, show, reopen, quit"
                        + " (image <file> when the app asks for an image)");
                return;
        }
        View window = window();
        String[] typing = arg.split("\\s+", 2);
        String[] way = arg.split("\\s+(?=(up|down|left|right)$)");
        View v = window == null ? null : find(window, cmd[0].equals("click") ? arg : cmd[0].equals("type") ? typing[0] : way[0]);
        if (v == null) {
            System.out.println("? no view " + arg);
        } else if (cmd[0].equals("click")) {
            if (!WebPages.tap(v)) {
                touch(v, spot(v, arg.replaceFirst("#\\d+$", "")), 0, 0);
            }
        } else if (cmd[0].equals("swipe") && way.length < 2) {
            System.out.println("? swipe <id or text> up|down|left|right");
        } else if (cmd[0].equals("swipe")) {
            // half the view's width or height, and at least 100 dp, as a thumb's swipe
            float least = 100 * v.getResources().getDisplayMetrics().density;
            float w = Math.max(v.getWidth() / 2f, least), h = Math.max(v.getHeight() / 2f, least);
            touch(v, spot(v, ""), way[1].equals("left") ? -w : way[1].equals("right") ? w : 0,
                    way[1].equals("up") ? -h : way[1].equals("down") ? h : 0);
        } else if (v instanceof EditText) {
            EditText field = (EditText) v;
            field.requestFocus();
            field.setText("");
            for (char key : (typing.length > 1 ? typing[1] : "").toCharArray()) {
                field.getText().append(key);   // a key at a time, as a keyboard types
                frames(clock + FRAME);
            }
        } else {
            System.out.println("? " + typing[0] + " takes no typing");
        }
    }

    /** Moves the app's clock on with the wall clock and does what the phone does next. */
    private void tick() throws Exception {
        frames();
        for (ShadowActivity.IntentForResult next; (next = shadowOf(app).getNextStartedActivityForResult()) != null; ) {
            shadowOf(app).getNextStartedActivity();
            if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.intent.getAction())) {
                start(next.intent, next.requestCode);   // a permission request is answered in permissions()
            }
        }
        services();
        permissions();
        closeFinished();
        if (WebPages.load(window()) && printAt == 0) {
            printAt = System.currentTimeMillis() + 300;   // a page came in: shown as a window that changed
        }
    }

    /** Moves the app's clock on to the wall clock (or to a given time) a frame at a time, drawing each frame. */
    private void frames() {
        frames(System.currentTimeMillis());
    }

    private void frames(long until) {
        while (clock < until) {
            long step = Math.min(FRAME, until - clock);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            clock += step;
            draw();
        }
    }

    /**
     * Draws the top screen's windows that changed (or are new), as the phone does each frame: what runs in a draw pass
     * runs (a scroller's computeScroll, a view's Animation).
     */
    private void draw() {
        Activity top = stack.isEmpty() ? null : top().activity();
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (top == null || owner(root) != top && root != top.getWindow().getDecorView() || !root.isAttachedToWindow()
                    || root.getWidth() == 0) {
                continue;
            }
            Bitmap screen = screens.get(root);
            if (screen == null || screen.getWidth() != root.getWidth() || screen.getHeight() != root.getHeight()) {
                screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                screens.put(root, screen);
            } else if (!root.isDirty()) {
                continue;
            }
            // the frame's time, as the phone's ViewRootImpl sets it before it draws
            ReflectionHelpers.setField(ReflectionHelpers.getField(root, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
            root.draw(new Canvas(screen));
        }
    }

    // ---------- screens ----------

    private void open() throws Exception {
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1);
    }

    private void start(Intent intent, int requestCode) throws Exception {
        ComponentName name = intent.getComponent();
        ResolveInfo found = name == null ? app.getPackageManager().resolveActivity(intent, 0) : null;
        if (found != null) {
            name = new ComponentName(found.activityInfo.packageName, found.activityInfo.name);
        }
        if (name == null || !name.getPackageName().equals(app.getPackageName())) {
            outside(intent, requestCode);
            return;
        }
        ActivityInfo info = app.getPackageManager().getActivityInfo(name, 0);
        int flags = intent.getFlags();
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0) {
            while (!stack.isEmpty()) {
                close(top());
            }
        }
        Screen existing = null;
        for (Screen s : stack) {
            existing = s.activity().getClass().getName().equals(name.getClassName()) ? s : existing;
        }
        boolean singleTop = info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP || (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        if (existing != null && (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK
                || info.launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE || (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0
                || singleTop && existing == top())) {
            while (top() != existing) {
                close(top());
            }
            if (existing.state == STOPPED) {
                existing.controller.restart();
            } else if (existing.state == RESUMED) {
                existing.controller.pause();
            }
            existing.controller.newIntent(intent).resume().topActivityResumed(true);
            existing.state = RESUMED;
            return;
        }
        Screen below = stack.isEmpty() ? null : top();
        if (below != null && below.state == RESUMED) {
            below.controller.pause();
            below.state = PAUSED;
        }
        Class<? extends Activity> type = Class.forName(name.getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        shadowOf(controller.get()).setIsTaskRoot(stack.isEmpty());
        Screen screen = new Screen(controller, requestCode);
        stack.add(screen);
        controller.setup();
        if (below != null && below.state == PAUSED && !translucent(controller.get())) {
            below.controller.stop();
            below.state = STOPPED;
        }
    }

    /**
     * An intent that no activity of the app answers (the phone's home screen, a gallery, a browser, another app): the
     * gallery, camera and crop answer theirs (Gallery), QQ and WeChat theirs (Messengers); for any other a screen that
     * waits for its result gets "canceled", as when the user comes back.
     */
    private void outside(Intent intent, int requestCode) {
        if (gallery.open(intent, requestCode, stack.isEmpty() ? null : top().activity())) {
            return;
        }
        System.out.println("(outside the app: " + intent + ")");
        if (messengers.open(intent, requestCode, stack.isEmpty() ? null : top().activity())) {
            return;
        }
        if (requestCode >= 0 && !stack.isEmpty()) {
            shadowOf(top().activity()).callOnActivityResult(requestCode, Activity.RESULT_CANCELED, null);
        }
    }

    private static boolean translucent(Activity a) {
        TypedArray t = a.getTheme().obtainStyledAttributes(new int[] {android.R.attr.windowIsTranslucent});
        try {
            return t.getBoolean(0, false);
        } finally {
            t.recycle();
        }
    }

    /** Closes the screens that finished: the one below a closed top comes back with the result it waited for. */
    private void closeFinished() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (TaskShadow.AFFINITY.remove(stack.get(i).activity())) {
                for (int j = 0; j < i; j++) {
                    stack.get(j).activity().finish();
                }
            }
        }
        TaskShadow.AFFINITY.clear();
        for (Screen s : new ArrayList<>(stack)) {
            if (s != top() && s.activity().isFinishing()) {
                close(s);
            }
        }
        if (stack.isEmpty() || !top().activity().isFinishing()) {
            return;
        }
        Screen s = top();
        if (s.state == RESUMED) {
            s.controller.pause();
            s.state = PAUSED;
        }
        if (stack.size() > 1) {
            Screen back = stack.get(stack.size() - 2);
            if (back.state == STOPPED) {
                back.controller.restart();
            }
            if (s.requestCode >= 0) {
                ShadowActivity result = shadowOf(s.activity());
                shadowOf(back.activity()).callOnActivityResult(s.requestCode, result.getResultCode(), result.getResultIntent());
            }
            back.controller.resume().topActivityResumed(true);
            back.state = RESUMED;
        }
        close(s);
    }

    private void close(Screen s) {
        if (s.state == RESUMED) {
            s.controller.pause();
        }
        if (s.state != STOPPED) {
            s.controller.stop();
        }
        stack.remove(s);
        s.controller.destroy();
    }

    /** Closes every screen and service, as a user closing the app; its saved data stays. */
    private void closeApp() {
        while (!stack.isEmpty()) {
            close(top());
        }
        for (ServiceController<? extends Service> s : services.values()) {
            s.destroy();
        }
        services.clear();
    }

    private Screen top() {
        return stack.get(stack.size() - 1);
    }

    // ---------- services and permissions ----------

    private void services() throws Exception {
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            String name = i.getComponent().getClassName();
            ServiceController<? extends Service> s = services.get(name);
            if (s == null) {
                s = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), i).create();
                services.put(name, s);
            }
            s.withIntent(i).startCommand(0, ++serviceStarts);
        }
        for (Intent i; (i = shadowOf(app).getNextStoppedService()) != null; ) {
            ServiceController<? extends Service> s = services.remove(i.getComponent().getClassName());
            if (s != null) {
                s.destroy();
            }
        }
        services.values().removeIf(s -> shadowOf(s.get()).isStoppedBySelf() && s.destroy() != null);
    }

    /** Answers each permission request as a user allowing it (denying it with -Dhost.permissions=deny). */
    private void permissions() {
        for (Screen s : new ArrayList<>(stack)) {
            ShadowActivity.PermissionsRequest r = shadowOf(s.activity()).getLastRequestedPermission();
            if (r == null || r == s.answered) {
                continue;
            }
            s.answered = r;
            int[] results = new int[r.requestedPermissions.length];
            if (allowPermissions) {
                shadowOf(app).grantPermissions(r.requestedPermissions);
            } else {
                shadowOf(app).denyPermissions(r.requestedPermissions);
                Arrays.fill(results, PackageManager.PERMISSION_DENIED);
            }
            System.out.println("(permission " + String.join(", ", r.requestedPermissions) + ": "
                    + (allowPermissions ? "allowed" : "denied") + ")");
            // handed back as the system does, which lets the screen ask again later
            Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, r.requestedPermissions)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
            shadowOf(s.activity()).internalCallDispatchActivityResult("@android:requestPermissions:", r.requestCode,
                    Activity.RESULT_OK, answer);
        }
    }

    // ---------- what the user sees and does ----------

    /** The top window of the top screen: its newest dialog or popup (always above the screen's own), or the screen. */
    private View window() {
        if (stack.isEmpty()) {
            return null;
        }
        Activity top = top().activity();
        View decor = top.getWindow().getDecorView();
        List<View> views = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = views.size() - 1; i >= 0; i--) {
            View v = views.get(i);
            if (v != decor && v.getVisibility() == View.VISIBLE && v.isAttachedToWindow() && owner(v) == top) {
                return v;
            }
        }
        return decor;
    }

    private static Activity owner(View root) {
        for (Context c = root.getContext(); c instanceof ContextWrapper; c = ((ContextWrapper) c).getBaseContext()) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
        }
        return null;
    }

    /** Prints new toasts at once, and the top window when it changed or a second after a command. */
    private void report() {
        for (; toasts < ShadowToast.shownToastCount(); toasts++) {
            System.out.println("(toast) " + ShadowToast.getTextOfLatestToast());
        }
        View window = window();
        long now = System.currentTimeMillis();
        if (window != shownWindow) {
            shownWindow = window;
            printAt = Math.max(printAt, now + 600);
        }
        if (printAt != 0 && now >= printAt && !gallery.isOpen()) {
            print();
        }
    }

    private void print() {
        printAt = 0;
        if (messengers.print()) {
            return;
        }
        View window = window();
        if (window == null) {
            System.out.println("==== the app has closed (\"reopen\" opens it from the launcher, \"quit\" ends)");
            return;
        }
        Activity top = top().activity();
        String kind = window == top.getWindow().getDecorView() ? ""
                : window.getClass().getSimpleName().contains("Popup") ? " > popup" : " > dialog";
        System.out.println("==== " + top.getClass().getSimpleName() + kind);
        print(window);
    }

    private void print(View v) {
        if (!shown(v, false)) {
            return;
        }
        if (line(v) != null) {
            System.out.println(line(v));
        }
        WebPages.print(v);
        if (v instanceof ViewGroup && !(v instanceof NumberPicker)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    /** The line printed for what a view shows itself, or null when it shows nothing of its own. */
    private static String line(View v) {
        String drawn = v instanceof NumberPicker ? wheel((NumberPicker) v)
                : v instanceof TextView || v instanceof ImageView || v instanceof ViewGroup || v.willNotDraw() ? null : drawnText(v);
        if (v instanceof EditText && ((EditText) v).length() == 0) {
            return "  [" + name(v) + "] (" + (((EditText) v).getHint() == null ? "" : ((EditText) v).getHint()) + ")";
        } else if (v instanceof TextView && ((TextView) v).length() > 0) {
            return "  [" + name(v) + "] " + ((TextView) v).getText();
        } else if (drawn != null && !drawn.isEmpty()) {
            return "  [" + named(v) + "] " + drawn;
        } else if (!named(v).isEmpty() && touchable(v) && !hasText(v)) {
            return "  [" + named(v) + "]" + (v.getContentDescription() == null ? "" : " " + v.getContentDescription());
        }
        return null;
    }

    /** Whether a tap does something: a clickable view, or one that reads touches itself (a drag view). */
    private static boolean touchable(View v) {
        try {
            String reader = v.getClass().getMethod("onTouchEvent", MotionEvent.class).getDeclaringClass().getName();
            return v.isClickable() || v.isLongClickable() || !reader.startsWith("android.") && !reader.startsWith("com.android.");
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    private static boolean hasText(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (v instanceof TextView) {
            return ((TextView) v).length() > 0;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (hasText(((ViewGroup) v).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    /** What a number wheel shows in its middle (itself, or its own text field while that is shown): its value. */
    private static String wheel(NumberPicker p) {
        String[] values = p.getDisplayedValues();
        return values == null ? String.valueOf(p.getValue()) : values[p.getValue() - p.getMinValue()];
    }

    /** The text a view draws itself (a wheel): the one drawn nearest its middle, its selected item. */
    private static String drawnText(View v) {
        String[] nearest = {null};
        float[] distance = {Float.MAX_VALUE};
        Canvas reader = new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                if (Math.abs(y - v.getHeight() / 2f) < distance[0]) {
                    distance[0] = Math.abs(y - v.getHeight() / 2f);
                    nearest[0] = text;
                }
            }

            @Override
            public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
                drawText(text.subSequence(start, end).toString(), x, y, paint);
            }

            @Override
            public void drawText(char[] text, int index, int count, float x, float y, Paint paint) {
                drawText(new String(text, index, count), x, y, paint);
            }

            @Override
            public void drawText(String text, int start, int end, float x, float y, Paint paint) {
                drawText(text.substring(start, end), x, y, paint);
            }
        };
        try {
            Method onDraw = View.class.getDeclaredMethod("onDraw", Canvas.class);
            onDraw.setAccessible(true);
            onDraw.invoke(v, reader);
        } catch (Exception e) {
            return null;
        }
        return nearest[0];
    }

    /** A view's id name, or for a group without one (a list row of an image) the first id name inside it. */
    private static String named(View v) {
        for (int i = 0; name(v).isEmpty() && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String inside = named(((ViewGroup) v).getChildAt(i));
            if (!inside.isEmpty()) {
                return inside;
            }
        }
        return name(v);
    }

    /**
     * Whether the screen shows the view: visible, and inside the visible area of each parent up to the window (with
     * scrolling, a list that scrolls up and down brings it into sight).
     */
    private static boolean shown(View v, boolean scrolling) {
        if (v.getVisibility() != View.VISIBLE) {
            return false;
        }
        RectF r = new RectF(0, 0, Math.max(1, v.getWidth()), Math.max(1, v.getHeight()));   // an empty view: its corner
        for (View child = v; child.getParent() instanceof ViewGroup; child = (View) child.getParent()) {
            ViewGroup parent = (ViewGroup) child.getParent();
            if (parent.getVisibility() != View.VISIBLE) {
                return false;
            }
            r.offset(child.getX() - parent.getScrollX(), child.getY() - parent.getScrollY());
            if (scrolling && (parent.canScrollVertically(1) || parent.canScrollVertically(-1))) {
                r.top = Math.max(0, Math.min(r.top, parent.getHeight() - 1));
                r.bottom = r.top + 1;
            }
            if (!r.intersect(0, 0, parent.getWidth(), parent.getHeight())) {
                return false;
            }
        }
        return true;
    }

    private static String name(View v) {
        try {
            return v.getId() == View.NO_ID || (v.getId() >>> 24) == 0 ? "" : v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    /**
     * The view printed with this id name, else one showing this text, else one whose text holds it, else any shown
     * view with this id; "key#2" is the second of them.
     */
    private static View find(View window, String key) {
        int hash = key.lastIndexOf('#');
        int nth = 1;
        if (hash > 0 && key.substring(hash + 1).matches("\\d+")) {
            nth = Integer.parseInt(key.substring(hash + 1));
            key = key.substring(0, hash);
        }
        for (int how = 0; how < 4; how++) {
            List<View> found = new ArrayList<>();
            find(window, key, how, found);
            if (found.size() >= nth) {
                return found.get(nth - 1);
            }
        }
        return null;
    }

    private static void find(View v, String key, int how, List<View> found) {
        if (!shown(v, true)) {
            return;
        }
        String line = line(v);
        String text = v instanceof TextView ? ((TextView) v).getText().toString()
                : line != null && line.contains("] ") ? line.substring(line.indexOf("] ") + 2) : null;   // a wheel, drawn, described
        if (how == 0 ? line != null && line.startsWith("  [" + key + "]") : how == 3 ? key.equals(name(v))
                : text != null && (how == 1 ? text.equals(key) : text.contains(key))) {
            found.add(v);
        }
        if (how < 3) {
            WebPages.find(v, key, how, found);
        }
        for (int i = 0; v instanceof ViewGroup && !(v instanceof NumberPicker) && i < ((ViewGroup) v).getChildCount(); i++) {
            find(((ViewGroup) v).getChildAt(i), key, how, found);
        }
    }

    /**
     * Where in the view a finger goes for this text: on the words where the view shows them among others (a link in
     * a text), else the view's centre.
     */
    private static float[] spot(View v, String text) {
        float[] at = {v.getWidth() / 2f, v.getHeight() / 2f};
        Layout l = v instanceof TextView ? ((TextView) v).getLayout() : null;
        int i = l == null || text.isEmpty() ? -1 : ((TextView) v).getText().toString().indexOf(text);
        if (i >= 0 && text.length() < ((TextView) v).length()) {
            int mid = i + text.length() / 2;
            int line = l.getLineForOffset(mid);
            float right = l.getLineForOffset(mid + 1) == line ? l.getPrimaryHorizontal(mid + 1) : l.getLineRight(line);
            at[0] = ((TextView) v).getTotalPaddingLeft() - v.getScrollX() + (l.getPrimaryHorizontal(mid) + right) / 2;
            at[1] = ((TextView) v).getTotalPaddingTop() - v.getScrollY() + (l.getLineTop(line) + l.getLineBottom(line)) / 2f;
        }
        return at;
    }

    /**
     * A finger at that spot of the view (scrolled into sight first), sent through its window: a tap (dx and dy 0),
     * or a drag by dx, dy that moves over 100 ms.
     */
    private void touch(View v, float[] spot, float dx, float dy) {
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        View root = v.getRootView();
        int[] at = new int[2];
        int[] origin = new int[2];
        v.getLocationInWindow(at);
        root.getLocationInWindow(origin);
        float x = at[0] - origin[0] + spot[0];
        float y = at[1] - origin[1] + spot[1];
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10 && (dx != 0 || dy != 0); step++) {
            frames(clock + 10);   // the finger's pace on the app's clock, however long a frame takes here
            root.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x + dx * step / 10, y + dy * step / 10, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, Math.max(t + 60, SystemClock.uptimeMillis()), MotionEvent.ACTION_UP,
                x + dx, y + dy, 0));
    }

    /** A key pressed and let go, sent to the top window (the open dialog or popup first, as the phone does). */
    private void key(int code) {
        View window = window();
        if (window != null) {
            window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        }
    }

    private static BufferedReader terminal() {
        try {
            return new BufferedReader(new FileReader("/dev/tty"));
        } catch (Exception e) {
            return new BufferedReader(new InputStreamReader(System.in));
        }
    }
}
