/*
 * Holds one name and value pair and writes it as "name: value;", the same text whether it goes
 * through toAstString into an Appendable or through toString.
 */
package com.lanvebex.doelan.css;

import java.io.IOException;


public class CssStyleDeclaration {
	
	public final String name;
	public final String value;
	
	public CssStyleDeclaration(String name, String value) {
		this.name = name;
		this.value = value;
	}
	
	public void toAstString(Appendable appendable) throws IOException {
		appendable.append(name);
		appendable.append(": ");
		appendable.append(value);
		appendable.append(";");
	}
	
	@Override
	public String toString() {
		return name + ": " + value + ";";
	}
}
