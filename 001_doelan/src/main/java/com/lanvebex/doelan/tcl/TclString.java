/*
 * Wraps one string value as a Tcl object: its size is the character count, its string form is the
 * value itself, and toString delegates to appendAsJsonOn to produce a double-quoted, escaped
 * literal.
 */
package com.lanvebex.doelan.tcl;

import java.io.IOException;
import java.io.Serializable;

/**
 * A Tcl string.
 * 
 */
public final class TclString implements TclObject, Serializable {
	private static final long serialVersionUID = 1L;
	public String value;

	public TclString(String value) {
		this.value = value;
	}

	@Override
	public boolean isString() {
		return true;
	}

	@Override
	public boolean isArray() {
		return false;
	}

	@Override
	public int size() {
		return value.length();
	}

	@Override
	public String asString() {
		return value;
	}

	@Override
	public void appendAsStringOn(Appendable out) throws IOException {
		out.append(value);
	}

	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		try {
			this.appendAsJsonOn(result);
		} catch (IOException e) {}
		return result.toString();
	}

	@Override
	public void appendAsJsonOn(Appendable out) throws IOException {
		// Quotes and backslashes are escaped, and control characters such as line feeds are
		// written as four-digit hex escapes.
		out.append('"');
		for (int i = 0; i < this.value.length(); i++) {
			char c = this.value.charAt(i);
			if (c == '"' || c == '\\') {
				out.append('\\');
			} else if (c < ' ') {
				out.append(String.format("\\u%04x", (int) c));
				continue;
			}
			out.append(c);
		}
		out.append('"');
	}
}
