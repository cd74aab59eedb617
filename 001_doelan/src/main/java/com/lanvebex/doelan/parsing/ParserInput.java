/*
 * Defines lookahead input for parsers: peek at offsets from the current place, skip forward, and
 * report the position. EOT marks the end of input.
 */
package com.lanvebex.doelan.parsing;

import java.io.IOException;

public interface ParserInput {
	char EOT = '\0';
	
	char peek(int offset) throws IOException;
	
	/**
	 * @param offsetEnd exclusive
	 */
	String peek(int offsetStart, int offsetEnd) throws IOException;
	
	void skip(int length) throws IOException;
	
	int getPosition();
	
}
