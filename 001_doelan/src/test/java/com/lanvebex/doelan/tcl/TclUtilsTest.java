/*
 * buildTree turns a flat list of {level name} records into a tree through callbacks. newInstance
 * builds each node, and addChild links it under the nearest open node of a lower level, or under
 * the root. done closes a node once its subtree ends, and the root closes last. The second form
 * also passes each node's source array, using a given array for the root.
 */
package com.lanvebex.doelan.tcl;

import static org.junit.Assert.assertEquals;

import java.io.IOException;

import org.junit.Test;

public class TclUtilsTest {

	@Test
	public void buildTreeInBothForms() throws IOException {
		// The levels run 1, 2, 3, 2, 1.
		TclArray a = new TclParser("{{{1} {a}} {{2} {b}} {{3} {c}} {{2} {d}} {{1} {e}}}").read_array();
		StringBuilder calls = new StringBuilder();
		TclUtils.buildTree(a, "root", new TclUtils.TreeNodeFactory<String>() {
			public String newInstance(TclArray src) {
				return src.getString(1);
			}
			public void addChild(String parent, String child) {
				calls.append(parent).append('+').append(child).append(' ');
			}
			public void done(String node) {
				calls.append('-').append(node).append(' ');
			}
		});
		// Level 2 of d closes c and b, then attaches d to a; level 1 of e closes d and a; the end
		// closes e and then root.
		assertEquals("root+a a+b b+c -c -b a+d -d -a root+e -e -root ", calls.toString());

		StringBuilder calls2 = new StringBuilder();
		TclArray rootArray = new TclParser("{{0} {R}}").read_array();
		// rootArray stands beside the root node, so callbacks on the root get R as its array.
		TclUtils.buildTree(a, "root", rootArray, new TclUtils.TreeNodeFactory2<String>() {
			public String newInstance(TclArray src) {
				return src.getString(1);
			}
			public void addChild(String parent, TclArray parentArray, String child, TclArray childArray) {
				calls2.append(parent).append(parentArray.getString(1)).append('+').append(child).append(childArray.getString(1)).append(' ');
			}
			public void done(String node, TclArray array) {
				calls2.append('-').append(node).append(array.getString(1)).append(' ');
			}
		});
		assertEquals("rootR+aa aa+bb bb+cc -cc -bb aa+dd -dd -aa rootR+ee -ee -rootR ", calls2.toString());
	}
}
