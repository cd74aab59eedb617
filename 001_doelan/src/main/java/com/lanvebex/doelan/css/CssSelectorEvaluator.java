/*
 * Decides whether an element matches a parsed selector by walking each chain from its right end
 * leftwards through a DocumentModelAdapter, so any element type can be used. A list matches if any
 * of its alternatives does. Id and attribute tests first match their previousSelector, which leads
 * down to the type selector. The type selector checks namespace and tag, then follows its
 * combinator to parents or earlier siblings to match the left part. The optional style sheet
 * resolves namespace prefixes; with none, namespaces are ignored.
 */
package com.lanvebex.doelan.css;

import java.io.IOException;

/**
 * Evaluates matching of CssSelector with an element of a Document.
 */
public class CssSelectorEvaluator<Elem> {

  protected DocumentModelAdapter<Elem> dom;

  public CssSelectorEvaluator(DocumentModelAdapter<Elem> dom) {
    this.dom = dom;
  }

  /**
   * Parses the text on every call and matches with no style sheet, so prefixes stay unresolved;
   * syntax errors surface as IOException.
   */
  public boolean matchElement(Elem e, String selector) throws IOException { 
    CssSelector cssSel = new CssParser(selector, "selector").readSelector();
    return matchElement(e, cssSel, null);
  }

  public boolean matchElement(Elem e, CssSelector cssSel, CssStyleSheet sty) {
    // Earlier alternatives are reached by recursion on previous; the first match wins.
    if (cssSel.previous != null && matchElement(e, cssSel.previous, sty)) {
        return true;
    }
    return matchSimpleSelector(e, cssSel.selectorChain, sty);
  }

  protected boolean matchSimpleSelector(Elem e, CssSimpleSelector simpleSelector, CssStyleSheet sty) {
    if (e == null) {
      return false;
    } else if (simpleSelector instanceof CssIdSelector) {
      return matchIdSelector(e, (CssIdSelector)simpleSelector, sty);
    } else if (simpleSelector instanceof CssAttributeSelector) {
      return matchAttributeSelector(e, (CssAttributeSelector)simpleSelector, sty);
    } else if (simpleSelector instanceof CssTypeSelector) {
      return matchTypeSelector(e, (CssTypeSelector)simpleSelector, sty);
    } else {
      return false;
    }
  }

  protected boolean matchIdSelector(Elem e, CssIdSelector idSelector, CssStyleSheet sty) {
    // The chain to the left must match first; a missing id compares as null, so equals returns
    // false.
    if (! matchSimpleSelector(e, idSelector.previousSelector, sty)) {
      return false;
    }
    String id = dom.getAttribute(e, "id");
    return idSelector.id.equals(id);
  }

  protected boolean matchAttributeSelector(Elem e, CssAttributeSelector attSelector, CssStyleSheet sty) {
    if (! matchSimpleSelector(e, attSelector.previousSelector, sty)) {
      return false;
    }
    
    String attValue = null;
    String namespace = null;
    // The default namespace does not apply to attributes: an unprefixed attribute, or one with an
    // unknown prefix, falls back to a non-namespaced lookup.
    if (sty != null && attSelector.namespacePrefix != null) {
      namespace = sty.namespacesByPrefix.get(attSelector.namespacePrefix);
    }
    // Without a resolved namespace the lookup uses the plain name; a missing attribute fails every
    // matcher, Presence included.
    if (namespace == null) {
      if (dom.hasAttribute(e, attSelector.name)) {
        attValue = dom.getAttribute(e, attSelector.name);          
      } else {
        return false;        
      }
    } else {
      if (dom.hasAttributeNS(e, namespace, attSelector.name)) {
        attValue = dom.getAttributeNS(e, namespace, attSelector.name);          
      } else {
        return false;        
      }
    }
    switch(attSelector.matcher) {
    case Presence:
      return true;
    case Equals:
      return attValue.equals(attSelector.value);
    case Includes:
      return includes(attValue, attSelector.value);
    case DashPrefix:
      // Example: value "en" matches "en" (equal length) and "en-US" (char 2 is '-'), but not
      // "english".
      return attValue.startsWith(attSelector.value)
              && (attSelector.value.length() == attValue.length()
                   || attValue.charAt(attSelector.value.length()) == '-');
    case Prefix:
      if (attSelector.value == null || attSelector.value.isEmpty()) {
        return false; // [foo^=""] matches no element.
      }
      return attValue.startsWith(attSelector.value);
    case Suffix:
      if (attSelector.value == null || attSelector.value.isEmpty()) {
        return false; // [foo$=""] matches no element.
      }
      return attValue.endsWith(attSelector.value);
    case Contains:
      if (attSelector.value == null || attSelector.value.isEmpty()) {
        return false; // [foo*=""] matches no element.
      }
      return attValue.contains(attSelector.value);
    default:
      return false;
    }
  }

