/*
 * Switches the main screen between tab fragments in one container by hiding, showing or adding
 * them in a single fragment transaction. All state is static and shared across calls: the current
 * fragment, the list of fragments already added, and the last manager used. switchTo records the
 * manager, picks the tab's singleton fragment, shows it if it was added before or adds it
 * otherwise, then posts a Stub event on the default EventBus. reset pops the recorded manager's
 * back stack and forgets it. clearCachedFragments nulls the tab classes' static instance fields
 * and drops the list, so the next switchTo adds fresh fragments.
 */
package com.solvino.module.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.solvino.koudailicai.view.fragment.BaseFragment;
import com.solvino.koudailicai.view.fragment.FindTreasureFragment;
import com.solvino.koudailicai.view.fragment.SelfCenterFragment2;
import com.solvino.module.auxiliary.event.Stub;
import com.solvino.module.homepage.NewHomePageFragment;
import com.solvino.module.products.NewProductListFragment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MainTabSwitcher {
	
	public enum MainTab{
		None,
		HOME,
		PRODUCT,
		XUBAO,
		Account,
	}
	
	private static Fragment currentFragment;
	private static List<Fragment> fragmentList;
	private static FragmentManager fragmentManager;
	
	public static void reset() {
		if (fragmentList != null) {
			fragmentList.clear();
		}
		if (fragmentManager != null) {
			// The loop runs from the entry count down to zero inclusive, so it pops count + 1
			// times; with 2 entries that is 3 calls, and the last call finds the stack empty.
			for(int i = fragmentManager.getBackStackEntryCount(); i >= 0; i--) {
				fragmentManager.popBackStackImmediate();
			}
		}
		fragmentManager = null;
	}
	
	public static void  switchTo(FragmentManager fm, MainTab tabType, int resourceId) {
		fragmentManager = fm;
		FragmentTransaction transaction = fm.beginTransaction();
		if (fragmentList == null) {
			fragmentList = new ArrayList<Fragment>();
		}
		
		BaseFragment fragment = null;
		// None matches no case and leaves fragment null.
		switch (tabType) {
		case HOME:
			fragment = NewHomePageFragment.getInstance();
			break;
		case Account:
			fragment = SelfCenterFragment2.getInstance();
			break;
		case XUBAO:
			fragment = FindTreasureFragment.getInstance();
			break;
		case PRODUCT:
			fragment = NewProductListFragment.getInstance();
			break;
		default:
			break;
		}
		
		// A fragment added earlier stays in the container while hidden, so switching back only
		// needs hide and show, not a second add.
		if(fragmentList.contains(fragment)){
			transaction.hide(currentFragment);
			transaction.show(fragment).commitAllowingStateLoss();
		} else{
			// Nothing needs hiding when no fragment is current in this manager.
			if (currentFragment == null || currentFragment.getFragmentManager() != fm) {
				transaction.add(resourceId, fragment).commitAllowingStateLoss();
			}else {
				transaction.hide(currentFragment).add(resourceId, fragment).commitAllowingStateLoss();
			}
			fragmentList.add(fragment);
		}
		
		// Set only after the transaction is committed, so the next switch hides this fragment.
		currentFragment = fragment;
		
		// Posted after every switch, whichever branch ran, so subscribers are told a tab change
		// happened.
		Stub recordStub = new Stub();
		EventBus.getDefault().post(recordStub);
	}
	
	
	/**
	 * Drops the cached tab fragment instances so they are created again.
	 */
	public static void clearCachedFragments() {
		NewHomePageFragment.instance = null;
		SelfCenterFragment2.instance = null;
		FindTreasureFragment.instance = null;
		NewProductListFragment.instance = null;
		fragmentList = null;
	}
	
	/**
	 * Only stops tracking the fragment; the manager keeps it, and a later switchTo to it adds it
	 * again.
	 */
	public static void removeFragment(Fragment fragment) {
		if (fragmentList == null || fragmentList.size() == 0) {
			return;
		}
		fragmentList.remove(fragment);
	}
	
	public static Fragment getCurrentFragment() {
		return currentFragment;
	}
}
