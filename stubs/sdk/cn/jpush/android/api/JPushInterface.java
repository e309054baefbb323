// Stand-in for JPush's cn.jpush.android.api.JPushInterface (push service). No push server is
// reached: it keeps the device's tags and alias here and answers every tag/alias operation at once
// with a broadcast (ACTION_RECEIVE_MESSAGE, to this package) that the app's JPushMessageReceiver
// gets, as the real service does.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class JPushInterface {
    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_OPERATION = "cn.jpush.android.OPERATION";
    public static final String OPERATION_TAG = "tag";
    public static final String OPERATION_CHECK_TAG = "check_tag";
    public static final String OPERATION_ALIAS = "alias";

    private static boolean debugMode;
    private static Context appContext;
    private static BasicPushNotificationBuilder defaultBuilder;
    private static final Map<Integer, BasicPushNotificationBuilder> builders = new HashMap<>();
    /**
     * Tags and alias are kept only in these static fields and are lost with the process, whereas
     * JPush keeps them for the device on its server.
     */
    private static final Set<String> tags = new LinkedHashSet<>();
    private static String alias;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        // Only keeps the application context, whereas JPush's init also starts its push service
        // and registers the device, which never happens here.
        appContext = context.getApplicationContext();
    }

    public static void setDefaultPushNotificationBuilder(BasicPushNotificationBuilder builder) {
        defaultBuilder = builder;
    }

    public static void setPushNotificationBuilder(int builderId, BasicPushNotificationBuilder builder) {
        builders.put(builderId, builder);
    }

    /** Page statistics: nothing to count here. */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static synchronized void addTags(Context context, int sequence, Set<String> newTags) {
        // Tags go in without the count, length and character checks that JPush makes before it
        // answers with an error code.
        tags.addAll(newTags);
        sendTagResult(context, sequence, newTags);
    }

    public static synchronized void setTags(Context context, int sequence, Set<String> newTags) {
        tags.clear();
        tags.addAll(newTags);
        sendTagResult(context, sequence, newTags);
    }

    public static synchronized void deleteTags(Context context, int sequence, Set<String> oldTags) {
        tags.removeAll(oldTags);
        sendTagResult(context, sequence, oldTags);
    }

    public static synchronized void cleanTags(Context context, int sequence) {
        tags.clear();
        sendTagResult(context, sequence, new LinkedHashSet<String>());
    }

    public static synchronized void getAllTags(Context context, int sequence) {
        sendTagResult(context, sequence, new LinkedHashSet<>(tags));
    }

    public static synchronized void checkTagBindState(Context context, int sequence, String tag) {
        send(context, OPERATION_CHECK_TAG, new JPushMessage(sequence, 0, null, null, tag, tags.contains(tag)));
    }

    public static synchronized void setAlias(Context context, int sequence, String newAlias) {
        alias = newAlias;
        send(context, OPERATION_ALIAS, new JPushMessage(sequence, 0, null, alias, null, false));
    }

    public static synchronized void deleteAlias(Context context, int sequence) {
        alias = null;
        send(context, OPERATION_ALIAS, new JPushMessage(sequence, 0, null, null, null, false));
    }

    public static synchronized void getAlias(Context context, int sequence) {
        send(context, OPERATION_ALIAS, new JPushMessage(sequence, 0, null, alias, null, false));
    }

    private static void sendTagResult(Context context, int sequence, Set<String> resultTags) {
        send(context, OPERATION_TAG, new JPushMessage(sequence, 0, new LinkedHashSet<>(resultTags), null, null, false));
    }

    private static void send(Context context, String operation, JPushMessage message) {
        Intent intent = new Intent(ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_OPERATION, operation);
        intent.putExtra(EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }
}
