/*
 * Parses a book container whose 32-bit little-endian words are XOR-masked with a per-book key, and
 * turns its pages, click regions, directory tree, texts, pictures and voice clips into Android
 * objects. Every read goes through the static randomAccessFile, so each method seeks first, and
 * several leave the pointer where the next parse continues. Get_Factor must run before any read to
 * set factor, then Load_BookHeader, then Get_Clickread_Page for a page before the study, read,
 * explain and exercise loaders. Voice numbers collected into Music are played one after another by
 * Play_Clickread_study_Music and onCompletion. Hit-testing works on the scaled point lists in
 * StudyZoom and Exercise.
 */
package mb.cnwordlearn;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.twm.AudPly;
import com.twm.AudRec;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.UUID;

/**
 * Implements the completion listener so that each finished clip starts the next entry of Music.
 * Most state lives in instance fields of the shared qy object, while the file handle and the
 * directory cursor are static.
 */
public class QY implements MediaPlayer.OnCompletionListener {
	/**
	 * Leftmost x, rightmost x and mean y of a study region, set by Get_Clickread_Read_Pos.
	 */
	int Read_Hint_XL, Read_Hint_XR, Read_Hint_Y;
	
	/**
	 * Player for the current voice clip; it is released and replaced for each clip.
	 */
	MediaPlayer mediaPlayer;
	AudPly m_player;
	AudRec m_recorder;
	
	/**
	 * Three 4-byte words: addr, flag and size.
	 */
	static final int ST_DATAATTR_SIZE = 12;
	/**
	 * 128 reserve bytes plus 52 header words of 4 bytes (19 book fields, 29 click attributes, 4
	 * page and picture fields) give 336. Every address in the header is relative to this end
	 * point, so it is added before seeking.
	 */
	static final int ST_BOOKHEADER_SIZE = 336;
	/**
	 * Shared by every reader; each method moves its pointer, so one parse must finish before
	 * another starts.
	 */
	static RandomAccessFile randomAccessFile;
	/****************************** 整本数据 设置参数*********************/
	static final int SCREEN_WIDTH = 1192;
	static final int SCREEN_HEIGHT = 818;
	/**
	 * Multiplies raw book coordinates into view coordinates: a stored x of 100 becomes 469, and a
	 * stored y of 100 becomes 322.
	 */
	static final float QY_SCALE_X = 4.69f;
	static final float QY_SCALE_Y = 3.22f;
	/**
	 * Starting length of the frame bitmap array; Arrays.copyOf grows it when an item needs more
	 * frames.
	 */
	static final int BITMAP_MAX = 4;
	/*******************************析mulu 标志**************************/
	static int notebook;
	/**
	 * Absolute file position of the current directory level's table of 4-byte entry offsets; no
	 * header size is added when seeking it.
	 */
	static int muluindexaddr_addr;
	/**
	 * Number of entries at the current directory level.
	 */
	static int mulunum;
	/**
	 * Notebook offset last read by Get_File_At or FindFileItem, relative to notebookdataddr.
	 */
	static int intnotebookdataddr;
	/**
	 * Set to 0 when Music runs out during playback.
	 */
	static int music_stats;
	/*******************************目录层次 标志**************************/
	static int page_level = 0;//目录层次
	/**
	 * Stack of saved directory levels indexed by page_level: entry count, index position and
	 * selected entry. Get_Next_Dir_Adr pushes onto it and Get_Last_Dir_Adr pops; it holds 255
	 * levels.
	 */
	static int[] page_num = new int[255];
	static int[] page_adr = new int[255];
	static int[] page_dir = new int[255];
	
	/*******************************整本数据*****************************/
	ST_BOOKHEADER bookheader = new ST_BOOKHEADER();

	/*******************************上次点读页*******************************/
	int pagesidxaddr;
	/**
	 * Record of the page loaded by Get_Clickread_Page; its addresses are relative to the start of
	 * that page record.
	 */
	ST_PAGEDATA pagedata = new ST_PAGEDATA();

	/*******************************ST_CLICKREAD 信息*****************************/
	ArrayList<ArrayList<Point>> StudyZoom = new ArrayList<ArrayList<Point>>();
	/**
	 * Exercise regions, scaled like StudyZoom; after Get_Clickread_exercise, index k matches
	 * Mulu_Item entry k.
	 */
	ArrayList<ArrayList<Point>> Exercise = new ArrayList<ArrayList<Point>>();
	/**
	 * File positions just past each StudyZoom region's points, at the same index as StudyZoom, or
	 * directory entry positions after Get_Class_Dir_Name. They are stored as Long and cast back
	 * before seeking.
	 */
	ArrayList StudyZoomDataSeek = new ArrayList();
	/*********************************发音列表***************************************/
	ArrayList Music = new ArrayList();
	/**
	 * Music holds the voice numbers still to play and is consumed from the front. Music_bak is a
	 * copy taken when a list is loaded, so it survives playback.
	 */
	ArrayList Music_bak = new ArrayList();
	/*********************************目录***************************************/
	ArrayList Mulu = new ArrayList();
	/**
	 * Mulu holds Strings after the text loaders and Integer region indices after
	 * Get_Clickread_Read, so a reader must know which call filled it. Mulu_Item collects parsed
	 * notebook or exercise items.
	 */
	ArrayList<Title_Type> Mulu_Item = new ArrayList<Title_Type>();
	/******************************************************************************/
	public class ST_BOOKHEADER{
		/**
		 * Raw first 128 file bytes. Bytes 120 to 123 feed the key in Get_Factor, and the first ten
		 * bytes hold the format tag.
		 */
		byte reserve[] = new byte[128];

		int diandu; //是否点读本
		int diannao; //是否适合电脑播放 0,1
		int booksize; //整本数据的大小
		int voicenum; //整本数据语音数
		int picnum; //图片数目
		int miaohuinum;//描红数据个数
		int mulunum;		//目录数据长度
		int voiceidxaddr;   //语音索引地址
		int picidxaddr;   //图片索引地址
		int voicedataddr;   //语音数据地址
		int picdataddr;   //图片数据地址,可以通过索引找到对应数据地址
		int textaddr;	//	文本起始地址
		int pagesidxaddr;	//页面索引地址
		int pagesdataddr;
		int muluindexaddr_addr;		// 目录地址
		int muluddr;		// 名称地址
		int notebookdataddr;//所有文件信息起始地址
		int hanzimiaohuiaddr;
		int hanzimiaohuiadatddr;

		/**
		 * Click-book attributes, read straight after the book fields in the same header pass.
		 */
		ST_CLICKBOOKATTR clickbookattr = new ST_CLICKBOOKATTR();

		int wholePageIdxAddr;
		int wholePageAddr;
		int binPicIdxAddr;
		int binPicDataAddr;
	}

	public class ST_CLICKBOOKATTR{ /*点读机属性数据*/
		int start_page;
		int pagenum;//点读本的页面码的个数
		int default_delay;
		int book_width; /*期望的图片宽度*/
		int book_height; /*期望的图片高度*/
		int standard_regulate; /*坐标值是否参照屏幕大小调整，只对新的书有效*/
		int clickattrdat_addr;
		int bookname_addr; /*语音电子书的名字发音的地址*/
		int name_sound_addr; /*书名发*/
		int game_start_sound_addr; /*游戏启动语音*/
		int game_end_sound_addr; /*游戏结束语音*/
		int di_do_sound_addr; /*点读本中点击语音的地址*/
		int followed_default_sound_addr; /*跟读本中号召的地址*/
		int game_right_sound_addr; /*游戏中回答正确音乐*/
		int game_wrong_sound_addr; /*游戏中回答错误音乐*/
		int follow_sound_addr; /*跟读中跟读回答正确音乐*/
		int null_sound_addr; /*一个无声音乐*/
		int default_prompt_sound_addr; /*游戏中默认的提示音的为语音电子书中的地址*/
		int non_contr_sound_addr; /*游戏中不使用“ 国语对话”语音的地址。*/
		int non_explain_sound_addr; /*游戏中不使用“ 国语讲解”语音的地址。*/
		int non_read_sound_addr; /*游戏中不使用“ 国语朗读”语音的地址*/
		int non_dictation_sound_addr; /*游戏中不使用“ 国语书写”语音的地址。*/
		int nongame_addr; /*游戏中不使用的游戏的码。如 0xFFFF */
		int explain_default_sound_addr; /*游戏中缺省的国语讲解的语音，位置在语音电子书信息中*/
		int dictation_default_sound_addr; /*游戏中缺省的国语书写的语音，位置在语音电子书信息中*/
		int page_begin_sound_addr;
		int page_choose_sound_addr;
		int speed_choose_sound_addr;
		int validRect_addr;
	}

	/**
	 * Page record of twelve words, read in order by Get_Clickread_Page. The *_addr values are
	 * offsets added to the header size, pagesdataddr and pagesidxaddr.
	 */
	public class ST_PAGEDATA{ /*页面信息*/
		int num;			/*0~N-1页号*/
		int study_num;
		int exercise_num;
		int dictation_num;
		int clickreadidx_addr;
		int clickread_addr;
		int study_idx_addr;
		int study_addr;
		int read_addr;
		int explain_addr;
		int exercise_addr;
		int dictation_addr;
	}
	/**
	 * In the file, the record read by Get_Clickread_study_window starts with two 12-byte text
	 * attributes followed by the English and Chinese voice numbers. This is why
	 * Get_Clickread_study_Music jumps 24 bytes to reach the voices.
	 */
	public class ST_CLICKREAD{	 /*点读本的自身数据信息*/
		int flag;
		ST_DATAATTR englishtext = new ST_DATAATTR(); /*英文文本的地址*/
		ST_DATAATTR chinesetext = new ST_DATAATTR(); /*汉语文本的地址*/
		ST_DATAATTR spelling = new ST_DATAATTR(); /*拼音文件数据地址*/
		int pic; /*图片数据，图片的编号*/
		int envoice; /*英文语音编号*/
		int chvoice;/*中文语音编号*/
		int delay;
	}

