package com.lanvebex.doelan.css;

import com.lanvebex.doelan.parsing.ParserInput;
import com.lanvebex.doelan.parsing.StringParserInput;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Parser for CSS style sheets and selectors.
 */
public class CssParser {

	protected ParserInput input;
	protected String inputName;
	protected int beginOfLinePosition;
	/** Line number starting at 0 */
	protected int lineNum;

	/**
	 * inputName only appears in error messages.
	 */
	public CssParser(String input, String inputName) {
		this(new StringParserInput(input), inputName);
	}

	public CssParser(ParserInput input, String inputName) {
		this.input = input;
		this.inputName = inputName;
		beginOfLinePosition = 0;
		lineNum = 0;
	}

	/**
	 * All rules go into a single rule set; parsing stops at the '\0' returned by peek at end of
	 * input.
	 */
	public CssStyleSheet readStyleSheet() throws IOException {
		CssStyleSheet res = new CssStyleSheet();
		CssStyleRuleSet ruleSet = new CssStyleRuleSet();
		res.ruleSets.add(ruleSet);
		readSeparators();
		char ch = input.peek(0);
		while (ch != '\0') {
			CssSelector sel = readSelector();
			if (input.peek(0) == '{') {
				input.skip(1);
			} else {
				throw error("'{' expected");
			}
			readSeparators();
			List<CssStyleDeclaration> decls = readStyleDeclarations();
			CssStyleRule rule = new CssStyleRule(sel, decls);
			ruleSet.rules.add(rule);
			if (input.peek(0) == '}') {
				input.skip(1);
			} else {
				throw error("'}' expected");
			}
			readSeparators();
			ch = input.peek(0);
		}
		return res;
	}

	/**
	 * Reads "name: value" pairs up to '}' or end of input; empty declarations between ';' are
	 * skipped. Comments inside the value are dropped and each run of whitespace becomes one space,
	 * with none kept before ';' or '}'; strings and url() are kept as written.
	 */
	public List<CssStyleDeclaration> readStyleDeclarations() throws IOException {
		ArrayList<CssStyleDeclaration> res = new ArrayList<CssStyleDeclaration>();
		readSeparators();
		char ch = input.peek(0);
		while (ch != '\0' && ch != '}') {
			if (ch == ';') {
				input.skip(1);
				readSeparators();
				ch = input.peek(0);
			} else {
				String name = readIdentifier();
				if (input.peek(0) == ':') {
					input.skip(1);
				} else {
					throw error("':' expected");
				}
				readSeparators();
				StringBuilder val = new StringBuilder();
				ch = input.peek(0);
				while(ch != '\0' && ch != ';' && ch != '}') {
					// Any control character or space counts as whitespace here.
					if (0x01 <=ch && ch <= ' ') {
						readSeparators();
						char next = input.peek(0);
						if (next != '\0' && next != ';' && next != '}') {
							val.append(' ');
						}
					} else if (ch == '/' && input.peek(1)=='*') {
						readComments();
					} else if (ch == '"' || ch == '\'' || ((ch == 'u' || ch == 'U') && input.peek(0, 4).equalsIgnoreCase("url("))) {
						// A ';' or '}' inside a string or url() does not end the value.
						char close = (ch == '"' || ch == '\'') ? ch : ')';
						int i = 1;
						while (input.peek(i) != close && input.peek(i) != '\0') {
							i += input.peek(i) == '\\' ? 2 : 1;
						}
						val.append(input.peek(0, i + 1));
						input.skip(i + 1);
					} else {
						input.skip(1);
						val.append(ch);
					}
					ch = input.peek(0);
				}
				res.add(new CssStyleDeclaration(name, val.toString()));
				ch = input.peek(0);
			}
		}
		return res;
	}



	// ---------------------------------------------------------------
	// Selectors parsing
	// ---------------------------------------------------------------

	public CssSelector readSelector() throws IOException {
		readSeparators();
		CssSimpleSelector scp = readSelectorCombination();
		CssSelector res = new CssSelector(scp, null);
		while (true) {
			switch (input.peek(0)) {
				case ',':
					input.skip(1);
					readSeparators();
					scp = readSelectorCombination();
					res = new CssSelector(scp, res);
					break;
				default:
					return res;
			}
		}
	}

