/*
 * Turns a flat TclArray into a tree through factory callbacks: each sub-array, whose first element
 * is an integer depth, becomes a node, and a stack of open nodes starting at the root finds its
 * parent. Done runs as each node is popped, so children finish before their parents, and string
 * elements are skipped.
 */
package com.lanvebex.doelan.tcl;

import java.util.ArrayList;
import java.util.List;

public class TclUtils {

	public interface TreeNodeFactory<T> {

		T newInstance(TclArray src);

		void addChild(T parent, T child);

		void done(T node);

	}

	public interface TreeNodeFactory2<T> {

		T newInstance(TclArray src);

		void addChild(T parent, TclArray parentArray, T child, TclArray childArray);

		void done(T node, TclArray array);

	}

	public static <T> void buildTree(TclArray a, T root, TreeNodeFactory<T> factory) {
		List<T> list = new ArrayList<>();
		list.add(root);

		for (TclObject obj : a) {
			if (obj instanceof TclArray) {
				TclArray ta = (TclArray) obj;
				T node = factory.newInstance(ta);
				// Levels 1, 2, 1 trace as: A joins root, B joins A, then the third node pops B and
				// A and joins root; a first element that is not an integer throws
				// NumberFormatException.
				int level = Integer.parseInt(ta.getString(0));
				while (level <= list.size() - 1) {
					factory.done(list.remove(list.size() - 1));
				}
				factory.addChild(list.get(list.size() - 1), node);
				list.add(node);
			}
		}
		// root has not been reported
		while (list.size() > 0) {
			factory.done(list.remove(list.size() - 1));
		}
	}

	public static <T> void buildTree(TclArray a, T root, TclArray rootArray, TreeNodeFactory2<T> factory) {
		List<T> list = new ArrayList<>();
		List<TclArray> listArray = new ArrayList<>();
		list.add(root);
		// A parallel stack of source arrays stays in step with the node stack, so each callback
		// also receives its node's array.
		listArray.add(rootArray);

		for (TclObject obj : a) {
			if (obj instanceof TclArray) {
				TclArray ta = (TclArray) obj;
				T node = factory.newInstance(ta);
				int level = Integer.parseInt(ta.getString(0));
				while (level <= list.size() - 1) {
					factory.done(list.remove(list.size() - 1), listArray.remove(listArray.size() - 1));
				}
				factory.addChild(list.get(list.size() - 1), listArray.get(listArray.size() - 1), node, ta);
				list.add(node);
				listArray.add(ta);
			}
		}
		// root has not been reported
		while (list.size() > 0) {
			factory.done(list.remove(list.size() - 1), listArray.remove(listArray.size() - 1));
		}
	}
}
