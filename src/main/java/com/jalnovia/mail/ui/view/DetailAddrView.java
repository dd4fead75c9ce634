/*
 * Scrolling view that lays address chips out in wrapped rows. addAddress inflates an item, sizes
 * it from its measured text plus padding, and appends it to the current horizontal row, or starts
 * a new row when the space left within five sixths of the screen width is too small. rowWidth
 * tracks how much of the current row is used, and hasItems records whether anything was ever
 * added, which callers read through getStatus. Each chip carries an AddressClickListener holding
 * its name and address.
 */
package com.jalnovia.mail.ui.view;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalnovia.android.R;

import com.jalnovia.mail.util.AppUtil;

public class DetailAddrView extends ScrollView {
    private int maxWidth;

    private Context context;

    private LinearLayout container;

    private LinearLayout currentRow;

    private LayoutInflater inflater;

    private int rowWidth = 0;

    private boolean hasItems = false;

    public DetailAddrView(Context context) {
        super(context);
        initViews(context);
    }

    public DetailAddrView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public DetailAddrView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * Creates one vertical container as the scroll view's single child, then an empty first row
     * inside it, so addAddress always has a row to append to.
     */
    private void initViews(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        container = new LinearLayout(this.context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(container);

        currentRow = createRow();
        currentRow.setBackgroundColor(this.context.getResources().getColor(R.color.transparent));
        container.addView(currentRow);
    }

    public static Context getViewContext(DetailAddrView instance) {
        return instance.context;
    }

    /**
     * Empties every row but keeps the rows themselves, and leaves rowWidth and hasItems unchanged.
     */
    public void clearItems() {
        int childCount = container.getChildCount();
        LinearLayout child;
        for (int i = 0; i < childCount; i++) {
            child = (LinearLayout) container.getChildAt(i);
            child.removeAllViews();
        }
    }

    private LinearLayout createRow() {
        LinearLayout row = new LinearLayout(this.context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setLayoutParams(lp);
        row.setGravity(Gravity.CENTER_VERTICAL);
        return row;
    }

    int spacing = 0;

    @SuppressWarnings("deprecation")
    public void addAddress(String displayName, String emailAddress) {
        hasItems = true;
        // Recomputed on each call, so a change in screen width affects only chips added
        // afterwards.
        maxWidth = AppUtil.getScreenWidth(context) * 5 / 6;
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.detail_address_item, null);
        view.setOnClickListener(new AddressClickListener(this, displayName, emailAddress));

        TextView tv = (TextView) view.findViewById(R.id.addr_item);
        TextPaint paint = tv.getPaint();

        int textWidth = 0;
        // A null or empty display name falls back to the address, so the measured width always
        // belongs to the string actually shown.
        if (displayName == null) {
            textWidth = (int) paint.measureText(emailAddress);
            tv.setText(emailAddress);
        } else {
            if (displayName.equals("")) {
                textWidth = (int) paint.measureText(emailAddress);
                tv.setText(emailAddress);
            } else {
                textWidth = (int) paint.measureText(displayName);
                tv.setText(displayName);
            }
        }

        // Padding added to the text width depends on the available width. For example, maxWidth
        // 450 adds 25, 700 adds 17 and 900 adds 60.
        if (maxWidth < 500) {
            textWidth = textWidth + 25;
        } else if (maxWidth < 850) {
            textWidth = textWidth + 17;
        } else {
            textWidth = textWidth + 60;
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(textWidth, LayoutParams.WRAP_CONTENT);

        // These margins of 5 on each side are why every row calculation below adds 10 to the chip
        // width.
        lp.setMargins(5, 5, 5, 5);

        view.setLayoutParams(lp);

        // An empty row takes the chip even if it is wider than maxWidth. Otherwise, with maxWidth
        // 900, rowWidth 800 and a chip of 120: 900 − 800 = 100 < 130, so a new row starts with
        // rowWidth 130.
        if (currentRow.getChildCount() == 0) {
            currentRow.addView(view);
            rowWidth += textWidth + 10;
        } else if (maxWidth - rowWidth < textWidth + 10) {
            currentRow = createRow();
            currentRow.addView(view);
            container.addView(currentRow);
            rowWidth = textWidth + 10;
        } else {
            currentRow.addView(view);
            rowWidth += textWidth + 10;
        }
    }

    public void setHeight(int pixels) {
    }

    public boolean getStatus() {
        return hasItems;
    }
}
