/*
 * Gives a parser lookahead over a byte stream, reading each byte as one ISO-8859-1 character.
 * Buffered bytes from start to end are read but not yet consumed. Peek loads more on demand, skip
 * moves start forward, and position adds up every requested skip. Offsets count from start, and
 * past the end of input peek returns EOT.
 */
package com.lanvebex.doelan.parsing;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class Latin1InputStreamParserInput implements ParserInput {
	private static final int INITIAL_BUFFER_LENGTH = 1024;
	
	private final InputStream inputStream;
	private byte[] buffer; // 0..start..end..length
	private int start;
	private int end; // exclusive
	private int position;
	
	public Latin1InputStreamParserInput(InputStream inputStream) {
		this.inputStream = inputStream;
		buffer = new byte[INITIAL_BUFFER_LENGTH];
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
			// Reads enough that the wanted offset fits; input may end first, so the check is
			// repeated.
			packAndRead(offset);
			offsetBuffer = start + offset;
			if (offsetBuffer >= end) {
				return EOT;
			}
		}
		int b = buffer[offsetBuffer];
		// Java bytes are signed, so negative values are shifted up: byte -23 gives 233, which
		// keeps every char in 0..255.
		return (char) (b >= 0 ? b : 256 + b);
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
			// Peeking the last wanted offset first loads the whole range. If input ends earlier,
			// the slice is cut at end, and it is empty when offsetStart lies beyond end.
			if (peek(offsetEnd - 1) != EOT) {
				return new String(buffer, start + offsetStart, offsetEnd - offsetStart, StandardCharsets.ISO_8859_1);
			} else {
				// read() returned -1, or the last wanted byte is a NUL
				return new String(buffer, start + offsetStart, Math.max(0, Math.min(offsetEnd, end - start) - offsetStart), StandardCharsets.ISO_8859_1);
			}
		}
	}
	
	@Override
	public void skip(int length) throws IOException {
		// Position grows by the full requested length even when input ends first and start moves
		// by less.
		position += length;
		if (length > end - start) {
			// Offset length-1 is the last byte to consume, so skipping 5 with 2 bytes buffered
			// reads until index 4 fits.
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
		return getClass().getSimpleName() + " pos: " + position + " buffer: " + new String(buffer, start, end - start, StandardCharsets.ISO_8859_1);
	}
	
	/**
	 * Moves the unread bytes to index 0, into a doubled array when offset would not fit (offset
	 * 3000 with 1024 grows to 4096). It then reads until end passes offset or the stream returns
	 * -1.
	 */
	private void packAndRead(int offset) throws IOException {
		int length = end - start;
		if (offset >= buffer.length) {
			int newCapacity = buffer.length;
			do {
				newCapacity *= 2;
			} while (offset >= newCapacity);
			byte[] newBuffer = new byte[newCapacity];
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
			read = inputStream.read(buffer, end, buffer.length - end);
			if (read == -1) {
				// EOT
			} else {
				end += read;
			}
		}
	}
}
