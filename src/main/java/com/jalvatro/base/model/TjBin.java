package com.jalvatro.base.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The ads of one list, in list order.
 */
public class TjBin {

	private final List<TjAtom> atoms = new ArrayList<TjAtom>();

	public List<TjAtom> getAtoms() {
		// This is the list itself, not a copy; JsonConvertTools fills it through this getter.
		return atoms;
	}
}
