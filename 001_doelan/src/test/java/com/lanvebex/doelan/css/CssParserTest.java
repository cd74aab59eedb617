/*
 * Checks that the CSS parser reads whole style sheets, selector lists and bare declaration lists,
 * and that their toString forms come out normalized. It also checks that syntax errors report the
 * source name, a line:column position, the text found there and what was expected. The error
 * helper runs readStyleSheet and hands back the IOException message, so each error case is a
 * single assertion.
 */
package com.lanvebex.doelan.css;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.List;

import org.junit.Test;

public class CssParserTest {

	/**
	 * Returns the parse error message, or fails the test when the input parses; fail throws, so
	 * the trailing return null only satisfies the compiler.
	 */
	private static String error(String css) {
		try {
			new CssParser(css, "NAME").readStyleSheet();
		} catch (IOException e) {
			return e.getMessage();
		}
		fail("no error for " + css);
		return null;
	}

	@Test
	public void readStyleSheetAndPrint() throws IOException {
		// The input has extra spaces, an empty declaration between ";;" and no semicolon before
		// the closing brace, all of which the printed form drops or adds.
		CssStyleSheet sheet = new CssParser("h1, p.x {\n  color : red ;; margin:0  1px }\ndiv>a{}", "s").readStyleSheet();
		assertEquals("h1, p.x {\n  color: red;\n  margin: 0 1px;\n}\n\ndiv > a {\n}\n\n", sheet.toString());
		// The empty ";;" yields no declaration, so margin is at index 1, right after color.
		CssStyleRule rule = sheet.ruleSets.get(0).rules.get(0);
		assertEquals("margin", rule.declarations.get(1).name);
	}

	@Test
	public void readSelectorAndPrint() throws IOException {
		// Already in canonical spacing, so the round trip must reproduce it character for
		// character.
		String all = "*, ns|a, *|b, #i, .c, p[a], [n|a=v], [a~=v], [a|=v], [a^=v], [a$=v], [a*=v], a b > c + d ~ e";
		assertEquals(all, new CssParser(all, "s").readSelector().toString());
		// a presence test prints no operator and no value
		assertEquals("a[href], a[x=y]", new CssParser("a[href], a[x=y]", "s").readSelector().toString());
		// escapes, quoted values and comments between selectors
		assertEquals("#123 > [t=a\"b], q", new CssParser("#\\31 23/* c */>[ t = \"a\\\"b\" ] /**/, q", "s").readSelector().toString());
	}

	@Test
	public void pseudoClassesDoNotEndTheCompound() throws IOException {
		// Pseudo-classes are dropped from the printed selector, yet ".x" after ":hover" still
		// joins the compound "a.x".
		assertEquals("input {\n  a: b;\n}\n\na.x {\n  a: b;\n}\n\n",
				new CssParser("input:focus:invalid { a: b } a:hover.x { a: b }", "s").readStyleSheet().toString());
		assertEquals("li b", new CssParser("li:nth-child(odd )::before b", "s").readSelector().toString());
	}

	@Test
	public void readStyleDeclarations() throws IOException {
		// Comments inside values vanish, runs of spaces collapse to one, and the last declaration
		// needs no semicolon.
		List<CssStyleDeclaration> decls = new CssParser(" color:/* c */red; font: 1px  /* c */ serif ", "style").readStyleDeclarations();
		assertEquals("[color: red;, font: 1px serif;]", decls.toString());
		// A ';' or '}' inside a quoted string or inside url(...) does not end the declaration.
		decls = new CssParser("content: \"a;}  b\"; background: url(data:x/y;base64,AA==)", "style").readStyleDeclarations();
		assertEquals("[content: \"a;}  b\";, background: url(data:x/y;base64,AA==);]", decls.toString());
	}

	@Test
	public void syntaxErrors() {
		// Columns count from 1; at end of input the position is one past the last character and
		// the found text is empty.
		assertEquals("Error in NAME at 1:2 '' - '{' expected", error("p"));
		assertEquals("Error in NAME at 1:10 '}' - ':' expected", error("p { color}"));
		assertEquals("Error in NAME at 1:5 '~' - Identifier expected", error("p { ~x: 1 }"));
		assertEquals("Error in NAME at 1:2 '@' - A combinator is expected", error("p@ {}"));
		assertEquals("Error in NAME at 1:6 '' - ']' expected", error("a[x=y"));
		// An unterminated comment is reported at the '/' that opened it, column 3.
		assertEquals("Error in NAME at 1:3 '/' - '*/' expected", error("p /* {}"));
		assertEquals("Error in NAME at 1:5 '\"' - '\"' expected", error("a[x=\"y] {}"));
		// This expected message ends with a space, so the assertion needs it too.
		assertEquals("Error in NAME at 1:4 '!' - One of ']' | '=' | '^=' | '$=' | '*=' | '~=' | '|=' expected ", error("a[x!y] {}"));
		// positions after newlines met between selectors and inside comments
		assertEquals("Error in NAME at 3:7 'y' - '=' expected", error("a\n  b\n  c[x~y] {}"));
		assertEquals("Error in NAME at 2:13 'y' - '=' expected", error("/* one\n two */ p[x~y] {}"));
	}
}
