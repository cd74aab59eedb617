package com.lanvebex.doelan.tcl;

import java.io.IOException;

/**
 * A general-purpose Tcl object. Tcl objects can be Strings, array of Strings,
 * or array of array of Strings.
 */
public interface TclObject {
	boolean isString();

	boolean isArray();

	/**
	 * For strings this is the character count; for arrays, the element count.
	 */
	int size();

	/**
	 * Get the string representation.
	 * 
	 * @return the string representation of this Tcl object.
	 */
	String asString();

	void appendAsStringOn(Appendable out) throws IOException;

	void appendAsJsonOn(Appendable out) throws IOException;
}
