/*
 * Parses the style sheet named in args[0], using that file name in error messages, and prints its
 * normalized form. It then parses the XML document in args[1] and, for each rule of each rule set,
 * prints the selector and every element it matches. Each match prints the element's tag and its
 * trimmed text. Passing the sheet to matchElement lets its namespace declarations take part in
 * matching.
 */
import com.lanvebex.doelan.css.CssParser;
import com.lanvebex.doelan.css.CssSelectorEvaluator;
import com.lanvebex.doelan.css.CssStyleRule;
import com.lanvebex.doelan.css.CssStyleRuleSet;
import com.lanvebex.doelan.css.CssStyleSheet;
import com.lanvebex.doelan.css.DocumentModelAdapters;
import com.lanvebex.doelan.parsing.ReaderParserInput;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Prints a style sheet, then for each rule the elements of an XML document that its selector
 * matches. Usage: Example style.css page.xml
 */
public class Example {
	public static void main(String[] args) throws Exception {
		CssStyleSheet sheet;
		// The whole sheet is parsed inside the try, since the reader is closed when it ends.
		try (Reader reader = new FileReader(args[0])) {
			sheet = new CssParser(new ReaderParserInput(reader), args[0]).readStyleSheet();
		}
		System.out.print(sheet);

		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(args[1]));
		// "*" returns every element in document order, so matches print in that order.
		NodeList elements = doc.getElementsByTagName("*");
		CssSelectorEvaluator<Element> evaluator = new CssSelectorEvaluator<>(DocumentModelAdapters.W3C);
		for (CssStyleRuleSet ruleSet : sheet.ruleSets) {
			for (CssStyleRule rule : ruleSet.rules) {
				System.out.println(rule.selector + ":");
				for (int i = 0; i < elements.getLength(); i++) {
					Element e = (Element) elements.item(i);
					if (evaluator.matchElement(e, rule.selector, sheet)) {
						System.out.println("  <" + e.getTagName() + "> " + e.getTextContent().trim());
					}
				}
			}
		}
	}
}
