package com.lanvebex.doelan.tcl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;

import org.junit.Test;

public class TclParserTest {

	private static IOException error(TclParser parser, boolean array) {
		try {
			if (array) {
				parser.read_array();
			} else {
				parser.read_string();
			}
		} catch (IOException e) {
			return e;
		}
		fail("no error");
		return null;
	}

	@Test
	public void readArraysAndStrings() throws IOException {
		TclArray a = new TclParser("{{a} {b\\nc\\}\\\\}\n{{x} {}} {{{y}}}} {z}").read_array();
		assertEquals("{\"a\", \"b\\u000ac}\\\\\", {\"x\", \"\"}, {{\"y\"}}}", a.toString());
		TclParser parser = new TclParser("{a} {{b}} {c}");
		assertEquals("{\"a\", {\"b\"}, \"c\"}", parser.read_array_elements().toString());
		assertEquals("s", new TclParser("{s} rest").read_string());
	}

	@Test
	public void syntaxErrors() {
		assertEquals("array expected", error(new TclParser("{a}"), true).getMessage());
		assertEquals("string expected", error(new TclParser("{{a}}"), false).getMessage());
		try {
			new TclParser("{a} x").read_array_elements();
			fail("no error");
		} catch (IOException e) {
			assertEquals("array or string expected", e.getMessage());
			assertFalse(TclParser.isMaxArraySizeException(e));
		}
	}

	@Test
	public void maxArraySize() throws IOException {
		TclParser parser = new TclParser("{{a} {{b} {c}}}");
		parser.setMaxArraySize(2);
		assertEquals(2, parser.read_array().size());
		parser = new TclParser("{{a} {{b} {c} {d}}}");
		parser.setMaxArraySize(2);
		IOException e = error(parser, true);
		assertTrue(e.getMessage(), TclParser.isMaxArraySizeException(e));
	}
}
