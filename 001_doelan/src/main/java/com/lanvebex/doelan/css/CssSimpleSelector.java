/*
 * One link in a selector chain, printable back to selector text.
 */
package com.lanvebex.doelan.css;

import java.io.IOException;

public interface CssSimpleSelector  {
  public  void toAstString(Appendable out) throws IOException;
}
