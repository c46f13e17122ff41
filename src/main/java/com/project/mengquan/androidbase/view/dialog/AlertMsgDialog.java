/*
 * Wraps a platform AlertDialog that is built lazily on the first showDialog from the fields set by
 * the constructors and setters. Those fields are read only while the dialog is being built.
 * dismiss throws the built dialog away, so the next showDialog rebuilds it with the current
 * values. Both buttons report to OnCompleteListener, and autoDismiss decides whether a press also
 * closes the dialog.
 */
package com.project.mengquan.androidbase.view.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.project.mengquan.androidbase.R;

public class AlertMsgDialog {
    private Context context = null;
    /**
     * Called on both the OK and cancel presses, so it must be set before the dialog is shown.
     */
    private OnCompleteListener mOnCompleteListener = null;
    /**
     * Null means no dialog has been built yet; dismiss resets it to null.
     */
    private AlertDialog alertDialog = null;
    private String content = null;
    private String okText = null;
    private String mCancelText = null;
    private boolean needCancel = true;
    private boolean autoDismiss = true;//点击确认或取消按钮后是否自动dismiss对话框
    /**
     * When true, the message is left-aligned and the second content view is shown with its text
     * from the layout.
     */
    private boolean mShowSecond;
    private boolean needTitle;
    private String mTitle;

    public AlertMsgDialog(Context context ) {
        this.context = context;
    }

    public AlertMsgDialog(Context context, String content, String okText, OnCompleteListener mOnCompleteListener, boolean needCancel ) {
        this.context = context;
        this.content = content ;
        this.okText = okText;
        this.mOnCompleteListener = mOnCompleteListener;
        this.needCancel = needCancel;
    }

    public AlertMsgDialog(Context context, String content, String okText, OnCompleteListener mOnCompleteListener, boolean needCancel, String cancelText ) {
        this.context = context;
        this.content = content ;
        this.okText = okText;
        this.mOnCompleteListener = mOnCompleteListener;
        this.needCancel = needCancel;
        this.mCancelText = cancelText;
    }

    public AlertMsgDialog(Context context, String content, String okText, OnCompleteListener mOnCompleteListener, boolean needCancel, String cancelText, boolean showSecond) {
        this.context = context;
        this.content = content;
        this.okText = okText;
        this.mOnCompleteListener = mOnCompleteListener;
        this.needCancel = needCancel;
        this.mCancelText = cancelText;
        this.mShowSecond = showSecond;
    }

    /**
     * Here content comes before needTitle; the getInstance overload that starts with needTitle
     * reorders its arguments to match.
     */
    public AlertMsgDialog(Context context, String content, boolean needTitle, String okText, OnCompleteListener mOnCompleteListener, boolean needCancel, String mCancelText, boolean mShowSecond) {
        this.context = context;
        this.content = content;
        this.needTitle = needTitle;
        this.okText = okText;
        this.mOnCompleteListener = mOnCompleteListener;
        this.needCancel = needCancel;
        this.mCancelText = mCancelText;
        this.mShowSecond = mShowSecond;
    }


    public String getContent() {
        return content;
    }

    public String getOkText() {
        return okText;
    }

    public void setOkText(String okText) {
        this.okText = okText;
    }

    public String getmCancelText() {
        return mCancelText;
    }

    public void setmCancelText(String mCancelText) {
        this.mCancelText = mCancelText;
    }

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public boolean isNeedCancel() {
        return needCancel;
    }

    public void setNeedCancel(boolean needCancel) {
        this.needCancel = needCancel;
    }

    public boolean ismShowSecond() {
        return mShowSecond;
    }

    public void setmShowSecond(boolean mShowSecond) {
        this.mShowSecond = mShowSecond;
    }

    public boolean isNeedTitle() {
        return needTitle;
    }

    public void setNeedTitle(boolean needTitle) {
        this.needTitle = needTitle;
    }

    public boolean isAutoDismiss() {
        return autoDismiss;
    }

    /**
     * 设置确认和取消事件的回调
     */

    public void setmOnCompleteListener (OnCompleteListener mOnCompleteListener){
        this.mOnCompleteListener = mOnCompleteListener;
    }

    /**
     * 创建AlertMsgDialog对象
     */
    public static AlertMsgDialog getInstance(Context context, String content, String okText, OnCompleteListener listener, boolean needCancel) {
        return new AlertMsgDialog(context, content, okText,listener, needCancel);
    }

