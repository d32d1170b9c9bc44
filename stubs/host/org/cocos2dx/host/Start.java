/*
 * Drives the app as device and player: session boots it, then hands each input line to command and
 * calls settle, which advances the main looper and repeats step until 300 ms pass with nothing
 * new, at most 15 s. step turns what Robolectric queued into host actions: started activities go
 * onto the activities stack, whose head is the front activity; other apps' intents pause it and
 * set outside; permission requests wait in pendingRequest for allow or deny. The toasts and logs
 * counters mark how far those lists are already printed.
 */
package org.cocos2dx.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Process;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.internal.FacebookInitProvider;
import com.meldelix.sandbox.SdkSandboxServer;
import com.torrora.android.sdk.service.QuickGameSdkService;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/**
 * The start (Robolectric host, the short example the README runs): starts the app as Android
 * does — the Application from the manifest, its content providers, then the launcher activity —
 * with the SDK server stand-in running, and does the host's part: it runs what the app starts or
 * binds, prints what the player sees and what reaches the engine's native side, and reads lines
 * from standard input: a bridge call ("SDKUtils login", "SDKUtils charge price=6 product_id=p1"),
 * or what the player does ("allow", "deny", "press <button>", "type <text>", "done", "back").
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    private static final List<String> LOG_TAGS = Arrays.asList("QuickGameSDK", "FacebookSDK.AppEvents",
            "NativeLog", "BasicSDK", "MST", "SDKAgent");
    private static final String PAYMENT_SERVICE = "com.torrora.android.sdk.PAYMENT_SERVICE";
    private static final String[] BRIDGE_PACKAGES = {"", "com.utils.core.", "org.cocos2dx.lua.", "org.cocos2dx.lib."};

    private final Application app = RuntimeEnvironment.getApplication();
    private final Deque<ActivityController<? extends Activity>> activities = new ArrayDeque<>();
    private final Map<String, Service> services = new HashMap<>();
    private final Set<Dialog> seenDialogs = java.util.Collections.newSetFromMap(new IdentityHashMap<>());
    private Intent pendingRequest;
    private boolean outside;
    private int toasts;
    private int logs;
    private long clock = System.currentTimeMillis();

    /** Every line shown so far, as printed. */
    public final List<String> shown = new ArrayList<>();

    public static void main(String[] args) {
        for (Failure failure : JUnitCore.runClasses(Start.class).getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(0);
    }

    @Test
    public void session() throws Exception {
        // what the app prints to the error stream goes to the device log, not to the player
        System.setErr(new java.io.PrintStream(java.io.OutputStream.nullOutputStream()));
        boot();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (!ShadowProcess.wasKilled(Process.myPid()) && (line = in.readLine()) != null) {
            if (line.trim().isEmpty()) {
                continue;
            }
            print("> " + line.trim());
            try {
                command(line.trim());
            } catch (Exception e) {
                print("[error] " + (e.getCause() != null ? e.getCause() : e));
            }
            settle();
        }
        if (ShadowProcess.wasKilled(Process.myPid())) {
            print("[process] ended");
        }
    }

    /** Starts the app as Android does (the device's id, the server, the providers, the launcher). */
    public void boot() throws Exception {
        // A fresh random ANDROID_ID is set on each run, so the guest uid that
        // QuickGameManager.login builds from it differs every run, whereas a device keeps this
        // value for the app across launches.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID,
                Long.toHexString(new java.util.Random().nextLong()));
        SdkSandboxServer.start();
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        FacebookSdk.setIsDebugEnabled(true);
        Robolectric.setupContentProvider(FacebookInitProvider.class, app.getPackageName() + ".FacebookInitProvider");
        Service payment = service(new Intent(app, QuickGameSdkService.class));
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, QuickGameSdkService.class),
                payment.onBind(new Intent(app, QuickGameSdkService.class)));
        launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        settle();
    }

    /** What the player does, or a bridge call, as one line of the start's input. */
    public void command(String line) throws Exception {
        String[] words = line.split("\\s+", 2);
        String rest = words.length > 1 ? words[1] : "";
        switch (words[0]) {
            case "allow":
            case "deny":
                Intent request = pendingRequest;
                if (request == null) {
                    throw new IllegalStateException("no permission request");
                }
                pendingRequest = null;
                String[] permissions = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
                int[] results = new int[permissions.length];
                Arrays.fill(results, "allow".equals(words[0]) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
                if ("allow".equals(words[0])) {
                    shadowOf(app).grantPermissions(permissions);
                }
                // the answer comes back as Android sends it: a result of the request's activity
                shadowOf(front()).receiveResult(request, Activity.RESULT_OK, new Intent()
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
                return;
            case "press":
                for (View view : views(screen())) {
                    if (view instanceof Button && rest.equalsIgnoreCase(((Button) view).getText().toString())) {
                        view.performClick();
                        return;
                    }
                }
                throw new IllegalArgumentException("no button " + rest);
            case "type":
                field().setText(rest);
                return;
            case "done":
                field().onEditorAction(EditorInfo.IME_ACTION_DONE);
                return;
            case "back":
                if (outside) {
                    outside = false;
                    activities.peek().resume();
                    print("[activity] back to " + front().getClass().getSimpleName());
                    return;
                }
                Dialog dialog = topDialog();
                KeyEvent.DispatcherState state = new KeyEvent.DispatcherState();
                for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                    KeyEvent key = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
                    if (dialog != null) {
                        dialog.dispatchKeyEvent(key);
                    } else {
                        key.dispatch(front(), state, front());
                    }
                }
                return;
            default:
                call(words[0], rest.isEmpty() ? new String[0] : rest.split("\\s+", 2));
        }
    }

    /** A static call as the game's Lua makes it through the Java bridge: class, method, arguments. */
    private void call(String className, String[] nameAndArgs) throws Exception {
        Class<?> type = null;
        for (String pkg : BRIDGE_PACKAGES) {
            try {
                type = Class.forName(pkg + className);
                break;
            } catch (ClassNotFoundException e) {
                // try the next package
            }
        }
        String[] args = nameAndArgs.length > 1 ? nameAndArgs[1].split("\\s+") : new String[0];
        for (Method method : type.getDeclaredMethods()) {
            Class<?>[] params = method.getParameterTypes();
            boolean map = params.length == 1 && params[0] == HashMap.class;
            if (!method.getName().equals(nameAndArgs[0]) || !Modifier.isStatic(method.getModifiers())
                    || (!map && params.length != args.length)) {
                continue;
            }
            Object[] values = new Object[params.length];
            if (map) {
                HashMap<String, String> pairs = new HashMap<>();
                for (String arg : args) {
                    int eq = arg.indexOf('=');
                    pairs.put(arg.substring(0, eq), arg.substring(eq + 1));
                }
                values[0] = pairs;
            } else {
                for (int i = 0; i < args.length; i++) {
                    values[i] = params[i] == int.class ? Integer.valueOf(args[i])
                            : params[i] == boolean.class ? Boolean.valueOf(args[i])
                            : params[i] == long.class ? Long.valueOf(args[i]) : args[i];
                }
            }
            method.setAccessible(true);
            Object result = method.invoke(null, values);
            print("[return] " + (method.getReturnType() == void.class ? "(void)" : result));
            return;
        }
        throw new IllegalArgumentException("no static method " + nameAndArgs[0] + " with " + args.length + " arguments");
    }

    /** Lets the app run until nothing happens for a while, doing the host's part meanwhile. */
    public void settle() throws Exception {
        long start = System.currentTimeMillis();
        long quiet = start;
        while (System.currentTimeMillis() - quiet < 300 && System.currentTimeMillis() - start < 15000) {
            boolean busy = !shadowOf(android.os.Looper.getMainLooper()).isIdle();
            // the app's clock follows the real one, so its delayed tasks run when they are due
            long now = System.currentTimeMillis();
            ShadowLooper.idleMainLooper(now - clock, java.util.concurrent.TimeUnit.MILLISECONDS);
            clock = now;
            if (busy | step()) {
                quiet = System.currentTimeMillis();
            }
            Thread.sleep(20);
        }
    }

    private boolean step() throws Exception {
        boolean happened = false;
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            happened = true;
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                pendingRequest = intent;
                print("[permission] " + String.join(", ", intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES))
                        + " (allow | deny)");
            } else if (intent.getComponent() != null && app.getPackageName().equals(intent.getComponent().getPackageName())) {
                launch(intent);
            } else {
                print("[intent] " + intent.getAction() + " " + intent.getDataString());
                if (!activities.isEmpty() && !outside) {
                    outside = true;
                    // An intent for another app opens nothing here; the front activity is only
                    // paused until "back" resumes it.
                    activities.peek().pause();
                }
            }
        }
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            happened = true;
            // Robolectric lists bindService calls here too; the payment service's binding is set up at start
            if (intent.getComponent() == null || PAYMENT_SERVICE.equals(intent.getAction())) {
                continue;
            }
            // Every start gets flags 0 and start id 1, while Android gives each further start of a
            // running service a higher start id.
            service(intent).onStartCommand(intent, 0, 1);
        }
        for (ActivityController<? extends Activity> controller : new ArrayList<>(activities)) {
            if (controller.get().isFinishing()) {
                happened = true;
                boolean wasFront = controller == activities.peek();
                activities.remove(controller);
                (wasFront ? controller.pause() : controller).stop().destroy();
                if (wasFront && !activities.isEmpty()) {
                    activities.peek().resume();
                    show(front());
                }
            }
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && seenDialogs.add(dialog)) {
                happened = true;
                String seen = describe(dialog.getWindow().getDecorView());
                print("[dialog] " + (seen.isEmpty() ? "(a picture, no text)" : seen));
            }
        }
        List<Toast> made = shadowOf(app).getShownToasts();
        for (; toasts < made.size(); toasts++) {
            happened = true;
            Field text = ShadowToast.class.getDeclaredField("text");
            text.setAccessible(true);
            print("[toast] " + text.get(Shadow.extract(made.get(toasts))));
        }
        List<ShadowLog.LogItem> items = ShadowLog.getLogs();
        for (; logs < items.size(); logs++) {
            ShadowLog.LogItem item = items.get(logs);
            if (LOG_TAGS.contains(item.tag)) {
                print("[log " + item.tag + "] " + item.msg);
            }
        }
        return happened;
    }

    private void launch(Intent intent) throws Exception {
        if (!activities.isEmpty() && !front().isFinishing()) {
            // The covered activity is only paused, never stopped, so on return it just resumes; on
            // a device an activity hidden by a full-screen one is normally stopped and later
            // restarted.
            activities.peek().pause();
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        activities.push(controller);
        controller.setup();
        show(controller.get());
    }

    private Service service(Intent intent) throws Exception {
        String name = intent.getComponent().getClassName();
        if (!services.containsKey(name)) {
            services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create().get());
            print("[service] " + name.substring(name.lastIndexOf('.') + 1) + " started");
        }
        return services.get(name);
    }

    private void show(Activity activity) {
        String seen = describe(activity.getWindow().getDecorView());
        print("[activity] " + activity.getClass().getSimpleName() + (seen.isEmpty() ? "" : ": " + seen));
    }

    private Activity front() {
        return activities.peek().get();
    }

    /** The newest showing dialog of the front activity (its context wraps that activity), if any. */
    private Dialog topDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Context context = dialogs.get(i).getContext();
            while (context instanceof ContextWrapper && !(context instanceof Activity)) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (dialogs.get(i).isShowing() && context == front()) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    private View screen() {
        Dialog dialog = topDialog();
        return dialog != null ? dialog.getWindow().getDecorView() : front().getWindow().getDecorView();
    }

    private EditText field() {
        for (View view : views(screen())) {
            if (view instanceof EditText) {
                return (EditText) view;
            }
        }
        throw new IllegalArgumentException("no text field");
    }

    private static List<View> views(View root) {
        List<View> found = new ArrayList<>();
        if (root.getVisibility() == View.VISIBLE) {
            found.add(root);
            if (root instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                    found.addAll(views(((ViewGroup) root).getChildAt(i)));
                }
            }
        }
        return found;
    }

    private static String describe(View root) {
        StringBuilder out = new StringBuilder();
        for (View view : views(root)) {
            if (!(view instanceof TextView) || ((TextView) view).getText().length() == 0 && !(view instanceof EditText)) {
                continue;
            }
            String text = ((TextView) view).getText().toString();
            out.append(view instanceof Button ? " <" + text + ">" : view instanceof EditText ? " [" + text + "]" : " " + text + " |");
        }
        return out.toString().trim();
    }

    private void print(String line) {
        shown.add(line);
        System.out.println(line);
    }
}