  protected boolean matchTypeSelector(Elem e, CssTypeSelector sel, CssStyleSheet sty) {
    if (sty != null) {
      // A null prefix uses the default namespace, otherwise the prefix is looked up; if that
      // yields nothing, or the prefix is '*', any namespace passes.
      String ns = sel.namespacePrefix == null ?
              sty.defaultNamespace : sty.namespacesByPrefix.get(sel.namespacePrefix);
      boolean match = (ns == null || "*".equals(sel.namespacePrefix)
              || ns.equals(dom.getNamespaceURI(e)));
      if ( ! match) {
        return false;
      }
    }
    // An empty name (a compound starting with #, ., : or [) or '*' accepts any tag; other names
    // compare ignoring case.
    if ( (! "*".equals(sel.name) )&& ! "".equals(sel.name)
            &&  ! dom.getTagName(e).equalsIgnoreCase(sel.name)) {
      return false;
    }
    // No combinator means the leftmost compound, so the whole chain has matched.
    if (sel.combinator == null) {
      return true;
    }
    return matchLeftCombination(e, sel.combinator, sel.leftSelector, sty);
  }

  /**
   * Child and NextSibling test a single neighbour; Descendant and Following try every ancestor or
   * earlier sibling until the left part matches.
   */
  protected boolean matchLeftCombination(Elem e, CssCombinator comb, CssSimpleSelector prevSel, CssStyleSheet sty) {
    switch(comb) {
    case Child:
      return matchSimpleSelector(dom.getParentElement(e), prevSel, sty);
    case Descendant:
      Elem parent = dom.getParentElement(e);
      while (parent != null) {
        if (matchSimpleSelector(parent, prevSel, sty)) {
          return true;
        }
        parent = dom.getParentElement(parent);
      }
      return false;
    case NextSibling:
      return matchSimpleSelector(dom.getPreviousSiblingElement(e), prevSel, sty);
    case Following:
      Elem prev = dom.getPreviousSiblingElement(e);
      while (prev != null) {
        if (matchSimpleSelector(prev, prevSel, sty)) {
          return true;
        }
        prev = dom.getPreviousSiblingElement(prev);
      }
      return false;
    default:
      return false;
    }
  }

  /**
   * Checks for value as a whole whitespace-separated word. Example: "a bc" with "bc": i=0,j=1
   * gives "a"; then i=j=2, j stops at 4 giving "bc", a match. An empty value never matches.
   */
  protected static boolean includes(String attValue, String value) {
    if (value.isEmpty()) {
      return false;
    }
    
    int i = 0;
    int j = 0;
    while (i < attValue.length()) {
      while (j < attValue.length() && ! Character.isWhitespace(attValue.charAt(j))) {
        j++;
      }
      // Leading whitespace and runs of whitespace give empty words, which are skipped.
      if (i < j && attValue.substring(i, j).equals(value)) {
        return true;
      }
      j++;
      i = j;
    }
    return false;
  }
}
