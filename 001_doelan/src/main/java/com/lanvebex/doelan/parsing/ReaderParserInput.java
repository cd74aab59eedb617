/*
 * Gives a parser character lookahead over a Reader. Chars already read are buffered between start
 * and end, peek reads more on demand, skip advances start, and position counts all requested
 * skips. Offsets count from start, and EOT comes back once the reader is exhausted.
 */
package com.lanvebex.doelan.parsing;

import java.io.IOException;
import java.io.Reader;

public class ReaderParserInput implements ParserInput {
	private static final int INITIAL_BUFFER_LENGTH = 1024;
	
	private final Reader reader;
	private char[] buffer; // 0..start..end..length
	private int start;
	private int end; // exclusive
	private int position;
	
	public ReaderParserInput(Reader reader) {
		this.reader = reader;
		buffer = new char[INITIAL_BUFFER_LENGTH];
		start = 0;
		end = 0;
	}
	
	@Override
	public char peek(int offset) throws IOException {
		if (offset < 0) {
			throw new StringIndexOutOfBoundsException(offset);
		}
		int offsetBuffer = start + offset;
		if (offsetBuffer >= end) {
			// Input may end before the offset, so it is checked again.
			packAndRead(offset);
			offsetBuffer = start + offset;
			if (offsetBuffer >= end) {
				return EOT;
			}
		}
		return buffer[offsetBuffer];
	}
	
	@Override
	public String peek(int offsetStart, int offsetEnd) throws IOException {
		if (offsetStart >= offsetEnd) {
			if (offsetStart == offsetEnd) {
				return "";
			} else {
				throw new StringIndexOutOfBoundsException(offsetEnd);
			}
		} else {
			// Peeking the last offset loads the whole range. When input ends first, the string is
			// cut at end, and it is empty if offsetStart lies past end.
			if (peek(offsetEnd - 1) != EOT) {
				return new String(buffer, start + offsetStart, offsetEnd - offsetStart);
			} else {
				// reader returned -1, or the last wanted char is a NUL
				return new String(buffer, start + offsetStart, Math.max(0, Math.min(offsetEnd, end - start) - offsetStart));
			}
		}
	}
	
	@Override
	public void skip(int length) throws IOException {
		position += length;
		// Position counts the full length even when the reader ends before it, while start moves
		// only over buffered chars.
		if (length > end - start) {
			packAndRead(length - 1);
			if (length > end - start) {
				length = end - start;
			}
		}
		start += length;
	}
	
	@Override
	public int getPosition() {
		return position;
	}
	
	@Override
	public String toString() {
		return getClass().getSimpleName() + " pos: " + position + " buffer: " + new String(buffer, start, end - start);
	}
	
	/**
	 * Shifts the unread chars to index 0, into a doubled array when offset is beyond capacity
	 * (offset 1500 with 1024 gives 2048). It then reads until end passes offset or read returns
	 * -1.
	 */
	private void packAndRead(int offset) throws IOException {
		int length = end - start;
		if (offset >= buffer.length) {
			int newCapacity = buffer.length;
			do {
				newCapacity *= 2;
			} while (offset >= newCapacity);
			char[] newBuffer = new char[newCapacity];
			System.arraycopy(buffer, start, newBuffer, 0, length);
			buffer = newBuffer;
			start = 0;
			end = length;
		} else if (start > 0) {
			System.arraycopy(buffer, start, buffer, 0, length);
			start = 0;
			end = length;
		}
		
		// One read may fill less than the free space, so reads go on until offset fits or input
		// ends.
		int read = 0;
		while (read != -1 && end <= offset) {
			read = reader.read(buffer, end, buffer.length - end);
			if (read == -1) {
				// EOT
			} else {
				end += read;
			}
		}
	}
}
