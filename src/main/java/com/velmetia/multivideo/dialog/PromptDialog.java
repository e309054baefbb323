/*
 * Builds a two-button confirmation dialog. The setters store title, texts, colors and callback,
 * and initView applies them to the views only when onCreate runs. Dialog calls onCreate once, on
 * first show, so setter calls made after that do not reach the views. The left button reports
 * cancel and the right button reports confirm with an empty Bundle; each closes the dialog only
 * when a callback is set.
 */
package com.velmetia.multivideo.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.velmetia.multivideo.R;
import com.velmetia.multivideo.callback.PromptCallback;

public class PromptDialog extends StyledDialog {
    private TextView titleText,contentText,leftButton,rightButton;
    private String title = "";
    private String content = "";
    private String leftText = "";
    private String rightText = "";
    /**
     * A color of 0 means keep the layout's own text color, so fully transparent black cannot be
     * chosen.
     */
    private int leftColor = 0;
    private int rightColor = 0;
    private Context context;
    private PromptCallback callback;

    public PromptDialog(Context context) {
        super(context);
        this.context = context;
    }

    private void initView(){
        View rootView = LayoutInflater.from(context).inflate(R.layout.prompt_dialog, null, false);
        this.setContentView(rootView);
        titleText = (TextView)rootView.findViewById(R.id.tv_prompt_title);
        contentText = (TextView)rootView.findViewById(R.id.tv_prompt_content);
        leftButton = (TextView)rootView.findViewById(R.id.tv_prompt_left);
        rightButton = (TextView)rootView.findViewById(R.id.tv_prompt_right);
        leftButton.setText(leftText);
        rightButton.setText(rightText);
        if (leftColor != 0){
            leftButton.setTextColor(leftColor);
        }
        if (rightColor != 0){
            rightButton.setTextColor(rightColor);
        }
        // An empty title or content hides its view with GONE, so the layout collapses instead of
        // leaving a blank line.
        if (!TextUtils.isEmpty(title)){
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(title);
        }else {
            titleText.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(content)) {
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(content);
        }
        else {
            contentText.setVisibility(View.GONE);
        }
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a callback the tap does nothing and the dialog stays open.
                if (callback != null){
                    callback.cancel();
                    // The callback runs before dismiss, so it sees the dialog still showing.
                    PromptDialog.this.dismiss();
                }
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null){
                    // The Bundle is new and empty, so confirm receives no data from this dialog.
                    callback.confirm(new Bundle());
                    PromptDialog.this.dismiss();
                }
            }
        });
    }

    public void setRightColor(int rightColor) {
        this.rightColor = rightColor;
    }

    public void setCallback(PromptCallback callback) {
        this.callback = callback;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setRightText(String rightText) {
        this.rightText = rightText;
    }

    public void setLeftText(String leftText) {
        this.leftText = leftText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initView();
    }

}
