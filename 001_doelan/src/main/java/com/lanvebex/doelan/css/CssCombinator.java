/*
 * Combinators between compound selectors, each paired with its source character.
 */
package com.lanvebex.doelan.css;

public enum CssCombinator {
  Descendant(' '), Child('>'), NextSibling('+'), Following('~');

  public final char repr;

  CssCombinator(char repr) {
    this.repr = repr;
  }

}