	/**
	 * Read sequences of simple selectors joined by combinators
	 *
	 * @return the last selector of the chain
	 */
	protected CssSimpleSelector readSelectorCombination() throws IOException {
		// Each call wraps the previous chain, so the returned selector is the rightmost compound
		// and earlier compounds hang off it.
		CssSimpleSelector scp = readSimpleSelectorSequence(null, null);
		CssCombinator cbn = readCombinator();
		while (cbn != null) {
			scp = readSimpleSelectorSequence(cbn, scp);
			cbn = readCombinator();
		}
		return scp;
	}

	/**
	 * Read a sequence of simple selectors not separated with combinators
	 *
	 * @return a selector
	 */
	protected CssSimpleSelector readSimpleSelectorSequence(CssCombinator prevComb, CssSimpleSelector prevSel) throws IOException {
		CssSimpleSelector res = readTypeSelector(prevComb, prevSel);
		boolean loop = true;
		while (loop) {
			switch (input.peek(0)) {
			case '#':
				input.skip(1);
				res = new CssIdSelector(readName(), res);
				break;
			case '.': {
				input.skip(1);
				String value = readIdent();
				res = new CssAttributeSelector(null, "class", CssStringMatch.Includes, value, res);
				((CssAttributeSelector)res).symbol = '.';
				break;
			}
			// Pseudo-classes and pseudo-elements are consumed but not stored.
			case ':':
				input.skip(1);
				// pseudo element follows another ':'
				if (input.peek(0) == ':') {
					input.skip(1);
				}
				readIdent();
				if (input.peek(0) == '(') {
					input.skip(1);
					// pseudo extra expression
					partialReadExpression();
					if (input.peek(0) == ')') {
						input.skip(1);
					} else {
						throw error("')' expected");
					}
				}
				break;
			case '[':
				res = readAttributeSelector(res);
				break;
			default:
				loop = false;
				break;
			}
		}
		return res;
	}

	/**
	 * Read a type selector, which may be empty, universal or namespace-qualified
	 *
	 * @return a selector
	 */
	protected CssTypeSelector readTypeSelector(CssCombinator prevComb, CssSimpleSelector prevSel) throws IOException {
		switch (input.peek(0)) {
		case '#':
		case '.':
		case ':':
		case '[':
			return new CssTypeSelector(null, "", prevComb, prevSel);
		case '*':
			input.skip(1);
			if (input.peek(0) == '|') {
				input.skip(1);
				String name = readIdent();
				return  new CssTypeSelector("*", name, prevComb, prevSel);
			} else {
				return new CssTypeSelector(null, "*", prevComb, prevSel);
			}
		case '|':
			input.skip(1);
			String name = readIdent();
			return  new CssTypeSelector(null, name, prevComb, prevSel);
		default:
			name = readIdent();
			String nsPrefix = null;
			String tag = null;
			if (input.peek(0) == '|') {
				input.skip(1);
				nsPrefix = name;
				tag = readIdent();
			} else {
				tag = name;
			}
			return new CssTypeSelector(nsPrefix, tag, prevComb, prevSel);
		}
	}

	/**
	 * Returns null at end of input, ',' or '{'. Whitespace alone followed by another token yields
	 * Descendant; any other token right after a compound throws.
	 */
	protected CssCombinator readCombinator() throws IOException {
		boolean hasSeparators = false;
		CssCombinator res = null;
		loop: for (char ch = input.peek(0); ch != '\0'; ch = input.peek(0)) {
			switch (ch) {
				case ' ':
				case '\f':
				case '\n':
				case '\r':
				case '\t':
					if (ch == '\n') {
						lineNum++;
						beginOfLinePosition = input.getPosition() + 1;
					}
					hasSeparators = true;
					input.skip(1);
					break;
				case '>':
					input.skip(1);
					res = CssCombinator.Child;
					readSeparators();
					break loop;
				case '+':
					input.skip(1);
					res = CssCombinator.NextSibling;
					readSeparators();
					break loop;
				case '~':
					input.skip(1);
					res = CssCombinator.Following;
					readSeparators();
					break loop;
				case ',':
				case '{':
					break loop;
				case '/':
					// start of comment
					if (input.peek(1) == '*') {
						// consume comment
						readComments();
					} else {
						throw error("'*' expected ");
					}
					break;
				default:
					if (hasSeparators) {
						res = CssCombinator.Descendant;
					} else {
						throw error("A combinator is expected");
					}
					break loop;
			}
		}
		return res;
	}

