package com.lorlaria.k5.common;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class K5Connection {
	public abstract InputStream getInputStream() throws IOException;
	public abstract OutputStream getOutputStream() throws IOException;

	static final void sWrite(OutputStream iOS, String iString) throws IOException {
		byte[] buffer = new byte[iString.length()];
	
		int length = iString.length();
		for (int x = 0; x < length; ++x) {
			buffer[x] = (byte)iString.charAt(x);
		}
		iOS.write(buffer);
	}

	// Be funky and allow either LF or CR LF. Consume everything, including
	// the characters. Return the length of the non-terminator characters. Stop at LF.
	// A return of 0 means an empty line, which we take to mean the end of the headers.
	static final int sSuckUntilLF(InputStream iIS) throws IOException {
		int count = 0;

		byte[] buf = new byte[1];
		boolean priorWasCR = false;
		while (0 < iIS.read(buf)) {
			byte curByte = buf[0];
			if (curByte == 10) {
				break;
			}
			else if (curByte == 13) {
				if (priorWasCR) ++count;
				priorWasCR = true;
			}
			else {
				if (priorWasCR) ++count;
				priorWasCR = false;
				
				++count;
			}
		}

		return count;
	}


}
