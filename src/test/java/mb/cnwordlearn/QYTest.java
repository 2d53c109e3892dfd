/*
 * Exercises QY directly. One test hand-builds a picture file, points QY's static file and header
 * addresses at it, and counts the animation frames read back. The other draws random numbers in
 * cycles of rand_num_max and checks that each cycle covers every value once.
 */
package mb.cnwordlearn;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** QY's animation frames and random draws, which no screen of this app reaches. */
@RunWith(RobolectricTestRunner.class)
public class QYTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void animationKeepsEveryFrameBeyondFour() throws Exception {
		// Picture 0's index entry at 336 points to frame data at 336+12: 5 frames of 2x2 bits, 1 byte each.
		ByteBuffer b = ByteBuffer.allocate(336 + 12 + 24).order(ByteOrder.LITTLE_ENDIAN);
		b.putInt(336, 0).putInt(340, 1).putInt(344, 21);
		b.putInt(348, 5).putInt(352, 1).putInt(356, 2).putInt(360, 2);
		File file = folder.newFile("anim.adr");
		Files.write(file.toPath(), b.array());
		// These QY fields are set by hand instead of by opening a book: the open file, factor 0 so
		// words are read unchanged, and the index and data offsets, which are added to the
		// 336-byte header.
		QY.randomAccessFile = new RandomAccessFile(file, "r");
		QY.qy.factor = 0;
		QY.qy.bookheader.picidxaddr = 0;
		QY.qy.bookheader.picdataddr = 12;
		QY.Title_Type item = QY.qy.new Title_Type();
		item.pic.add(0);
		QY.qy.Mulu_Item.clear();
		QY.qy.Mulu_Item.add(item);

		assertEquals(5, QY.qy.Get_File_AnimationDrawable(0).getNumberOfFrames());
		QY.randomAccessFile.close();
	}

	@Test
	public void everyCycleOfDrawsIsAPermutation() {
		// With rand_num at 0 and a maximum of 3, every three calls to Get_Rand must return 0, 1
		// and 2 in some order, and this is checked over ten cycles.
		QY.qy.rand_num = 0;
		QY.qy.rand_num_max = 3;
		for (int cycle = 0; cycle < 10; cycle++) {
			int[] drawn = { QY.qy.Get_Rand(), QY.qy.Get_Rand(), QY.qy.Get_Rand() };
			Arrays.sort(drawn);
			assertEquals("cycle " + cycle, "[0, 1, 2]", Arrays.toString(drawn));
		}
	}
}
