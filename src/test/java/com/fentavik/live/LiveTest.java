/*
 * Robolectric tests for the live-talk screens (list, detail, player, host recorder, image-text
 * sending, chat pane and two list adapters) against a backend that each test starts in setUp and
 * stops in tearDown. A second socket.io client, other, joins room31 as user u2 and appends every
 * event it receives to got as "event:payload", so tests can assert what the app broadcast. login
 * puts the same LoginInfo into four stores before an activity is built, and every test starts
 * signed out. Where a test waits for the app's join notice, otherJoins must run before the player
 * or chat pane opens, since events sent before other connects never reach got.
 */
package com.fentavik.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.fentavik.AppRun;
import com.fentavik.R;
import com.fentavik.activity.live.LiveDetailActivity;
import com.fentavik.activity.live.LiveListActivity;
import com.fentavik.backend.BackendServer;
import com.fentavik.livemodule.adapter.ImageTextAdapter;
import com.fentavik.livemodule.adapter.LiveChatAdapter;
import com.fentavik.livemodule.fragment.ChatFragment;
import com.fentavik.livemodule.keyi.KeyiRecordActivity;
import com.fentavik.livemodule.keyi.LivePlayActivity;
import com.fentavik.livemodule.keyi.SendImageTextActivity;
import com.fentavik.utils.UserSession;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.imnjh.imagepicker.SImagePicker;
import com.imnjh.imagepicker.activity.PhotoPickerActivity;
import com.ky.syntask.protocol.data.LoginResponse;
import com.ky.syntask.utils.SpUtil;
import com.ky.syntask.utils.UserCache;
import com.velmetia.middleplugin.utils.ApiConstants;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.socket.client.IO;
import io.socket.client.Socket;

