/*
 * Shows a check dialog of every ad package in the online JalvatroAdList and whether its app is on
 * this device. The list is read from MobclickAgent's online config, stripped of blanks and parsed,
 * and TjChoiceLogic answers each install check. Unlike the chosen-ad screens, installed apps stay
 * in this list.
 */
package com.jalvatro.base.logic;

import android.app.AlertDialog;
import android.content.Context;

import com.jalvatro.base.model.TjAtom;
import com.jalvatro.base.utils.DecoderTools;
import com.jalvatro.base.utils.JsonConvertTools;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class AdShowManager {

	private final Context context;

	public AdShowManager(Context context) {
		this.context = context;
	}

	/** A dialog listing every ad's package in JalvatroAdList, each marked installed or not. */
	public void showPackageList() {
		TjChoiceLogic choiceLogic = new TjChoiceLogic(context);
		// An unset or malformed list parses to no atoms, so the dialog then opens with no items.
		List<TjAtom> atoms = JsonConvertTools.getAdBin(DecoderTools.replaceBlank(
				MobclickAgent.getConfigParams(context, "JalvatroAdList"))).getAtoms();
		String[] items = new String[atoms.size()];
		for (int i = 0; i < items.length; i++) {
			String packageName = atoms.get(i).getPackageName();
			items[i] = packageName + (choiceLogic.isInstalled(packageName) ? " (installed)" : " (not installed)");
		}
		new AlertDialog.Builder(context).setTitle("Packages").setItems(items, null).show();
	}
}