	protected CssAttributeSelector readAttributeSelector(CssSimpleSelector prevSel) throws IOException {
		String prefix = null;
		String att = null;
		if (input.peek(0) == '[') {
			input.skip(1);
		} else {
			throw error("'[' expected");
		}
		readSeparators();
		switch (input.peek(0)) {
		case '|':
			input.skip(1);
			att = readIdent();
			break;
		case '*':
			input.skip(1);
			readComments();
			if (input.peek(0) == '|') {
				input.skip(1);
				prefix = "*";
				att = readIdent();
			} else {
				throw error("'|' expected");
			}
			break;
		default:
			String val = readIdent();
			// "a|=b" must stay a DashPrefix match on attribute a, so '|' counts as namespace
			// separator only when not followed by '='.
			if (input.peek(0) == '|' && input.peek(1) != '=') {
				input.skip(1);
				prefix = val;
				att = readIdent();
			} else {
				att = val;
			}
			break;
		}
		readSeparators();
		String value = null;
		CssStringMatch mtc = null;
		switch ( input.peek(0) ) {
		case ']':
			mtc = CssStringMatch.Presence;
			input.skip(1);
			break;
		case '=':
			mtc = CssStringMatch.Equals;
			input.skip(1);
			value = readValue();
			break;
		case '~':
			input.skip(1);
			if (input.peek(0) == '=') {
				mtc = CssStringMatch.Includes;
				input.skip(1);
			} else {
				throw error("'=' expected");
			}
			value = readValue();
			break;
		case '|':
			input.skip(1);
			if (input.peek(0) == '=') {
				mtc = CssStringMatch.DashPrefix;
				input.skip(1);
			} else {
				throw error("'=' expected");
			}
			value = readValue();
			break;
		case '^':
			input.skip(1);
			if (input.peek(0) == '=') {
				mtc = CssStringMatch.Prefix;
				input.skip(1);
			} else {
				throw error("'=' expected");
			}
			value = readValue();
			break;
		case '$':
			input.skip(1);
			if (input.peek(0) == '=') {
				mtc = CssStringMatch.Suffix;
				input.skip(1);
			} else {
				throw error("'=' expected");
			}
			value = readValue();
			break;
		case '*':
			input.skip(1);
			if (input.peek(0) == '=') {
				mtc = CssStringMatch.Contains;
				input.skip(1);
			} else {
				throw error("'=' expected");
			}
			value = readValue();
			break;
		default:
			throw error("One of ']' | '=' | '^=' | '$=' | '*=' | '~=' | '|=' expected ");
		}
		return new CssAttributeSelector(prefix, att, mtc, value, prevSel);
	}

	/**
	 * String | ident spaces ']'
	 *
	 * @return the attribute value
	 */
	protected String readValue()  throws IOException {
		readSeparators();
		String value = null;
		switch (input.peek(0)) {
		case '\'':
		case '"':
			value = readString();
			break;
		default:
			value = readIdent();
			break;
		}
		readSeparators();
		if (input.peek(0) == ']') {
			input.skip(1);
		} else {
			throw error("']' expected");
		}
		return value;
	}

	/**
	 * Partial reading of a pseudo-class argument: an identifier followed by separators.
	 */
	protected void partialReadExpression()  throws IOException {
		readIdent();
		readSeparators();
	}


