/*
 * Lists the attribute selector match kinds. Each kind holds the operator text that toString
 * returns, and that text is empty for a bare presence test.
 */
package com.lanvebex.doelan.css;

public enum CssStringMatch {
	/** [att]. Present. */
	Presence(""),
	/** [att=val]. */
	Equals("="),
	/** [att~=val]. */
	Includes("~="),
	/** [att|=val]. */
	DashPrefix("|="),
	/** [att^=val]. */
	Prefix("^="),
	/** [att$=val]. */
	Suffix("$="),
	/** [att*=val]. */
	Contains("*=");
	
	public final String repr;
	CssStringMatch(String representation) {
		repr = representation;
	}
	@Override
	public String toString() {
		return repr;
	}
}