/** Live talks: list, detail, watching with chat, likes, hosting, image-text. */
@RunWith(RobolectricTestRunner.class)
public class LiveTest {
    private BackendServer server;
    /**
     * Null until otherJoins runs, which is why tearDown checks it before disconnecting.
     */
    private Socket other;
    /** What the other user's client got: "event:payload". */
    private final List<String> got = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = AppRun.startBackend(null);
        // Each test begins signed out; tests that need a user call login again before building any
        // activity.
        login(null);
    }

    @After
    public void tearDown() {
        if (other != null) {
            other.disconnect();
        }
        server.stop();
    }

    /** Signs in as a user of the data set (null: signed out), where the app's classes read it. */
    private void login(String userId) {
        LoginResponse.LoginInfo info = null;
        // Scans the data set's users; a null userId never equals a string, so info stays null and
        // every store is cleared; with duplicate ids the last match wins.
        for (JsonElement e : server.records("users")) {
            if (e.getAsJsonObject().get("userId").getAsString().equals(userId)) {
                info = new Gson().fromJson(e, LoginResponse.LoginInfo.class);
            }
        }
        // The same info is written to every place the app's classes read it from; the shared
        // preference holds it as JSON, or an empty value when signed out.
        SpUtil.saveLoginInfo(info);
        RuntimeEnvironment.getApplication().getSharedPreferences("fentavik", 0).edit()
                .putString("user_info", info == null ? "" : new Gson().toJson(info)).commit();
        UserSession.setLoginInfo(info);
        UserCache.setLoginInfo(info);
    }

    /** Another user (u2) joins room31 with a socket.io client of its own, and asks its count. */
    private void otherJoins() throws Exception {
        other = IO.socket(ApiConstants.SOCKET_URL);
        // joinRoom is sent only once the connection is up; joinNumLive then asks the server for
        // the room's count.
        other.on(Socket.EVENT_CONNECT, a -> {
            try {
                other.emit("joinRoom", new JSONObject().put("userId", "u2").put("userName", "李经理").put("roomId", "room31"));
                other.emit("joinNumLive");
            } catch (Exception e) {
                // JSONObject.put throws a checked exception, which a listener lambda cannot throw
                // as it is.
                throw new RuntimeException(e);
            }
        });
        // Listeners are registered before connect so no early event is missed; each records its
        // first argument.
        for (String event : new String[]{"sys", "zan", "message", "joinNumLive"}) {
            other.on(event, a -> got.add(event + ":" + a[0]));
        }
        other.connect();
        // The first count reply confirms the other client is in the room before the test goes on.
        assertTrue(AppRun.runUntil(() -> got.stream().anyMatch(e -> e.startsWith("joinNumLive:"))));
    }

    private static boolean shows(Activity a, String... texts) {
        // Collects every text in the window and passes once all the given texts are among them.
        return AppRun.runUntil(() -> AppRun.texts(a.getWindow().getDecorView()).containsAll(Arrays.asList(texts)));
    }

    /** Clicks the clickable view around the shown text. */
    private static void clickText(View root, String text) {
        View v = find(root, text);
        // Row texts are often not clickable themselves, so the walk climbs to the first ancestor
        // that has a click listener.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    private static View find(View v, String text) {
        // Depth-first search; contentEquals compares against any CharSequence, styled text
        // included; returns null when nothing matches.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static LivePlayActivity watch() {
        // Act id 31 is the talk whose room the other client joins, so the player and the other
        // client meet in room31.
        return Robolectric.buildActivity(LivePlayActivity.class, new Intent().putExtra("intent.key.user.actId", "31")).setup().get();
    }

    @Test
    public void listOpensDetailWhoseButtonStartsThePlayer() {
        LiveListActivity list = Robolectric.buildActivity(LiveListActivity.class).setup().get();
        assertTrue(shows(list, "新材料成果路演", "专利运营讲座"));
        clickText(list.getWindow().getDecorView(), "新材料成果路演");
        Intent next = shadowOf(list).getNextStartedActivity();
        // The list hands the talk id to the detail page under this extra.
        assertEquals("31", next.getStringExtra("com.fentavik.int"));

        LiveDetailActivity detail = Robolectric.buildActivity(LiveDetailActivity.class, next).setup().get();
        assertTrue(shows(detail, "观看直播"));
        detail.findViewById(R.id.tv_live_opt).performClick();
        Intent play = shadowOf(detail).getNextStartedActivity();
        // The detail page starts the player by component name; the tests then build
        // LivePlayActivity directly with the same extra.
        assertEquals("com.fentavik.livemodule.PlayActivity", play.getComponent().getClassName());
        assertEquals("31", play.getStringExtra("intent.key.user.actId"));
    }

    @Test
    public void watchingJoinsTheRoomAndShowsHistoryInTabAndFullScreenTheCountAndOthersMessages() throws Exception {
        otherJoins();
        LivePlayActivity play = watch();
        // A signed-out viewer's join reaches the room as a sys event carrying the guest name.
        assertTrue(AppRun.runUntil(() -> got.contains("sys:游客")));
        ((ViewPager) play.findViewById(R.id.vp_viewpager)).setCurrentItem(1);
        assertTrue(shows(play, "请问散热膜可以小批量试用吗?", "可以, 会后联系我们。"));
        play.findViewById(R.id.iv_full_screen).performClick();
        assertTrue(AppRun.runUntil(() -> AppRun.texts(play.findViewById(R.id.lv_live_chat_list)).contains("请问散热膜可以小批量试用吗?")));
        // The count is asked again once the app has joined, so the player shows the current viewer
        // count.
        other.emit("joinNumLive");
        assertTrue(shows(play, "1人观看"));

        other.emit("message", new JSONObject().put("msgContent", "样品什么时候寄出?"));
        // Another user's message is shown as the sender's name with a colon, then the text.
        assertTrue(shows(play, "李经理：", "样品什么时候寄出?"));
    }

    @Test
    public void aLikeIsRelayedToTheRoom() throws Exception {
        login("u1");
        otherJoins();
        LivePlayActivity play = watch();
        assertTrue(AppRun.runUntil(() -> got.contains("sys:张工")));
        // A like from a signed-in viewer is relayed to the room as a zan event with the user's
        // name.
        play.findViewById(R.id.iv_live_zan).performClick();
        assertTrue(AppRun.runUntil(() -> got.contains("zan:张工")));
    }

    @Test
    public void hostingStartsThePublisherAndShowsTheViewerCount() throws Exception {
        login("u1");
        LiveDetailActivity detail = Robolectric.buildActivity(LiveDetailActivity.class,
                new Intent().putExtra("com.fentavik.int", "31")).setup().get();
        assertTrue(shows(detail, "开始直播"));
        // Both permissions are granted before the tap so the detail page can start the recorder.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        detail.findViewById(R.id.tv_live_opt).performClick();
        Intent record = shadowOf(detail).getNextStartedActivity();
        assertEquals("com.fentavik.livemodule.RecordActivity", record.getComponent().getClassName());

        KeyiRecordActivity host = Robolectric.buildActivity(KeyiRecordActivity.class, record).setup().get();
        host.findViewById(R.id.button_video).performClick();
        // The success toast marks that publishing started.
        assertTrue(AppRun.runUntil(() -> "视频发布成功".equals(ShadowToast.getTextOfLatestToast())));
        // The viewer joins only after publishing, so the count shown must reflect that join.
        otherJoins();
        assertTrue(shows(host, "1人观看"));
    }

    @Test
    public void postedImageTextShowsInTheWatchersTab() throws Exception {
        login("u1");
        LivePlayActivity play = watch();
        assertTrue(shows(play, "路演即将开始, 第一项是石墨烯复合散热膜。", "发图文"));
        // The player opens the sending screen; the next started intent is used to build it.
        play.findViewById(R.id.tv_send_textImage).performClick();
        SendImageTextActivity send = Robolectric.buildActivity(SendImageTextActivity.class,
                shadowOf(play).getNextStartedActivity()).setup().get();
        ((EditText) send.findViewById(R.id.et_content)).setText("第二项: 高导热胶。");
        send.findViewById(R.id.tv_title_bar_right).performClick();
        // Posting finishes the sending screen, after which the still-open player must show the new
        // post.
        assertTrue(AppRun.runUntil(send::isFinishing));
        assertTrue(shows(play, "第二项: 高导热胶。"));
    }

    @Test
    public void aFailedUploadClosesItsDialogAndBlocksSending() throws Exception {
        login("u1");
        // Every image upload fails with a backend error, which the sending screen must handle.
        server.route("uploadImage", p -> {
            throw new BackendServer.BackendError(0, "上传失败");
        });
        SendImageTextActivity send = Robolectric.buildActivity(SendImageTextActivity.class,
                new Intent().putExtra("intent.key.user.actId", "31")).setup().get();
        File picture = File.createTempFile("live", ".png");
        // The picker is preset with one file; creating it with the request intent sets its result,
        // which receiveResult feeds back as if the user had picked it.
        SImagePicker.setPickedPaths(Collections.singletonList(picture.getPath()));
        send.findViewById(R.id.iv_add_picture).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(send).getNextStartedActivityForResult();
        Activity picker = Robolectric.buildActivity(PhotoPickerActivity.class, pick.intent).create().get();
        shadowOf(send).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The upload's progress dialog must close on failure rather than stay up.
        assertTrue(AppRun.runUntil(() -> !ShadowDialog.getLatestDialog().isShowing()));
        // The toast uses a custom view, so its text is read from tv_my_toast.
        assertEquals(send.getString(R.string.upload_image_fail),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_my_toast)).getText().toString());

        ((EditText) send.findViewById(R.id.et_content)).setText("没有图片的内容");
        // With the image failed, sending text must not go through; settle lets queued work run
        // before checking the screen is still open.
        send.findViewById(R.id.tv_title_bar_right).performClick();
        AppRun.settle();
        assertFalse(send.isFinishing());
    }

    @Test
    public void chatPaneShowsATextWithAPercentSignAndLeavesTheRoomWithItsView() throws Exception {
        otherJoins();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ChatFragment chat = new ChatFragment();
        Bundle args = new Bundle();
        args.putString("userName", "王工");
        args.putString("roomId", "room31");
        chat.setArguments(args);
        // commitNow attaches the pane at once; making it visible is what joins the room, shown by
        // the wait for its join notice.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, chat).commitNow();
        chat.setUserVisibleHint(true);
        assertTrue(AppRun.runUntil(() -> got.contains("sys:王工")));
        // A percent sign in the text must appear literally, not be taken as a format.
        other.emit("message", new JSONObject().put("msgContent", "报价下调20%"));
        assertTrue(shows(host, "报价下调20%"));

        host.getSupportFragmentManager().beginTransaction().remove(chat).commitNow();
        // Clearing got leaves only replies sent after the pane was removed.
        got.clear();
        other.emit("joinNumLive");
        // A count of 0 shows the pane left the room when its view went away.
        assertTrue(AppRun.runUntil(() -> got.contains("joinNumLive:0")));
    }

    @Test
    public void aRecycledImageTextRowShowsNoPicturesOfTheLastPost() {
        ImageTextAdapter adapter = new ImageTextAdapter(Robolectric.buildActivity(Activity.class).setup().get());
        ImageTextAdapter.ChatMessage pictures = new ImageTextAdapter.ChatMessage();
        pictures.imageUrls = server.url() + "upload/a.png";
        ImageTextAdapter.ChatMessage text = new ImageTextAdapter.ChatMessage();
        text.content = "只有文字";
        adapter.addMessage(pictures);
        adapter.addMessage(text);
        // A null convertView makes the adapter inflate a new row, which is then reused for
        // position 1.
        View row = adapter.getView(0, null, null);
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_live_room_item_img1).getVisibility());
        adapter.getView(1, row, null);
        // The recycled row must hide the picture area, since the text-only message has no images.
        assertEquals(View.GONE, row.findViewById(R.id.ll_live_room_item_img1).getVisibility());
    }

    @Test
    public void aLikeNoticeShowsTheNameWithoutItsMarkup() {
        LiveChatAdapter adapter = new LiveChatAdapter(Robolectric.buildActivity(Activity.class).setup().get());
        LiveChatAdapter.ChatMessage like = new LiveChatAdapter.ChatMessage();
        like.name = "张工";
        like.type = LiveChatAdapter.MessageType.ZAN_MESSAGE;
        adapter.addMessage(like);
        TextView notice = adapter.getView(0, null, null).findViewById(R.id.tv_chat_join_room);
        // The like notice is built from the name alone and shown as plain text.
        assertEquals("张工点了一个赞", notice.getText().toString());
    }

    @Test
    public void theDetailPageResumesItsWebViewWhenShownAgain() {
        // Pausing then resuming runs the detail page's resume path, which must resume its WebView.
        LiveDetailActivity detail = Robolectric.buildActivity(LiveDetailActivity.class,
                new Intent().putExtra("com.fentavik.int", "31")).setup().pause().resume().get();
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.wv_live_detail)).wasOnResumeCalled());
    }
}