	/**
	 * 12-byte attribute: offset inside a section, kind flag and byte length. For texts, a size of
	 * 0 means no data.
	 */
	public class ST_DATAATTR{	 /*数据地址*/
		int addr;
		int flag;/*1为动画帧,2为jpg,3为单色位图*/
		int size;
	}

	/**
	 * One item parsed from a notebook or exercise record. The lists hold Integer picture and voice
	 * numbers, with -1 entries dropped.
	 */
	public class Title_Type {
		ArrayList voice_en = new ArrayList();
		ArrayList voice_ch = new ArrayList();
		ArrayList pic = new ArrayList();
		String text_en;
		String text_ch;
		int cks;//图片类型
		int mouth;
		int type;//题目类型 A-O
	}
	/*******************************随机模式 标志**************************/
	int rand_num;
	/**
	 * Draw-without-replacement state for Get_Rand: the values not yet returned sit in the first
	 * rand_num slots of rand_buff.
	 */
	int rand_num_max;
	int[] rand_buff = new int[255];
	/**
	 * Raw resource ids of feedback clips.
	 */
	Integer[] yes_soundIds = {R.raw.yes0,R.raw.yes1};
	Integer[] no_soundIds = {R.raw.no0,R.raw.no1,R.raw.no2,R.raw.no3};

	
	static int start = 0;
	static int Click_Mode = 0;
	static int page = 0;
	static Bitmap mFreeBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
	/**
	 * Scratch buffer for picture bytes; it is reassigned on each read and set back to null once
	 * pictures are built.
	 */
	byte[] jpg = null;
	byte[] wav = null;
	/**
	 * XOR key set by Get_Factor and used by EBK_fread and Decrypt.
	 */
	int factor = 0;
	int focus = 0, focus_bak = 0;
	int exercise_num;
	int error_num;
	int [][]word_buff = new int[4][8];
	/**
	 * Frame bitmaps of the current animation, reused across calls and grown as needed.
	 */
	Bitmap[] bitmap = new Bitmap[BITMAP_MAX];
	String title;
	/**
	 * Current animation, stopped before a new one is built.
	 */
	AnimationDrawable anim = null;
	/**
	 * Valid area read by Get_Rect, in unscaled file units.
	 */
	Rect rect = new Rect();
	LinkedList<byte[]> m_pkg_q = new LinkedList<byte[]>();
	
	
	/**
	 * Shared instance. Some methods go through qy rather than this, so they expect to be called on
	 * it.
	 */
	static QY qy = new QY(); 
	
	/**
	 * Reads four bytes as a little-endian int and removes the key. The values 0, -1, factor and
	 * ~factor are kept as stored, so they can serve as markers (-1 means no voice in later
	 * loaders). Example with factor 0x01020304: bytes 01 00 00 00 give 1, which becomes
	 * 0x01020305.
	 */
	int EBK_fread() throws IOException{/*返回高位在高地址的整数*/
		int i = randomAccessFile.readUnsignedByte()|
				(randomAccessFile.readUnsignedByte()<<8)|
				(randomAccessFile.readUnsignedByte()<<16)|
				(randomAccessFile.readUnsignedByte()<<24);
		if((0!=i)&&(-1!=i)&&(factor != i)&&(~factor != i))
			i ^= factor;
		return i;
	}

