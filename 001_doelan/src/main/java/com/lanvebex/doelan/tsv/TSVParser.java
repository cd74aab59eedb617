package com.lanvebex.doelan.tsv;

import com.lanvebex.doelan.parsing.ParserInput;
import com.lanvebex.doelan.parsing.ReaderParserInput;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

public class TSVParser {

	protected ParserInput input;
	protected StringBuilder sb = new StringBuilder();

	public TSVParser(ParserInput input) {
		this.input = input;
	}

	public TSVParser(Reader reader) {
		this(new ReaderParserInput(reader));
	}

	/**
	 * Read all TSV rows available in the reader.
	 * 
	 * @return a List of the TSV rows read.
	 * @throws IOException
	 *             if I/O errors occur
	 */
	public List<List<String>> readRows() throws IOException {
		List<List<String>> rows = new ArrayList<>();
		// Any input that is not yet empty gives at least one row, even when it is empty.
		while (input.peek(0) != '\0') {
			rows.add(readRow());
		}
		return rows;
	}

	/**
	 * Read a TSV row available from the reader.
	 * 
	 * @return the List of the TSV cells read
	 * @throws IOException
	 *             if I/O errors occur
	 */
	public List<String> readRow() throws IOException {
		List<String> result = new ArrayList<>();

		char peek = input.peek(0);
		// A blank line gives an empty row rather than a row with one empty cell.
		if (peek == '\r' || peek == '\n' || peek == '\0') {
			readEOL();
			return result;
		}

		while (true) {
			result.add(readCell());
			char la0 = input.peek(0);
			// A tab directly before the end of the line is consumed and adds no trailing empty
			// cell.
			if (la0 == '\t') {
				readTab();
			}
			la0 = input.peek(0);
			if (la0 == '\r' || la0 == '\n' || la0 == '\0') {
				break;
			}
		}
		// may also have reached end of input
		readEOL();

		return result;
	}

	/**
	 * Read a TSV cell from the reader.
	 * 
	 * <p/>
	 * 
	 * A cell value must be escaped if it has a tab, a quote or an EOL
	 * character. In this case the value is enclosed within quote ('"').
	 * 
	 * @return the TSV cell value as a string
	 * @throws IOException
	 *             if I/O errors occur
	 */
	public String readCell() throws IOException {

		// The builder is shared and reused for each cell, so this parser is not meant to be used
		// by several threads at once.
		sb.delete(0, sb.length());

		if (input.peek(0) == '"') {
			input.skip(1);
			while (true) {
				// A quote counts as closing only when followed by a tab, end of line or end of
				// input; any other quote stays in the value, and quotes are never doubled.
				if (predictClosingQuote()) {
					input.skip(1);
					break;
				} else if (input.peek(0) == '\0') {
					// no closing quote before end of input
					break;
				} else {
					sb.append(input.peek(0));
					input.skip(1);
				}
			}
		} else {
			while (true) {
				char peek = input.peek(0);
				if (peek == '\t' || peek == '\r' || peek == '\n' || peek == '\0') {
					break;
				}
				sb.append(peek);
				input.skip(1);
			}
		}

		return sb.toString();
	}

	protected boolean readTab() throws IOException {
		if (input.peek(0) == '\t') {
			input.skip(1);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Consume an EOL sequence if present.
	 * 
	 * @return true if an EOL sequence was read
	 * @throws IOException
	 * 
	 */
	protected boolean readEOL() throws IOException {
		char peek = input.peek(0);
		if (peek == '\n') {
			input.skip(1);
			return true;
		} else if (peek == '\r') {
			// CRLF is consumed as a single line end, and a lone CR also ends the line.
			if (input.peek(1) == '\n') {
				input.skip(2);
			} else {
				input.skip(1);
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Return true if the next characters in input denote a closing quote.
	 * 
	 * @throws IOException
	 */
	protected boolean predictClosingQuote() throws IOException {
		if (input.peek(0) != '"') {
			return false;
		} else {
			char peek = input.peek(1);
			// always end with '\0' but may end without EOL
			if (peek == '\t' || peek == '\r' || peek == '\n' || peek == '\0') {
				return true;
			} else {
				return false;
			}
		}
	}

}
