/*
 * Runs the TaskUtil and CommonProtocol request chain end to end. setUp points the application
 * global and ApiUrls at a newly started backend on a free local port. post runs one task, waits
 * for its thread, then drains the main looper so the listener's code and error are in the fields
 * before the assertions. The cases cover a parsed success, an error code carried in the JSON body,
 * and a missing network that stops the request before it reaches the backend.
 */
package com.ky.syntask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.fentavik.backend.BackendServer;
import com.fentavik.protocol.data.NewVersionResponse;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.protocol.CommonProtocol;
import com.ky.syntask.utils.AppGlobal;
import com.ky.syntask.utils.TaskUtil;
import com.velmetia.middleplugin.task.ApiUrls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class RequestChainTest {
    private BackendServer server;
    private int code;
    private KyException error;

    @Before
    public void setUp() throws Exception {
        AppGlobal.setApplication(RuntimeEnvironment.getApplication());
        server = BackendServer.start(null);
        // This has to come after start, because url() reads the port the server bound.
        ApiUrls.getInstance().setHost(server.url());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private CommonProtocol post(String url) throws Exception {
        CommonProtocol protocol = new CommonProtocol();
        protocol.setUrl(url);
        protocol.setParams(new HashMap<String, String>());
        protocol.setResponseClass(NewVersionResponse.class);
        // code is zeroed so that a listener that never runs leaves 0 and the code assertions fail.
        code = 0;
        TaskUtil.TaskThread t = TaskUtil.startTask(protocol, (c, e, b) -> {
            code = c;
            error = e;
        });
        t.join(30000);
        // Joining the thread does not run main-thread work, so idling the main looper runs
        // whatever the task posted there.
        shadowOf(Looper.getMainLooper()).idle();
        return protocol;
    }

    @Test
    public void requestReachesBackendAndListenerGetsParsedResponse() throws Exception {
        CommonProtocol p = post(ApiUrls.getInstance().newVersionUrl);
        assertEquals(1, code);
        assertNull(error);
        assertEquals(1, ((NewVersionResponse) p.getResponse()).data.versionCode);
        // 公共参数与签名随请求发出
        assertEquals("android", server.lastRequest("newVersion").get("platForm"));
        assertEquals(32, server.lastRequest("newVersion").get("signature").length());
    }

    @Test
    public void serverErrorCodeReachesListenerWithMessage() throws Exception {
        // For an unknown path the backend answers HTTP 200 with code 404 and the message in the
        // JSON body, so this checks that the body's code and msg reach the listener.
        post(server.url() + "noSuchInterface");
        assertEquals(404, code);
        assertEquals("no such interface: noSuchInterface", error.getMessage());
    }

    @Test
    public void noNetworkGives2000() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        post(ApiUrls.getInstance().newVersionUrl);
        assertEquals(KyException.CONTENT_ERROR, code);
        // lastRequest is null because no path was recorded, which means the request never reached
        // the server.
        assertNull(server.lastRequest("newVersion"));
    }
}