	/**
	 * Read an identifier.
	 * An identifier contains letters, digits, '_', '-', escapes and characters above U+00B1;
	 * it may not start with a digit. Comments around it are skipped.
	 *
	 * @return the identifier found
	 */
	protected String readIdent() throws IOException {
		readComments();
		if (isDigit(input.peek(0))) {
			throw error("Identifier expected");
		}
		int i = 0;
		StringBuilder sb = new StringBuilder();
		char ch = input.peek(i);
		loop: while (true) {
			switch ( ch ) {
			case '_':
			case '-':
				sb.append(ch);
				break;
			case '\\':
				i = appendEscape(sb, i);
				break;
			default:
				// Any character above U+00B1 is accepted as part of the identifier.
				if (isLetter(ch) || isDigit(ch) || ch > '\u00b1') {
					sb.append(ch);
					break;
				} else if (i == 0) {
					throw error("Identifier expected");
				}
				break loop;
			}
			i++;
			ch = input.peek(i);
		}
		// Characters are only peeked during the loop; skipping once at the end keeps i an offset
		// from the current position.
		input.skip(i);
		readComments();
		return sb.toString();
	}

	/**
	 * Read a name: the same characters as an identifier, but it may start with a digit
	 * and no comments are skipped.
	 *
	 * @return the name found
	 */
	protected String readName() throws IOException {
		int i = 0;
		StringBuilder sb = new StringBuilder();
		char ch = input.peek(i);
		loop: while (true) {
			switch ( ch ) {
			case '_':
			case '-':
				sb.append(ch);
				break;
			case '\\':
				i = appendEscape(sb, i);
				break;
			default:
				if (isLetter(ch) || isDigit(ch) || ch > '\u00b1') {
					sb.append(ch);
					break;
				} else if (i == 0) {
					throw error("Name expected");
				}
				break loop;
			}
			i++;
			ch = input.peek(i);
		}
		input.skip(i);
		return sb.toString();
	}

	/**
	 * Read an escape sequence. The form of the escape is '\\', 1 to 6 hexadecimal digits or 1 normal character.
	 * If the hexadecimal number is not a valid code point an error is thrown.
	 *
	 * @param sb
	 *            a string builder wherein the string can be appended
	 * @param ln
	 *            the current offset in the parser position
	 * @return the offset of the last character belonging to the escape
	 */
	protected int appendEscape(Appendable sb, int ln) throws IOException {
		// ln is an offset from the current position, not an absolute one; nothing is consumed
		// here.
		if (input.peek(ln) != '\\') {
			throw error("Escape character expected", input.peek(ln, ln + 1));
		}
		char start = input.peek(ln + 1);
		if (isHexa(start)) {
			// at least a hexadecimal digit, at most 6
			int end = ln + 2;
			char ch = input.peek(end);
			boolean hexa = isHexa(ch);
			// Stops after six digits: with ln=0, "\\41 " reads "41", appends 'A' and also takes
			// the trailing space.
			while (hexa && end - ln != 6) {
				end++;
				ch = input.peek(end);
				hexa = isHexa(ch);
			}
			// When the sixth digit was read and hexa is still true, end points at that digit, so
			// the range must include it.
			String nb = input.peek(ln + 1, hexa ? end + 1 : end);
			int code = Integer.parseInt(nb, 16);
			if (Character.isBmpCodePoint(code)) {
				sb.append((char)code);
			} else if (Character.isValidCodePoint(code)) {
				char[] cs = Character.toChars(code);
				for (int i = 0; i < cs.length; i++) {
					sb.append(cs[i]);
				}
			} else {
				throw error("A valid codepoint is expected");
			}
			// a single white space after the hexadecimal digits belongs to the escape
			if (!hexa && ch != ' ' && ch != '\n' && ch != '\r' && ch != '\f' && ch != '\t') {
				return end - 1;
			}
			return end;
		} else {
			sb.append(start);
			// A non-hex escape keeps the character as is, so "\\." gives '.'.
			return ln + 1;
		}
	}

