/*
 * Base for Robolectric tests that run the app's screens against a local MockWebServer on port
 * 8765. Each test starts with canned JSON for the user info and make-friends info paths;
 * subclasses change or add entries in answers before opening a screen. The dispatcher serves each
 * request from that map by path and records it, so sent can read the bodies back. Helpers set the
 * logged-in user, pump the main looper until network answers land, open the home page, tap views
 * and read texts and dialog messages.
 */
package com.rallario.forum;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.rallario.forum.activity.My.PersonHomeActivity;
import com.rallario.forum.entity.UserDataEntity;
import com.squareup.okhttp.mockwebserver.Dispatcher;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app against MockWebServer on the port of the base_url setting, answering per path. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    // uid 1's make-friends info as a viewer sees it: both joined, not friends, visible to all
    private static final String DATA = "{join_status:1,join_status_me:1,is_friend:0,privacy_status:0,once_like:0,photos_num:5,"
            + "liker_count:'2',declaration:'hi',distance:'3.6km',audio:{url:'http://localhost:8765/v.wav',attach_time:20},"
            + "photos:[{url:'http://localhost:8765/1',big_url:'b1'},{url:'http://localhost:8765/2',big_url:'b2'},"
            + "{url:'http://localhost:8765/3',big_url:'b3'}],tags:[{name:'t0'},{name:'t1'},{name:'t2'},{name:'t3'},{name:'t4'}],"
            + "liker_list:[{user_id:3,liked_times:'4'},{user_id:4,liked_times:'9999'}],"
            + "list:{gender:'女',age:'24岁',constellation:'双鱼座',height:'165cm'}}";

    /**
     * Path to response body. It is read when each request arrives, so an entry changed after
     * startServer applies to later requests.
     */
    protected final Map<String, String> answers = new HashMap<>();
    /**
     * Copy-on-write, so the test thread can iterate while the server's thread appends; kept in
     * arrival order.
     */
    protected final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();
    private final MockWebServer server = new MockWebServer();

    @Before
    public void startServer() throws Exception {
        // Defaults every test starts from; jiaoyou_info is DATA with nothing changed.
        answers.put("/user/info", "{ret:0,data:{uid:1,username:'xiaoyu',left_xin_times:3}}");
        answers.put("/user/jiaoyou_info", info());
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                final String body = answers.get(request.getPath());
                // A path with no entry gets a 404 with an empty body.
                return body == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(body);
            }
        });
        // The photo and audio URLs in DATA point at this same port, so the server also answers
        // those fetches.
        server.start(8765);
    }

    @After
    public void stopServer() throws Exception {
        // Frees the fixed port so the next test's start can bind it again.
        server.shutdown();
    }

    /** The bodies of the requests made to the path, oldest first. */
    protected List<String> sent(String path) {
        final List<String> bodies = new ArrayList<>();
        for (RecordedRequest request : requests) {
            if (request.getPath().equals(path)) {
                // clone reads a copy of the Okio buffer, so the recorded body stays readable on
                // later calls.
                bodies.add(request.getBody().clone().readUtf8());
            }
        }
        return bodies;
    }

    /** The make-friends answer with the fields given in name, value pairs changed. */
    protected static String info(Object... changes) {
        final JsonObject data = new Gson().fromJson(DATA, JsonObject.class);
        // Reads the arguments as pairs: info("is_friend", 2) replaces only is_friend; an int[0]
        // becomes an empty JSON array, as used to clear liker_list.
        for (int i = 0; i < changes.length; i += 2) {
            data.add((String) changes[i], new Gson().toJsonTree(changes[i + 1]));
        }
        // Wrapped with ret:0, as in the other success answers the tests serve.
        return "{ret:0,data:" + data + "}";
    }

    protected static void login(int uid) {
        // Sets the app's current user directly, skipping the login screen; only uid and username
        // are filled.
        MyApplication.getInstance().setUserDataEntity(new Gson().fromJson("{uid:" + uid + ",username:'me'}", UserDataEntity.class));
    }

    /** Runs the main looper until the condition holds: OkHttp answers on its own threads. */
    protected static void idleUntil(Callable<Boolean> condition) throws Exception {
        // At most 200 rounds of 10ms real sleep plus 20ms of looper time, about two seconds of
        // wall time.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // Checked once more after the loop, so a timeout fails the test here instead of passing.
        assertTrue(condition.call());
    }

    /** Opens a home page as the app does and waits for its data tab. */
    protected static PersonHomeActivity open(Intent intent) throws Exception {
        // setup takes the activity through create, start and resume before the wait begins.
        final PersonHomeActivity home = Robolectric.buildActivity(PersonHomeActivity.class, intent).setup().get();
        // A non-empty gender text, which comes from the list object of the make-friends answer,
        // marks the data as shown; the null check covers the view not yet existing.
        idleUntil(() -> home.findViewById(R.id.tv_gender) != null && text(home, R.id.tv_gender).length() > 0);
        return home;
    }

    protected static PersonHomeActivity openHome() throws Exception {
        // The uid goes as a string extra, the same form the liker-tap test expects back.
        return open(new Intent().putExtra("uid", "1"));
    }

    /** A tap; then the looper runs, which lets ButterKnife take the next tap. */
    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The message of the dialog showing, or null. */
    protected static String dialogText() {
        final Dialog dialog = ShadowDialog.getLatestDialog();
        // Null covers both no dialog ever shown and the latest one dismissed; it reads tv_message,
        // which both custom dialogs have.
        return dialog != null && dialog.isShowing() ? ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString() : null;
    }
}
