package com.fentavik;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentavik.backend.BackendServer;
import com.fentavik.backend.ChatServer;
import com.google.gson.JsonArray;
import com.velmetia.middleplugin.task.ApiUrls;
import com.velmetia.middleplugin.utils.ApiConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Test and start helpers: the backend stand-in, the app pointed at it, the main looper run until
 * a condition holds, and what a screen shows.
 */
public class AppRun {
    /** Starts the backend stand-in and its live chat server, and points the app's own settings at them. */
    public static BackendServer startBackend(String dataFile) throws Exception {
        BackendServer server = BackendServer.start(dataFile);
        String host = server.url();
        ApiConstants.setUrls(host, host, host, ChatServer.start(server).url(), host + "chatLog", host + "imageTextList", host + "sobot");
        ApiUrls.getInstance().setHost(host);
        return server;
    }

    /** Runs the main looper (and its clock) until the condition holds or 20 s of real time pass. */
    public static boolean runUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /** Answers each kind with an empty list, starts the screen, and counts the requests of those kinds once the last has come. */
    public static int requestsWhileEmpty(BackendServer server, Runnable start, String... kinds) {
        for (String kind : kinds) {
            server.route(kind, p -> BackendServer.ok(new JsonArray()));
        }
        start.run();
        runUntil(() -> server.paths.contains(kinds[kinds.length - 1]));
        settle();
        int asked = 0;
        for (String kind : kinds) {
            asked += Collections.frequency(server.paths, kind);
        }
        return asked;
    }

    /** Runs the looper for a while, so that requests started now come back. */
    public static void settle() {
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The texts of the shown TextViews under a view, in layout order. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The screen shows the text now. */
    public static boolean shows(Activity a, String text) {
        return texts(a.getWindow().getDecorView()).contains(text);
    }

    /** The shown TextView under v whose text is given, or null. */
    public static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Waits for the row whose text is given, taps it; returns the screen it started. */
    public static Intent tapRow(Activity a, String text) {
        if (!runUntil(() -> shows(a, text))) {
            throw new AssertionError("not shown: " + text);
        }
        View row = find(a.getWindow().getDecorView(), text);
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    /** Saves a PNG of the activity's window under target/screens/. */
    public static File screenshot(Activity a, String name) throws Exception {
        View root = a.getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File out = new File("target/screens/" + name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        return out;
    }
}
