/*
 * Builds and shows a centered alert with an optional message and up to two buttons, through a
 * fluent builder over an inflated layout. The constructor only reads the default display. create()
 * must run next, because it inflates and hides every view and sizes the dialog, and all setters
 * and show() use those views. Setters only store text and set flags. show() calls configureViews,
 * which turns the flags into visibility and backgrounds, and then displays the dialog.
 */
package com.jalnovia.iosdialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class IosAlertDialog {
    private Context context;
    /**
     * Package-private so the click listener classes in this package can dismiss it.
     */
    Dialog dialog;
    private LinearLayout bgLayout;
    private Display display;
    private TextView titleView;
    private TextView messageView;
    private Button negButton,posButton;
    private ImageView lineImage;
    /**
     * These flags are set by the setters and read only in configureViews at show time, where they
     * decide which views become visible.
     */
    private boolean titleShown = false;
    private boolean messageShown = false;
    private boolean posSet = false;
    private boolean negSet = false;


    public IosAlertDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public IosAlertDialog create() {
        View view = LayoutInflater.from(context).inflate(
                R.layout.ios_dialog_view_alertdialog, null);

        bgLayout = (LinearLayout) view.findViewById(R.id.lLayout_bg);

        // Every part starts hidden, and configureViews later reveals only what the flags call for.
        titleView = (TextView) view.findViewById(R.id.txt_title);
        titleView.setVisibility(View.GONE);

        messageView = (TextView) view.findViewById(R.id.txt_msg);
        messageView.setVisibility(View.GONE);

        negButton = (Button) view.findViewById(R.id.btn_neg);
        negButton.setVisibility(View.GONE);

        posButton = (Button) view.findViewById(R.id.btn_pos);
        posButton.setVisibility(View.GONE);

        lineImage = (ImageView) view.findViewById(R.id.img_line);
        lineImage.setVisibility(View.GONE);

        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);

        // The width is 85% of the display width, truncated to int, so 1080 px gives 918; the
        // height wraps the content.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                (int) (display.getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT);
        bgLayout.setLayoutParams(lp);

        return this;
    }

    public IosAlertDialog setMessage(String msg) {
        messageShown = true;
        // Only the exact empty string is replaced by the placeholder "内容" (content); any other
        // value, including null, is passed straight to setText.
        if ("".equals(msg)) {
            messageView.setText("内容");
        } else {
            messageView.setText(msg);
        }
        return this;
    }

    public IosAlertDialog setPositiveButton(String text,
                                                  final View.OnClickListener listener) {
        posSet = true;
        // An empty label falls back to "确定" (OK). The wrapper listener runs the caller's listener
        // first and then dismisses.
        if ("".equals(text)) {
            posButton.setText("确定");
        } else {
            posButton.setText(text);
        }
        posButton.setOnClickListener(new IosPositiveListener(this,listener));
        return this;
    }

    public IosAlertDialog setNegativeButton(String text,
                                                  final View.OnClickListener listener) {
        negSet = true;
        // An empty label falls back to "取消" (Cancel).
        if ("".equals(text)) {
            negButton.setText("取消");
        } else {
            negButton.setText(text);
        }
        negButton.setOnClickListener(new IosNegativeListener(this,listener));
        return this;
    }


    private void configureViews() {
        // With neither title nor message flagged, the title shows the fallback "提示" (notice), so
        // the dialog still has some text.
        if(!titleShown && !messageShown){
            titleView.setText("提示");
            titleView.setVisibility(View.VISIBLE);
        }
        if (titleShown) {
            titleView.setVisibility(View.VISIBLE);
        }
        if (messageShown) {
            messageView.setVisibility(View.VISIBLE);
        }
        // When no button is set, a lone "确定" button appears whose listener only dismisses the
        // dialog.
        if(!posSet && !negSet){
            posButton.setText("确定");
            posButton.setVisibility(View.VISIBLE);
            posButton.setBackgroundResource(R.drawable.alertdialog_single_selector);
            posButton.setOnClickListener(new IosDismissListener(this));
        }
        // When both buttons are set, positive goes on the right and negative on the left, with the
        // line image between them.
        if (posSet && negSet) {
            posButton.setVisibility(View.VISIBLE);
            posButton.setBackgroundResource(R.drawable.alertdialog_right_selector);

            negButton.setVisibility(View.VISIBLE);
            negButton.setBackgroundResource(R.drawable.alertdialog_left_selector);

            lineImage.setVisibility(View.VISIBLE);
            
        }
        // When exactly one button is set, it takes the single-button background. The four button
        // branches exclude each other, so exactly one of them applies.
        if(posSet && !negSet){
        	posButton.setVisibility(View.VISIBLE);
            posButton.setBackgroundResource(R.drawable.alertdialog_single_selector);
        }
        if(!posSet && negSet){
        	negButton.setVisibility(View.VISIBLE);
        	negButton.setBackgroundResource(R.drawable.alertdialog_single_selector);
        }

    }

    /**
     * Each call reapplies the flags, and in the no-button case it attaches a fresh dismiss
     * listener.
     */
    public void show() {
        configureViews();
        dialog.show();
    }
}
