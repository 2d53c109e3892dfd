package mb.cnwordlearn;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Writes a small 新华辞典 file where p010 reads it. Entry i is chars[i]; its text has the 13 sections
 * "c-0" … "c-12", its sounds are clips 2i and 2i+1, and its glyph has the cells (10+i, 10) and (20, 20).
 */
final class Dict {
	static final int CLIP_SIZE = 16;
	/** Where clip j starts: clips + j * CLIP_SIZE. */
	static int clips;

	static void write(String... chars) throws IOException {
		int n = chars.length;
		byte[][] texts = new byte[n][];
		int records = 0;
		for (int i = 0; i < n; i++) {
			StringBuilder s = new StringBuilder();
			for (int k = 0; k < 13; k++)
				s.append('{').append(k).append('}').append(chars[i]).append('-').append(k).append('\n');
			texts[i] = s.append('{').toString().getBytes("GBK");
			records += 8 + 4 + texts[i].length + 12;
		}
		int dir = 40, sound = dir + 16 * n, glyphs = sound + 8 * 2 * n, body = glyphs + 4608 * n;
		ByteBuffer b = ByteBuffer.allocate(body + records + 2 * n * CLIP_SIZE).order(ByteOrder.LITTLE_ENDIAN);
		b.putInt(20, n).putInt(24, dir).putInt(28, 2 * n).putInt(32, sound).putInt(36, glyphs);
		b.position(body);
		for (int i = 0; i < n; i++) {
			b.putInt(dir + 16 * i, b.position());
			b.putInt(2).put(chars[i].getBytes("GBK")).putShort((short) 0);
			b.putInt(dir + 16 * i + 4, b.position());
			b.putInt(texts[i].length).put(texts[i]);
			b.putInt(dir + 16 * i + 8, b.position());
			b.putInt(2 * i).putInt(2 * i + 1).putInt(-1);
			b.putShort(glyphs + 4608 * i + (10 * 48 + 10 + i) * 2, (short) 0x0001);
			b.putShort(glyphs + 4608 * i + (20 * 48 + 20) * 2, (short) 0x0400);
		}
		clips = body + records;
		for (int j = 0; j < 2 * n; j++)
			b.putInt(sound + 8 * j, clips + j * CLIP_SIZE).putInt(sound + 8 * j + 4, clips + (j + 1) * CLIP_SIZE);
		File file = new File(Environment.getExternalStorageDirectory(), "教学软件/辞典大全/新华辞典/新华辞典");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(b.array());
		}
	}
}
