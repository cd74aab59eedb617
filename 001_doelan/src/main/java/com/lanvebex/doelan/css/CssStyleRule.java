/*
 * Pairs a selector with its declarations and prints them as a block: the selector, then each
 * declaration on its own line indented by two spaces, then a closing brace.
 */
package com.lanvebex.doelan.css;

import java.io.IOException;
import java.util.List;

public class CssStyleRule {
	public final CssSelector selector;
	public final List<CssStyleDeclaration> declarations;
	
	public CssStyleRule(CssSelector selector, List<CssStyleDeclaration> declarations) {
		this.selector = selector;
		this.declarations = declarations;
	}
	
	public void toAstString(Appendable appendable) throws IOException {
		selector.toAstString(appendable);
		appendable.append(" {\n");
		for (CssStyleDeclaration decl : declarations) {
			appendable.append("  ");
			decl.toAstString(appendable);
			appendable.append("\n");
		}
		appendable.append("}\n");
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// Appending to a StringBuilder never throws IOException, so the empty catch is never
		// reached.
		try {
			toAstString(builder);
		} catch (IOException e) {
			// cant happen
		}
		return builder.toString();
	}
}
