package com.privavan.taokeba;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.graphics.drawable.ShapeDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.orhanobut.hawk.Hawk;
import com.privavan.taokeba.myutil.AppActivityManag;
import com.privavan.taokeba.myutil.AppUtil;
import com.privavan.taokeba.myutil.MD5;
import com.privavan.taokeba.myutil.RatingBar;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import backend.Backend;

/** Starts the backend stand-in on a free port and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = new Backend();
        AppUtil.URL = "http://127.0.0.1:" + backend.start(0) + "/";
        AppUtil.MyURL = AppUtil.URL + "app/";
        // The user fields and the activity list are static, so they are reset here. Otherwise one
        // test's login or screens would carry into the next.
        AppUtil.userId = "";
        AppUtil.userToken = "";
        AppUtil.loginType = "student";
        AppActivityManag.activityList.clear();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The stars lit on a RatingBar. */
    protected static int stars(RatingBar bar) {
        // A child counts as lit only if its drawable is a ShapeDrawable painted 0xFFFFB400. Any
        // other drawable or colour counts as unlit.
        int lit = 0;
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (((ImageView) bar.getChildAt(i)).getDrawable() instanceof ShapeDrawable
                    && ((ShapeDrawable) ((ImageView) bar.getChildAt(i)).getDrawable()).getPaint().getColor() == 0xFFFFB400) {
                lit++;
            }
        }
        return lit;
    }

    /** A finger drag on the refresh layout around the list, dy px (down > 0); the list's listener waits 2 s before it loads. */
    protected static void drag(RecyclerView list, float dy) {
        View layout = (View) list.getParent();
        long t = SystemClock.uptimeMillis();
        // A downward drag starts near the top and an upward one lower down, so the gesture stays
        // on the layout. For example, dy 300 moves through y 50, 200 and 350.
        float y = dy > 0 ? 50 : 350;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        // Down, two moves 50 ms apart, then up at the final position make one complete gesture for
        // the layout to handle.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, y + dy / 2, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, y + dy, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, y + dy, 0));
    }

    /** A page or file as the stand-in serves it. */
    protected static String fetch(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Leaves the app signed in as the seeded user with the session the server issued, as a successful login
     * does (the login job itself is tested through its screen).
     */
    protected void signIn(String id) {
        // This logs in over the API, so the token stored here is the one the server issued. A
        // session type of "2" marks a teacher; any other value marks a student.
        JSONObject session = login(backend.store.find("users", id).getString("username"));
        Hawk.put("usersession", session.toJSONString());
        AppUtil.userId = id;
        AppUtil.userToken = session.getString("token");
        AppUtil.loginType = "2".equals(session.getString("type")) ? "teacher" : "student";
    }

    /** Logs the user in over the API, as another phone would (password 123456): the session the server issued. */
    protected static JSONObject login(String username) {
        JSONObject body = new JSONObject();
        body.put("username", username);
        // The password goes out as the MD5 of 123456 with the APPtaokeba suffix. This is the form
        // AccountTest.salted compares against the stored password.
        body.put("secordPassword", MD5.getMD5_32("123456APPtaokeba"));
        try {
            HttpURLConnection call = (HttpURLConnection) new URL(AppUtil.MyURL + "login.action").openConnection();
            call.setDoOutput(true);
            call.setRequestProperty("Content-Type", "application/json");
            call.getOutputStream().write(body.toJSONString().getBytes(StandardCharsets.UTF_8));
            try (InputStream in = call.getInputStream()) {
                // Only the reply's data member is returned. A failing HTTP status throws
                // IOException, which becomes a test failure below.
                return JSONObject.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data");
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The user's answer to the activity's latest permission request, delivered as the platform delivers it. */
    protected static void answerPermissions(Activity activity, boolean allow) {
        // The activity must already have asked for permissions. Every permission in that request
        // gets the same answer.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        int[] results = new int[asked.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) {
            // Granting in the shadow application as well makes later permission checks agree with
            // the answer given.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        }
        // The answer goes back as the result of the permission request's intent, carrying the
        // names and results extras. The looper then runs so the activity's callback has executed
        // before this returns.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (the server's answer arrived), at most 20 s. */
    protected static void waitUntil(BooleanSupplier condition) {
        // Polls every 10 ms and idles the main looper on each pass, so callbacks posted from
        // network threads get to run. The assert fails the test if 20 s pass before the condition
        // holds.
        long deadline = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out waiting", condition.getAsBoolean());
    }
}
