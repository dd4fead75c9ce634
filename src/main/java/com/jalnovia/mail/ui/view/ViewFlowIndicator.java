package com.jalnovia.mail.ui.view;

import android.view.View;

/**
 * Shows where a ViewFlow stands: told of the flow, of each scroll (its offsets, as
 * View.onScrollChanged gives them) and of each page it rests on.
 */
public interface ViewFlowIndicator {
	void setViewFlow(ViewFlow viewFlow);

	void onViewScrolled(int position, int positionOffset, int positionOffsetPixels, int offset);

	void onViewSwitched(View view, int position);
}
