/*
 * Second step of event registration, with subclasses choosing the edit screen, sign type, item
 * list and texts. Items come from the "userSignInfo" and "fairId" arguments or later through
 * setData. Each row opens the edit screen for its item, and an OK result updates or appends an
 * item by its id. Submitting joins all ids with commas and posts them with the event id and sign
 * type through signUp. When signUp completes, it tells the host activity to move on or to show the
 * error.
 */
package com.fentavik.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentavik.R;
import com.fentavik.activity.BaseActivity;
import com.fentavik.listener.RegistrationStepListener;
import com.fentavik.protocol.data.UserSignInfoResponse;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.protocol.CommonProtocol;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.utils.TaskUtil;
import com.velmetia.middleplugin.task.ApiUrls;
import com.velmetia.middleplugin.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 活动报名第二步 (项目、需求): 列出用户在本活动的项目或需求, 可添加、点击编辑,
 * 提交时以全部条目报名
 */
public abstract class RegistActionStep2ListFragment extends Fragment {
    private static final int REQUEST_EDIT = 1;
    private UserSignInfoResponse.UserSignInfo userSignInfo;
    private String fairId;
    /**
     * Local copy that edits change; the sign info's own list is copied in, not modified.
     */
    private ArrayList<UserSignInfoResponse.SignItem> items = new ArrayList<>();
    private LinearLayout itemLayout;

    /**
     * 添加、编辑用的界面
     */
    protected abstract Class<? extends Activity> getEditActivity();

    /**
     * 报名类型: 1 项目, 2 需求
     */
    protected abstract int getSignType();

    protected abstract ArrayList<UserSignInfoResponse.SignItem> getItems(UserSignInfoResponse.UserSignInfo info);

    /**
     * 提示语、添加按钮文字、一条也没有时的提示
     */
    protected abstract int[] getTexts();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.regist_action_step2_fragment, container, false);
        if (getArguments() != null) {
            setData((UserSignInfoResponse.UserSignInfo) getArguments().getSerializable("userSignInfo"),
                    getArguments().getString("fairId"));
        }
        ((TextView) view.findViewById(R.id.tv_step2_tip)).setText(getTexts()[0]);
        TextView addView = (TextView) view.findViewById(R.id.tv_step2_add);
        addView.setText(getTexts()[1]);
        addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openEdit(null);
            }
        });
        view.findViewById(R.id.tv_step2_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        itemLayout = (LinearLayout) view.findViewById(R.id.ll_step2_items);
        showItems();
        return view;
    }

    public void setData(UserSignInfoResponse.UserSignInfo info, String fairId) {
        this.fairId = fairId;
        // Passing the same instance again is ignored, so local edits survive repeated calls. A
        // null info leaves the list unchanged, while fairId is always replaced.
        if (info != null && info != userSignInfo) {
            userSignInfo = info;
            items.clear();
            // A null list from the subclass leaves the items empty.
            if (getItems(info) != null) {
                items.addAll(getItems(info));
            }
            showItems();
        }
    }

    private void showItems() {
        // setData may run before onCreateView; the items are then drawn later, when onCreateView
        // calls showItems.
        if (itemLayout == null) {
            return;
        }
        itemLayout.removeAllViews();
        for (final UserSignInfoResponse.SignItem item : items) {
            TextView row = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.regist_action_step2_item, itemLayout, false);
            row.setText(item.title);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openEdit(item);
                }
            });
            itemLayout.addView(row);
        }
    }

    /**
     * item 为空时添加, 否则编辑它
     */
    private void openEdit(UserSignInfoResponse.SignItem item) {
        Intent intent = new Intent(getActivity(), getEditActivity());
        intent.putExtra("com.fentavik.fairId", fairId);
        // Sends an empty industry list when no sign info has arrived yet.
        intent.putExtra("com.fentavik.object", userSignInfo == null ? new ArrayList<UserSignInfoResponse.IndustryType>() : userSignInfo.industryType);
        if (item != null) {
            // Only an existing item sends the edit flag and its id; adding a new item sends
            // neither.
            intent.putExtra("com.fentavik.boolean", true);
            intent.putExtra("id", item.id);
        }
        startActivityForResult(intent, REQUEST_EDIT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results, results without data and other request codes leave the list
        // unchanged.
        if (requestCode == REQUEST_EDIT && resultCode == Activity.RESULT_OK && data != null) {
            // A result without an "id" extra reads as 0.
            int id = data.getIntExtra("id", 0);
            UserSignInfoResponse.SignItem saved = null;
            // The loop does not stop at the first match, so with duplicate ids the last matching
            // item is updated.
            for (UserSignInfoResponse.SignItem item : items) {
                if (item.id == id) {
                    saved = item;
                }
            }
            // An id not already listed is appended. Example: with ids 4 and 7, a result with id 9
            // gives 4, 7, 9.
            if (saved == null) {
                saved = new UserSignInfoResponse.SignItem();
                saved.id = id;
                items.add(saved);
            }
            saved.title = data.getStringExtra("title");
            showItems();
        }
    }

    /**
     * 以列出的全部条目报名
     */
    private void submit() {
        // With no items, shows the third text as a toast and sends nothing.
        if (items.isEmpty()) {
            ToastUtil.showToast(getActivity(), getTexts()[2]);
            return;
        }
        // Example: ids 4, 7 and 9 become "4,7,9".
        StringBuilder ids = new StringBuilder();
        for (UserSignInfoResponse.SignItem item : items) {
            if (ids.length() > 0) {
                ids.append(",");
            }
            ids.append(item.id);
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("eId", fairId);
        params.put("signType", getSignType() + "");
        params.put("ids", ids.toString());
        signUp(this, params);
    }

    /**
     * 向服务器提交报名, 成功后进入第三步 (专家报名也用它)
     */
    static void signUp(Fragment fragment, HashMap<String, String> params) {
        // The host must be a BaseActivity, and on success it must also implement
        // RegistrationStepListener; otherwise the casts throw ClassCastException.
        final BaseActivity activity = (BaseActivity) fragment.getActivity();
        CommonProtocol protocol = new CommonProtocol();
        protocol.setUrl(ApiUrls.getInstance().fairSignUpUrl);
        protocol.setParams(params);
        protocol.setResponseClass(BaseResponse.class);
        TaskUtil.TaskThread thread = TaskUtil.startTask(protocol, new TaskUtil.OnCompleteListener() {
            @Override
            public void onComplete(int code, KyException e, Bundle bundle) {
                // The progress bar closes on every outcome.
                activity.closeProgressBar();
                // Only code 1 moves on to the next step; any other code goes to the activity's
                // error handling.
                if (code == 1) {
                    ((RegistrationStepListener) activity).onRegistrationCompleted();
                } else {
                    activity.onException(code, e);
                }
            }
        });
        activity.startProgressBarThread(thread);
        activity.registerThread(thread);
    }
}
