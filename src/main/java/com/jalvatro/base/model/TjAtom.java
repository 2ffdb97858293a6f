package com.jalvatro.base.model;

import java.io.Serializable;

/**
 * One ad of a JalvatroAdList: its title, its app's package, the address of its app file and its
 * type.
 */
public class TjAtom implements Serializable {

	/**
	 * Kept fixed so that an atom serialized into a download intent reads back as this class.
	 */
	private static final long serialVersionUID = 1L;

	private final String name;
	private final String packageName;
	private final String url;
	private final int type;

	public TjAtom(String name, String packageName, String url, int type) {
		this.name = name;
		this.packageName = packageName;
		this.url = url;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getUrl() {
		return url;
	}

	public int getType() {
		return type;
	}
}
