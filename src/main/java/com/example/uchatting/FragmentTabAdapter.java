/*
 * Keeps exactly one fragment of a list visible in a shared container, driven by a RadioGroup. The
 * constructor adds every fragment not yet added in one transaction, shows the starting index and
 * then listens for checks. Child i of the RadioGroup selects fragment i, so both must be in the
 * same order.
 */
package com.example.uchatting;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import java.util.List;

/**
 * Puts the tab fragments in one container and shows tab i when the RadioGroup's child i is
 * checked.
 */
public class FragmentTabAdapter implements RadioGroup.OnCheckedChangeListener {
	private FragmentActivity activity;
	private List<Fragment> fragments;

	public FragmentTabAdapter(FragmentActivity activity, List<Fragment> fragments,
			int containerId, RadioGroup rgs, int shown) {
		this.activity = activity;
		this.fragments = fragments;
		FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
		for (Fragment fragment : fragments) {
			// A restored activity gets its tabs back already added.
			if (!fragment.isAdded()) {
				ft.add(containerId, fragment);
			}
		}
		ft.commit();
		// Runs after the add transaction is committed, so its show/hide commit is queued behind
		// the adds.
		showTab(shown);
		rgs.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps the checked id back to a child position; an id matching no child, such as -1 after
		// clearCheck, leaves the tabs as they are.
		for (int i = 0; i < group.getChildCount(); i++) {
			if (group.getChildAt(i).getId() == checkedId) {
				showTab(i);
			}
		}
	}

	private void showTab(int index) {
		FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.size(); i++) {
			if (i == index) {
				ft.show(fragments.get(i));
			} else {
				ft.hide(fragments.get(i));
			}
		}
		ft.commit();
	}
}