	/**
	 * Read a string enclosed with simple or double quote
	 *
	 * @return a new string without enclosing character
	 */
	protected String readString() throws IOException {
		char start = input.peek(0);
		int i;
		StringBuilder sb = new StringBuilder();
		if (start != '\'' && start != '"') {
			throw error("One of ''' '\"' expected");
		}
		i = 1;
		char ch = input.peek(i);
		while (ch != '\0') {
			if (ch == '\\') {
				// These letter escapes are handled before appendEscape because 'f' is a hex digit
				// and would otherwise be read as U+000F.
				switch (input.peek(i + 1)) {
				case 't':
					sb.append('\t');
					i += 1;
					break;
				case 'r':
					sb.append('\r');
					i += 1;
					break;
				case 'f':
					sb.append('\f');
					i += 1;
					break;
				case 'n':
					sb.append('\n');
					i += 1;
					break;
				default:
					i = appendEscape(sb, i);
					break;
				}
			} else if (ch == start) {
				break;
			} else {
				sb.append(ch);
			}
			i++;
			ch = input.peek(i);
		}
		// Parsing error
		if (ch == '\0') {
			throw error("'" + start + "' expected"); //$NON-NLS-1$
		} else {
			// The +1 also skips the closing quote.
			input.skip(i + 1);
		}
		return sb.toString();
	}

	/**
	 * Read a property name and the separators following it.
	 *
	 * @return the Css identifier
	 */
	protected String readIdentifier() throws IOException {
		char ch = input.peek(0);
		if (ch == '-' || isLetter(ch) || ch == '_' || ch >= 0x80) {
			int i = 1;
			ch = input.peek(i);
			while (isLetter(ch) || isDigit(ch) || ch == '_' || ch == '-' || ch >= 0x80) {
				i++;
				ch = input.peek(i);
			}
			String val = input.peek(0, i);
			input.skip(i);
			readSeparators();
			return val;
		} else {
			throw error("Identifier expected");
		}
	}

	protected static boolean isLetter(char ch) {
		return ('A' <= ch && ch <= 'Z') || ('a' <= ch && ch <= 'z');
	}

	protected static boolean isDigit(char ch) {
		return '0' <= ch && ch <= '9';
	}

	protected static boolean isHexa(char ch) {
		return ('0' <= ch && ch <= '9') || ('A' <= ch && ch <= 'F') || ('a' <= ch && ch <= 'f');
	}

	/**
	 * Search and move after separator and comments.
	 *
	 */
	protected void readSeparators() throws IOException {
		char ch = input.peek(0);
		while (true) {
			if (0x01 <=ch && ch <= ' ') {
				input.skip(1);
				if (ch == '\n') {
					// New line
					lineNum++;
					// New line position
					beginOfLinePosition = input.getPosition();
				}
				ch = input.peek(0);
			} else if (ch == '/' && input.peek(1)=='*') {
				// consume comment
				readComments();
				ch = input.peek(0);
			} else {
				break;
			}
		}
	}

	/**
	 * Skip the comments starting at the current position, if any.
	 * Comments that directly follow each other are skipped together.
	 */
	protected void readComments() throws IOException {
		if (input.peek(0) == '/' && input.peek(1)=='*') {
			// start of comment
			char ch;
			int i=2;
			ch = input.peek(i);
			while (true) {
				if (ch == '\0') {
					throw error("'*/' expected");
				} else if (ch == '*' && input.peek(i + 1)=='/') {
					i++;
					if (input.peek(i + 1) == '/' && input.peek(i + 2) == '*') {
						// another comment follows immediately
						i += 3;
						ch = input.peek(i);
						continue;
					}
					break;
				}
				if (ch=='\n') {
					lineNum++;
					// The line starts just after the newline, i chars ahead of the current position.
					beginOfLinePosition = input.getPosition() + i + 1;
				}
				i++;
				ch = input.peek(i);
			}
			// skip the '*/'
			input.skip(i + 1);
		}
	}

	/**
	 * Factory of error based on a text input offset (the error value) with ln from the currentPos
	 *
	 * @return the exception to throw
	 */
	protected IOException error(String msg, String errVal) throws IOException {
		// getPosition is the current offset and beginOfLinePosition the last recorded line start,
		// so the column is 1-based within that line.
		int col = input.getPosition();
		return new IOException("Error in " + inputName + " at " + (lineNum + 1) + ':' + (col - beginOfLinePosition + 1) + " '" + errVal + "' - " + msg);
	}

	/**
	 * Factory of error based on a text input offset (the error value) with ln from the currentPos
	 *
	 * @return the exception to throw
	 */
	protected IOException error(String msg) throws IOException {
		// The reported value is the next character, or empty at end of input.
		return error(msg, input.peek(0, 1));
	}


}
