/*
 * Turns a link string into in-app navigation. openLink sends one exact link to WebViewActivity
 * with a fixed page; for any other it asks parseAction for an ActionTarget, chosen by the first
 * substring test that matches and carrying up to three integer ids cut from the path. The switch
 * then starts the detail screen for that type with the ids as extras, starts nothing for the two
 * comparison types, and hands unmatched links to the system viewer. A non-integer id during
 * parsing falls back to that system viewer too.
 */
package com.fentavik.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.fentavik.R;
import com.fentavik.activity.WebViewActivity;
import com.fentavik.activity.action.ActionRequireDetailActivity;
import com.fentavik.activity.city.ArticleDetailActivity;
import com.fentavik.activity.city.FairDetailActivity;
import com.fentavik.activity.city.ServiceMallActivity;
import com.fentavik.activity.hall.TecDetailActivity;

public class AdUtils {
    public static void openLink(Context context, String link) {
        // Null or empty links do nothing; this guard also keeps parseAction from calling contains
        // on null.
        if (TextUtils.isEmpty(link)) {
            return;
        }
        // Compared for exact equality before parsing, so the same URL with any change goes through
        // parseAction instead.
        if ("http://www.portal.example/service/product_1.shtml?guanjia".equals(link)) {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("com.fentavik.string", "http://www.portal.example/bbs/html/zhuanli/patent.html");
            intent.putExtra("title", context.getResources().getString(R.string.patent_apply));
            context.startActivity(intent);
        } else {
            ActionTarget action;
            try {
                action = parseAction(link);
            } catch (NumberFormatException e) {
                // An id that is not an integer (e.g. "12.html"): the link goes to the system
                // viewer like one that matches no rule.
                action = new ActionTarget();
                action.type = ActionType.TYPE_DEFAULT;
            }
            AppLog.log("AdUtils===", "link=====" + link);
            switch (action.type) {
                case TYPE_ACTION: {
                    Intent intent = new Intent();
                    intent.setClass(context, FairDetailActivity.class);
                    // Action links store the first path segment in parentId and the second in
                    // subId, e.g. action/3/15 opens fair 15 with type 3, both passed as strings.
                    intent.putExtra("com.fentavik.fairId", "" + action.subId);
                    intent.putExtra("com.fentavik.fairType", "" + action.parentId);
                    intent.putExtra("com.fentavik.status", 1);
                    context.startActivity(intent);
                    break;
                }
                case TYPE_ARTICLE: {
                    Intent intent = new Intent(context, ArticleDetailActivity.class);
                    intent.putExtra("com.fentavik.articleid", action.id + "");
                    context.startActivity(intent);
                    break;
                }
                case TYPE_DEV: {
                    Intent intent = new Intent();
                    intent.setClass(context, TecDetailActivity.class);
                    intent.putExtra("com.fentavik.tecId", "" + action.id);
                    // Dev, service and tec links all open TecDetailActivity and differ only in the
                    // tecType string.
                    intent.putExtra("com.fentavik.tecType", "dev");
                    context.startActivity(intent);
                    break;
                }
                case TYPE_REQUIRE: {
                    Intent intent = new Intent(context, ActionRequireDetailActivity.class);
                    // Unlike the other screens, the id goes in as an int extra; requirement and
                    // project links differ only in the type extra, 2 here and 1 below.
                    intent.putExtra("com.fentavik.int", action.id);
                    intent.putExtra("com.fentavik.fairId", action.parentId + "");
                    intent.putExtra("com.fentavik.status", 2);//活动是否已经结束 1已结束 2 未结束
                    intent.putExtra("type", 2);
                    context.startActivity(intent);
                    break;
                }
                case TYPE_PROJECT: {
                    Intent intent = new Intent(context, ActionRequireDetailActivity.class);
                    intent.putExtra("com.fentavik.int", action.id);
                    intent.putExtra("com.fentavik.fairId", action.parentId + "");
                    intent.putExtra("com.fentavik.status", 2);//活动是否已经结束 1已结束 2 未结束
                    intent.putExtra("type", 1);
                    context.startActivity(intent);
                    break;
                }
                case TYPE_SERVICE: {
                    Intent intent = new Intent();
                    intent.setClass(context, TecDetailActivity.class);
                    intent.putExtra("com.fentavik.tecId", "" + action.id);
                    intent.putExtra("com.fentavik.tecType", "service");
                    context.startActivity(intent);
                    break;
                }
                case TYPE_TEC: {
                    Intent intent = new Intent();
                    intent.setClass(context, TecDetailActivity.class);
                    intent.putExtra("com.fentavik.tecId", "" + action.id);
                    intent.putExtra("com.fentavik.tecType", "tec");
                    context.startActivity(intent);
                    break;
                }
                case TYPE_SERVICE_MALL: {
                    Intent intent = new Intent(context, ServiceMallActivity.class);
                    context.startActivity(intent);
                    break;
                }
                // Both comparison types are recognised but start nothing, so such links never
                // reach the system viewer.
                case TYPE_REQUIRE_COMPARISON:
                case TYPE_REQUIRE_COMPARISON_DETAIL:
                    break;
                case TYPE_MULTI_VIDEO:
                    startMultiVideo(context);
                    break;
                case TYPE_DEFAULT:
                default:
                    // The raw link is opened with ACTION_VIEW; if no app can handle it
                    // startActivity throws, which is caught and printed so openLink returns
                    // normally.
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(link));
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    private static void startMultiVideo(Context context) {
        try {
            Intent intent = new Intent();
            // The activity is named by a class name string resolved against this app's package, so
            // no compile-time reference is needed; a failure to start it is caught and printed.
            intent.setComponent(new ComponentName(context, "com.velmetia.multivideo.activity.MultiVideoActivity"));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Never returns null and always sets type. Unset ids stay 0. An id segment that is not an
     * integer makes Integer.parseInt throw NumberFormatException, and it propagates to the caller
     * (openLink then sends the link to the system viewer).
     */
    public static ActionTarget parseAction(String link) {
        ActionTarget action = new ActionTarget();
        // Branches are tested in order and the first match wins, so a link containing both mall
        // and article/ becomes TYPE_SERVICE_MALL; mall matches anywhere in the string, not only as
        // a path segment.
        if (link.contains("mall")) {
            action.type = ActionType.TYPE_SERVICE_MALL;
        } else if (link.contains("article/")) {
            // Takes the last path segment and drops its final six characters when it is longer
            // than six, e.g. 123.shtml becomes 123; a segment of six or fewer characters is parsed
            // as is.
            String contentId = link.substring(link.lastIndexOf('/') + 1);
            if (contentId.length() > 6) {
                contentId = contentId.substring(0, contentId.length() - 6);// 去掉html
            }
            action.type = ActionType.TYPE_ARTICLE;
            if (!TextUtils.isEmpty(contentId)) {
                action.id = Integer.parseInt(contentId);
            }
        } else if (link.contains("projectDetail/")) {
            // The rest after the last projectDetail/ must split into exactly two parts, parentId
            // then id, e.g. 5/42 gives parentId 5 and id 42; a trailing slash still yields two
            // parts because split drops trailing empty strings, while any other count leaves both
            // at 0.
            String contentId = link.substring(link.lastIndexOf("projectDetail/") + "projectDetail/".length());
            action.type = ActionType.TYPE_PROJECT;
            if (!TextUtils.isEmpty(contentId)) {
                String[] sq = contentId.split("\\/");
                if (sq != null && sq.length == 2) {
                    if (!TextUtils.isEmpty(sq[0])) {
                        action.parentId = Integer.parseInt(sq[0]);
                    }
                    if (!TextUtils.isEmpty(sq[1])) {
                        action.id = Integer.parseInt(sq[1]);
                    }
                }
            }
        } else if (link.contains("investDetail/")) {
            // Same two-part parentId and id layout as projectDetail, typed as a requirement.
            String contentId = link.substring(link.lastIndexOf("investDetail/") + "investDetail/".length());
            action.type = ActionType.TYPE_REQUIRE;
            if (!TextUtils.isEmpty(contentId)) {
                String[] sq = contentId.split("\\/");
                if (sq != null && sq.length == 2) {
                    if (!TextUtils.isEmpty(sq[0])) {
                        action.parentId = Integer.parseInt(sq[0]);
                    }
                    if (!TextUtils.isEmpty(sq[1])) {
                        action.id = Integer.parseInt(sq[1]);
                    }
                }
            }
        } else if (link.contains("tecInfo/")) {
            // Only the last path segment is read, e.g. tecInfo/77 gives id 77; a trailing slash
            // leaves it empty and id stays 0.
            String contentId = link.substring(link.lastIndexOf('/') + 1);
            action.type = ActionType.TYPE_TEC;
            if (!TextUtils.isEmpty(contentId)) {
                action.id = Integer.parseInt(contentId);
            }
        } else if (link.contains("serviceInfo/")) {
            String contentId = link.substring(link.lastIndexOf('/') + 1);
            action.type = ActionType.TYPE_SERVICE;
            if (!TextUtils.isEmpty(contentId)) {
                action.id = Integer.parseInt(contentId);
            }
        } else if (link.contains("devInfo/")) {
            String contentId = link.substring(link.lastIndexOf('/') + 1);
            action.type = ActionType.TYPE_DEV;
            if (!TextUtils.isEmpty(contentId)) {
                action.id = Integer.parseInt(contentId);
            }
        } else if (link.contains("action/")) {
            // Needs at least two segments after the last action/: the first becomes parentId, the
            // second subId, and extra segments are ignored; with fewer, both stay 0.
            String contentId = link.substring(link.lastIndexOf("action/") + "action/".length());
            String type = "";
            String id = "";
            String[] sq = contentId.split("\\/");
            if (sq.length >= 2) {
                type = sq[0];
                id = sq[1];
            }
            action.type = ActionType.TYPE_ACTION;
            if (!TextUtils.isEmpty(id)) {
                action.subId = Integer.parseInt(id);
            }
            if (!TextUtils.isEmpty(type)) {
                action.parentId = Integer.parseInt(type);
            }
        } else if (link.contains("http://www.portal.example/bbs/apppage/needsIntroduce")) {

            action.type = ActionType.TYPE_REQUIRE_COMPARISON;
        } else if (link.contains("http://www.portal.example/bbs/apppage/needDetail/")) {
            // The id is parsed here although openLink starts nothing for this type.
            String contentId = link.substring(link.lastIndexOf('/') + 1);
            action.type = ActionType.TYPE_REQUIRE_COMPARISON_DETAIL;
            if (!TextUtils.isEmpty(contentId)) {
                action.id = Integer.parseInt(contentId);
            }
        } else if (link.contains("multiVideo")) {

            action.type = ActionType.TYPE_MULTI_VIDEO;
        } else {
            action.type = ActionType.TYPE_DEFAULT;
        }
        return action;
    }

    /**
     * subId is set only by action links; parentId by project, requirement and action links; id by
     * every id-bearing type except action.
     */
    public static class ActionTarget {
        public ActionType type;
        public int id;
        public int parentId;
        public int subId;
    }

    /**
     * openLink switches on these constants by name, so their order does not affect routing.
     */
    public enum ActionType {
        TYPE_DEFAULT, //默认无操作
        TYPE_ARTICLE,//资讯
        TYPE_REQUIRE,//科技需求
        TYPE_PROJECT,//科技项目
        TYPE_DEV,//开发案例
        TYPE_SERVICE,//科技服务
        TYPE_TEC,//专利成果
        TYPE_ACTION,//活动
        TYPE_REQUIRE_COMPARISON,//需求对标
        TYPE_REQUIRE_COMPARISON_DETAIL,//需求对标详情
        TYPE_MULTI_VIDEO,//视频首页
        TYPE_SERVICE_MALL//专利商城
    }
}