    /**
     * 创建AlertMsgDialog对象
     */
    public static AlertMsgDialog getInstance(Context context, String content, String okText, OnCompleteListener listener, boolean needCancel, String cancelText, boolean showSecond) {
        return new AlertMsgDialog(context, content, okText,listener, needCancel, cancelText, showSecond);
    }

    /**
     * 创建AlertMsgDialog对象
     */
    public static AlertMsgDialog getInstance(Context context, boolean needTitle, String content, String okText, OnCompleteListener listener, boolean needCancel, String cancelText, boolean showSecond) {
        return new AlertMsgDialog(context, content, needTitle, okText,listener, needCancel, cancelText, showSecond);
    }

    public void setContent(String content){
        this.content = content;
    }

    /**
     * Unlike setmTitle, this also turns needTitle on, so the title view is shown.
     */
    public void setTitle(String title){
        this.needTitle = true;
        this.mTitle = title;
    }

    /**
     * 设定点击确认或取消按钮后是否自动dismiss对话框
     */
    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    /**
     * 设置提示内容和确定按钮文字
     */
    public void setMessageAndOkText(String message, String okText) {
        // An empty or null argument keeps the earlier value.
        if (!TextUtils.isEmpty(message))
            this.content = message;

        if (!TextUtils.isEmpty(okText))
            this.okText = okText;
    }

    /**
     * 弹出对话框
     */
    @SuppressLint("WrongConstant")
    public void showDialog() {
        // An already built dialog is shown again without re-reading the fields, so setter changes
        // made after the first show apply only after dismiss().
        if (null != alertDialog) {
            if (alertDialog.isShowing())
                alertDialog.dismiss();
            alertDialog.show();
        } else {
            // Width comes from the default display; the 1f factor makes the dialog full screen
            // width.
            int screenWidth = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
            alertDialog = new AlertDialog.Builder(context).create();
            // The back key and outside touches cannot close it, so only the buttons (with
            // autoDismiss) or dismiss() do.
            alertDialog.setCancelable(false);
            alertDialog.setCanceledOnTouchOutside(false);
            // show() runs before setContentView so that the dialog's own content is installed
            // first and the custom layout set below replaces it.
            alertDialog.show();
            Window window = alertDialog.getWindow();
            window.setLayout((int)(screenWidth * 1f),WindowManager.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawableResource(R.color.transparent);
            window.setContentView(R.layout.base_ui_dialog_alert_msg);

            // set the content
            TextView tvMessage = window.findViewById(R.id.text_content);
            // Empty content hides the message view; the setText below still runs.
            if (TextUtils.isEmpty(content)) {
                tvMessage.setVisibility(View.GONE);
            }
            tvMessage.setText(content);

            if (needTitle){
                TextView tvTitle = window.findViewById(R.id.text_title);
                tvTitle.setVisibility(View.VISIBLE);
                // If needTitle is true but mTitle is empty, the title view is shown with the
                // layout's default text.
                if (!TextUtils.isEmpty(mTitle)){
                    tvTitle.setText(mTitle);
                }
            }

            //按确定后是否关闭对话框
            View btnOk = window.findViewById(R.id.my_alert_dialog_ok_layout);
            final TextView okView = window.findViewById(R.id.dialog_text_view);
            okView.setText(okText);

            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnCompleteListener.onComplete();
                    // With autoDismiss false the dialog stays open and the caller must call
                    // dismiss().
                    if (autoDismiss) {
                        dismiss();
                    }
                }
            });

            if(needCancel == true) {
                View btn = window.findViewById(R.id.my_alert_dialog_cancel_layout);
                btn.setVisibility(View.VISIBLE);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnCompleteListener.onCancel();
                        if (autoDismiss) {
                            dismiss();
                        }
                    }
                });
                // A custom cancel label also bolds the OK text. With a null label the layout's
                // cancel text is kept and OK is not bolded.
                if (mCancelText != null) {
                    TextView cancel = window.findViewById(R.id.tv_cancel);
                    cancel.setText(mCancelText);
                    okView.getPaint().setFakeBoldText(true);
                }
            }
            if(mShowSecond){
                tvMessage.setGravity(Gravity.LEFT);
                TextView second = window.findViewById(R.id.text_second_content);
                second.setVisibility(View.VISIBLE);

            }else {
                TextView second = window.findViewById(R.id.text_second_content);
                second.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 关闭对话框
     */
    public void dismiss() {
        // Calling this when nothing is built does nothing. Clearing the field forces a fresh build
        // on the next showDialog.
        if (null != alertDialog) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    /**
     * 点击确认或取消的回调接口
     */
    public interface OnCompleteListener {
        void onCancel();
        void onComplete();
    }

}
