/*
 * Compresses everything written to it with JZlib deflate at the given level and passes the
 * compressed bytes to the wrapped stream through a 1024-byte buffer. write sends only what the
 * compressor releases. flush forces a sync flush so the reader can inflate all data written so
 * far, then flushes the target.
 */
package com.lorlaria.k5.common;

import com.jcraft.jzlib.ZStream;

import java.io.IOException;
import java.io.OutputStream;

public class K5StreamOutputDeflate extends OutputStream {

	private ZStream fState;

	private byte[] fBuffer;
	private int fBufferSize;

	private OutputStream fOS;

	public K5StreamOutputDeflate(OutputStream iOS, int iLevel) {
		fOS = iOS;

		fBufferSize = 1024;
		fBuffer = new byte[fBufferSize];
		
		fState = new ZStream();
		fState.deflateInit(iLevel);
		fState.next_out = fBuffer;
		fState.next_out_index = 0;
		fState.avail_out = fBufferSize;
		}

	 public void write(int iByte) throws IOException {
		byte[] localBuffer = new byte[1];
		localBuffer[0] = (byte)iByte;
		write(localBuffer, 0, 1);
		}

	public void write(byte[] iSource, int iStart, int iCount) throws IOException {
		fState.next_in = iSource;
		fState.next_in_index = iStart;
		fState.avail_in = iCount;

		while (true) {
			fState.deflate(com.jcraft.jzlib.JZlib.Z_NO_FLUSH);
		
			// Output produced is buffer size minus room left: avail_out 1000 means 24 bytes to
			// send, then the buffer is reset.
			int countToWrite = fBufferSize - fState.avail_out;
			if (countToWrite != 0) {
				fOS.write(fBuffer, 0, countToWrite);

				fState.next_out = fBuffer;
				fState.next_out_index = 0;
				fState.avail_out = fBufferSize;
				continue;
				}
				
			// Stops only once a pass produced nothing and all input is taken.
			if (fState.avail_in == 0) break;
			}
		}

	public void flush() throws IOException
		{
		while (true)
			{
			fState.deflate(com.jcraft.jzlib.JZlib.Z_SYNC_FLUSH);
		
			int countToWrite = fBufferSize - fState.avail_out;
			// Repeats until a pass yields nothing, draining output larger than one buffer.
			if (countToWrite == 0) break;
				
			fOS.write(fBuffer, 0, countToWrite);

			fState.next_out = fBuffer;
			fState.next_out_index = 0;
			fState.avail_out = fBufferSize;
			}
		fOS.flush();
		}

}