	/**
	 * Reads the 128 reserve bytes and chooses the key. First try: factor is built from bytes 122,
	 * 120, 123 and 121, from high to low (bytes 120..123 = AA BB CC DD give 0xCCAADDBB), and the
	 * decrypted copy must start with xebk201107. Otherwise the raw bytes must start with
	 * xebk201207, and each key byte is the low byte of a sum over bytes 16..127, each shifted
	 * right by 0, 2, 4 or 6. Returns false when neither tag matches.
	 */
	boolean Get_Factor() throws IOException{
		randomAccessFile.seek(0);
		randomAccessFile.read(bookheader.reserve,0,bookheader.reserve.length);
		byte[] reserve = new byte[128];
		// Decrypt works on a copy because the second format check reads bookheader.reserve raw.
		System.arraycopy(bookheader.reserve,0, reserve, 0,reserve.length);
		factor = ((bookheader.reserve[122] & 0xff) << 24) |
					((bookheader.reserve[120] & 0xff) << 16) |
					((bookheader.reserve[123] & 0xff) << 8) |
					(bookheader.reserve[121] & 0xff);
		Decrypt(reserve);
		String string = null;
		try {
			string = new String(reserve, 0, 10,"GBK");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		if(string.equals("xebk201107"))
			return true;
		else{
			try {
				string = new String(bookheader.reserve, 0, 10,"GBK");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			if(string.equals("xebk201207")){
				factor = 0;
				int j = 0;
				for(int i=16; i < bookheader.reserve.length; i++)
					j += (bookheader.reserve[i] & 0xff);
				factor = (j & 0xff);
				j = 0;
				for(int i=16; i < bookheader.reserve.length; i++)
					j += ((bookheader.reserve[i]&0xff) >> 2);
				factor |= ((j & 0xff) << 8);
				j = 0;
				for(int i=16; i < bookheader.reserve.length; i++)
					j += ((bookheader.reserve[i]&0xff) >> 4);
				factor |= ((j & 0xff) << 16);
				j = 0;
				for(int i=16; i < bookheader.reserve.length; i++)
					j += ((bookheader.reserve[i]&0xff) >> 6);
				factor |= ((j & 0xff) << 24);
				// The mask clears bits 16..23, so under this format the third byte of every word
				// is left unchanged.
				factor &= 0xff00ffff;
				return true;
			}
			else
				return false;
		}
	}
	/**
	 * Reads the 52 header words in file order, straight after the 128 reserve bytes. The order of
	 * these lines is the layout, so moving one shifts every later field. Needs factor to be set
	 * first.
	 */
	void Load_BookHeader() throws IOException{
		randomAccessFile.seek(bookheader.reserve.length);
		bookheader.diandu = EBK_fread();
		bookheader.diannao = EBK_fread();
		bookheader.booksize = EBK_fread();
		bookheader.voicenum = EBK_fread();
		bookheader.picnum = EBK_fread();
		bookheader.miaohuinum = EBK_fread();
		bookheader.mulunum = EBK_fread();
		bookheader.voiceidxaddr = EBK_fread();
		bookheader.picidxaddr = EBK_fread();
		bookheader.voicedataddr = EBK_fread();
		bookheader.picdataddr = EBK_fread();
		bookheader.textaddr = EBK_fread();
		bookheader.pagesidxaddr = EBK_fread();
		bookheader.pagesdataddr = EBK_fread();
		bookheader.muluindexaddr_addr = EBK_fread();
		bookheader.muluddr = EBK_fread();
		bookheader.notebookdataddr = EBK_fread();
		bookheader.hanzimiaohuiaddr = EBK_fread();
		bookheader.hanzimiaohuiadatddr = EBK_fread();
		bookheader.clickbookattr.start_page= EBK_fread();
		bookheader.clickbookattr.pagenum= EBK_fread();
		bookheader.clickbookattr.default_delay= EBK_fread();/*默认延时*/
		bookheader.clickbookattr.book_width= EBK_fread();/*期望的图片宽度*/
		bookheader.clickbookattr.book_height= EBK_fread();/*期望的图片高度*/
		bookheader.clickbookattr.standard_regulate= EBK_fread();/*坐标值是否参照屏幕大小调整，只对新的书有效*/
		bookheader.clickbookattr.clickattrdat_addr= EBK_fread();
		bookheader.clickbookattr.bookname_addr= EBK_fread();/*语音电子书的名字发音的地址*/
		bookheader.clickbookattr.name_sound_addr= EBK_fread();/*书名发*/
		bookheader.clickbookattr.game_start_sound_addr= EBK_fread();/*游戏启动语音*/
		bookheader.clickbookattr.game_end_sound_addr= EBK_fread();/*游戏结束语音*/
		bookheader.clickbookattr.di_do_sound_addr= EBK_fread();/*点读本中点击语音的地址*/
		bookheader.clickbookattr.followed_default_sound_addr= EBK_fread();/*跟读本中号召的地址*/
		bookheader.clickbookattr.game_right_sound_addr= EBK_fread();/*游戏中回答正确音乐*/
		bookheader.clickbookattr.game_wrong_sound_addr= EBK_fread();/*游戏中回答错误音乐*/
		bookheader.clickbookattr.follow_sound_addr= EBK_fread();/*跟读中跟读回答正确音乐*/
		bookheader.clickbookattr.null_sound_addr= EBK_fread();/*一个无声音乐*/
		bookheader.clickbookattr.default_prompt_sound_addr= EBK_fread();/*游戏中默认的提示音的为语音电子书中的地址*/
		bookheader.clickbookattr.non_contr_sound_addr= EBK_fread();/*游戏中不使用“ 国语对话”语音的地址。*/
		bookheader.clickbookattr.non_explain_sound_addr= EBK_fread();/*游戏中不使用“ 国语讲解”语音的地址。*/
		bookheader.clickbookattr.non_read_sound_addr= EBK_fread();/*游戏中不使用“ 国语朗读”语音的地址*/
		bookheader.clickbookattr.non_dictation_sound_addr= EBK_fread();/*游戏中不使用“ 国语书写”语音的地址。*/
		bookheader.clickbookattr.nongame_addr= EBK_fread();/*游戏中不使用的游戏的码。如 0xFFFF */
		bookheader.clickbookattr.explain_default_sound_addr= EBK_fread();/*游戏中缺省的国语讲解的语音，位置在语音电子书信息中*/
		bookheader.clickbookattr.dictation_default_sound_addr= EBK_fread();/*游戏中缺省的国语书写的语音，位置在语音电子书信息中*/
		bookheader.clickbookattr.page_begin_sound_addr= EBK_fread();
		bookheader.clickbookattr.page_choose_sound_addr= EBK_fread();
		bookheader.clickbookattr.speed_choose_sound_addr= EBK_fread();
		bookheader.clickbookattr.validRect_addr = EBK_fread();
		bookheader.wholePageIdxAddr = EBK_fread();
		bookheader.wholePageAddr = EBK_fread();
		bookheader.binPicIdxAddr = EBK_fread();
		bookheader.binPicDataAddr = EBK_fread();
	}

	/**
	 * Reads entry page of the whole-page index (12 bytes per entry). For a JPEG entry (flag 2) it
	 * loads the bytes rounded up to whole words, also loads that page's record through
	 * Get_Clickread_Page, and decodes the buffer held by qy. Other flags return null.
	 */
	Bitmap Get_WholePage_Pic(int page) throws IOException{/*得到图片，从页面*/
		ST_DATAATTR pic = new ST_DATAATTR();
		randomAccessFile.seek(ST_BOOKHEADER_SIZE + bookheader.wholePageIdxAddr + ST_DATAATTR_SIZE*page);
		pic.addr = EBK_fread();
    	pic.flag = EBK_fread();
    	pic.size = EBK_fread();

		Bitmap  picJpg = null;
    	if (pic.flag == 2){
    		randomAccessFile.seek(bookheader.wholePageAddr + pic.addr+ ST_BOOKHEADER_SIZE);
			// Rounds up to a multiple of 4: a size of 5 reads 8 bytes.
			jpg = new byte[(pic.size+3)/4*4];
			randomAccessFile.read(jpg,0,jpg.length);
			Get_Clickread_Page(page);
			picJpg = BitmapFactory.decodeByteArray(qy.jpg, 0, qy.jpg.length);
    	}

		return picJpg;
	}
	/**
	 * Reads left, top, right and bottom of the valid area, 16 bytes past validRect_addr inside the
	 * click attribute data.
	 */
	void Get_Rect() throws IOException{
		randomAccessFile.seek(ST_BOOKHEADER_SIZE + bookheader.clickbookattr.clickattrdat_addr +
				bookheader.clickbookattr.validRect_addr + 16);

		rect.left = EBK_fread();
		rect.top = EBK_fread();
		rect.right = EBK_fread();
		rect.bottom = EBK_fread();
	}

	/**
	 * Looks up the page's 4-byte entry in the page index, keeps it in pagesidxaddr, then reads the
	 * twelve-word page record. Must run before any method that uses pagedata or pagesidxaddr.
	 */
	void Get_Clickread_Page(int page) throws IOException{
		randomAccessFile.seek(ST_BOOKHEADER_SIZE + page*4 + bookheader.pagesidxaddr);
		pagesidxaddr = EBK_fread(); /*页面数据的索引地址*/
		randomAccessFile.seek(ST_BOOKHEADER_SIZE + pagesidxaddr + bookheader.pagesdataddr);
		pagedata.num = EBK_fread();
		pagedata.study_num = EBK_fread();
		pagedata.exercise_num = EBK_fread();
		pagedata.dictation_num = EBK_fread();
		pagedata.clickreadidx_addr = EBK_fread();
		pagedata.clickread_addr = EBK_fread();
		pagedata.study_idx_addr = EBK_fread();  /*点读对应的索引地址*/
		pagedata.study_addr = EBK_fread(); /*点读数据地址*/
		pagedata.read_addr = EBK_fread();/*整读数据地址*/
		pagedata.explain_addr = EBK_fread();/*讲解数据地址*/
		pagedata.exercise_addr = EBK_fread();/*训练数据地址*/
		pagedata.dictation_addr = EBK_fread();/*听写数据地址*/
	}
	/**
	 * Rebuilds StudyZoom and StudyZoomDataSeek for the loaded page. Each study index entry gives
	 * the offset of a region whose first word is a point count. Counts below 2 are skipped, so
	 * list positions can differ from study numbers. A count of 2 gives the two corners of a
	 * rectangle, and larger counts give polygon vertices. The position after the points is saved
	 * so later calls read the region's tail without parsing the points again.
	 */
	void Get_Clickread_study() throws IOException{
		StudyZoom.clear();
		StudyZoomDataSeek.clear();
		for (int i = 0; i < pagedata.study_num; i++) {
			randomAccessFile.seek(ST_BOOKHEADER_SIZE + pagesidxaddr + bookheader.pagesdataddr + pagedata.study_idx_addr + 4*i);
			int j = EBK_fread(); /*点读区域数据的偏移*/
			randomAccessFile.seek(ST_BOOKHEADER_SIZE + pagesidxaddr + bookheader.pagesdataddr + j + pagedata.study_addr);

			j = EBK_fread();
			if(j < 2)
				continue;
			ArrayList<Point> points = new ArrayList<Point>();
			if(j == 2){
				points.add(new Point((int)(EBK_fread()*QY_SCALE_X),(int)(EBK_fread()*QY_SCALE_Y)));
				points.add(new Point((int)(EBK_fread()*QY_SCALE_X),(int)(EBK_fread()*QY_SCALE_Y)));
			}
			else
				for (int m = 0; m < j; m++) {
					points.add(new Point((int)(EBK_fread()*QY_SCALE_X),(int)(EBK_fread()*QY_SCALE_Y)));
				}
			StudyZoom.add(points);
			StudyZoomDataSeek.add(randomAccessFile.getFilePointer());
		}
	}
	/**
	 * Reads the tail of study region i into Mulu (texts) and Music (voice numbers). One tag value
	 * introduces a list of 1-based click-read numbers. Entries of 0 are skipped; the others are
	 * resolved through the click-read index at (m-1)*4 to a record of two text attributes, then
	 * the English and Chinese voice numbers, with -1 voices left out. The other tag introduces a
	 * word count to skip, then a voice list. Any other tag leaves both lists empty.
	 */
	void Get_Clickread_study_window(int i) throws IOException{
		randomAccessFile.seek(((Long) StudyZoomDataSeek.get(i)).longValue());
		ArrayList<Integer> data = new ArrayList<Integer>();
		Mulu.clear();
		Music.clear();

		int j = EBK_fread();
		if (j == 0x736F70)	{
			j = EBK_fread();
			for (int k = 0; k < j; k++) {
				data.add(EBK_fread());
			}
			for (int k = 0; k < j; k++) {
				int m = data.get(k);
				if (m == 0) {
					continue;
				}
				randomAccessFile.seek(ST_BOOKHEADER_SIZE + pagesidxaddr + bookheader.pagesdataddr + pagedata.clickreadidx_addr + (m-1)*4);
				m = EBK_fread();
				randomAccessFile.seek(ST_BOOKHEADER_SIZE + pagesidxaddr + bookheader.pagesdataddr + m + pagedata.clickread_addr);

				ST_DATAATTR text = new ST_DATAATTR();
				text.addr = EBK_fread();
		    	text.flag = EBK_fread();
		    	text.size = EBK_fread();
				if(text.size != 0){
					// Saves the position after the attribute so the next field is read from there
					// after the jump to the text.
					long off = randomAccessFile.getFilePointer();
					randomAccessFile.seek(bookheader.textaddr + text.addr+ ST_BOOKHEADER_SIZE);
					byte[] buff0 = new byte[(text.size+3)/4*4];
					randomAccessFile.read(buff0,0,buff0.length);
					Decrypt(buff0);
					// Drops trailing zero padding but never index 0: "ab" padded to size 6 trims
					// to 2 bytes.
					for(int ii = text.size - 1; (ii > 0)&&(0 == buff0[ii]); ii--)
						text.size--;
					Mulu.add(new String(buff0,0,text.size,"GBK"));
					randomAccessFile.seek(off);
				}

				text.addr = EBK_fread();
		    	text.flag = EBK_fread();
		    	text.size = EBK_fread();
				if(text.size != 0){
					long off = randomAccessFile.getFilePointer();
					randomAccessFile.seek(bookheader.textaddr + text.addr+ ST_BOOKHEADER_SIZE);
					byte[] buff1 = new byte[(text.size+3)/4*4];
					randomAccessFile.read(buff1,0,buff1.length);
					Decrypt(buff1);
					for(int ii = text.size-1; (ii > 0)&&(0 == buff1[ii]); ii--)
						text.size--;
					Mulu.add(new String(buff1,0,text.size,"GBK"));
					randomAccessFile.seek(off);
				}

				int en = EBK_fread();		/*英文语音*/
				if(-1 != en)
					Music.add(en);
				int ch = EBK_fread();/*中文语音*/
				if(-1 != ch)
					Music.add(ch);
			}//for (int k = 0; k < j; k++)
		}//if (j == 0x736F70)
		else if (j == 0x33706D) {
			// Count of words to skip; 0 still skips one word.
			j = EBK_fread();
			if(j != 0)
				randomAccessFile.skipBytes(j*4);
			else
				randomAccessFile.skipBytes(4);
			j = EBK_fread();
			for (int k = 0; k < j; k++)
				data.add(EBK_fread());
			for (int k = 0; k < j; k++) {
				int m = data.get(k);
				if(-1 != m)
					Music.add(m);
			}
		}
		// Keeps a copy because playback removes items from Music.
		Music_bak = new ArrayList(Music);
	}

	/**
	 * Collects only the voices, the same way as Get_Clickread_study_window, jumping 24 bytes past
	 * each record's two text attributes. When both languages are present, lang_flag 0 picks
	 * English and any other value picks Chinese. When only one is present that one is used; when
	 * none is present, Music keeps what it already held. Voices under the second tag count as
	 * English.
	 */
	void Get_Clickread_study_Music(int per_page_point, int lang_flag) throws IOException{
		randomAccessFile.seek(((Long) StudyZoomDataSeek.get(per_page_point)).longValue());

		ArrayList<Integer> data = new ArrayList<Integer>();
		int j = EBK_fread();
		int en, ch;
		ArrayList Music_En = new ArrayList();
		ArrayList Music_Ch = new ArrayList();
		if (j == 0x736F70) {
			j = EBK_fread();
			for (int k = 0; k < j; k++) {
				data.add(EBK_fread());
			}

			for (int k = 0; k < j; k++) {
				int m = data.get(k);
				if (m == 0) {
					continue;
				}
				randomAccessFile.seek(ST_BOOKHEADER_SIZE + pagesidxaddr + bookheader.pagesdataddr + pagedata.clickreadidx_addr + (m-1)*4);
				m = EBK_fread();
				randomAccessFile.seek(ST_BOOKHEADER_SIZE + pagesidxaddr + bookheader.pagesdataddr + m + pagedata.clickread_addr +24);

				en = EBK_fread();
				ch = EBK_fread();
				if(-1 != en)
					Music_En.add(en);
				if(-1 != ch)
					Music_Ch.add(ch);
        	}
		}//if (j == 0x736F70)
		else if (j == 0x33706D) {
			j = EBK_fread();
			if(j != 0)
				randomAccessFile.skipBytes(j*4);
			else
				randomAccessFile.skipBytes(4);
			j = EBK_fread();
			for (int k = 0; k < j; k++)
				data.add(EBK_fread());
			for (int k = 0; k < j; k++) {
				int m = data.get(k);
				if(-1 != m)
					Music_En.add(m);
			}
      	}

      	if(0 != Music_En.size() && 0 != Music_Ch.size()){
      		if(lang_flag == 0)
      			Music = Music_En;
      		else
      			Music = Music_Ch;
      	}else if(0 != Music_En.size())
      		Music = Music_En;
      	else if(0 != Music_Ch.size())
      		Music = Music_Ch;

		Music_bak = new ArrayList(Music);
	}
	/*发音播放*/
	void Play_Clickread_study_Music() throws IOException{
		// Plays the first voice number in Music and removes it. onCompletion calls back here, so
		// the whole list plays in order; when Music is empty, music_stats becomes 0.
		if(0 != Music.size()){
			if(null != mediaPlayer)
				mediaPlayer.release();
			ST_DATAATTR voice = new ST_DATAATTR();
			// Voice attributes are 12 bytes apart, so voice 5 sits 60 bytes into the voice index.
			randomAccessFile.seek(ST_BOOKHEADER_SIZE + bookheader.voiceidxaddr + ST_DATAATTR_SIZE*((Integer) Music.get(0)).intValue());
			voice.addr = EBK_fread();
    		voice.flag = EBK_fread();
    		voice.size = EBK_fread();

			mediaPlayer = new MediaPlayer();//重新设置要播放的音频
			// The player reads the clip from the open file descriptor at its absolute offset and
			// length, so the stored bytes play as they are, without removing the key.
			mediaPlayer.setDataSource(randomAccessFile.getFD(),ST_BOOKHEADER_SIZE + bookheader.voicedataddr + voice.addr,voice.size);
			mediaPlayer.prepare();//进行缓冲

			mediaPlayer.setOnCompletionListener(this);//注册一个监听器
				mediaPlayer.start();
				// Removed after start so that the next completion picks the following entry.
				Music.remove(0);
		}else
			music_stats = 0;
	}



	/**
     * 查找点击点所在的区域。
     * @param clickPoint 所需判断的点
     * @param polygons 各区域的顶点
     * @return 区域序号，未找到返回 -1
     */
    public static int checkPos(Point clickPoint, ArrayList<ArrayList<Point>> polygons) {
    	//点击判断，核心算法开始
		for(int i = 0;i < polygons.size();i ++){
	    	// Returns the index of the first region containing the point, or -1 when none does or
	    	// the list is empty. Two-point regions are tested as rectangles and all others as
	    	// polygons.
	    	ArrayList<Point> arrayListPoint = polygons.get(i);

	    	boolean is_rect = false;
	    	if(arrayListPoint.size() == 2)
	    		is_rect = checkRect(clickPoint,arrayListPoint.get(0),arrayListPoint.get(1));
	    	else
	        	is_rect = checkPolygon(clickPoint,arrayListPoint);

			if(is_rect)
				return i;
		}
		return -1;
    }

    //判断一个点在多边型内
    public static boolean checkPolygon(Point clickPoint, ArrayList<Point> arrayListPoint) {
    	// Even-odd test. A bounding box built from vertices 0 to size-2 rejects far points. A
    	// horizontal segment from the point to the box's right edge is then tested against each
    	// edge between consecutive vertices, and an odd crossing count means inside. Example:
    	// square (0,0),(10,0),(10,10),(0,10),(0,0) and point (5,5) cross only the edge
    	// (10,0)-(10,10), so the count is 1 and the result is true.
    	boolean isFind = false;
    	int index = 0,count = 0;
    	Rect rect = new Rect();
		rect.left = rect.right = arrayListPoint.get(0).x;
		rect.top = rect.bottom = arrayListPoint.get(0).y;
		for(int i = 1; i < arrayListPoint.size() - 1; i++) {
	    	if(arrayListPoint.get(i).x < rect.left)
	    		rect.left = arrayListPoint.get(i).x;
	    	if(arrayListPoint.get(i).x > rect.right)
	    		rect.right = arrayListPoint.get(i).x;
	    	if(arrayListPoint.get(i).y < rect.top)
	    		rect.top = arrayListPoint.get(i).y;
	    	if(arrayListPoint.get(i).y > rect.bottom)
	    		rect.bottom = arrayListPoint.get(i).y;
		}

		if((clickPoint.x >= rect.left) && (clickPoint.x <= rect.right)
				&& (clickPoint.y >= rect.top) && (clickPoint.y <= rect.bottom)) {
			for( index = 0; index < arrayListPoint.size() - 1; index++)
				if(isIntersectLineWithLine(clickPoint.x,clickPoint.y,rect.right,clickPoint.y,
							arrayListPoint.get(index).x,arrayListPoint.get(index).y,
								arrayListPoint.get(index+1).x,arrayListPoint.get(index+1).y))
					count++;

	        if( 1 == (count & 1))
				isFind = true;
		}
    	return isFind;
    }

    /*判断点是否在矩形内*/
    public static boolean checkRect(Point checkPoint, Point point1, Point point2) {
    	// point1 must be the smaller corner and point2 the larger. The inequalities are strict, so
    	// points on the border count as outside.
    	boolean is_rect_find = false;
   	    if(checkPoint.x > point1.x && checkPoint.x < point2.x)
   	        if(checkPoint.y > point1.y && checkPoint.y < point2.y)
   	        	is_rect_find = true;

    	return is_rect_find;
    }
    /**判断线段1与线段2是否相交
     * **/
	public static boolean isIntersectLineWithLine(long px1, long py1, long px2, long py2,
				long px3, long py3, long px4, long py4) {
	    // Rejects segments whose bounding boxes don't overlap. Otherwise each segment must
	    // straddle or touch the line through the other, judged by the signs of cross products. A
	    // product of zero counts, so shared endpoints and collinear overlap return true.
	    if(   max(px1,px2)>=min(px3,px4)
	       && max(px3,px4)>=min(px1,px2)
	       && max(py1,py2)>=min(py3,py4)
	       && max(py3,py4)>=min(py1,py2) ) {
	        if(   multiply(px3, py3, px2, py2, px1, py1)*multiply(px2, py2, px4, py4, px1, py1)>=0
	           && multiply(px1, py1, px4, py4, px3, py3)*multiply(px4, py4, px2, py2, px3, py3)>=0 )
	    		return true;
	    }
	    return false;
	}

	//辅助函数，求叉积
	public static long multiply(long px0, long py0, long px1, long py1, long px2, long py2 ) {
	    // Cross product of (p1-p0) and (p2-p0): (0,0),(1,0),(0,1) gives 1, and swapping p1 and p2
	    // gives -1.
	    return (px1-px0)*(py2-py0)-(px2-px0)*(py1-py0);
    }
    //两数求大函数
    public static long max(long x1, long x2) {
    	return (x1 <= x2)?x2:x1;
    }
    //两数求小函数
    public static long min(long x1, long x2) {
    	return (x1 >= x2)?x2:x1;
    }
    @Override
    public void onCompletion(MediaPlayer mp) {
		// Chains to the next clip in Music; an IO failure only prints its trace, and no further
		// clip starts.
		try {
			Play_Clickread_study_Music();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Lists the current directory level into Mulu. Each index word at muluindexaddr_addr+i*4 is an
	 * offset into the directory section, and the entry there starts with a type word that must be
	 * 0 or 1; any other value is logged and ends the listing. One more word is read before the
	 * title attribute. The position after the title is saved in StudyZoomDataSeek for
	 * Get_Class_Dir_Music and Get_File_At.
	 */
	public void Get_Class_Dir_Name() throws IOException {
		Mulu.clear();
		StudyZoomDataSeek.clear();
		int j;
		for (int i = 0; i < mulunum; i++) {
			randomAccessFile.seek(muluindexaddr_addr + i * 4);
			j = EBK_fread();
			randomAccessFile.seek(j + bookheader.muluddr + ST_BOOKHEADER_SIZE);
			j = EBK_fread();
			if (j == 0 || j == 1) {
				j = EBK_fread();
			} else {
				Log.d("mb", String.format("目录类型错误:%x", j));
				break;
			}

			Get_Dir_Text();
			StudyZoomDataSeek.add(randomAccessFile.getFilePointer());
		}
	}

	/**
	 * Walks the directory entries under adr depth first. Each entry holds a flag word, one more
	 * word, a title attribute, and an address list whose count of 0 still takes one word. Flag 1
	 * marks a folder: its child count and child offsets follow, and the walk recurses into them.
	 * For other entries whose title contains title, an item count is read; 2 skips one word and is
	 * then handled as 1. A count of 1 loads the notebook at the following offset into Mulu_Item.
	 */
	void FindFileItem(int ii, long adr, int mulu_sum) throws IOException {
		for (int i = 0; i < mulu_sum; i++) {
			randomAccessFile.seek(adr + 4 * i);
			int adr1 = EBK_fread();
			randomAccessFile.seek(adr1 + bookheader.muluddr + ST_BOOKHEADER_SIZE);
			int flag = EBK_fread();
			int mouth = EBK_fread();
			String find_title = Find_Dir_Text();

			if (flag == 1) {
				int adr_num = EBK_fread();
				if (adr_num == 0)
					adr_num = 1;
				randomAccessFile.skipBytes(adr_num * 4);
				int sum = EBK_fread();
				if (sum != 0)
					FindFileItem(i, randomAccessFile.getFilePointer(), sum);
			} else {
				if (find_title.contains(title)) {
					int adr_num = EBK_fread();
					if (adr_num == 0)
						adr_num = 1;
					randomAccessFile.skipBytes(adr_num * 4);

					int c = EBK_fread();
					if (c == 2) {
						randomAccessFile.skipBytes(4);
						c = 1;
					}

					if (c == 1) {
						intnotebookdataddr = EBK_fread();
						Get_File_NoteBook(bookheader.notebookdataddr + intnotebookdataddr + ST_BOOKHEADER_SIZE);
					}
				}
			}
		}
	}

	/**
	 * Uses the same walk but increments page for a leaf whose title contains title, checking page
	 * before each entry. When page starts at 0, the walk stops at every recursion level after the
	 * first match, leaving page at 1.
	 */
	void FindFileTitle(int ii, long adr, int mulu_sum) throws IOException {
		for (int i = 0; i < mulu_sum; i++) {
			if (page != 0)
				break;
			randomAccessFile.seek(adr + 4 * i);
			int adr1 = EBK_fread();
			randomAccessFile.seek(adr1 + bookheader.muluddr + ST_BOOKHEADER_SIZE);
			int flag = EBK_fread();
			int mouth = EBK_fread();
			String find_title = Find_Dir_Text();
			if (flag == 1) {
				int adr_num = EBK_fread();
				if (adr_num == 0)
					adr_num = 1;
				randomAccessFile.skipBytes(adr_num * 4);
				int sum = EBK_fread();
				if (sum != 0)
					FindFileTitle(i, randomAccessFile.getFilePointer(), sum);
			} else {
				if (find_title.contains(title))
					page += 1;
			}
		}
	}

	/**
	 * Reads a text attribute at the current position, decrypts the text, trims trailing zero bytes
	 * and returns it as GBK. The pointer goes back to just after the attribute so the caller keeps
	 * parsing the entry.
	 */
	String Find_Dir_Text() throws IOException {
		ST_DATAATTR text = new ST_DATAATTR();
		text.addr = EBK_fread();
		text.flag = EBK_fread();
		text.size = EBK_fread();
		long off = randomAccessFile.getFilePointer();
		randomAccessFile.seek(bookheader.textaddr + text.addr + ST_BOOKHEADER_SIZE);
		// The whole-word length lets Decrypt handle four bytes at a time.
		byte[] buff = new byte[(text.size + 3) / 4 * 4];
		randomAccessFile.read(buff, 0, buff.length);
		Decrypt(buff);
		for (int i = text.size - 1; (i > 0) && (0 == buff[i]); i--)
			text.size--;
		randomAccessFile.seek(off);
		return new String(buff, 0, text.size, "GBK");
	}

	/**
	 * Same steps as Find_Dir_Text, but the text is appended to Mulu.
	 */
	public void Get_Dir_Text() throws IOException {
		ST_DATAATTR text = new ST_DATAATTR();
		text.addr = EBK_fread();
		text.flag = EBK_fread();
		text.size = EBK_fread();
		long off = randomAccessFile.getFilePointer();
		randomAccessFile.seek(bookheader.textaddr + text.addr + ST_BOOKHEADER_SIZE);
		byte[] buff = new byte[(text.size + 3) / 4 * 4];
		randomAccessFile.read(buff, 0, buff.length);
		Decrypt(buff);
		for (int i = text.size - 1; (i > 0) && (0 == buff[i]); i--)
			text.size--;
		Mulu.add(new String(buff, 0, text.size, "GBK"));
		randomAccessFile.seek(off);
	}

	/**
	 * XORs each 4-byte little-endian word with factor in place, leaving words equal to 0, -1,
	 * factor or ~factor untouched, as EBK_fread does. The length must be a multiple of 4, which
	 * the rounding in every caller ensures; otherwise index i+3 would run past the end.
	 */
	public void Decrypt(byte[] buff) {
		for (int i = 0; i < buff.length; i += 4) {
			int data = ((buff[i + 3] & 0xff) << 24) | ((buff[i + 2] & 0xff) << 16) | ((buff[i + 1] & 0xff) << 8)
					| (buff[i] & 0xff);
			if ((0 != data) && (-1 != data) && (factor != data) && (~factor != data)) {
				// The byte cast keeps only the low 8 bits of each shift, so each byte of the word
				// gets its own key byte.
				buff[0 + i] ^= (factor & 0xff);
				buff[1 + i] ^= (factor >> 8);
				buff[2 + i] ^= (factor >> 16);
				buff[3 + i] ^= (factor >> 24);
			}
		}
	}

	/**
	 * Reads the voice list stored after an entry's title, at the position saved by
	 * Get_Class_Dir_Name, into Music: a count followed by numbers, with -1 dropped.
	 */
	public void Get_Class_Dir_Music(int per_page_point) throws IOException {
		randomAccessFile.seek(((Long) StudyZoomDataSeek.get(per_page_point)).longValue());
		Music.clear();
		int j = EBK_fread();
		for (int i = 0; i < j; i++) {
			int m = EBK_fread();
			if (-1 != m) {
				Music.add(m);
			}
		}
	}

	/**
	 * Returns the type word of entry per_page_point at the current level and leaves the pointer
	 * just after it, where Get_Next_Dir_Adr expects it.
	 */
	public int Get_Dir_At(int per_page_point) throws IOException {
		randomAccessFile.seek(muluindexaddr_addr + per_page_point * 4);
		randomAccessFile.seek(EBK_fread() + bookheader.muluddr + ST_BOOKHEADER_SIZE);
		return EBK_fread();
	}

	/**
	 * Starts from the position after an entry's title and skips its address list, then checks the
	 * item count: 2 skips a word, and anything other than 1 or 2 is logged and ends the process.
	 * Reads the notebook offset and stores the notebook's absolute position in notebook. Returns
	 * the type word of the notebook's first item when it is one of the listed codes, and -1
	 * otherwise or when the notebook is empty.
	 */
	public int Get_File_At(int per_page_point) throws IOException {
		int mulu_type = -1;
		randomAccessFile.seek(((Long) StudyZoomDataSeek.get(per_page_point)).longValue());
		int j = EBK_fread();

		if (j == 0) {
			j = 1;
		}
		randomAccessFile.skipBytes(j * 4);

		j = EBK_fread();
		if (j == 2)
			randomAccessFile.skipBytes(4);
		else if (j != 1) {
			Log.d("mb", String.format("目录个数错误:%x", j));
			System.exit(-1);
		}

		intnotebookdataddr = EBK_fread();
		randomAccessFile.seek(bookheader.notebookdataddr + intnotebookdataddr + ST_BOOKHEADER_SIZE);
		notebook = (int) randomAccessFile.getFilePointer();
		j = EBK_fread();
		if (j != 0) {
			int adr1 = EBK_fread();
			// Item bodies start after the count word and j offset words: with j = 3, the body lies
			// 16 bytes plus adr1 past notebookdataddr.
			randomAccessFile.seek(bookheader.notebookdataddr + 4 * (j + 1) + adr1 + ST_BOOKHEADER_SIZE);
			mulu_type = EBK_fread();
			// The switch only filters: listed codes are returned unchanged and any other becomes
			// -1.
			switch (mulu_type) {
			case 65:
				break;
			case 66:
				break;
			case 67:
				break;
			case 68:
				break;
			case 69:
				break;
			case 70: {
				break;
			}
			case 71:
				break;
			case 72:
				break;
			case 73:
				break;
			case 74:
				break;
			case 75:
				break;
			case 77:
				break;
			case 79:
				break;
			default:
				mulu_type = -1;
				break;
			}
		}

		return mulu_type;
	}

	/**
	 * Reads a count and that many numbers into arrayList, dropping -1. A count of 0 still consumes
	 * one word, which keeps the next field aligned.
	 */
	public void Get_File_Item(ArrayList arrayList) throws IOException {
		int sum = EBK_fread();
		if (sum == 0) {
			EBK_fread();
		}
		for (int i = 0; i < sum; i++) {
			int m = EBK_fread();
			if (-1 != m) {
				arrayList.add(m);
			}
		}
	}

	/**
	 * Same as Find_Dir_Text: the pointer is restored to just after the attribute, and the trimmed
	 * text is returned.
	 */
	String Get_File_Text() throws IOException {
		ST_DATAATTR text = new ST_DATAATTR();
		text.addr = EBK_fread();
		text.flag = EBK_fread();
		text.size = EBK_fread();
		long off = randomAccessFile.getFilePointer();
		randomAccessFile.seek(bookheader.textaddr + text.addr + ST_BOOKHEADER_SIZE);
		byte[] buff = new byte[(text.size + 3) / 4 * 4];
		randomAccessFile.read(buff, 0, buff.length);
		Decrypt(buff);

		randomAccessFile.seek(off);
		for (int i = text.size - 1; (i > 0) && (0 == buff[i]); i--)
			text.size--;
		return new String(buff, 0, text.size, "GBK");
	}

	/**
	 * Parses every item of the notebook at absolute position notebook and appends it to Mulu_Item
	 * without clearing the list. Each 4-byte offset leads to an item body, which is parsed by its
	 * type code; the pointer then returns to the next offset. The read order inside each case is
	 * the item's layout. Unknown codes add nothing. Returns -1 when the notebook holds no items,
	 * else 0.
	 */
	public int Get_File_NoteBook(long notebook) throws IOException {
		boolean ok_mulu = true;
		randomAccessFile.seek(notebook);
		int num = EBK_fread();
		if (0 == num)
			ok_mulu = false;
		for (int i = 0; i < num; i++) {
			Title_Type title = new Title_Type();
			int adr = EBK_fread();
			long seek = randomAccessFile.getFilePointer();
			randomAccessFile.seek(bookheader.notebookdataddr + 4 * (num + 1) + adr + ST_BOOKHEADER_SIZE);
			int mulu_type = EBK_fread();
			switch (mulu_type) {
			case 65:
				title.type = 65;
				title.cks = EBK_fread();
				title.mouth = EBK_fread();
				Get_File_Item(title.pic);
				Get_File_Item(title.voice_en);
				title.text_en = Get_File_Text();
				Mulu_Item.add(title);
				break;
			case 66:
				title.type = 66;
				title.cks = EBK_fread();
				Get_File_Item(title.pic);
				Get_File_Item(title.voice_en);
				title.text_en = Get_File_Text();
				title.text_ch = Get_File_Text();
				Mulu_Item.add(title);
				break;
			case 67:
				title.type = 67;
				title.cks = EBK_fread();
				Get_File_Item(title.voice_en);
				title.text_en = Get_File_Text();
				title.text_ch = Get_File_Text();
				Mulu_Item.add(title);
				break;
			case 68:
				title.type = 68;
				int num_index = EBK_fread();
				title.text_en = Get_File_Text();
				Mulu_Item.add(title);
				break;
			case 69:
				title.type = 69;
				num_index = EBK_fread();
				Get_File_Item(title.voice_en);
				title.mouth = EBK_fread();
				title.text_en = Get_File_Text();
				Mulu_Item.add(title);
				break;
			case 70: {
				title.type = 70;
				title.cks = EBK_fread();
				num_index = EBK_fread();
				title.text_en = Get_File_Text();
				title.text_ch = Get_File_Text();
				int m = EBK_fread();
				if (-1 != m) {
					title.voice_en.add(m);
				}
				Mulu_Item.add(title);
				break;
			}
			case 71:
				title.type = 71;
				title.cks = EBK_fread();
				// mouth packs (first word - 'A') in the low byte and the second word above it: 66
				// and 2 give 1 | 512 = 513.
				title.mouth = EBK_fread() - 'A';
				title.mouth |= (EBK_fread() << 8);
				Get_File_Item(title.voice_en);
				Get_File_Item(title.pic);
				title.text_en = Get_File_Text();
				title.text_ch = Get_File_Text();
				Mulu_Item.add(title);
				break;
			case 72:
				title.type = 72;
				title.cks = EBK_fread();
				Get_File_Item(title.voice_en);
				Get_File_Item(title.pic);
				title.text_ch = Get_File_Text();
				title.text_en = Get_File_Text();
				Mulu_Item.add(title);
				break;
			case 73:
				title.type = 73;
				title.cks = EBK_fread();
				Get_File_Item(title.voice_en);
				Get_File_Item(title.pic);
				title.text_en = Get_File_Text();
				title.text_ch = Get_File_Text();
				Mulu_Item.add(title);
				break;
			case 74:
				// Code 74 wraps one inner item: two words are skipped, then the inner code
				// decides, and only 71, 72 and 73 add an item.
				num_index = EBK_fread();
				num_index = EBK_fread();
				mulu_type = EBK_fread();
				switch (mulu_type) {
				case 71:
					title.type = 71;
					title.cks = EBK_fread();
					title.mouth = EBK_fread() - 'A';
					title.mouth |= (EBK_fread() << 8);
					Get_File_Item(title.voice_en);
					Get_File_Item(title.pic);
					title.text_en = Get_File_Text();
					title.text_ch = Get_File_Text();
					Mulu_Item.add(title);
					break;
				case 72:
					title.type = 72;
					title.cks = EBK_fread();
					Get_File_Item(title.voice_en);
					Get_File_Item(title.pic);
					title.text_ch = Get_File_Text();
					title.text_en = Get_File_Text();
					Mulu_Item.add(title);
					break;
				case 73:
					title.type = 73;
					title.cks = EBK_fread();
					Get_File_Item(title.voice_en);
					Get_File_Item(title.pic);
					title.text_en = Get_File_Text();
					title.text_ch = Get_File_Text();
					Mulu_Item.add(title);
					break;
				}
				break;
			case 75:
				title.type = 75;
				title.cks = EBK_fread();
				title.text_en = Get_File_Text();
				title.text_ch = Get_File_Text();
				Get_File_Item(title.voice_en);
				Get_File_Item(title.pic);
				Mulu_Item.add(title);
				break;
			case 77:
				title.type = 77;
				title.cks = EBK_fread();
				Get_File_Item(title.voice_en);
				title.text_en = Get_File_Text();
				title.text_ch = Get_File_Text();
				Mulu_Item.add(title);
				break;
			case 79:
				title.type = 79;
				title.cks = EBK_fread();
				title.mouth = EBK_fread();
				Get_File_Item(title.voice_en);
				Get_File_Item(title.pic);
				title.text_en = Get_File_Text();
				Mulu_Item.add(title);
				break;
			}// switch
			randomAccessFile.seek(seek);
		}
		if (ok_mulu)
			return 0;
		else
			return -1;
	}

	/**
	 * Descends into the entry whose flag word Get_Dir_At has just read. The current level's count,
	 * index position and selected entry are pushed on the page stack. Then one word and the
	 * 12-byte title are skipped, followed by the address list (a count of 0 still takes one word).
	 * The child count is read, and the position after it becomes the new index base.
	 */
	public void Get_Next_Dir_Adr(int per_page_point) throws IOException {
		page_num[page_level] = mulunum;
		page_adr[page_level] = muluindexaddr_addr;
		page_dir[page_level] = per_page_point;
		randomAccessFile.skipBytes(16);
		int num = EBK_fread();
		if (num == 0)
			num = 1;
		randomAccessFile.skipBytes(num * 4);
		mulunum = EBK_fread();
		muluindexaddr_addr = (int) randomAccessFile.getFilePointer();
		page_level += 1;
	}

	/**
	 * Pops one level, restoring the count and the index base. It must follow a matching
	 * Get_Next_Dir_Adr, or page_level falls below 0.
	 */
	public void Get_Last_Dir_Adr() throws IOException {
		page_level -= 1;
		mulunum = page_num[page_level];
		muluindexaddr_addr = page_adr[page_level];
	}


	/**
	 * Builds picture num of an item. Flag 2 entries are JPEG bytes decoded by BitmapFactory. Flag
	 * 3 entries are 1-bit images in the bin picture section: an 8-byte head with the height at
	 * offset 4, then rows packed most significant bit first, where set bits become black and clear
	 * bits white. The width follows from the size: size 136 with height 32 gives 128*8/32 = 32.
	 * Other flags return null.
	 */
	public Bitmap Get_File_Pic(int per_page_point,int num) throws IOException {
		int adr_pic = (Integer) Mulu_Item.get(per_page_point).pic.get(num);
		Bitmap  pic_picJpg = null;
		ST_DATAATTR pic = new ST_DATAATTR();
		randomAccessFile.seek(ST_BOOKHEADER_SIZE + ST_DATAATTR_SIZE*adr_pic + bookheader.picidxaddr);
		pic.addr = EBK_fread();
		pic.flag = EBK_fread();
		pic.size = EBK_fread();

		if(pic.flag == 2){
			randomAccessFile.seek(ST_BOOKHEADER_SIZE + bookheader.picdataddr + pic.addr);
			jpg = new byte[(pic.size + 3) / 4 * 4];
			randomAccessFile.read(jpg, 0, jpg.length);
			pic_picJpg = BitmapFactory.decodeByteArray(jpg, 0, jpg.length);
			}else if(pic.flag == 3){
				randomAccessFile.seek(ST_BOOKHEADER_SIZE + bookheader.binPicDataAddr + pic.addr);
				jpg = new byte[(pic.size + 3) / 4 * 4];
				randomAccessFile.read(jpg, 0, jpg.length);
				int bmp_height = Get_Int_From_Byte(jpg,4);
				int bmp_width = (pic.size - 8) * 8 / bmp_height;
				int off = 8;
				pic_picJpg = Bitmap.createBitmap(bmp_width, bmp_height, Bitmap.Config.ARGB_8888);
				for(int i = 0; i < bmp_height; i++){
					for(int j = 0; j < bmp_width; j++) {
						int l = (i * bmp_width + j) / 8;
						int k = (i * bmp_width + j) & 7;
						if((jpg[l + off] & (0x80 >> k)) != 0)
							pic_picJpg.setPixel(j, i,0xff000000);
						else
							pic_picJpg.setPixel(j, i,0xffffffff);
					}
				}
			}
			jpg = null;
		return pic_picJpg;
	}

	/**
	 * Same decoding as Get_File_Pic, but the attribute is read from the bin picture index.
	 */
	public Bitmap Get_File_Bin(int per_page_point,int num) throws IOException {
		int adr_pic = (Integer) Mulu_Item.get(per_page_point).pic.get(num);
		Bitmap  pic_picJpg = null;
		ST_DATAATTR pic = new ST_DATAATTR();
		randomAccessFile.seek(ST_BOOKHEADER_SIZE + ST_DATAATTR_SIZE*adr_pic + bookheader.binPicIdxAddr);
		pic.addr = EBK_fread();
		pic.flag = EBK_fread();
		pic.size = EBK_fread();

		if(pic.flag == 2){
			randomAccessFile.seek(ST_BOOKHEADER_SIZE + bookheader.picdataddr + pic.addr);
			jpg = new byte[(pic.size + 3) / 4 * 4];
			randomAccessFile.read(jpg, 0, jpg.length);
			pic_picJpg = BitmapFactory.decodeByteArray(jpg, 0, jpg.length);
			}else if(pic.flag == 3){
				randomAccessFile.seek(ST_BOOKHEADER_SIZE + bookheader.binPicDataAddr + pic.addr);
				jpg = new byte[(pic.size + 3) / 4 * 4];
				randomAccessFile.read(jpg, 0, jpg.length);
				int bmp_height = Get_Int_From_Byte(jpg,4);
				int bmp_width = (pic.size - 8) * 8 / bmp_height;
				int off = 8;
				pic_picJpg = Bitmap.createBitmap(bmp_width, bmp_height, Bitmap.Config.ARGB_8888);
				for(int i = 0; i < bmp_height; i++){
					for(int j = 0; j < bmp_width; j++) {
						int l = (i * bmp_width + j) / 8;
						int k = (i * bmp_width + j) & 7;
						if((jpg[l + off] & (0x80 >> k)) != 0)
							pic_picJpg.setPixel(j, i,0xff000000);
						else
							pic_picJpg.setPixel(j, i,0xffffffff);
					}
				}
			}
			jpg = null;
		return pic_picJpg;
	}

	/**
	 * For a flag 1 entry, loads the animation block of the item's first picture, whose first word
	 * is the frame count. It adds one 432 ms frame for each bitmap built by Get_File_Pic_Mov;
	 * other flags add nothing.
	 */
	public void Get_File_Anim(int per_page_point,AnimationDrawable anim) throws IOException {
		ST_DATAATTR pic = new ST_DATAATTR();
		randomAccessFile.seek(ST_BOOKHEADER_SIZE + ST_DATAATTR_SIZE*(Integer)Mulu_Item.get(per_page_point).pic.get(0) + bookheader.picidxaddr);
		pic.addr = EBK_fread();
    	pic.flag = EBK_fread();
    	pic.size = EBK_fread();

    	if(pic.flag == 1){
    		randomAccessFile.seek(ST_BOOKHEADER_SIZE + bookheader.picdataddr + pic.addr);
			jpg = new byte[(pic.size+3)/4*4];
    		randomAccessFile.read(jpg,0,jpg.length);
    		// Grows the frame array to the frame count; an array that is already larger is kept.
    		bitmap = Arrays.copyOf(bitmap, Math.max(bitmap.length, Get_Int_From_Byte(jpg,0)));

	    	for(int i = 0; i < Get_Int_From_Byte(jpg,0); i++){
				if(bitmap[i] != null && !bitmap[i].isRecycled()){
					bitmap[i].isRecycled();
					bitmap[i] = null;
				}

	    		bitmap[i] = Get_File_Pic_Mov(jpg,i);
	    		anim.addFrame(new BitmapDrawable(bitmap[i]),432);
			}
	    	jpg = null;
        }
    }

    /**
     * Little-endian int at off with no key removed, used for values inside picture blocks already
     * read.
     */
    public int Get_Int_From_Byte(byte[] jpg,int off){
    	return (jpg[0 + off]&0xff)|((jpg[1 + off]&0xff)<<8)|((jpg[2 + off]&0xff)<<16)|((jpg[3 + off]&0xff)<<24);
    }

    /**
     * Frame block layout: frame count, bytes per frame, width, height, then frames from byte 16.
     * Frame inumber therefore starts at 16 + bytesPerFrame*inumber; with 200 bytes per frame,
     * frame 2 starts at 416.
     */
    public Bitmap Get_File_Pic_Mov(byte[] jpg,int inumber) throws IOException {
    	int bmp_width = Get_Int_From_Byte(jpg,8);
    	int bmp_height = Get_Int_From_Byte(jpg,12);
    	int offset = Get_Int_From_Byte(jpg,4)*inumber+3*4+4; // 到图像区的偏移地址
    	Bitmap bitmap;
        bitmap = Bitmap.createBitmap(bmp_width, bmp_height, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < bmp_height; i++) {
	        for (int j = 0; j < bmp_width; j++) {
	        	int l=(i * bmp_width+j) / 8;
	        	int k=(i * bmp_width+j) & 7;
	        	if((jpg[offset + l] & (0x80 >> k)) != 0)
	  	    		bitmap.setPixel(j, i,0xff000000);
	   	    	else
	   	    		bitmap.setPixel(j, i,0xffffffff);
	         }
		}
        return bitmap;
    }

    /**
     * Builds a looping animation for an item according to its cks. 0 uses the animation block, 1
     * adds one frame per picture through Get_File_Pic, and 3 does the same through Get_File_Bin.
     * Any other value gives an animation with no frames.
     */
    public AnimationDrawable Get_File_AnimationDrawable(int per_page_point) throws IOException {

    	if(anim != null)
    		anim.stop();
    	anim = new AnimationDrawable();
    	bitmap = Arrays.copyOf(bitmap, Math.max(bitmap.length, Mulu_Item.get(per_page_point).pic.size()));

    	if(Mulu_Item.get(per_page_point).cks == 0){
    		Get_File_Anim(per_page_point,anim);
    	}else if(Mulu_Item.get(per_page_point).cks == 1){
    		for(int i = 0;i < qy.Mulu_Item.get(per_page_point).pic.size() ;i ++){
				if(bitmap[i] != null && !bitmap[i].isRecycled()){
					bitmap[i].isRecycled();
					bitmap[i] = null;
				}
        		bitmap[i] = Get_File_Pic(per_page_point,i);
        		anim.addFrame(new BitmapDrawable(bitmap[i]),432);
        	}
    	} else if(Mulu_Item.get(per_page_point).cks == 3){
			for(int i = 0;i < qy.Mulu_Item.get(per_page_point).pic.size() ;i ++){
				if(bitmap[i] != null && !bitmap[i].isRecycled()){
					bitmap[i].isRecycled();
					bitmap[i] = null;
				}
				bitmap[i] = Get_File_Bin(per_page_point,i);
				anim.addFrame(new BitmapDrawable(bitmap[i]),432);
			}
		}

        anim.setOneShot(false);
        return anim;
    }

	/**
	 * Returns each value of 0..rand_num_max-1 once per cycle, in random order. With rand_num_max
	 * 3, the first call finds rand_num at or below 0, refills 0,1,2 and picks among 3 slots,
	 * closing the gap by shifting. The next calls pick among 2 slots and then 1, and the fourth
	 * refills.
	 */
	public int Get_Rand() {
		int r_num;
		--rand_num;
		if(rand_num <= 0) {
			rand_num = rand_num_max;
			for(int i=0; i < rand_num_max; i++)
				rand_buff[i] = i;
		}
		if(rand_num != 0)
			r_num = (int)(Math.random() * (rand_num));
		else
			r_num = 0;
		int value = rand_buff[r_num];
		for(;r_num < rand_num; r_num++)
			rand_buff[r_num] = rand_buff[r_num+1];
	return value;
	}

	/**
    * 功能：按宽度自动换行，制表符换成换行
    * @param input String.
    * @return 换行后的字符串.
    */
	public static String ToO(String input) {
		// Wraps text at 24 columns, counting chars below 128 as one column and all others as two;
		// a tab becomes a newline that resets the count. The width check runs before a char is
		// appended, so a two-column char at column 23 reaches 25. "abc", a tab, then "de" gives
		// "abc", a newline, then "de".
		StringBuffer outStrBuf = new StringBuffer();

		int column = 0;
		for (int i = 0; i < input.length(); i++) {
			if(input.charAt(i) == '\t'){
				outStrBuf.append('\n');
				column = 0;
			}else{
				if(column == 24){
					outStrBuf.append('\n');
					column = 0;
				}
				if (input.charAt(i) < 128)
					column++;
				else
					column+=2;
				outStrBuf.append(input.charAt(i));
			}
		}
		return outStrBuf.toString();
	}

	/**全角转半角 
     * @param input String.
     * @return 半角字符串.
     */
    public static String ToDBC(String input) {
         // Maps the ideographic space 12288 to a plain space, and full-width forms 65281..65374 to
         // ASCII by subtracting 65248: 65313 becomes 65. Other characters stay as they are.
         char[] c = input.toCharArray();
         for (int i = 0; i < c.length; i++) {
             if (c[i] == 12288) {
               c[i] = (char) 32;
                  continue;
             }
             if (c[i] > 65280 && c[i]< 65375)
                 c[i] = (char) (c[i] - 65248);
         }
         return new String(c);
     }
    
    /**
     * Stops current playback and fills Mulu with zero-based study region numbers for the page's
     * whole-read list. A count with any bit set above the low 8 is logged and ignored. Each
     * click-read number is mapped by Get_Click_Num and misses (0) are dropped. Later duplicates
     * are removed so first-occurrence order is kept: 3,1,3 gives 3,1.
     */
    public void Get_Clickread_Read() throws IOException{
    	if(null != mediaPlayer)
    		mediaPlayer.stop();
    	Music.clear();
		Mulu.clear();
		randomAccessFile.seek(ST_BOOKHEADER_SIZE + pagesidxaddr + bookheader.pagesdataddr + pagedata.read_addr);
		int j = EBK_fread();
		if((j & 0xffffff00) != 0) {
			Log.d("mb",String.format("整读个数 %x",j));
		}else{
			ArrayList data = new ArrayList();
			for (int i = 0; i < j; i++) {
				data.add(EBK_fread());
			}
				
			for (int i = 0; i < j; i++) {
				int m = Get_Click_Num((Integer)data.get(i));
				if(0 != m)
					Mulu.add(m-1);
			}
			for (int i = 0; i < Mulu.size(); i++) {
				int m = (Integer)Mulu.get(i);
				for (int i2 = i + 1; i2 < Mulu.size(); i2++) {
					if(m == (Integer)Mulu.get(i2)){
						Mulu.remove(i2);
						i2--;
					}
				}
			}
		}
	}

	/**********************************
	返回点读数据序号
	 ***********************************/
	public int Get_Click_Num(int _i) throws IOException{
		// Searches the page's study regions for one whose click-read list contains _i, and returns
		// its position plus 1, or 0 when none does. Each point takes 8 bytes (x and y words), so
		// skipping 8*count lands on the tag word. Regions with the other tag are passed over.
		int i,j;
		for (i = 0; i < pagedata.study_num; i++) {
			randomAccessFile.seek(ST_BOOKHEADER_SIZE + pagesidxaddr + bookheader.pagesdataddr + pagedata.study_idx_addr + 4*i);
			j = EBK_fread();

			randomAccessFile.seek(ST_BOOKHEADER_SIZE + pagesidxaddr + bookheader.pagesdataddr + j + pagedata.study_addr);
			j = EBK_fread();
			randomAccessFile.skipBytes(8*j);
			if(EBK_fread() == 0x736F70){
				j = EBK_fread();
				for (int ii = 0; ii < j; ii++)
					if (EBK_fread() == _i)
						return (i + 1);
			}
		}
		return 0;
	}

	public void Get_Clickread_explain() throws IOException{
		// Loads the page's explanation voices into Music, with the same count check as
		// Get_Clickread_Read; when the count is too large it is logged and Music stays empty.
		Music.clear();
		randomAccessFile.seek(ST_BOOKHEADER_SIZE + pagesidxaddr + bookheader.pagesdataddr + pagedata.explain_addr);
		int j = EBK_fread();
		if((j & 0xffffff00) != 0) {
			Log.d("mb",String.format("讲解个数 %x",j));
		}else{
			int m;
			for (int i = 0; i < j; i++) {
				m = EBK_fread();
				if(-1 != m)
					Music.add(m);
			}
		}
	}

	/**
	 * Parses the page's exercise records in sequence. Each holds a point count, the points (scaled
	 * like study regions), then a voice count and voices that go into a new Mulu_Item entry,
	 * keeping Exercise and Mulu_Item indices in step. A count below 2 adds nothing, and the next
	 * word read is taken as the following record's count. exercise_num is reset to 0.
	 */
	public void Get_Clickread_exercise() throws IOException{
		randomAccessFile.seek(ST_BOOKHEADER_SIZE + pagesidxaddr + bookheader.pagesdataddr + pagedata.exercise_addr);
		Exercise.clear();
		Mulu_Item.clear();
		exercise_num = 0;
		for (int i = 0; i < pagedata.exercise_num; i++) {
			int j = EBK_fread();
			if(j < 2)
				continue;
			ArrayList<Point> points = new ArrayList<Point>();
			if(j == 2){
				points.add(new Point((int)(EBK_fread()*QY_SCALE_X),(int)(EBK_fread()*QY_SCALE_Y)));
				points.add(new Point((int)(EBK_fread()*QY_SCALE_X),(int)(EBK_fread()*QY_SCALE_Y)));
			}else
				for (int m = 0; m < j; m++)
					points.add(new Point((int)(EBK_fread()*QY_SCALE_X),(int)(EBK_fread()*QY_SCALE_Y)));
			Exercise.add(points);
			Title_Type title = new Title_Type();
			int sum = EBK_fread();
			for (int k = 0; k < sum; k++){
				int m = EBK_fread();
				if(-1 != m)
					title.voice_en.add(m);
			}
			Mulu_Item.add(title);
		}
	}

	/**
	 * Loads and starts the voices of exercise exercise_num on the shared qy, refreshing Music_bak
	 * so the list can be replayed.
	 */
	public void Clickread_exercise() {
		qy.Music = new ArrayList(qy.Mulu_Item.get(qy.exercise_num).voice_en);
		qy.Music_bak = new ArrayList(qy.Music);
		try {
			qy.Play_Clickread_study_Music();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Computes the hint position of study region i: the leftmost and rightmost x and the integer
	 * mean of all y values. Points (10,4),(30,8) give 10, 30 and 6.
	 */
	public void Get_Clickread_Read_Pos(int i) {
		ArrayList<Point> arrayListPoint = qy.StudyZoom.get(i);
		Read_Hint_XR = Read_Hint_XL = arrayListPoint.get(0).x;
		Read_Hint_Y = arrayListPoint.get(0).y;
		
		for(i = 1; i < arrayListPoint.size();i ++) {
			if(arrayListPoint.get(i).x < Read_Hint_XL) 
				Read_Hint_XL = arrayListPoint.get(i).x;
			if(arrayListPoint.get(i).x > Read_Hint_XR) 
				Read_Hint_XR = arrayListPoint.get(i).x;
			Read_Hint_Y += arrayListPoint.get(i).y;
		}
		Read_Hint_Y /= arrayListPoint.size();
	}

	/**
	 * Returns the MAC address reported in the current Wi-Fi connection info.
	 */
	public String getLocalMacAddress(Context context) {

		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

		WifiInfo info = wifi.getConnectionInfo();

		return info.getMacAddress();

	}

	/**
	 * Builds a UUID from hash codes: the Android ID fills the high half, and the device id with
	 * the SIM serial fills the low half. Concatenating with "" turns a null value into the text
	 * null before hashing. The same three strings always give the same UUID.
	 */
	public String getUUID(Context context) {

		final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		final String tmDevice, tmSerial, androidId;

		tmDevice = "" + tm.getDeviceId();

		tmSerial = "" + tm.getSimSerialNumber();

		androidId = "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

		UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());

		String deviceId = deviceUuid.toString();

		return deviceUuid.toString();

	}

	/**
	 * Returns true when the package manager finds packageName, with the flag also covering
	 * uninstalled packages whose data is kept. A null or empty name gives false.
	 */
	public boolean checkBrowser(Context context,String packageName) {
		boolean hasBrowser = false;

		if (packageName != null && !"".equals(packageName)) {
			try {
				PackageManager manager = context.getPackageManager();

				manager.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
				hasBrowser = true;
			} catch (PackageManager.NameNotFoundException e) {
			}

		}

		return hasBrowser;
	}

	/**
	 * Percent-encodes each char above 160 as UTF-8 and copies all others unchanged, so ASCII
	 * separators survive: "a中" becomes "a%E4%B8%AD".
	 */
	public String GetPathUtf(String path){
		StringBuffer utf_str = new StringBuffer();
		for (int i = 0; i < path.length(); i++) {
			if(path.charAt(i) > 160){
				try {
					utf_str.append(URLEncoder.encode(path.substring(i ,i + 1), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}else{
				utf_str.append(path.charAt(i));
			}
		}
		return utf_str.toString(); 
	}
}
