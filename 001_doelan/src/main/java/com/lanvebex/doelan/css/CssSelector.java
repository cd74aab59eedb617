/*
 * A comma-separated selector list kept as a backward-linked list. Each node holds one chain plus
 * the list before it, so toAstString recurses to print the earliest alternative first.
 */
package com.lanvebex.doelan.css;

import java.io.IOException;

public class CssSelector {
  public final CssSimpleSelector selectorChain;
  public final CssSelector previous;

  public CssSelector(CssSimpleSelector selectorChain, CssSelector previous) {
    this.selectorChain = selectorChain;
    this.previous = previous;
  }

  public void toAstString(Appendable out) throws IOException {
    if (previous != null) {
      previous.toAstString(out);
      out.append(", ");
    }
    selectorChain.toAstString(out);
  }

  @Override
  public String toString() {
    StringBuilder res = new StringBuilder();
    // Appending to a StringBuilder never throws IOException, so the catch stays empty.
    try {
      toAstString(res);
    } catch (IOException e) {
      // should not occur
    }
    return res.toString();
  }
}
