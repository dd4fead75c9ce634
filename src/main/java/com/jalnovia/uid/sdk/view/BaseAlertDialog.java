/*
 * Shows a modal alert whose layout is built entirely in code. The constructors store the title and
 * message, addButton calls collect buttons in a list, and onCreate turns all of them into one
 * vertical layout. The view tree is built only in onCreate, so buttons must be added before the
 * dialog is first shown; buttons added later are only stored in the list. Subclasses add their
 * buttons from their constructors, and the list order becomes the on-screen order.
 */
package com.jalnovia.uid.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.jalnovia.uid.sdk.R;
import com.jalnovia.uid.sdk.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class BaseAlertDialog extends Dialog {

    private Context mContext;
    
    private String mTitle;
    
    private String mMessage;
    
    /**
     * Kept in insertion order; initDialog reads it once to pick the button row's orientation and
     * to fill the row.
     */
    private List<Button> mButtons = new ArrayList<Button>();
    
    public BaseAlertDialog(Context context, String title, String message) {
        super(context, R.style.alert_dialog);
        mContext = context;
        mTitle = title;
        mMessage = message;
    }
    
    public BaseAlertDialog(Context context, String message) {
        this(context, null, message);
    }
    
    public BaseAlertDialog addButton(Button button) {
        mButtons.add(button);
        return this;
    }
    
    /**
     * Wraps a plain Button around the text and listener; unlike the subclass buttons, clicking it
     * does not dismiss the dialog by itself.
     */
    public BaseAlertDialog addButton(String message, final View.OnClickListener listener) {
        Button button = new Button(mContext);
        button.setText(message);
        button.setOnClickListener(listener);
        
        return addButton(button);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initDialog();
    }
    
    /**
     * Builds the tree from top to bottom: an optional title with a one-pixel red rule under it,
     * the message with 5/10/5/20 dp margins, then the button row. Every size goes through dip2px
     * so it scales with screen density.
     */
    protected void initDialog() {
        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        int padding = DeviceUtils.dip2px(mContext, 10);
        
        LinearLayout rootLayout = new LinearLayout(mContext);
        rootLayout.setLayoutParams(params);
        rootLayout.setMinimumWidth(DeviceUtils.dip2px(mContext, 180));
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setPadding(padding, padding, padding, padding);
        
        // title
        if (mTitle != null) {
            // A null title, as the two-argument constructor passes, skips both the title text and
            // the rule.
            TextView textView = new TextView(mContext);
            textView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
            textView.setGravity(Gravity.CENTER);
            textView.setText(mTitle);
            textView.setTextSize(20);
            rootLayout.addView(textView);

            // split line
            LinearLayout lineLayout = new LinearLayout(mContext);
            lineLayout.setBackgroundColor(Color.RED);
            LinearLayout.LayoutParams lineParams = new LayoutParams(LayoutParams.FILL_PARENT, 1);
            lineLayout.setLayoutParams(lineParams);
            rootLayout.addView(lineLayout);
        }
        
        LinearLayout.LayoutParams messageParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        messageParams.setMargins(DeviceUtils.dip2px(mContext, 5), DeviceUtils.dip2px(mContext, 10), DeviceUtils.dip2px(mContext, 5), DeviceUtils.dip2px(mContext, 20));
        
        // message
        TextView messageView = new TextView(mContext);
        messageView.setLayoutParams(messageParams);
        messageView.setText(mMessage);
        messageView.setTextSize(18);
        rootLayout.addView(messageView);
        
        // buttons
        LinearLayout buttonLayout = new LinearLayout(mContext);
        buttonLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        // Up to two buttons sit side by side, and three or more are stacked. For example, 3
        // buttons form a vertical column, each still at least 150 dp wide.
        buttonLayout.setOrientation(mButtons.size() <= 2 ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        rootLayout.addView(buttonLayout);
        
        for (Button button : mButtons) {
            button.setMinimumWidth(DeviceUtils.dip2px(mContext, 150));
            
            // A button with no layout params gets full width and weight 50. A button that already
            // has LinearLayout params keeps its size and margins and only gets weight 50, so two
            // buttons split a horizontal row in half. Any other params type is left unchanged.
            ViewGroup.LayoutParams layoutParams = button.getLayoutParams();
            if (layoutParams == null) {
                button.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 50));
            } else if(layoutParams instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) layoutParams).weight = 50;
            }
            
            buttonLayout.addView(button);
        }
        
        setContentView(rootLayout);
    }
}
