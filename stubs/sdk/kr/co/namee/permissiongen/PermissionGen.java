// Stand-in for PermissionGen's kr.co.namee.permissiongen.PermissionGen (runtime permission request
// builder): permissions the Context already holds need nothing; the others are asked of the system
// with the request code, and the answer comes to the Activity's onRequestPermissionsResult.
package kr.co.namee.permissiongen;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionGen {
    private final Activity activity;
    private int requestCode;
    private String[] permissions = new String[0];

    private PermissionGen(Activity activity) {
        this.activity = activity;
    }

    public static PermissionGen with(Activity activity) {
        return new PermissionGen(activity);
    }

    public PermissionGen addRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public PermissionGen permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public void request() {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (!denied.isEmpty()) {
            ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), requestCode);
        }
    }
}
