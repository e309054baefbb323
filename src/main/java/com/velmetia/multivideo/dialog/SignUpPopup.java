/*
 * Presents a full-screen sign-up form in a PopupWindow, prefilled from the stored login info. The
 * constructor inflates the layout, applies the animation style, wires the views and then sizes the
 * window to match its parent. On submit, validateInput reads the fields into the name, companyName
 * and phone members. The submit handler packs those into a Bundle for the SignUpListener and
 * closes the popup only when a listener is registered.
 */
package com.velmetia.multivideo.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.velmetia.middleplugin.utils.ToastUtil;
import com.velmetia.multivideo.R;
import com.velmetia.multivideo.util.AccountUtil;

public class SignUpPopup extends PopupWindow {
    private Context context;
    private SignUpListener listener;
    private View rootView;
    private ImageView closeIcon;
    private EditText nameEdit;
    private String name,companyName,phone;
    private EditText companyEdit,phoneEdit;

    public SignUpPopup(Context context) {
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.sign_up_multi_video_layout,null,false);
        super.setContentView(rootView);
        this.setAnimationStyle(R.style.sign_up_dialog_animation);
        initView();
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void initView(){
        closeIcon = (ImageView)rootView.findViewById(R.id.iv_close);
        nameEdit = (EditText)rootView.findViewById(R.id.et_name);
        // An authed account gets its name field locked, so the stored display name is submitted
        // unchanged; otherwise the user may edit it.
        if (AccountUtil.isAuthed(context)){
            nameEdit.setEnabled(false);
            nameEdit.setFocusable(false);

        }
        nameEdit.setText(AccountUtil.getShowName(context));
        phoneEdit = (EditText) rootView.findViewById(R.id.et_phone);
        // The phone field is never editable and shows the stored mobile, which is empty when no
        // login info exists.
        phoneEdit.setEnabled(false);
        phoneEdit.setFocusable(false);
        phoneEdit.setText(AccountUtil.getMobile(context));
        companyEdit = (EditText) rootView.findViewById(R.id.et_company_name);
        // Both the outer close area and the close icon only dismiss, without notifying the
        // listener.
        rootView.findViewById(R.id.rl_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SignUpPopup.this.dismiss();
            }
        });
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SignUpPopup.this.dismiss();
            }
        });
        rootView.findViewById(R.id.ll_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validateInput must run first, because it fills the member fields that the Bundle
                // reads.
                if (validateInput()){
                    Bundle bundle = new Bundle();
                    bundle.putString("name",name);
                    bundle.putString("companyName",companyName);
                    bundle.putString("phone",phone);
                    if (listener != null){
                        listener.onSubmit(bundle);
                        SignUpPopup.this.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Only the name is required. An empty or all-space name shows a toast and returns false,
     * leaving companyName and phone as an earlier call set them. Company and phone may be empty.
     */
    private boolean validateInput(){
        name = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)){
            ToastUtil.showToast(context,R.string.please_input_name);
            return false;
        }
        companyName = companyEdit.getText().toString().trim();
        phone = phoneEdit.getText().toString().trim();
        return true;
    }

    public interface SignUpListener{
        void onSubmit(Bundle bundle);
    }

    public void setListener(SignUpListener listener) {
        this.listener = listener;
    }
}
