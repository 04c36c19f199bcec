/*
 * readContacts reads phone rows and keeps names and digit-only numbers in two parallel lists,
 * indexed by each member's position. It then returns the members sorted, with a header row before
 * each letter group. A tap toggles a position in the selected set, which the adapter queries
 * through isPositionSelected. Confirm walks the parallel lists and returns the chosen entries as
 * "name(mobile)".
 */
package com.solvino.koudailicai.view.selfcenter.invite;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.adapter.SortGroupMemberAdapter;
import com.solvino.koudailicai.domain.GroupMemberBean;
import com.solvino.koudailicai.lib.ui.PinnedSectionListView;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.view.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 多选联系人界面: lists the phone's contacts under their first letters; the chosen ones go back to
 * the caller as "selectContactList", each "name(mobile)".
 */
public class InviteChooseFriendsActiviy extends BaseActivity implements SortGroupMemberAdapter.PositionSelectedJudger {

	/**
	 * names and mobiles are parallel lists filled in cursor order; index i in both is one contact,
	 * and that index is stored as the member's position.
	 */
	private List<String> names = new ArrayList<String>();
	private List<String> mobiles = new ArrayList<String>();
	/**
	 * Holds those positions, not list rows, because header rows shift the row numbers.
	 */
	private Set<Integer> selected = new HashSet<Integer>();
	private SortGroupMemberAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_choose_friends);
		titleView = (TitleView) findViewById(R.id.title);
		titleView.setTitle("选择联系人");
		titleView.setLeftImageButton(R.drawable.back);
		titleView.showLeftButton(exitListener);
		final List<GroupMemberBean> members = readContacts();
		adapter = new SortGroupMemberAdapter(this, members, this);
		PinnedSectionListView listView = (PinnedSectionListView) findViewById(R.id.lv_contacts);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// members is the row list with the headers included, so the tapped position
				// indexes it directly; header rows (type 1) do nothing.
				GroupMemberBean member = members.get(position);
				if (member.getType() != 0) {
					return;
				}
				// Toggles the position: remove returns false only when the position was absent,
				// and in that case it is added.
				if (!selected.remove(member.getPosition())) {
					selected.add(member.getPosition());
				}
				adapter.notifyDataSetChanged();
			}
		});
		((TextView) findViewById(R.id.tv_confirm)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> result = new ArrayList<String>();
				// Walks cursor order, not the sorted display order, giving entries such as
				// "Ann(12345)".
				for (int i = 0; i < names.size(); i++) {
					if (selected.contains(i)) {
						result.add(names.get(i) + "(" + mobiles.get(i) + ")");
					}
				}
				setResult(RESULT_OK, new Intent().putStringArrayListExtra("selectContactList", result));
				finish();
			}
		});
	}

	@Override
	public boolean isPositionSelected(int position) {
		return selected.contains(position);
	}

	/** The contacts sorted by first letter, each letter's group under a header row (type 1). */
	private List<GroupMemberBean> readContacts() {
		List<GroupMemberBean> contacts = new ArrayList<GroupMemberBean>();
		// The phone table has one row per phone number, so a contact with two numbers is read
		// twice.
		Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
						ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String name = cursor.getString(0);
				// Keeps digits only, e.g. "12-34 5" becomes "12345"; a null number or one with no
				// digits skips the row.
				String mobile = cursor.getString(1) == null ? "" : cursor.getString(1).replaceAll("[^0-9]", "");
				if (name == null || mobile.length() == 0) {
					continue;
				}
				GroupMemberBean member = new GroupMemberBean();
				member.setType(0);
				member.setName(name);
				member.setStatus(1);
				char first = Character.toUpperCase(name.charAt(0));
				// Only A to Z after upper-casing forms a group; a name that starts with a digit or
				// any other character goes under "#".
				member.setSortLetters(first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#");
				contacts.add(member);
				names.add(name);
				mobiles.add(mobile);
				member.setPosition(names.size() - 1);
			}
			cursor.close();
		}
		// Members with the same letter sort by name with String.compareTo; otherwise "#" sorts
		// after every letter and letters sort alphabetically.
		Collections.sort(contacts, new Comparator<GroupMemberBean>() {
			@Override
			public int compare(GroupMemberBean a, GroupMemberBean b) {
				if (a.getSortLetters().equals(b.getSortLetters())) {
					return a.getName().compareTo(b.getName());
				}
				if ("#".equals(a.getSortLetters())) {
					return 1;
				}
				if ("#".equals(b.getSortLetters())) {
					return -1;
				}
				return a.getSortLetters().compareTo(b.getSortLetters());
			}
		});
		List<GroupMemberBean> rows = new ArrayList<GroupMemberBean>();
		String letter = null;
		// Sorting makes each letter's members contiguous, and letter starts as null, so exactly
		// one header is added before the first member of every group; no contacts gives no rows.
		for (GroupMemberBean member : contacts) {
			if (!member.getSortLetters().equals(letter)) {
				letter = member.getSortLetters();
				GroupMemberBean header = new GroupMemberBean();
				header.setType(1);
				header.setSortLetters(letter);
				rows.add(header);
			}
			rows.add(member);
		}
		return rows;
	}
}
