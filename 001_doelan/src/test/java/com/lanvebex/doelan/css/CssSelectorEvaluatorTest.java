/*
 * Tests the selector evaluator over the W3C DOM adapter, matching elements against selectors given
 * as text or as parsed selectors. A style sheet can be passed to supply the default namespace and
 * prefix mappings; with none, namespaces are ignored. Each test builds a small document, picks an
 * element and asserts which selectors match it and which do not.
 */
package com.lanvebex.doelan.css;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class CssSelectorEvaluatorTest {

	private final CssSelectorEvaluator<Element> evaluator = new CssSelectorEvaluator<>(DocumentModelAdapters.W3C);

	/**
	 * With namespaceAware false the DOM keeps qualified names such as "s:rect", as the last
	 * assertion of matchWithNamespaces shows.
	 */
	private static Document parse(String xml, boolean namespaceAware) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(namespaceAware);
		return factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	}

	/**
	 * Lists are split on ';', so a comma stays inside one entry and forms a selector group such as
	 * "p, li".
	 */
	private void assertMatches(Element e, String matching, String notMatching) throws Exception {
		for (String sel : matching.split(";")) {
			assertTrue(sel, evaluator.matchElement(e, sel));
		}
		for (String sel : notMatching.split(";")) {
			assertFalse(sel, evaluator.matchElement(e, sel));
		}
	}

	@Test
	public void matchElement() throws Exception {
		// The comment between the two li elements does not break "li.a + li", and the padded class
		// value " note  big" still yields the classes note and big.
		Document doc = parse("<div id='d'><ul><li class='a'/><!-- c --><li id='x' class=' note  big'/></ul></div>", false);
		Element li = (Element) doc.getElementsByTagName("li").item(1);
		// "LI" matches, so tag names compare without case, and "div:hover li" matches because the
		// pseudo-class places no constraint.
		assertMatches(li, "li;LI;*;#x;.note;.big;li.big#x;[class];div li;ul > li;li.a + li;.a ~ li;p, li;div:hover li",
				"p;#y;.no;.a;[title];ul li li;div > li;ul + li;.x ~ li;p, q");
		// ".note.x" needs both classes; x is this element's id, not a class, so it fails.
		assertFalse(evaluator.matchElement(li, new CssParser(".note.x", "s").readSelector(), null));
	}

	@Test
	public void attributeOperators() throws Exception {
		Document doc = parse("<p lang='en-US' e='' t='say &quot;hi&quot;' w='a b'/>", false);
		Element p = doc.getDocumentElement();
		// "|=" matches the exact value or the value followed by a hyphen; an empty operand never
		// matches for "~=", "^=", "$=" or "*=", and "a b" is not one word for "~=".
		assertMatches(p, "[lang=en-US];[lang|=en];[lang|=en-US];[lang^=en];[lang$=US];[lang*=n-U];[w~=b];[e];[e=''];[t=\"say \\\"hi\\\"\"]",
				"[lang=en];[lang|=e];[lang|=US];[lang^=US];[lang$=en];[lang*=x];[w~='a b'];[w~=''];[lang^=''];[lang$=''];[lang*='']");
		Element english = parse("<p lang='english'/>", false).getDocumentElement();
		// "english" starts with "en" but has no hyphen after it, so "|=" rejects it.
		assertFalse(evaluator.matchElement(english, "[lang|=en]"));
	}

	@Test
	public void matchWithNamespaces() throws Exception {
		// Parsed namespace aware: p sits in the XHTML default namespace and rect in urn:s under
		// the document prefix s.
		Document doc = parse("<html xmlns='http://www.w3.org/1999/xhtml'><body><p title='t'/><s:rect xmlns:s='urn:s' s:w='1'/></body></html>", true);
		Element p = (Element) doc.getElementsByTagName("p").item(0);
		// getElementsByTagName takes the qualified name, prefix included.
		Element rect = (Element) doc.getElementsByTagName("s:rect").item(0);
		CssStyleSheet sheet = new CssStyleSheet();
		sheet.defaultNamespace = "http://www.w3.org/1999/xhtml";
		// The sheet uses the prefix svg for urn:s while the document uses s, so matching goes by
		// namespace URI, not by prefix.
		sheet.namespacesByPrefix.put("svg", "urn:s");
		String[] matching = {"p[title]", "body > p", "svg|rect", "*|rect", "svg|rect[svg|w]", "body svg|rect"};
		// Plain "rect" fails because the default namespace is XHTML, and "svg|title" fails because
		// the title attribute has no namespace.
		String[] notMatching = {"svg|p", "rect", "p[svg|title]", "svg|rect[svg|h]"};
		for (String sel : matching) {
			// Every selector that names p contains the letter p and none of the rect selectors do,
			// which picks the target element.
			assertTrue(sel, evaluator.matchElement(sel.contains("p") ? p : rect, new CssParser(sel, "s").readSelector(), sheet));
		}
		for (String sel : notMatching) {
			assertFalse(sel, evaluator.matchElement(sel.contains("p") ? p : rect, new CssParser(sel, "s").readSelector(), sheet));
		}
		// without a style sheet namespaces are ignored
		assertTrue(evaluator.matchElement(rect, "rect"));
		// a document parsed without namespaces compares its qualified names
		Element plain = (Element) parse("<s:rect xmlns:s='urn:s'/>", false).getDocumentElement();
		assertEquals("s:rect", DocumentModelAdapters.W3C.getTagName(plain));
	}
}
