/*
 * Builds denglu under Robolectric and prints the text of every visible view on it, one line per
 * view. When a phone is given, it logs in by tapping the button and prints whichever activity that
 * starts. print walks the decor view depth-first.
 */
package com.example.administrator.whhuimin;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.example.administrator.whhuimin.Activity.denglu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its host would: the launcher screen (denglu), printed as text. -Dbackend=host:port
 * points the app's http at a backend (the JVM's http proxy setting). With -Dphone and -Dpassword it
 * types them in, taps 登录 and prints the screen that opens. Not part of the tests: README runs it
 * with -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // The value must be host:port. Without a colon, index [1] throws
        // ArrayIndexOutOfBoundsException.
        String backend = System.getProperty("backend");
        if (backend != null) {
            System.setProperty("http.proxyHost", backend.split(":")[0]);
            System.setProperty("http.proxyPort", backend.split(":")[1]);
        }
        Activity screen = Robolectric.buildActivity(denglu.class).setup().get();
        print(screen);
        String phone = System.getProperty("phone");
        if (phone != null) {
            ((EditText) screen.findViewById(R.id.denglu_name)).setText(phone);
            ((EditText) screen.findViewById(R.id.denglu_mima)).setText(System.getProperty("password", ""));
            screen.findViewById(R.id.denglu_btn).performClick();
            Intent next = null;
            // Polls up to 500 times, 10 ms apart, and idles the main looper each round so
            // callbacks from the login request can run. It stops at the first started intent.
            for (int i = 0; i < 500 && next == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(screen).getNextStartedActivity();
                Thread.sleep(10);
            }
            if (next == null) {
                System.out.println("(no screen opened) " + ShadowToast.getTextOfLatestToast());
                return;
            }
            // The class is loaded by the name in the intent, so any screen that login opens can be
            // shown. asSubclass throws if that class is not an Activity.
            Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            // A fixed 200 rounds of about 10 ms each give the new screen time for its loads, since
            // there is no condition to wait on.
            for (int i = 0; i < 200; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            print(main);
        }
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // GONE and INVISIBLE views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // The text is used if there is any, else the hint in parentheses, else nothing is
            // printed. An empty field with hint "x" prints "[EditText] (x)".
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() == null ? "" : "(" + text.getHint() + ")";
            if (shown.length() > 0) {
                System.out.println("[" + view.getClass().getSimpleName() + "] " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
