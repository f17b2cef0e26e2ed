package galnofen;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.aurum.google.aliceOfHeart.PokePoker;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** PokePoker as Android starts it, and the game's native side as the tests drive and hear it. */
final class Game {

    final ActivityController<PokePoker> controller;
    final PokePoker activity;
    private final Map<String, Integer> seen = new HashMap<>();

    private Game(boolean debuggable) {
        ShadowLog.clear();
        ApplicationInfo info = RuntimeEnvironment.getApplication().getApplicationInfo();
        info.flags = debuggable ? info.flags | ApplicationInfo.FLAG_DEBUGGABLE : info.flags & ~ApplicationInfo.FLAG_DEBUGGABLE;
        controller = Robolectric.buildActivity(PokePoker.class).setup();
        activity = controller.get();
    }

    /** A development build, online. */
    static Game start() {
        return new Game(true);
    }

    static Game start(boolean debuggable) {
        return new Game(debuggable);
    }

    /** The network goes up or down; the SDK reports it on the next resume. */
    void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        controller.pause().resume();
    }

    /** The game's call of a private static galnofen_* method, on this thread. */
    static Object call(String name, Object... args) {
        for (Method method : GalnofenCocosActivity.class.getDeclaredMethods()) {
            if (method.getName().equals(name)) {
                try {
                    method.setAccessible(true);
                    return method.invoke(null, args);
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            }
        }
        throw new AssertionError("no method " + name);
    }

    /** Runs what waits on the UI thread, then on the GL thread. */
    void settle() {
        shadowOf(Looper.getMainLooper()).idle();
        CountDownLatch done = new CountDownLatch(1);
        ((Cocos2dxGLSurfaceView) field("m_GLView")).queueEvent(done::countDown);
        try {
            done.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The game's call from a thread that is not the UI thread, while the UI thread runs. */
    static Object callFromAnotherThread(String name) {
        FutureTask<Object> task = new FutureTask<>(() -> call(name));
        new Thread(task).start();
        try {
            while (!task.isDone()) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(1);
            }
            return task.get();
        } catch (InterruptedException | ExecutionException e) {
            throw new AssertionError(e);
        }
    }

    /** The calls the game's native side logged since the last look, as "nativeName(args)". */
    List<String> nativeCalls() {
        settle();
        return logs("GameNative");
    }

    /** What was logged under the tag since the last look. */
    List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        int from = seen.getOrDefault(tag, 0);
        seen.put(tag, messages.size());
        return messages.subList(from, messages.size());
    }

    Object field(String name) {
        try {
            Field field = GalnofenCocosActivity.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(activity);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
