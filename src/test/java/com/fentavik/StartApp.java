/*
 * Walks the app's start-up as a user would and records each screen. It starts the backend from the
 * optional data property, sets the Baidu location from the location property, grants the runtime
 * permissions and then builds SplashActivity. From there it follows each activity the current
 * screen starts, waiting for that start, printing the screen's texts and saving a screenshot, and
 * on the guide page it taps skip. The walk ends at MainActivity, when a screen starts nothing, or
 * after ten screens, and the backend is then stopped.
 */
package com.fentavik;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.fentavik.activity.GuidePageActivity;
import com.fentavik.activity.MainActivity;
import com.fentavik.activity.SplashActivity;
import com.baidu.location.LocationClient;
import com.fentavik.backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a user does (README: mvn -B -ntp test -Dtest=StartApp [-Ddata=file]
 * [-Dlocation=province,city,district]): the
 * backend stand-in, the application, SplashActivity, then each started screen up to MainActivity;
 * prints each screen's texts and saves a PNG of it under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        BackendServer server = AppRun.startBackend(System.getProperty("data"));
        // 设备所在的位置 (定位服务是设备的一部分): -Dlocation=省,市,区
        String[] place = System.getProperty("location", "天津市,天津市,和平区").split(",");
        // The property must have at least three comma-separated parts, or indexing place[2]
        // throws; the default gives a province, a city and a district.
        LocationClient.setAddress(place[0], place[1], place[2]);
        // 用户在启动时同意了应用申请的权限
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_CALENDAR);
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The bound of ten screens keeps a chain that never reaches MainActivity from looping
        // forever.
        for (int i = 0; screen != null && i < 10; i++) {
            // The lambda below needs a final copy, because screen is reassigned at the end of each
            // pass.
            final Activity current = screen;
            // Waits until this screen has started another one; MainActivity is accepted at once,
            // since it is the end of the walk.
            AppRun.runUntil(() -> shadowOf(current).peekNextStartedActivity() != null || current instanceof MainActivity);
            AppRun.settle();
            System.out.println("== " + current.getClass().getName() + " ==");
            for (String t : AppRun.texts(current.getWindow().getDecorView())) {
                System.out.println("  " + t);
            }
            System.out.println("  png: " + AppRun.screenshot(current, current.getClass().getSimpleName()));
            if (current instanceof GuidePageActivity) {
                // 用户在引导页点"跳过"
                current.findViewById(R.id.tv_guide_page_skip).performClick();
            }
            // Unlike the peek in the wait above, getNextStartedActivity removes the intent from
            // the queue.
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next == null || current instanceof MainActivity) {
                break;
            }
            // The next intent is passed into buildActivity so that the new screen sees its extras.
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        server.stop();
    }
}
