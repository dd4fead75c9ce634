package com.jalnovia.uid.sdk.barcode;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.jalnovia.uid.sdk.c.ResourceUtils;

/**
 * Stand-in for the camera barcode scanner (started with the SCAN action by UIDQuickLoginAuth): no
 * camera can be had here, so the screen shows the scanner's layout and, when closed, returns no
 * result (RESULT_CANCELED, no SCAN_RESULT).
 */
public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtils.getLayout(this, "activity_capture"));
        setResult(RESULT_CANCELED);
    }
}
