/*
 * Groups rules under an optional media list. When that list has entries, the printed rules are
 * wrapped in an @media block.
 */
package com.lanvebex.doelan.css;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CssStyleRuleSet {
	public final List<String> medias = new ArrayList<String>();
	public final List<CssStyleRule> rules = new ArrayList<CssStyleRule>();
	public void toAstString(Appendable appendable) throws IOException {
		if (!medias.isEmpty()) {
			// The list is printed by ArrayList's own toString, so it appears in brackets, for
			// example "[screen, print]".
			appendable.append("@media " + medias + " {\n");
		}
		for (CssStyleRule rule : rules) {
			rule.toAstString(appendable);
			appendable.append("\n");
		}
		if (!medias.isEmpty()) {
			appendable.append("}\n");
		}
	}
}
