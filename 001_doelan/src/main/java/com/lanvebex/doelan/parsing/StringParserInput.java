/*
 * Gives parser lookahead over a whole string held in memory, with position as the only cursor.
 */
package com.lanvebex.doelan.parsing;

public class StringParserInput implements ParserInput {
	private String string;
	private int position;
	
	public StringParserInput(String string) {
		this.string = string;
		position = 0;
	}
	
	@Override
	public char peek(int offset) {
		try {
			// Any index outside the string yields EOT instead of an exception.
			return this.string.charAt(position + offset);
		} catch (StringIndexOutOfBoundsException e) {
			return EOT;
		}
	}
	
	@Override
	public String peek(int offsetStart, int offsetEnd) {
		try {
			return string.substring(position + offsetStart, position + offsetEnd);
		} catch (StringIndexOutOfBoundsException e) {
			// When the end runs past the string, the text up to the string's end is returned.
			return string.substring(position + offsetStart);
		}
	}
	
	@Override
	public void skip(int length) {
		position += length;
	}
	
	@Override
	public int getPosition() {
		return this.position;
	}
	
	
}
