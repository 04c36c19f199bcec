/*
 * Switches the products page among four tab fragments in one container, with static state shared
 * across calls: the current fragment, the list of fragments already added, and the last manager.
 * switchTo picks the tab's singleton, shows it if it was added before, or adds it while hiding the
 * current one. reset pops the manager's back stack and forgets it. clearCachedFragments nulls the
 * four tab classes' static instance fields and the list, so the next switchTo adds fresh
 * fragments.
 */
package com.solvino.module.products;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.solvino.koudailicai.view.fragment.BaseFragment;
import com.solvino.koudailicai.view.fundfragment.FundFragment;
import com.solvino.koudailicai.view.fundfragment.PLInsuranceFragment;
import com.solvino.module.products.regular.RegularFragment;
import com.solvino.module.products.transfer.TransferFragment;

import java.util.ArrayList;
import java.util.List;

public class ProductTabSwitcher {
	
	private static BaseFragment currentFragment;
	private static List<Fragment> fragmentList;
	private static FragmentManager fragmentManager;
	
	public static BaseFragment getCurrentFragment() {
		return currentFragment;
	}
	
	public static void reset() {
		if (fragmentList != null) {
			fragmentList.clear();
		}
		if (fragmentManager != null) {
			// Pops count + 1 times, one more than the entries on the stack.
			for(int i = fragmentManager.getBackStackEntryCount(); i >= 0; i--) {
				fragmentManager.popBackStackImmediate();
			}
		}
		fragmentManager = null;
	}
	
	public static void  switchTo(final FragmentManager fm, final ProductTab tabType, final int resourceId) {
		ProductTabSwitcher.fragmentManager = fm;
		FragmentTransaction transaction = fm.beginTransaction();
		if (fragmentList == null) {
			fragmentList = new ArrayList<Fragment>();
		}
		
		BaseFragment fragment = null;
		switch (tabType) {
		case REGULAR:
			fragment = RegularFragment.getInstance();
			break;
		case TRANSFER:
			fragment = TransferFragment.getInstance();
			break;
		case FUND:
			fragment = FundFragment.getInstance();
			break;
		case INSURANCE:
			fragment = PLInsuranceFragment.getInstance();

			break;
		default:
			break;
		}
		
		// An already-added fragment is only hidden or shown, never added twice.
		if(fragmentList.contains(fragment)){
			transaction.hide(currentFragment);
			transaction.show(fragment).commitAllowingStateLoss();
		} else{
			// An empty list means nothing was added yet, as on the first switch or after reset, so
			// there is nothing to hide even if currentFragment is still set.
			if (fragmentList.size() == 0) {
				transaction.add(resourceId, fragment).commitAllowingStateLoss();
			}else {
				transaction.hide(currentFragment).add(resourceId, fragment).commitAllowingStateLoss();
			}
			fragmentList.add(fragment);
		}
		// Kept so the next switch knows which fragment to hide.
		currentFragment = fragment;
	}
	
	public static void clearCachedFragments() {
		RegularFragment.instance = null;
		TransferFragment.sInstance = null;
		FundFragment.instance = null;
		PLInsuranceFragment.instance = null;
		fragmentList = null;
	}
	
	public enum ProductTab{
		None,
		REGULAR,
		TRANSFER,
		FUND,
		INSURANCE
	}
}
