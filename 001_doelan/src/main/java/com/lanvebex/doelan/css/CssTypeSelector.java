/*
 * Models an element-name selector that may be chained by a combinator to a selector on its left,
 * and prints that chain recursively from left to right.
 */
package com.lanvebex.doelan.css;

import java.io.IOException;

public class CssTypeSelector implements CssSimpleSelector {
	public final String namespacePrefix;
	public final String name;
	public final CssCombinator combinator;
	public final CssSimpleSelector leftSelector;
	
	public CssTypeSelector(String namespacePrefix, String name, CssCombinator combinator, CssSimpleSelector leftSelector) {
		this.namespacePrefix = namespacePrefix;
		this.name = name;
		this.combinator = combinator;
		this.leftSelector = leftSelector;
	}
	
	@Override
	public void toAstString(Appendable appendable) throws IOException {
		// A null combinator marks the leftmost selector. Otherwise the left part is printed first,
		// then either a single space for descendant or the combinator's text padded by spaces, as
		// in "ul > li".
		if (combinator != null) {
			leftSelector.toAstString(appendable);
			if (combinator == CssCombinator.Descendant) {
				appendable.append(' ');
			} else {
				appendable.append(' ');
				appendable.append(combinator.repr);
				appendable.append(' ');
			}
		}
		if (namespacePrefix != null) {
			appendable.append(namespacePrefix);
			appendable.append("|");
		}
		appendable.append(name);
	}
	
	@Override
	public String toString() {
		// Unlike toAstString, this leaves out the left selector and the combinator.
		return (namespacePrefix != null ? namespacePrefix + "|" + name : name);
	}
}
