/*
 * Parses nested braced lists into TclArray and checks its accessors, group searches, flattening
 * and the compact and debug printing. A second test sorts arrays by their sortKey without regard
 * to case.
 */
package com.lanvebex.doelan.tcl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class TclArrayTest {

	@Test
	public void queryAndPrint() throws IOException {
		// Six elements: "3", an empty array, three name/value groups and an array nesting {x} next
		// to y.
		TclArray a = new TclParser("{{3} {} {{g} {one}} {{h}} {{g} {two}} {{{x}} {y}}}").read_array();
		assertEquals("3", a.getString(0));
		assertEquals(3, a.getExpansionLevel());
		assertEquals(0, a.getArray(1).size());
		assertEquals("{\"g\", \"one\"}", a.getArray(2).toString());
		// asString joins the array's strings, so "g" and "one" give "gone", and an empty array
		// gives "".
		assertEquals("gone", a.getArray(2).asString());
		assertEquals("h", a.getArray(3).asString());
		assertEquals("", a.getArray(1).asString());
		assertEquals("one", a.searchGroupNamed("g").getString(1));
		assertEquals("two", a.searchLastGroupNamed("g").getString(1));
		assertNull(a.searchGroupNamed("x"));
		assertNull(a.searchLastGroupNamed("y"));
		// Collects the string at index 1 of each child array that has one; {h} has none, so it
		// adds nothing.
		assertEquals(Arrays.asList("one", "two", "y"), a.collectGroupValues());
		assertEquals("{\n  \"3\",\n  \"\",\n  {\"g\", \"one\"},\n  {\"h\"},\n  {\"g\", \"two\"},\n  {\n    {\"x\"},\n    \"y\"\n  }\n}",
				a.toDebugString());
	}

	@Test
	public void sortIgnoringCase() throws IOException {
		List<TclObject> list = new TclParser("{{{b}} {{A}} {{c}}}").read_array();
		TclArray[] arrays = list.toArray(new TclArray[0]);
		for (TclArray array : arrays) {
			// sortKey must be set before sorting, because the comparator orders by it and ignores
			// case, putting "A" before "b".
			array.sortKey = array.getString(0);
		}
		Arrays.sort(arrays, TclArray.IGNORE_CASE_COMPARATOR);
		assertSame(list.get(1), arrays[0]);
		assertEquals("{\"A\"}{\"b\"}{\"c\"}", arrays[0].toString() + arrays[1] + arrays[2]);
	}
}
