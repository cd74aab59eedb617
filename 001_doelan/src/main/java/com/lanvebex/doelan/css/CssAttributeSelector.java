/*
 * Holds one attribute test in a chain of simple selectors, linked to the selector before it
 * through previousSelector. toAstString prints that earlier part first, then this test: ".value"
 * when symbol is '.', otherwise "[prefix|name op value]", leaving out the operator and value for a
 * presence test. toString prints only this test, without the chain.
 */
package com.lanvebex.doelan.css;

import java.io.IOException;

public class CssAttributeSelector implements CssSimpleSelector {

  public final String namespacePrefix;
  public final String name;
  public final CssStringMatch matcher;
  public final String value;
  public final CssSimpleSelector previousSelector;

  public CssAttributeSelector(String namespacePrefix, String name, CssStringMatch matcher,
      String value, CssSimpleSelector previousSelector) {
    this.namespacePrefix = namespacePrefix;
    this.name = name;
    this.matcher = matcher;
    this.value = value;
    this.previousSelector = previousSelector;
  }

  /**
   * Defaults to '['. The parser sets it to '.' for class selectors, so they print back in dot form
   * while matching as Includes on "class".
   */
  public char symbol = '[';

  @Override
  public void toAstString(Appendable out) throws IOException {
    previousSelector.toAstString(out);
    if (symbol == '.') {
      out.append('.');
      out.append(value);
    } else {
      out.append('[');
      if (namespacePrefix != null) {
        out.append(namespacePrefix);
        out.append("|");
      }
      out.append(name);
      if (matcher != CssStringMatch.Presence) {
        out.append(matcher.repr);
        out.append(value);
      }
      out.append(']');
    }
  }

  @Override
  public String toString() {
    String att = namespacePrefix != null ? namespacePrefix + "|" + name : name;
    if (matcher == CssStringMatch.Presence) {
      return "[" + att + "]";
    } else {
      return "[" + att + matcher + value + "]";
    }
  }
}
