/*
 * Id test as one link in a simple-selector chain. toAstString prints the preceding chain and then
 * "#id", while toString prints only "#id".
 */
package com.lanvebex.doelan.css;

import java.io.IOException;

public class CssIdSelector implements CssSimpleSelector {
  public final String id;
  public final CssSimpleSelector previousSelector;

  public CssIdSelector(String id, CssSimpleSelector previousSelector) {
    this.id = id;
    this.previousSelector = previousSelector;
  }

  @Override
  public void toAstString(Appendable out) throws IOException {
    previousSelector.toAstString(out);
    out.append('#');
    out.append(id);
  }

  @Override
  public String toString() {
    return "#" + id;
  }
}
