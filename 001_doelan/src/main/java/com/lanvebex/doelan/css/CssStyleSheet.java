/*
 * Holds a style sheet's namespace declarations and its rule sets. Printing writes only the rule
 * sets, in list order, and leaves the namespaces out.
 */
package com.lanvebex.doelan.css;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CssStyleSheet {
	// @namespace prefix url
	public String defaultNamespace;
	public Map<String, String> namespacesByPrefix = new HashMap<String, String>();
	
	public List<CssStyleRuleSet> ruleSets = new ArrayList<CssStyleRuleSet>();
	
	public void toAstString(Appendable appendable) throws IOException {
		for (CssStyleRuleSet ruleSet : ruleSets) {
			ruleSet.toAstString(appendable);
		}
	}
	
	@Override
	public String toString() {
		// Appending to a StringBuilder never throws IOException, so the empty catch is never
		// reached.
		StringBuilder builder = new StringBuilder();
		try {
			toAstString(builder);
		} catch (IOException e) {
			// cant happen
		}
		return builder.toString();
	}
}
