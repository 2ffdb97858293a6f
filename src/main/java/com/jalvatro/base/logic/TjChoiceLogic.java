package com.jalvatro.base.logic;

import android.content.Context;
import android.content.pm.PackageManager;

import com.jalvatro.base.model.TjAtom;
import com.jalvatro.base.model.TjBin;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooses the ads worth showing: those whose app is not installed on this device.
 */
public class TjChoiceLogic {

	private final Context context;

	public TjChoiceLogic(Context context) {
		this.context = context;
	}

	/** The ads of the list whose app is not installed, in list order. */
	public List<TjAtom> choiceAdList(TjBin bin) {
		// The result is empty when the list is empty or every app in it is installed.
		List<TjAtom> chosen = new ArrayList<TjAtom>();
		for (TjAtom atom : bin.getAtoms()) {
			if (!isInstalled(atom.getPackageName())) {
				chosen.add(atom);
			}
		}
		return chosen;
	}

	/**
	 * True when the package manager knows the package; a name it cannot find gives false.
	 */
	public boolean isInstalled(String packageName) {
		try {
			// Flags 0: only whether the package exists matters, so no extra package details are
			// asked for.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
