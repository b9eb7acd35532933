package com.melvetro.unisdk.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import co.ab180.airbridge.Airbridge;
import co.ab180.airbridge.event.Event;

import com.appsflyer.AppsFlyerLib;
import com.melvetro.unisdk.example.ExampleGameActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import stubserver.StubServer;

/**
 * Base of the SDK's tests: a stub server per test, the SDK pointed at it through the
 * HandleMsgBroadcast extras, and the example game (`game`) built and initialised as a game starts.
 * Every test starts from the SDK's state of a fresh process (the SDK's static fields are put back).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTest {
    public static final String HOST_SWITCH = "com.melvetro.unisdk.HANDLE_MSG";
    private static final ExecutorService POOL = Executors.newCachedThreadPool();
    private static final AtomicInteger running = new AtomicInteger();
    private static Map<Field, Object> pristine;

    protected StubServer server;
    protected ExampleGameActivity game;

    @Before
    public void startSdk() {
        restoreStatics();
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            running.incrementAndGet();
            POOL.execute(() -> {
                try {
                    task.run();
                } finally {
                    running.decrementAndGet();
                }
            });
        });
        server = StubServer.start(0);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE");
        broadcast("SetUniData", "{\"UniSdkUrl\":\"" + server.url() + "\"}");
        game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        broadcast("SetBeeData", "{\"BeeSdkUrl\":\"" + server.url() + "\"}");
        // The logo's callback comes from a thread of its own after two seconds: wait for it, so that
        // it lands in this test and not in the next.
        waitFor(() -> last("logo ") != null, 20000);
        idle();
    }

    @After
    public void stopSdk() {
        // A test that builds a second game starts a second logo thread: let it post here, not in the next test.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getClass().getSimpleName().equals("LogoDelayThread")), 20000);
        idle();
        server.stop();
    }

    /** Sends the host-switch broadcast with one extra and delivers it. */
    protected void broadcast(String key, String json) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(HOST_SWITCH).putExtra(key, json));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until it and the SDK's background HTTP tasks are all done. */
    protected void idle() {
        waitFor(() -> false, 0);
    }

    /** Runs the main looper and background tasks until the condition holds (or timeoutMs passes). */
    protected boolean waitFor(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + Math.max(timeoutMs, 20000);
        long quietEnd = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (running.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() >= quietEnd) {
                return false;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        return condition.getAsBoolean();
    }

    /** The last callback line of the game starting with prefix, or null. */
    protected String last(String prefix) {
        synchronized (game.callbacks) {
            for (int i = game.callbacks.size() - 1; i >= 0; i--) {
                if (game.callbacks.get(i).startsWith(prefix)) {
                    return game.callbacks.get(i);
                }
            }
        }
        return null;
    }

    /** The game's first login of a run: the SDK logs in silently as a guest. */
    protected void loginAsGuest() {
        game.login();
        idle();
        String line = last("login ");
        if (line == null || !line.startsWith("login 0 ")) {
            throw new AssertionError("guest login failed: " + game.callbacks);
        }
    }

    /** The next activity the SDK started, built and resumed (null if none). */
    protected Activity started() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Puts the static fields of the SDK's classes (and its stand-ins) back to the values they had
     * before the first test, as a new process would have them.
     */
    private static void restoreStatics() {
        if (pristine == null) {
            pristine = snapshot();
            return;
        }
        for (Map.Entry<Field, Object> e : pristine.entrySet()) {
            try {
                Field f = e.getKey();
                Object v = e.getValue();
                if (v instanceof Saved) {
                    Saved saved = (Saved) v;
                    if (!Modifier.isFinal(f.getModifiers())) {
                        f.set(null, saved.ref);
                    }
                    if (saved.ref instanceof Map) {
                        ((Map) saved.ref).clear();
                        ((Map) saved.ref).putAll((Map) saved.contents);
                    } else {
                        ((Collection) saved.ref).clear();
                        ((Collection) saved.ref).addAll((Collection) saved.contents);
                    }
                } else {
                    f.set(null, v);
                }
            } catch (Throwable ignored) {
                // a field that can't be put back keeps its value
            }
        }
    }

    /** A collection or map kept in a static field, with the contents it had. */
    private static final class Saved {
        final Object ref;
        final Object contents;

        Saved(Object ref) {
            this.ref = ref;
            this.contents = ref instanceof Map ? new HashMap<>((Map<?, ?>) ref) : new ArrayList<>((Collection<?>) ref);
        }
    }

    private static Map<Field, Object> snapshot() {
        Map<Field, Object> saved = new HashMap<>();
        ClassLoader loader = SdkTest.class.getClassLoader();
        File root = new File(loader.getResource("com/melvetro/unisdk/base/UniSdkOpenApi.class").getPath())
                .getParentFile().getParentFile().getParentFile().getParentFile().getParentFile();
        List<String> names = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root.toPath())) {
            files.map(p -> root.toPath().relativize(p).toString()).filter(n -> n.endsWith(".class")).forEach(names::add);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        for (String n : names) {
            String cn = n.substring(0, n.length() - 6).replace(File.separatorChar, '.');
            if (cn.startsWith("stubserver.") || cn.matches(".*\\.R(\\$.*)?")) {
                continue;
            }
            try {
                Class<?> c = Class.forName(cn, true, loader);
                for (Field f : c.getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (!Modifier.isStatic(m) || f.isSynthetic() || f.getType().isPrimitive() && Modifier.isFinal(m)) {
                        continue;
                    }
                    f.setAccessible(true);
                    Object v = f.get(null);
                    if (v instanceof Map || v instanceof Collection) {
                        saved.put(f, new Saved(v));
                    } else if (!Modifier.isFinal(m)) {
                        saved.put(f, v);
                    }
                }
            } catch (Throwable ignored) {
                // classes that can't be loaded here (e.g. left out of the build) have no state
            }
        }
        return saved;
    }

    protected static Event lastAirbridge(String category) {
        List<Event> events = Airbridge.getTrackedEvents();
        for (int i = events.size() - 1; i >= 0; i--) {
            if (category.equals(events.get(i).getCategory())) {
                return events.get(i);
            }
        }
        throw new AssertionError("no Airbridge event " + category);
    }

    protected static Map<String, Object> lastAppsFlyer(String name) {
        List<Map.Entry<String, Map<String, Object>>> events = AppsFlyerLib.getInstance().getLoggedEvents();
        for (int i = events.size() - 1; i >= 0; i--) {
            if (name.equals(events.get(i).getKey())) {
                return events.get(i).getValue();
            }
        }
        throw new AssertionError("no AppsFlyer event " + name);
    }
}
