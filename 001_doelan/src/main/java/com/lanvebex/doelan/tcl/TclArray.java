package com.lanvebex.doelan.tcl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * This class simulate Tcl arrays.
 * 
 */
public final class TclArray extends ArrayList<TclObject> implements TclObject {
	private static final long serialVersionUID = 1L;

	@Override
	public boolean isString() {
		return false;
	}

	@Override
	public boolean isArray() {
		return true;
	}

	/**
	 * Throws ClassCastException when the element at index is an array rather than a string.
	 */
	public String getString(int index) {
		return get(index).asString();
	}

	public TclArray getArray(int index) {
		TclObject obj = get(index);
		// An empty string element stands for an empty array, so "{}" parsed as a string still
		// reads as an array here; any other string fails the cast.
		if (obj instanceof TclString && obj.asString().length() == 0) {
			return new TclArray();
		} else {
			return (TclArray) obj;
		}
	}

	/**
	 * Return Tcl stringification of this TclArray.
	 * 
	 * <div>
	 * To be more specific, when the TclArray contains:<br>
	 * <li>no element: an empty string is returned.<br>
	 * <li>one element: the string value of that element is returned.<br>
	 * <li>several elements: the concatenation of the string values of the
	 * elements is returned.<br>
	 * </div>
	 * 
	 * @return String the string value of this TclArray
	 */
	@Override
	public String asString() {
		// A single element returns its own string directly; only two or more elements go through
		// concatenation, which adds no separators.
		switch (this.size()) {
		case 0:
			return "";
		case 1:
			return this.get(0).asString();
		default:
			StringBuilder result = new StringBuilder();
			try {
				// The target is a StringBuilder, whose append never throws, so the ignored
				// IOException cannot occur.
				this.appendAsStringOn(result);
			} catch (IOException ignore) {
			}
			return result.toString();
		}
	}

	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		try {
			// Arrays render with braces, not JSON brackets: an array holding "a" and "b" prints as
			// {"a", "b"}.
			this.appendAsJsonOn(result);
		} catch (IOException ignore) {
		}
		return result.toString();
	}

	@Override
	public void appendAsStringOn(Appendable out) throws IOException {
		for (TclObject object : this) {
			object.appendAsStringOn(out);
		}
	}

	@Override
	public void appendAsJsonOn(Appendable out) throws IOException {
		boolean first = true;
		out.append('{');
		for (TclObject object : this) {
			if (first)
				first = false;
			else
				out.append(", ");
			object.appendAsJsonOn(out);
		}
		out.append('}');
	}

	/**
	 * Append an indented, human readable representation of this TclArray.
	 * 
	 * @param out
	 *            the destination
	 * @param level
	 *            the indentation level
	 * @throws IOException
	 */
	public void appendAsDebugOn(Appendable out, int level) throws IOException {
		boolean first = true;
		// An array of only strings, including an empty one, prints on a single line; any nested
		// array switches to one element per line.
		if (this.stream().allMatch(obj -> obj.isString())) {
			// display without newline
			out.append('{');
			for (TclObject object : this) {
				if (first)
					first = false;
				else
					out.append(", ");
				object.appendAsJsonOn(out);
			}
			out.append('}');
		} else {
			out.append("{\n");
			for (TclObject object : this) {
				if (first)
					first = false;
				else
					out.append(",\n");
				// Children are indented one step deeper than the closing brace: at level 0 each
				// child gets two spaces and the brace none.
				for (int i = 0; i <= level; i++)
					out.append("  ");
				if (object.isArray())
					((TclArray) object).appendAsDebugOn(out, level + 1);
				else
					object.appendAsJsonOn(out);
			}
			out.append('\n');
			for (int i = 0; i < level; i++)
				out.append("  ");
			out.append('}');
		}
	}

	public String toDebugString() {
		StringBuilder result = new StringBuilder();
		try {
			this.appendAsDebugOn(result, 0);
		} catch (IOException e) {
		}
		return result.toString();
	}

	/**
	 * Return the first sub-TclArray that begins with a String matching with
	 * "name". Return null if no such sub-TclArray is found.
	 * 
	 * @param name
	 * @return the TclArray node if exists.
	 */
	public TclArray searchGroupNamed(String name) {
		int size = this.size();
		for (int i = 0; i < size; i++) {
			TclObject obj = this.get(i);
			if (obj instanceof TclArray) {
				TclArray tarray = (TclArray) obj;
				// Only sub-arrays whose first element is a string count; empty sub-arrays and
				// those starting with an array are skipped.
				if (tarray.size() > 0 && tarray.get(0).isString()) {
					String nodeName = tarray.get(0).asString();
					if (name.equals(nodeName))
						return tarray;
				}
			}
		}
		return null;
	}

	/**
	 * Return the last sub-TclArray that begins with a String matching with
	 * "name". Return null if no such sub-TclArray is found.
	 * 
	 * @param name
	 * @return the TclArray node if exists.
	 */
	public TclArray searchLastGroupNamed(String name) {
		int size = this.size();
		for (int i = size - 1; i >= 0; i--) {
			TclObject obj = this.get(i);
			if (obj instanceof TclArray) {
				TclArray tarray = (TclArray) obj;
				if (tarray.size() > 0 && tarray.get(0).isString()) {
					String nodeName = tarray.get(0).asString();
					if (name.equals(nodeName))
						return tarray;
				}
			}
		}
		return null;
	}

	/**
	 * Collect the values of the second element of each sub-TclArray.
	 * 
	 * @return the collected values
	 */
	public List<String> collectGroupValues() {
		List<String> values = new ArrayList<>();
		for (TclObject obj : this) {
			if (obj.isArray()) {
				TclArray tarray = (TclArray) obj;
				// Sub-arrays with fewer than two elements are skipped, so the result can be
				// shorter than the number of sub-arrays.
				if (tarray.size() >= 2)
					values.add(tarray.getString(1));
			}
		}
		return values;
	}

	public int getExpansionLevel() {
		// Throws NumberFormatException when the first element is not a decimal integer.
		return Integer.parseInt(getString(0));
	}

	/**
	 * For sort operations by ignoring case
	 */
	public String sortKey;
	public static final Comparator<TclArray> IGNORE_CASE_COMPARATOR = new Comparator<TclArray>() {
		@Override
		public int compare(TclArray o1, TclArray o2) {
			// Both sortKey fields must be set before sorting, otherwise this throws
			// NullPointerException.
			return o1.sortKey.compareToIgnoreCase(o2.sortKey);
		}
	};
}
