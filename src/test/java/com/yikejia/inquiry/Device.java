/*
 * Plays the part of the Android system for a Robolectric run of the app. boot builds the app's
 * services and starts the launcher activity. perform turns one text step into a tap, typing, key
 * press, location fix, permission answer, web-engine event or server reply, and settle moves the
 * main looper on while giving background threads real time. Activities live in a stack of
 * controllers, and follow, run after every looper pass, opens started activities, closes finished
 * ones and hands their results down, so steps only touch the top screen and its dialogs. screen
 * renders what is shown as text lines that tests search, and print also saves a PNG of each step,
 * drawn under the native graphics mode.
 */
package com.yikejia.inquiry;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.provider.MediaStore;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.luck.picture.lib.basic.PictureCommonFragment;
import com.luck.picture.lib.entity.LocalMedia;
import com.velvavan.tec.chat.ChatManager;
import com.velvavan.tec.chat.ChatService;
import com.velvavan.tec.model.remote.api.Api;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.InquiryServer;

/**
 * The device's part of the start command (run.sh): starts the backend stand-in and the app under
 * Robolectric from its launcher activity, performs the steps of target/steps.txt in order and prints
 * the screen after each. It asserts nothing; surefire runs it only when asked by name. Tests drive
 * the app through the same boot() and perform().
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Device {

    /**
     * Controllers in start order; the last is the top screen, and follow pops finishing ones off
     * the end.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private Application app;
    /**
     * Counts the toasts already printed, so each print shows only those shown since.
     */
    private int toastsSeen;
    /**
     * The next PNG number: 00.png, 01.png and so on, with three digits from 100.
     */
    private int screen;
    /**
     * The request already answered: the shadow keeps returning the last request, so this stops one
     * from being answered twice.
     */
    private ShadowActivity.PermissionsRequest answered;
    /**
     * A camera request that left the app, and the screen that made it; set by follow, then used
     * and cleared by photo.
     */
    private Intent capture;
    private Activity captureFrom;

    /**
     * Static so it outlives a Device: the first boot in the process starts it, and every later
     * test shares it.
     */
    public static InquiryServer server;
    /**
     * Static so the next boot, even from another Device, can destroy the services of the earlier
     * one.
     */
    private static final List<ServiceController<? extends Service>> services = new ArrayList<>();
    /** A new device: no OAID and no known places, whatever an earlier test in this process set. */
    public Device() {
        MdidSdkHelper.deviceOaid = "";
        DeviceGeocoder.addresses.clear();
    }

    /** Screens the open step started: no screen of the app waits for their result. */
    private final List<Activity> opened = new ArrayList<>();

    @Test
    public void run() throws Exception {
        // The steps are read before boot, so a missing steps file fails the run at once with an
        // IOException.
        List<String> steps = Files.readAllLines(new File("target/steps.txt").toPath(), StandardCharsets.UTF_8);
        boot();
        print("start");
        for (String step : steps) {
            if (step.trim().isEmpty()) continue;
            // A failing step is printed and the run goes on; the screen is printed after the step
            // either way.
            try {
                perform(step.trim());
            } catch (Exception e) {
                System.out.println("step failed: " + e);
            }
            print(step.trim());
        }
    }

    /** Starts the backend stand-in (once), the app's services, and the launcher activity. */
    public void boot() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Api.baseUrl is pointed at the server before any screen starts.
        if (server == null) {
            server = InquiryServer.start();
            Api.baseUrl = server.baseUrl();
        }
        // The services of an earlier boot in this process end with it, and the app forgets them.
        for (ServiceController<? extends Service> old : services) old.destroy();
        services.clear();
        // Clears the static chat state a previous boot left, so the new app starts with no chat
        // service, no queued tasks or connections, and notifications allowed.
        ChatManager.chatService = null;
        ChatManager.pendingTasks.clear();
        ChatManager.connections.clear();
        ChatService.showNotification = true;
        // The system creates the app's services as their first start request comes; here they are
        // made ready before the launcher, so that the screens' bindService calls reach them.
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES);
        // A package with no services gives null, which is read here as none.
        for (ServiceInfo si : info.services == null ? new ServiceInfo[0] : info.services) {
            @SuppressWarnings("unchecked")
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(si.name);
            Intent intent = new Intent().setClassName(app, si.name);
            // The service is only created, not started: a start request reaches it later through
            // follow, and the binder from onBind is registered so every bindService call for that
            // intent gets it.
            ServiceController<? extends Service> c = Robolectric.buildService(cls, intent).create();
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                    new ComponentName(app, si.name), c.get().onBind(intent));
            services.add(c);
        }
        // The device has a camera app.
        ComponentName camera = new ComponentName("com.android.camera", "com.android.camera.Camera");
        IntentFilter takesPictures = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        takesPictures.addCategory(Intent.CATEGORY_DEFAULT);
        // Registered so an ACTION_IMAGE_CAPTURE intent resolves to an activity on this device.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, takesPictures);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
        // Uses the first launcher activity the package declares; if there is none, get(0) throws
        // IndexOutOfBoundsException.
        launch.setClassName(app, found.get(0).activityInfo.name);
        start(launch);
        // Runs the launcher's posted work once before the first step.
        settle(0);
    }

    public Activity topActivity() {
        // Returns null once the app has closed its last screen.
        return stack.isEmpty() ? null : top().get();
    }

    private void start(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // Follows Android's lifecycle order: the old top pauses, setup creates, starts and resumes
        // the new one, and only then does the old one stop.
        if (!stack.isEmpty()) top().pause();
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        if (stack.size() > 0) stack.get(stack.size() - 1).stop();
        stack.add(c);
    }

    private ActivityController<? extends Activity> top() {
        return stack.get(stack.size() - 1);
    }

    /** Runs the main looper for ms of clock time, letting background threads work meanwhile. */
    public void settle(long ms) throws Exception {
        // Example: ms = 1000 makes 21 passes (t = 0, 50, …, 1000), each sleeping 20 ms of real
        // time and moving the looper clock 50 ms, so 1050 ms of clock in all; ms = 0 is one pass
        // with no sleep that only runs what is already due.
        long slice = 50;
        for (long t = 0; t <= ms; t += slice) {
            // The real sleep lets background threads, such as requests to the server, finish and
            // post to the main looper.
            Thread.sleep(ms == 0 ? 0 : 20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms == 0 ? 0 : slice));
            // Then runs what is due at the new time, including work the tasks just run have
            // posted.
            shadowOf(Looper.getMainLooper()).idle();
            // follow runs after every pass, so a screen started during the wait is open before the
            // next pass.
            follow();
        }
    }

    /** Acts as the system: opens started activities, closes finished ones and hands back results. */
    private void follow() throws Exception {
        Intent next;
        // Each start request reaches the service built in boot as onStartCommand with start id 1;
        // a request with no component is taken off the queue and dropped.
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            for (ServiceController<? extends Service> c : services) {
                if (next.getComponent() != null && c.get().getClass().getName().equals(next.getComponent().getClassName())) {
                    c.withIntent(next).startCommand(0, 1);
                }
            }
        }
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            // Intents leaving the app, or with no component, are only printed; a camera capture is
            // kept for a later photo step, together with the screen that should get its result.
            if (next.getComponent() == null || !next.getComponent().getPackageName().equals(app.getPackageName())) {
                System.out.println("(intent to outside the app: " + next + ")");
                if (MediaStore.ACTION_IMAGE_CAPTURE.equals(next.getAction())) {
                    capture = next;
                    captureFrom = top().get();
                }
                continue;
            }
            start(next);
        }
        // The loop repeats while the new top is finishing too, so several finished screens close
        // in one call.
        while (!stack.isEmpty() && top().get().isFinishing()) {
            ActivityController<? extends Activity> done = stack.remove(stack.size() - 1);
            ShadowActivity finished = shadowOf(done.get());
            done.pause();
            if (!stack.isEmpty()) {
                Activity below = top().get();
                Intent request = done.getIntent();
                // A screen from the open step hands back no result; any other gives its result
                // code and data to the screen below, even if that screen asked for none.
                if (!opened.remove(done.get())) {
                    shadowOf(below).receiveResult(request, finished.getResultCode(), finished.getResultIntent());
                }
                // The screen below resumes before the finished one stops, in Android's order.
                top().restart().start().resume();
            }
            done.stop().destroy();
            if (stack.isEmpty()) {
                System.out.println("(the app has closed its last screen)");
            }
        }
    }

    public void perform(String step) throws Exception {
        List<String> words = split(step);
        String verb = words.get(0);
        switch (verb) {
            case "tap": {
                // The tap goes to the nearest clickable ancestor, or to the view itself if none is
                // clickable.
                View v = find(words.get(1)), c = clickable(v);
                // Example: a tap on a text inside a ListView row finds the list as the first
                // clickable ancestor; the row is taken as the list's direct child, and the list
                // gets an item click at that row's position.
                if (c instanceof android.widget.AdapterView && c != v) {
                    // a list row: the list gets the tap, as its touch handling does
                    View row = v;
                    while (row.getParent() != c) row = (View) row.getParent();
                    android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) c;
                    int position = list.getPositionForView(row);
                    list.performItemClick(row, position, list.getItemIdAtPosition(position));
                } else {
                    c.performClick();
                }
                break;
            }
            case "longtap":
                longClickable(find(words.get(1))).performLongClick();
                break;
            // A step with only the id clears the field.
            case "type":
                ((EditText) find(words.get(1))).setText(words.size() > 2 ? words.get(2) : "");
                break;
            case "back":
                // An open dialog takes the back press before the screen does.
                Dialog d = topDialog();
                if (d != null) d.onBackPressed();
                else {
                    top().get().dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
                    top().get().dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
                }
                break;
            case "up":
                // Uses the first Toolbar in the screen, and takes its last ImageButton child as
                // the up arrow.
                Toolbar bar = (Toolbar) findFirst(top().get().getWindow().getDecorView(), Toolbar.class);
                View nav = null;
                for (int i = 0; bar != null && i < bar.getChildCount(); i++) {
                    if (bar.getChildAt(i) instanceof android.widget.ImageButton) nav = bar.getChildAt(i);
                }
                if (nav != null) nav.performClick();
                else System.out.println("(no up arrow)");
                break;
            case "wait":
                settle(Long.parseLong(words.get(1)));
                // Returns without the final settle(0), since settle has just run.
                return;
            case "grant":
            case "deny":
            case "deny-always":
                answerPermissions(verb);
                break;
            case "reply":
                // The reply text is everything after the first space, spaces included, and goes to
                // the server with chat id 0.
                System.out.println("(doctor: " + server.reply(0, step.substring(step.indexOf(' ') + 1).trim()) + ")");
                break;
            case "notify":
                List<android.app.Notification> posted = shadowOf((android.app.NotificationManager)
                        app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
                if (posted.isEmpty()) System.out.println("(no notification)");
                for (android.app.Notification n : posted) {
                    System.out.println("notification: " + n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE)
                            + " | " + n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT));
                }
                break;
            case "gps":
                LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
                // Location services and both providers turn on or off together.
                boolean on = words.get(1).equals("on");
                shadowOf(locations).setLocationEnabled(on);
                shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
                shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
                break;
            case "where":
                where(words);
                break;
            case "link":
                com.tencent.smtt.sdk.WebView web = (com.tencent.smtt.sdk.WebView) findShown(top().get().getWindow().getDecorView(),
                        com.tencent.smtt.sdk.WebView.class);
                // The web view's client decides first, and only a URL it declines is loaded.
                if (!web.getWebViewClient().shouldOverrideUrlLoading(web, words.get(1))) web.loadUrl(words.get(1));
                break;
            case "page": {
                // the web engine: the page of the top screen's loading web view finishes ("page ok [TITLE]") or fails ("page error")
                com.tencent.smtt.sdk.WebView page = null;
                // Picks the first web view with a URL among the visible fragments; the top screen
                // must be a FragmentActivity, and if no such web view exists, page stays null and
                // the step throws.
                for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) top().get()).getSupportFragmentManager().getFragments()) {
                    if (!f.isVisible() || f.getView() == null) continue;
                    for (com.tencent.smtt.sdk.WebView w : webViews(f.getView(), new ArrayList<>())) {
                        if (page == null && w.getUrl() != null) page = w;
                    }
                }
                String url = page.getUrl();
                // Started, then the error if asked, then finished: the order of a real load, so
                // the error flag WebClient sets on failure stops the finished event from reporting
                // content.
                page.getWebViewClient().onPageStarted(page, url, null);
                if (words.get(1).equals("error")) page.getWebViewClient().onReceivedError(page, -2, "net::ERR_CONNECTION_REFUSED", url);
                page.getWebViewClient().onPageFinished(page, url);
                // An optional third word is handed to the chrome client as the page title.
                if (words.size() > 2 && page.getWebChromeClient() != null) page.getWebChromeClient().onReceivedTitle(page, words.get(2));
                break;
            }
            case "photo":
                photo(new File(words.get(1)));
                break;
            case "oaid":
                MdidSdkHelper.deviceOaid = words.get(1);
                break;
            case "open":
                Intent intent = new Intent().setClassName(app, words.get(1));
                for (String kv : words.subList(2, words.size())) {
                    // Each extra is key=value, split at the first '='; a value of digits only,
                    // with an optional minus, goes in as a long, so chat_id=5 is read back with
                    // getLongExtra, and any other value goes in as a String.
                    String key = kv.substring(0, kv.indexOf('=')), value = kv.substring(kv.indexOf('=') + 1);
                    if (value.matches("-?\\d+")) intent.putExtra(key, Long.parseLong(value));
                    else intent.putExtra(key, value);
                }
                start(intent);
                // Recorded so follow hands no result back when this screen finishes.
                opened.add(topActivity());
                break;
            default:
                System.out.println("unknown step: " + step);
        }
        // Every step ends with one settle(0), so what the step posted runs and any screen it
        // started opens before the next step.
        settle(0);
    }

    /** where LNG,LAT PROVINCE CITY DISTRICT STREET: the device is there, and its geocoder says so. */
    private void where(List<String> words) {
        // Example: "116.40,39.91" gives longitude 116.40 and latitude 39.91, and words 2 to 5 fill
        // the province, city, district and street of the matching address.
        String[] lngLat = words.get(1).split(",");
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLongitude(Double.parseDouble(lngLat[0]));
        location.setLatitude(Double.parseDouble(lngLat[1]));
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        Address address = new Address(java.util.Locale.CHINA);
        address.setLongitude(location.getLongitude());
        address.setLatitude(location.getLatitude());
        address.setAdminArea(words.get(2));
        address.setLocality(words.get(3));
        address.setSubLocality(words.get(4));
        address.setThoroughfare(words.get(5));
        address.setAddressLine(0, words.get(2) + words.get(3) + words.get(4) + words.get(5));
        // Put first in the list, ahead of places from earlier steps.
        DeviceGeocoder.addresses.add(0, address);
        // The fix goes to the app's location listeners with the GPS provider and 5 m accuracy.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    /**
     * photo FILE: the camera the app asked for takes that image (written to its output) and returns;
     * or, with PictureSelector's gallery open, that image is the one picked there.
     */
    private void photo(File file) throws Exception {
        // With no camera request waiting, the file goes to the first PictureSelector fragment on
        // the top screen, if there is one.
        if (capture == null) {
            Activity picker = top().get();
            for (Fragment f : picker instanceof FragmentActivity
                    ? ((FragmentActivity) picker).getSupportFragmentManager().getFragments() : new ArrayList<Fragment>()) {
                if (f instanceof PictureCommonFragment) {
                    ((PictureCommonFragment) f).confirmSelect(LocalMedia.generateLocalMedia(app, file.getAbsolutePath()), false);
                    return;
                }
            }
            System.out.println("(no camera or picker request is pending)");
            return;
        }
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A file URI is written directly; for any other URI, the content resolver shadow serves
        // the file's bytes when the app opens it.
        if ("file".equals(output.getScheme())) {
            Files.copy(file.toPath(), new File(output.getPath()).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        } else {
            shadowOf(app.getContentResolver()).registerInputStreamSupplier(output, () -> {
                try {
                    return new java.io.FileInputStream(file);
                } catch (java.io.FileNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            });
        }
        // The result goes to the screen that asked, even if another screen is on top now; capture
        // is cleared so the next photo step picks from the gallery.
        shadowOf(captureFrom).receiveResult(capture, Activity.RESULT_OK, new Intent());
        capture = null;
    }

    private void answerPermissions(String verb) {
        Activity activity = top().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null || request == answered) {
            System.out.println("(no permission request is pending)");
            return;
        }
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            String permission = request.requestedPermissions[i];
            // grant gives every requested permission, while deny and deny-always refuse them and
            // differ only in the rationale flag: true after deny, so the app may ask again, and
            // false after deny-always.
            if (verb.equals("grant")) {
                shadowOf(app).grantPermissions(permission);
                results[i] = PackageManager.PERMISSION_GRANTED;
            } else {
                shadowOf(app).denyPermissions(permission);
                shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, verb.equals("deny"));
                results[i] = PackageManager.PERMISSION_DENIED;
            }
        }
        answered = request;
        // The flag is reset as the system resets it after a real answer, so a later
        // requestPermissions call from this activity is taken as a new request.
        org.robolectric.util.ReflectionHelpers.setField(Activity.class, activity, "mHasCurrentPermissionsRequest", false);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    private static List<String> split(String step) {
        List<String> words = new ArrayList<>();
        // A quoted phrase is one word, kept with its opening quote as a mark so find reads it as
        // text; for example, tap "提交" gives [tap, "提交].
        Matcher m = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(step);
        while (m.find()) words.add(m.group(1) != null ? "\"" + m.group(1) : m.group(2));
        return words;
    }

    /** A view by resource id name, or by its exact text when the word was quoted. */
    private View find(String what) {
        List<View> roots = new ArrayList<>();
        // Each showing dialog is put first, so the newest dialog is searched first and the screen
        // last.
        for (Dialog d : showingDialogs()) roots.add(0, d.getWindow().getDecorView());
        roots.add(top().get().getWindow().getDecorView());
        for (View root : roots) {
            View v;
            if (what.startsWith("\"")) {
                v = findText(root, what.substring(1));
            } else {
                // An id name is looked up in the app's resources, then in Android's own; 0 means
                // there is no such id.
                int id = app.getResources().getIdentifier(what, "id", app.getPackageName());
                if (id == 0) id = app.getResources().getIdentifier(what, "id", "android");
                v = id == 0 ? null : findShownId(root, id);
            }
            if (v != null) return v;
        }
        throw new IllegalArgumentException("no view " + what + " on the screen");
    }

    private static View findShownId(View v, int id) {
        // Only shown views count; the tree is searched depth first, and the first match wins.
        if (v.getId() == id && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findShownId(((ViewGroup) v).getChildAt(i), id);
                if (f != null) return f;
            }
        }
        return null;
    }

    private static View findText(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    private static View findShown(View v, Class<?> type) {
        if (type.isInstance(v) && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findShown(((ViewGroup) v).getChildAt(i), type);
                if (f != null) return f;
            }
        }
        return null;
    }

    private static List<com.tencent.smtt.sdk.WebView> webViews(View v, List<com.tencent.smtt.sdk.WebView> found) {
        // Does not look inside a web view, and lists hidden web views too.
        if (v instanceof com.tencent.smtt.sdk.WebView) found.add((com.tencent.smtt.sdk.WebView) v);
        else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) webViews(((ViewGroup) v).getChildAt(i), found);
        }
        return found;
    }

    private static View findFirst(View v, Class<?> type) {
        // Unlike findShown, this ignores visibility, so a hidden Toolbar can be found.
        if (type.isInstance(v)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findFirst(((ViewGroup) v).getChildAt(i), type);
                if (f != null) return f;
            }
        }
        return null;
    }

    private static View clickable(View v) {
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            // A view with a click listener counts even when it is not marked clickable.
            if (p.isClickable() || p.hasOnClickListeners()) return p;
        }
        return v;
    }

    private static View longClickable(View v) {
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p.isLongClickable()) return p;
        }
        return v;
    }

    private static List<Dialog> showingDialogs() {
        List<Dialog> showing = new ArrayList<>();
        // The shadow keeps every dialog ever shown; only those still showing count, in the order
        // they were shown.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) showing.add(d);
        }
        return showing;
    }

    private static Dialog topDialog() {
        List<Dialog> showing = showingDialogs();
        return showing.isEmpty() ? null : showing.get(showing.size() - 1);
    }

    private void print(String step) throws Exception {
        System.out.println();
        System.out.println("== " + step);
        System.out.print(screen());
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (int i = toastsSeen; i < toasts.size(); i++) {
            // Each toast's message is read by reflection from ShadowToast's text field.
            java.lang.reflect.Field text = ShadowToast.class.getDeclaredField("text");
            text.setAccessible(true);
            System.out.println("toast: " + text.get(shadowOf(toasts.get(i))));
        }
        toastsSeen = toasts.size();
        // A PNG is saved only while a screen is open.
        if (!stack.isEmpty()) save(top().get().getWindow().getDecorView());
    }

    /** What the screen shows: the top activity, its visible texts, fields and switches, and dialogs. */
    public String screen() {
        StringBuilder out = new StringBuilder();
        if (stack.isEmpty()) {
            return out.append("(no screen)\n").toString();
        }
        Activity activity = top().get();
        out.append("activity: ").append(activity.getClass().getName()).append('\n');
        dump(activity.getWindow().getDecorView(), "  ", out);
        for (Dialog d : showingDialogs()) {
            out.append("dialog: ").append(d.getClass().getSimpleName()).append('\n');
            dump(d.getWindow().getDecorView(), "  ", out);
        }
        return out.toString();
    }

    private void dump(View v, String indent, StringBuilder out) {
        // A hidden view hides its whole subtree.
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            // EditText and CompoundButton are checked before Button, since each of those is also a
            // Button or TextView and would otherwise print as the wider kind.
            String kind = v instanceof EditText ? "edit" : v instanceof CompoundButton ? "check" : v instanceof android.widget.Button ? "button" : "text";
            // NO_ID (-1) and other non-positive ids print no id.
            String id = v.getId() > 0 ? idName(v.getId()) : "";
            StringBuilder line = new StringBuilder(indent).append(kind);
            if (!id.isEmpty()) line.append(" #").append(id);
            line.append(" \"").append(t.getText()).append('"');
            if (v instanceof EditText && t.getText().length() == 0 && t.getHint() != null) line.append(" hint \"").append(t.getHint()).append('"');
            if (v instanceof CompoundButton) line.append(((CompoundButton) v).isChecked() ? " [on]" : " [off]");
            // Example lines: edit #et_content "…" or check #swt "kst" [off]; a plain text or
            // button with no text is skipped, while fields and switches always appear, and tests
            // search these exact forms.
            if (t.getText().length() > 0 || v instanceof EditText || v instanceof CompoundButton) out.append(line).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent, out);
        }
    }

    private String idName(int id) {
        try {
            return app.getResources().getResourceEntryName(id);
        } catch (Exception e) {
            return "";
        }
    }

    private void save(View decor) throws Exception {
        // At least 1 by 1, since a bitmap cannot have a zero side, as happens when the decor has
        // not been laid out.
        int w = Math.max(decor.getWidth(), 1), h = Math.max(decor.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        for (Dialog d : showingDialogs()) {
            View dv = d.getWindow().getDecorView();
            canvas.save();
            // Dialogs are drawn centred over the screen; for example, a 1080-wide screen and an
            // 800-wide dialog shift it by (1080 − 800) / 2 = 140.
            canvas.translate((w - dv.getWidth()) / 2f, (h - dv.getHeight()) / 2f);
            dv.draw(canvas);
            canvas.restore();
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        // The number counts screens across the whole run.
        File out = new File(dir, String.format("%02d.png", screen++));
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screen: " + out.getPath());
    }
}
