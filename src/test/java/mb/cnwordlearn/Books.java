package mb.cnwordlearn;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** Writes small book files (.adr) in the format QY reads: one 生字学习-like item and its characters. */
final class Books {
	static final int FACTOR = 0x5A3C9617;

	/** A "xebk201207" book (factor 0), or with xor a "xebk201107" book whose words are XORed with FACTOR. */
	static File write(File file, boolean xor, int diannao, String title, String... chars) throws IOException {
		byte[] name = title.getBytes("GBK");
		int n = chars.length;
		int notebook = 72, texts = notebook + 4 * (n + 1) + 20 * n;
		ByteBuffer b = ByteBuffer.allocate(336 + texts + pad(name.length) + 4 * n).order(ByteOrder.LITTLE_ENDIAN);
		b.put((xor ? "xebk201107" : "xebk201207").getBytes("GBK"));
		b.position(128 + 4);
		b.putInt(diannao);
		b.putInt(128 + 6 * 4, 1); // mulunum
		b.putInt(128 + 14 * 4, 32); // muluindexaddr_addr
		b.putInt(128 + 16 * 4, notebook); // notebookdataddr
		// After the header: Get_Rect's 32 bytes, the mulu index, the mulu entry, the notebook, the texts.
		b.position(336 + 32);
		b.putInt(36);
		b.putInt(0).putInt(0).putInt(texts).putInt(0).putInt(name.length).putInt(1).putInt(0).putInt(1).putInt(0);
		b.putInt(n);
		for (int i = 0; i < n; i++)
			b.putInt(20 * i);
		for (int i = 0; i < n; i++)
			b.putInt(68).putInt(0).putInt(texts + pad(name.length) + 4 * i).putInt(0).putInt(2);
		b.put(name).position(336 + texts + pad(name.length));
		for (String c : chars)
			b.put(c.getBytes("GBK")).putShort((short) 0);
		if (xor) {
			for (int p = 0; p < b.capacity(); p += 4)
				if (p < 12 || p >= 128) {
					int w = b.getInt(p);
					if (w != 0 && w != -1 && w != FACTOR && w != ~FACTOR)
						b.putInt(p, w ^ FACTOR);
				}
			b.put(120, (byte) (FACTOR >> 16)).put(121, (byte) FACTOR)
					.put(122, (byte) (FACTOR >>> 24)).put(123, (byte) (FACTOR >> 8));
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(b.array());
		}
		return file;
	}

	private static int pad(int len) {
		return (len + 3) / 4 * 4;
	}
}
