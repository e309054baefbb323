/*
 * Shows a styled dialog with one text field, a submit button and a close icon. onCreate inflates
 * and wires the layout, then sizes the window. Submit hands the trimmed text to the registered
 * SubmitListener under the key "string" and leaves the dialog open, so closing it after a
 * successful submit is up to the listener.
 */
package com.velmetia.multivideo.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmetia.middleplugin.utils.ToastUtil;
import com.velmetia.multivideo.R;
import com.velmetia.multivideo.util.ScreenUtil;

public class AddDockerDialog extends StyledDialog implements View.OnClickListener{
    private TextView tip1Text, tip2Text, submitText;
    private EditText contentEdit;
    private ImageView closeImage;
    private Context context;
    private SubmitListener submitListener;
    /**
     * Tapping outside the dialog cancels it, as the close icon does.
     */
    public AddDockerDialog(Context context) {
        super(context);
        this.context = context;
        this.setCanceledOnTouchOutside(true);
    }
    private void initView(){
        View rootView = LayoutInflater.from(context).inflate(R.layout.add_docker_layout,null,false);
        this.setContentView(rootView);
        tip1Text = (TextView)rootView.findViewById(R.id.tv_tip1);
        tip2Text = (TextView)rootView.findViewById(R.id.tv_tip2);
        submitText = (TextView)rootView.findViewById(R.id.tv_submit);
        contentEdit = (EditText)rootView.findViewById(R.id.et_content);
        closeImage = (ImageView)rootView.findViewById(R.id.iv_close);
        closeImage.setOnClickListener(this);
        submitText.setOnClickListener(this);

    }
    public interface SubmitListener{
        void onSubmit(Bundle bundle);
    }
    /**
     * Must be set before the user can press submit with non-empty text, because onClick calls the
     * listener without a null check.
     */
    public void setSubmitListener(SubmitListener submitListener){
        this.submitListener = submitListener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close){
            this.dismiss();
        }else if (v.getId() == R.id.tv_submit){
            // Trimming means input made only of spaces counts as empty and shows the prompt toast
            // instead of submitting.
            String content = contentEdit.getText().toString().trim();
            if (TextUtils.isEmpty(content)){
                ToastUtil.showToast(context,R.string.please_input_content);
            }else {
                Bundle bundle = new Bundle();
                bundle.putString("string",content);
                submitListener.onSubmit(bundle);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initView();
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Width is the screen width minus a 60dp margin; e.g. a 1080px-wide screen at density 3
        // gives 1080 - 180 = 900px.
        lp.width = ScreenUtil.getScreenWidth(context) - ScreenUtil.dpToPx(context,60);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }
}
