/*
 * Adds nothing to KdbRollOutListAdapter, so each row binds a record's amount, time and status the
 * same way.
 */
package com.solvino.koudailicai.adapter;

import android.content.Context;

import java.util.List;

/**
 * 口袋宝转入记录: 与转出记录同样的行
 */
public class TrasactionRecordKdbInfoAdapter extends KdbRollOutListAdapter {

	public TrasactionRecordKdbInfoAdapter(Context context, int resource, List items) {
		super(context, resource, items);
	}
}
