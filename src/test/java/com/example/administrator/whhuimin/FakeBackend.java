package com.example.administrator.whhuimin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.example.administrator.whhuimin.others.PreferenceUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A MockWebServer set as the JVM's http proxy: every host that the app names reaches it. Tests say
 * what each call (the path after the context segment, e.g. "/json/member/login.action") answers,
 * and read back what the app sent.
 */
public class FakeBackend {
    private final MockWebServer server = new MockWebServer();
    private final Map<String, String> answers = new HashMap<>();
    private final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();

    public FakeBackend() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                String call = call(request);
                String body = answers.get(call);
                return body == null ? new MockResponse().setResponseCode(404)
                        : new MockResponse().setHeader("Content-Type", "application/json;charset=UTF-8").setBody(body);
            }
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    /** The call named by a request: its path from "/json/" on. */
    static String call(RecordedRequest request) {
        String path = Uri.parse(target(request)).getPath();
        int i = path.indexOf("/json/");
        return i < 0 ? path : path.substring(i);
    }

    /** The whole URL: requests come in proxy form. */
    private static String target(RecordedRequest request) {
        return request.getRequestLine().split(" ")[1];
    }

    public FakeBackend answer(String call, String json) {
        answers.put(call, json);
        return this;
    }

    /** Waits until the app has sent the call, and returns its parameters (query and form or multipart body). */
    public Map<String, String> sent(String call) {
        return sent(call, 1);
    }

    /** The same for the n-th (1-based) request of the call. */
    public Map<String, String> sent(final String call, final int n) {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return all(call).size() >= n;
            }
        });
        RecordedRequest request = all(call).get(n - 1);
        Map<String, String> params = new HashMap<>();
        Uri uri = Uri.parse(target(request));
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        String body = request.getBody().clone().readUtf8();
        if (body.startsWith("--")) {
            // multipart: a field's value, or a file part's file name
            for (String part : body.split("\r\n--")) {
                Matcher name = Pattern.compile("name=\"([^\"]*)\"(?:; filename=\"([^\"]*)\")?").matcher(part);
                int value = part.indexOf("\r\n\r\n");
                if (name.find() && value > 0) {
                    params.put(name.group(1), name.group(2) != null ? name.group(2) : part.substring(value + 4));
                }
            }
        } else if (body.length() > 0) {
            Uri form = Uri.parse("?" + body);
            for (String name : form.getQueryParameterNames()) {
                params.put(name, form.getQueryParameter(name));
            }
        }
        return params;
    }

    /** The URL of the call's first request, its query included. */
    public String url(String call) {
        sent(call);
        return target(all(call).get(0));
    }

    private List<RecordedRequest> all(String call) {
        List<RecordedRequest> found = new java.util.ArrayList<>();
        for (RecordedRequest request : requests) {
            if (call(request).equals(call)) {
                found.add(request);
            }
        }
        return found;
    }

    public boolean wasSent(String call) {
        idle();
        return !all(call).isEmpty();
    }

    public void shutdown() throws Exception {
        server.shutdown();
    }

    public static void login(String id) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        new PreferenceUtils(RuntimeEnvironment.getApplication()).savePreference("login", map);
    }

    /** Runs the main looper until the condition holds (answers arrive on OkHttp's threads). */
    public static void await(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                assertTrue("timed out", System.currentTimeMillis() < end);
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    public static void type(Activity screen, int id, String value) {
        ((EditText) screen.findViewById(id)).setText(value);
    }

    /** Waits for the screen that the activity starts next. */
    public static Intent started(final Activity activity) {
        final Intent[] next = new Intent[1];
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(activity).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    /** Lets answers already on their way arrive. */
    public static void idle() {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
