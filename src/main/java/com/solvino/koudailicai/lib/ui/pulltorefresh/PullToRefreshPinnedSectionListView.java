package com.solvino.koudailicai.lib.ui.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.solvino.koudailicai.lib.ui.PinnedSectionListView;

/**
 * Pull-to-refresh around a PinnedSectionListView (section headers stay pinned at the top).
 */
public class PullToRefreshPinnedSectionListView extends PullToRefreshListView {

	public PullToRefreshPinnedSectionListView(Context context) {
		super(context);
	}

	public PullToRefreshPinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		// The pull header is the first row here too (see PullToRefreshListView).
		ListView list = new PinnedSectionListView(context);
		list.addHeaderView(new View(context), null, false);
		return list;
	}
}
