/*
 * Checks that the TSV parser splits rows and cells, handles quoting and line-end forms, and that
 * the single-step reads match readRows.
 */
package com.lanvebex.doelan.tsv;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.io.StringReader;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class TSVParserTest {

	/**
	 * The timeout fails the test if the unterminated final quote makes the parser run forever.
	 */
	@Test(timeout = 10000)
	public void readRows() throws IOException {
		// CRLF, a bare LF and a bare CR each end a row, a blank line gives an empty row, quotes
		// inside a quoted cell are kept, and a quote left open reads to the end.
		String tsv = "a\tb\r\n\"t\tab\"\t\"say \"hi\"\"\t\"two\nlines\"\n\na\t\tc\t\rlast\t\"open";
		List<List<String>> rows = new TSVParser(new StringReader(tsv)).readRows();
		assertEquals(Arrays.asList(
				Arrays.asList("a", "b"),
				Arrays.asList("t\tab", "say \"hi\"", "two\nlines"),
				Arrays.asList(),
				Arrays.asList("a", "", "c"),
				Arrays.asList("last", "open")), rows);
	}

	@Test
	public void readRowAndCell() throws IOException {
		TSVParser parser = new TSVParser(new StringReader("x\t\"q\"\ny\n"));
		assertEquals("x", parser.readCell());
		parser.readTab();
		assertEquals("q", parser.readCell());
		parser.readEOL();
		assertEquals(Arrays.asList("y"), parser.readRow());
		// Once the last row is read, readRows returns an empty list.
		assertEquals(0, parser.readRows().size());
	}
}
