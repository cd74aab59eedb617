package com.lanvebex.doelan.tcl;

import com.lanvebex.doelan.parsing.ParserInput;
import com.lanvebex.doelan.parsing.StringParserInput;

import java.io.IOException;

public final class TclParser {
	private ParserInput input;

	private int maxArraySize;

	private final static String MAX_TCL_ARRAY_SIZE_EXCEEDED = "Max tcl array size exceeded: ";

	/**
	 * A look ahead 2 method to determine the nature of the following data in
	 * input.
	 * 
	 * @return : 0 if this is the beginning of an array, 1 if this is the
	 *         beginning of a string, 2 if this is the end of an array, 3 if
	 *         this is the end of the input, -1 otherwise.
	 * @throws IOException 
	 */
	public int predict() throws IOException {
		// Input ends with '\0', so peeking past the data yields '\0' rather than failing.
		char c = input.peek(0);
		if (c == '{') {
			// Two opening braces start an array; one brace starts a string, so a string cannot
			// begin with '{'.
			if (input.peek(1) == '{') {
				// might be an array
				return 0;
			} else {
				return 1;
			}
		} else if (c == '}') {
			return 2;
		} else if (c == '\0') {
			return 3;
		}
		return -1;
	}

	public TclParser(ParserInput input, int maxArraySize) {
		this.input = input;
		this.maxArraySize = maxArraySize;
	}

	public TclParser(ParserInput input) {
		this.input = input;
		// -1 means no limit on the number of elements per array.
		this.maxArraySize = -1;
	}

	public TclParser(String src) {
		this(new StringParserInput(src));
	}
	
	public void setMaxArraySize(int maxArraySize) {
		this.maxArraySize = maxArraySize;
	}

	/**
	 * Read an array starting from the current position of the reader.
	 * 
	 * @return a valid TclArray.
	 * @throws IOException
	 *             if the next characters don't match an array.
	 */
	public TclArray read_array() throws IOException {
		if (predict() != 0) {
			throw newSyntaxException("array expected");
		}
		return read_array_nocheck();
	}

	/**
	 * Read a TclArray ignoring the specifications
	 * 
	 * @return the next Tcl array available on input. Fail the following
	 *         specifications are not respected.
	 */
	protected TclArray read_array_nocheck() throws IOException {

		// Read & Consume '{'
		input.skip(1);
		// read the elements
		TclArray a = read_array_elements();
		// Read & Consume '}'
		input.skip(1);
		read_separators();
		return a;
	}

	/**
	 * Read TclArray elements to build a TclArray. Stop at the end of the
	 * available input or when an array end '}' is found.
	 * 
	 * @return the TclArray read
	 */
	public TclArray read_array_elements() throws IOException {
		TclArray a = new TclArray();
		// The limit is read once so a concurrent setMaxArraySize does not change it halfway
		// through one array.
		int maxArraySizeCopy = maxArraySize;

		loop: while (true) {
			// Decode the start of the next element:
			// - "{..." introduces a string in brackets
			// - "{{..." introduces an array
			switch (predict()) {
			case 0: // array
				// Checked before adding, so an array may hold exactly maxArraySize elements; a
				// limit of 0 rejects any non-empty array.
				if (maxArraySizeCopy > -1 && a.size() >= maxArraySizeCopy)
					throw newMaxArraySizeException();
				a.add(read_array_nocheck());
				break;
			case 1: // string
				if (maxArraySizeCopy > -1 && a.size() >= maxArraySizeCopy)
					throw newMaxArraySizeException();
				a.add(new TclString(read_string_nocheck()));
				break;
			case 2: // '}' end of the current array
			// Reaching '\0' also ends the array, so a missing closing brace at end of input is
			// accepted.
			case 3: // '\0' end of the whole input
				break loop;
			default:
				throw newSyntaxException("array or string expected");
			}
		}
		return a;
	}

	/**
	 * Read a string of characters.
	 * 
	 * @return a valid String.
	 * @throws IOException
	 *             if the next characters don't match a string.
	 */
	public String read_string() throws IOException{
		if (predict() != 1) {
			throw newSyntaxException("string expected");
		}
		return read_string_nocheck();
	}

	/**
	 * Read a string of predicted string characters ignoring the specifications
	 * 
	 */
	protected String read_string_nocheck() throws IOException {
		String text;
		// Index 0 is the opening brace, so content starts at 1.
		int i = 1;
		{
			// Scan ahead to determine if there are escaped characters
			// to build a complex string
			loop: while (true) {
				char peek = input.peek(i);
				switch (peek) {
				case '}':
				case '\0':
					break loop;
				case '\\':
					// The first backslash switches to the slower path, which reuses the i
					// characters already scanned.
					return read_string_handling_esc(i);
				default:
					i++; // continue
				}
			}

			// Simple case: no escaped characters
			text = input.peek(1, i);
			// Skips the opening brace, the i-1 content characters and the closing brace: "{ab}"
			// gives i=3 and skips 4.
			input.skip(i + 1);
			read_separators();
		}
		return text;
	}

	/**
	 * Read a string of predicted string characters handling escaped
	 * characters: '\n' becomes a line feed, any other escaped character is
	 * kept as is.
	 */
	private String read_string_handling_esc(int n_chars) throws IOException {
		// Characters between the opening brace and the first backslash are copied unchanged.
		StringBuilder buffer = new StringBuilder(input.peek(1, n_chars));

		int i = n_chars;
		loop: for (;;) {
			char peek = input.peek(i);
			switch (peek) {
			case '}':
			case '\0':
				// The terminator is consumed too; at '\0' this also moves past the end marker.
				i = i + 1;
				break loop;
			case '\\':
				i = i + 1;
				peek = input.peek(i);
				// Only "\n" is translated; "\}" yields '}' and "\\" yields '\', so escaped braces
				// do not end the string.
				if (peek == 'n') {
					buffer.append('\n');
				} else {
					buffer.append(peek);
				}
				i = i + 1;
				break;
			default:
				buffer.append(peek);
				i = i + 1;
			}
		}
		input.skip(i);
		read_separators();

		return buffer.toString();
	}

	/**
	 * Separators are expected between strings: spaces or line feed.
	 * 
	 * @throws IOException
	 */
	private void read_separators() throws IOException {
		int n;
		for (n = 0;;) {
			char peek = input.peek(n);
			// Every control character from \001 up to and including space is a separator; '\0' is
			// excluded because it marks end of input.
			if ('\001' <= peek && peek <= ' ') {
				n = n + 1;
			} else {
				break;
			}
		}
		input.skip(n);
	}

	/**
	 * Exception factory for syntax error.
	 * 
	 * @return the an exception
	 */
	private IOException newSyntaxException(String m) {
		return new IOException(m);
	}

	/**
	 * Exception factory for max array size exception.
	 * 
	 * @return the an exception
	 */
	protected IOException newMaxArraySizeException() {
		// The message starts with the fixed prefix that isMaxArraySizeException matches.
		return new IOException(MAX_TCL_ARRAY_SIZE_EXCEEDED + maxArraySize);
	}

	/**
	 * 
	 * @param e
	 * @return return true if e is a max array size exception
	 */
	public static boolean isMaxArraySizeException(Exception e) {
		// Recognition depends on the message text, so changing the prefix or the message breaks
		// callers that test for it.
		return e instanceof IOException && e.getMessage() != null && e.getMessage().startsWith(MAX_TCL_ARRAY_SIZE_EXCEEDED);
	}
}
