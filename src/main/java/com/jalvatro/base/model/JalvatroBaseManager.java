package com.jalvatro.base.model;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.jalvatro.base.banner.ImageWheel;
import com.jalvatro.base.logic.TjChoiceLogic;
import com.jalvatro.base.service.PullLoadService;
import com.jalvatro.base.utils.DecoderTools;
import com.jalvatro.base.utils.JsonConvertTools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the chosen ads of the online JalvatroAdList: table ad, interstitial, base ads by type,
 * banner and points wall. Each shown ad offers the download of its app file.
 */
public class JalvatroBaseManager {

	private final Context context;
	private List<TjAtom> interstitialAds = new ArrayList<TjAtom>();
	/**
	 * Must be at least 1, since showBaseAd takes the call count modulo this rate and 0 would throw
	 * ArithmeticException.
	 */
	private int userRate = 1;
	/**
	 * Counts every showBaseAd call, shown or not, across all types.
	 */
	private int baseAdCalls = 0;

	public JalvatroBaseManager(Context context) {
		this.context = context;
	}

	/** The table ad: a dialog with the first ad's name, to download its app or to close. */
	public void ShowMyTableAd(List<TjAtom> atoms) {
		// Only the first ad is shown. An empty list throws IndexOutOfBoundsException, so callers
		// check the size first.
		final TjAtom atom = atoms.get(0);
		new AlertDialog.Builder(context).setTitle(atom.getName())
				.setPositiveButton("Download", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						download(atom);
					}
				}).setNegativeButton("Close", null).show();
	}

	public void loadInterstitialAd() {
		// The chosen ads are fixed here; showInterstitialAd later shows the first of them even if
		// its app was installed in between.
		interstitialAds = chosenAds();
	}

	public void showInterstitialAd() {
		// Nothing is shown before loadInterstitialAd or when no ad was chosen.
		if (interstitialAds.size() != 0) {
			ShowMyTableAd(interstitialAds);
		}
	}

	/** showBaseAd shows an ad on one call in rate (1: every call). */
	public void setUserRate(int rate) {
		userRate = rate;
	}

	/** Returns whether an ad of that type was shown. */
	public boolean showBaseAd(int type) {
		baseAdCalls++;
		// With rate 2, calls 1 and 3 return false here, while calls 2 and 4 go on to look for an
		// ad.
		if (baseAdCalls % userRate != 0) {
			return false;
		}
		List<TjAtom> atoms = new ArrayList<TjAtom>();
		// The list is read and filtered again on each call, so a changed online list or a newly
		// installed app counts at once.
		for (TjAtom atom : chosenAds()) {
			if (atom.getType() == type) {
				atoms.add(atom);
			}
		}
		if (atoms.size() == 0) {
			return false;
		}
		ShowMyTableAd(atoms);
		return true;
	}

	/** A banner flipping through the chosen ads by name; a tap downloads that ad's app. */
	public View getBannerView() {
		ImageWheel wheel = new ImageWheel(context);
		// With no chosen ads the banner has no children.
		for (final TjAtom atom : chosenAds()) {
			TextView view = new TextView(context);
			view.setText(atom.getName());
			view.setGravity(Gravity.CENTER);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					download(atom);
				}
			});
			wheel.addView(view);
		}
		return wheel;
	}

	/** A dialog listing the chosen ads by name; choosing one downloads its app. */
	public void showWallPointsList() {
		final List<TjAtom> atoms = chosenAds();
		String[] names = new String[atoms.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = atoms.get(i).getName();
		}
		new AlertDialog.Builder(context).setTitle("Points wall")
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which indexes names, and so atoms too, since both are in the same order.
						download(atoms.get(which));
					}
				}).show();
	}

	private List<TjAtom> chosenAds() {
		// Blanks are stripped before parsing, including spaces inside names and addresses.
		String adList = DecoderTools.replaceBlank(MobclickAgent.getConfigParams(context, "JalvatroAdList"));
		return new TjChoiceLogic(context).choiceAdList(JsonConvertTools.getAdBin(adList));
	}

	private void download(TjAtom atom) {
		Intent intent = new Intent(context, PullLoadService.class);
		// TjAtom is Serializable, so it travels whole in the intent; PullLoadService reads it back
		// under this same key.
		intent.putExtra("single_ad", atom);
		context.startService(intent);
	}
}
