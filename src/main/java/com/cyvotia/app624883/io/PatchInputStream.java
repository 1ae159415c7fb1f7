package com.cyvotia.app624883.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A stream whose skip() skips all the bytes asked for (until the end of the stream), where a
 * plain network stream may skip fewer; JPEG decoding relies on that.
 */
public class PatchInputStream extends FilterInputStream {

	public PatchInputStream(InputStream in) {
		super(in);
	}

	@Override
	public long skip(long n) throws IOException {
		long skipped = 0;
		while (skipped < n) {
			long step = in.skip(n - skipped);
			if (step <= 0) {
				if (read() == -1) {
					break;
				}
				step = 1;
			}
			skipped += step;
		}
		return skipped;
	}
}
