package host;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The Android host for a try of the app (tools/start.sh): Robolectric creates the manifest's launcher activity,
 * this class answers the first-run terms dialog as a user would, starts each activity the app asks for, prints
 * what each screen shows and passes on the user's taps and typing: "click <id or text>", "type <id> <text>",
 * "back", "quit", read from the terminal.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    private final List<Activity> stack = new ArrayList<>();

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // This device is on Wi-Fi (no carrier data for a one-key login).
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        start(launch);
        View agree = find(screen(), "tv_dialog_use");
        if (agree != null) {
            agree.performClick();
            settle();
        }
        BufferedReader in = terminal();
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            String[] cmd = line.trim().split("\\s+", 3);
            View v = cmd.length > 1 ? find(screen(), cmd[1]) : null;
            if (cmd[0].equals("back")) {
                top().onBackPressed();
            } else if (v == null) {
                System.out.println("? no view " + (cmd.length > 1 ? cmd[1] : ""));
                continue;
            } else if (cmd[0].equals("type") && v instanceof EditText) {
                ((EditText) v).setText(cmd.length > 2 ? cmd[2] : "");
            } else {
                v.performClick();
            }
            settle();
        }
    }

    private void start(Intent intent) throws Exception {
        Class<?> cls = Class.forName(intent.getComponent().getClassName());
        stack.add((Activity) Robolectric.buildActivity(cls.asSubclass(Activity.class), intent).setup().get());
        settle();
    }

    /** Runs the app until it is idle, opens the activities it started, then prints the screen. */
    private void settle() throws Exception {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(30);
            Intent next = null;
            for (Activity a : stack) {
                Intent n = shadowOf(a).getNextStartedActivity();
                next = n != null ? n : next;
            }
            stack.removeIf(Activity::isFinishing);
            if (next != null && next.getComponent() != null) {
                start(next);
                return;
            }
        }
        print();
    }

    private Activity top() {
        return stack.get(stack.size() - 1);
    }

    private View screen() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    private void print() {
        System.out.println("==== " + top().getClass().getSimpleName());
        print(screen());
    }

    private void print(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && (((TextView) v).length() > 0 || v instanceof EditText)) {
            System.out.println("  [" + name(v) + "] " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    private static String name(View v) {
        try {
            return v.getId() == View.NO_ID ? "" : v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** The view with this id name, or a visible text view showing this text. */
    private static View find(View v, String key) {
        if (v.getVisibility() == View.VISIBLE && (key.equals(name(v))
                || v instanceof TextView && key.equals(((TextView) v).getText().toString()))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), key);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    private static BufferedReader terminal() {
        try {
            return new BufferedReader(new FileReader("/dev/tty"));
        } catch (Exception e) {
            return new BufferedReader(new InputStreamReader(System.in));
        }
    }
}
