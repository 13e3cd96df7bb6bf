/*
 * Presents a zlib-compressed source as a plain InputStream, inflating on demand with JZlib. Each
 * read points the inflater's output at the caller's array and loops. It inflates, and when output
 * room remains and input is drained, it refills the 1024-byte fBuffer from the source. The first
 * read replaces the constructor's output setup, so from then on fBuffer holds only compressed
 * input.
 */
package com.lorlaria.k5.common;

import com.jcraft.jzlib.ZStream;

import java.io.IOException;
import java.io.InputStream;

public class K5StreamInputInflate extends InputStream {

	private ZStream fState;

	private byte[] fBuffer;
	private int fBufferSize;

	private InputStream fIS;

	public K5StreamInputInflate(InputStream iIS) {
		fIS = iIS;

		fBufferSize = 1024;
		fBuffer = new byte[fBufferSize];
		
		fState = new ZStream();
		fState.inflateInit();
		fState.next_out = fBuffer;
		fState.next_out_index = 0;
		fState.avail_out = fBufferSize;
		}

	 public int read() throws IOException {
		byte[] localBuffer = new byte[1];
		int count = read(localBuffer, 0, 1);
		if (count == -1) return -1;
		return ((int)localBuffer[0]) & 0xFF;
		}

	public int read(byte[] iDest, int iStart, int iCount) throws IOException {
		fState.next_out = iDest;
		fState.next_out_index = iStart;
		fState.avail_out = iCount;

		while (true) {
			int result = fState.inflate(com.jcraft.jzlib.JZlib.Z_NO_FLUSH);
			// Corrupt data fails the read. At the stream's end, bytes still buffered after it are
			// not inflated: what came out is returned, else end of stream.
			if (result == com.jcraft.jzlib.JZlib.Z_STREAM_END) {
				if (fState.avail_out == iCount) return -1;
				break;
				}
			if (result == com.jcraft.jzlib.JZlib.Z_DATA_ERROR || result == com.jcraft.jzlib.JZlib.Z_NEED_DICT)
				throw new IOException("Inflate failed: " + fState.msg);
		
			if (fState.avail_out != 0) {
				if (fState.avail_in != 0) continue;
				// available() sizes the refill so the read does not wait for more than is ready; a
				// report of 0 asks for one byte, blocking until data arrives or the source ends.
				int countReadable = fIS.available();
				if (countReadable == 0) countReadable = 1;
				int countRead = fIS.read(fBuffer, 0, Math.min(countReadable, fBufferSize));
				if (countRead > 0) {
					fState.avail_in = countRead;
					fState.next_in = fBuffer;
					fState.next_in_index = 0;
					continue;
					}
				// Source exhausted and nothing inflated: report end of stream.
				if (countRead < 0 && fState.avail_out == iCount) return -1;
				}

			// Reached when the caller's array is full, or the source ended after some output; e.g.
			// iCount 100 with avail_out 30 returns 70.
			break;
			}

		return iCount - fState.avail_out;
		}

	public long skip(long iCount) throws IOException
		{
		byte[] temp = new byte[1024];
		int totalRead = 0;

		// Reads in chunks of at most 1024 until iCount bytes are consumed or read reports end of
		// stream.
		while (iCount != 0)
			{
			int countToRead = 1024;
			if (countToRead > iCount) countToRead = (int)iCount;
			
			long countRead = read(temp, 0, countToRead);
			if (countRead == -1) break;
			
			totalRead += countRead;
			iCount -= countRead;
			}
		return totalRead;
		}

}
