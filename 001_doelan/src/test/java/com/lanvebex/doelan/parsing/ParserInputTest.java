/*
 * Checks that the string, Reader and Latin-1 byte stream inputs deliver the same characters
 * through peek, skip and getPosition. It covers streams that return one unit per read and
 * look-ahead far from the current position. readAll walks an input in steps of three characters,
 * and the same long text is read through every kind of input. A second test runs the CSS and TSV
 * parsers over 200 records through these inputs.
 */
package com.lanvebex.doelan.parsing;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.List;

import org.junit.Test;

import com.lanvebex.doelan.css.CssParser;
import com.lanvebex.doelan.tsv.TSVParser;

public class ParserInputTest {

	/** Reads the input to its end in steps of three, checking the paired peek calls agree. */
	private static String readAll(ParserInput input) throws IOException {
		StringBuilder sb = new StringBuilder();
		// peek(0) returns the EOT sentinel once the input is used up.
		while (input.peek(0) != ParserInput.EOT) {
			String part = input.peek(0, 3);
			// peek(i) must agree with the last character of the range peek(0, 3) returned.
			assertEquals(part.charAt(part.length() - 1), input.peek(part.length() - 1));
			sb.append(part);
			input.skip(part.length());
		}
		assertEquals(sb.length(), input.getPosition());
		return sb.toString();
	}

	@Test
	public void allInputsReadTheSameText() throws IOException {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 3000; i++) {
			// Codes cycle through 0 to 255, with code 0 replaced by 'x', so every character fits
			// in one Latin-1 byte.
			sb.append((char) (i % 256 == 0 ? 'x' : i % 256));
		}
		String text = sb.toString();
		byte[] latin1 = new byte[text.length()];
		for (int i = 0; i < latin1.length; i++) {
			// Casting keeps the low eight bits, so 'é' (233) becomes byte -23, and the Latin-1
			// input must map it back to 233.
			latin1[i] = (byte) text.charAt(i);
		}
		assertEquals(text, readAll(new StringParserInput(text)));
		assertEquals(text, readAll(new ReaderParserInput(new StringReader(text))));
		assertEquals(text, readAll(new Latin1InputStreamParserInput(new ByteArrayInputStream(latin1))));
		// streams that give one byte or char per read, as a pipe may
		ParserInput slowStream = new Latin1InputStreamParserInput(new ByteArrayInputStream(latin1) {
			@Override
			public synchronized int read(byte[] b, int off, int len) {
				return super.read(b, off, Math.min(len, 1));
			}
		});
		ParserInput slowReader = new ReaderParserInput(new StringReader(text) {
			@Override
			public int read(char[] cbuf, int off, int len) throws IOException {
				return super.read(cbuf, off, Math.min(len, 1));
			}
		});
		for (ParserInput slow : new ParserInput[] { slowStream, slowReader }) {
			// A fresh input must return all three characters, not stop after a single short read.
			assertEquals(text.substring(0, 3), slow.peek(0, 3));
			assertEquals(text, readAll(slow));
		}
		// a look-ahead past the first buffer
		ParserInput input = new Latin1InputStreamParserInput(new ByteArrayInputStream(latin1));
		// peek(start, end) works like substring relative to the current position, here 1000
		// characters ahead of any skip.
		assertEquals(text.substring(1500, 2500), input.peek(1500, 2500));
		// An end past the 3000 characters is clipped, giving only the last 10.
		assertEquals(text.substring(2990), input.peek(2990, 3100));
	}

	@Test
	public void parsersReadLongInput() throws IOException {
		StringBuilder css = new StringBuilder();
		StringBuilder tsv = new StringBuilder();
		for (int i = 0; i < 200; i++) {
			css.append("p.c").append(i).append(" { a: b }\n");
			tsv.append(i).append("\t\u00e9\n");
		}
		String sheet = new CssParser(new ReaderParserInput(new StringReader(css.toString())), "long").readStyleSheet().toString();
		// Rule sets print separated by a blank line; String.split drops the trailing empty part,
		// so 200 rules give 200 pieces.
		assertEquals(200, sheet.split("\n\n").length);
		assertEquals("p.c199 {\n  a: b;\n}\n\n", sheet.substring(sheet.lastIndexOf("p.c")));
		// 'é' is written as the single ISO-8859-1 byte 233 and must come back as the same
		// character.
		List<List<String>> rows = new TSVParser(new Latin1InputStreamParserInput(new ByteArrayInputStream(tsv.toString().getBytes("ISO-8859-1")))).readRows();
		assertEquals(200, rows.size());
		assertEquals("[199, \u00e9]", rows.get(199).toString());
	}
}
