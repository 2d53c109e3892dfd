/*
 * Shows one dictionary entry per page for the items in QY.qy.Mulu_Item, reading every part of the
 * entry from one binary dictionary file on external storage. onCreate opens the file, reads its
 * header, builds the layout and calls DisplayPage. DisplayPage maps the current item's text to a
 * directory record, then loads its explanation sections into Content, its 48x48 stroke table into
 * track_buff and its clip list into Music_bak. A background TrackThread animates the strokes into
 * the bitmap QY.qy.bitmap[0]; its state is switched through redraw, which page changes set to 3
 * before and 5 after reloading. Clips play one after another as onCompletion re-enters
 * Play_ZD_Sound, and onDestroy stops the thread, closes the file and stores the page index.
 */
package mb.cnwordlearn;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

public class p010 extends Activity implements OnTouchListener,OnCompletionListener {
	public class ImageAdapter extends BaseAdapter {
		public ImageAdapter(Context c) {
		}

		public int getCount() {
			return button_max;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * convertView is ignored: each position keeps its own TextView built in onCreate, and the
		 * cell matching button_num is drawn blue while the rest are black.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			if(button_num==position)
				textView[position].setTextColor(Color.BLUE);
			else
				textView[position].setTextColor(Color.BLACK);
				
			return textView[position];
		}
	}
	
	/**
	 * ZD_Load_Header fills the first ten fields in file order from offset 0; name_en, name_ch,
	 * sound_en and sound_ch are instead overwritten by Get_Dir with the four ints of the current
	 * 16-byte directory record.
	 */
	public class ST_ZDHEADER{
		int load_size;
		int head_size;
		int ver;
		int level;		//级别
		
		int flag;
		
		int dir_max;		//目录项最大数量
		int dir;			//目录起始文件偏移位置
		
		int sound_max;		//字音最大数量
		int sound;			//sound_max*8   end偏移到ZD_SOUND_END（ZD）,(sign字音文件末尾标识,字节码)len(4)+...+sign(2)+...+0...0xff
						//|offset(4byte)|lenght(4byte)|		len:偏移到下一个单位长度
		int hz_bh_lib;		//字笔画字库
		
		int name_en;	//中文名称,name_ch笔画位置
		int name_ch;
		int sound_en;
		int sound_ch;
			
	}

	/**
	 * One directory record is four ints, read by Get_Dir at dir + index*16.
	 */
	static final int ZD_DIR_SIZE = 16;
	
		int BUTTON_MAX=256;
		ImageView imageView2;
		private Rect rect = new Rect();
		private Rect rect_o = new Rect();
		private Rect rect_s = new Rect();
		Button imageButton_exit;		//退出
		
		Button page_up;
		Button page_down;
		int button_num=0;		//当前选择数字
		int button_max;
		private GridView gridView;
		ImageAdapter imageAdapter;	
		private TextView[] textView = new TextView[BUTTON_MAX];
		TextView textView1;	//所有文字
		TextView textView2;	//当前选择项文字
		/**
		 * Tab n shows Content[n+1], since Content[0] is the headline text in textView1.
		 */
		private final String button_name[]={"字义","形近字","组词","例句","五笔","字迷","对联","歇后语","名言","结构","词性","笔画数"};
		private String Content[] = new String[13]; 
		/**
		 * Clip ids still to play; Play_ZD_Sound removes the head as it starts each clip.
		 */
		private ArrayList Music= new ArrayList();
		private ArrayList Music_bak= new ArrayList();
		Runnable runnable;
		Thread thread;
		/**
		 * Loop flag of TrackThread; volatile so the write in onDestroy is seen by the thread.
		 */
		volatile int thread_run=0;
		WakeLock mWakeLock;
		/**
		 * Read by TrackThread: 0 animates, 1 idles after the last stroke, 2 and 5 restart on an
		 * erased bitmap, 3 erases and moves to 4, and 4 holds while a page is reloaded.
		 */
		int redraw=0;
		/**
		 * 48x48 cells of two little-endian bytes; the low 14 bits give the order in which a cell
		 * is painted and 0 marks an empty cell.
		 */
		private byte track_buff[] = new byte[48*48*2];

		/**
		 * Directory index found by Get_Dir; also the record number in the stroke library.
		 */
		int hz_index=0;
		int box=0;
		int repeat=0;
		
		/**
		 * Called when the activity is first created.
		 */
		@Override
		public void onCreate(Bundle savedInstanceState) {
			// Sizes and positions are given in a 640x480 design space and scaled to the display,
			// e.g. a text size of height*28/480 becomes 56 px on a 960-pixel-high screen.
			super.onCreate(savedInstanceState);
			
			//隐藏标题栏　全屏
	        requestWindowFeature(Window.FEATURE_NO_TITLE); 
	        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	        					 WindowManager.LayoutParams.FLAG_FULLSCREEN);
	        this.setContentView(R.layout.p010);
            
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
    		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
    		mWakeLock.acquire();
    		
    		SharedPreferences share = getSharedPreferences("p010", Activity.MODE_PRIVATE);
    		box=share.getInt("box", 0);
    		// A stored index past the end of a now shorter item list falls back to the first page.
    		if(box>QY.qy.Mulu_Item.size()-1)
    			box=0;
    		

    		try {	
    			String s=Environment.getExternalStorageDirectory()+"/教学软件/辞典大全/新华辞典/新华辞典";
    			randomAccessFile = new RandomAccessFile(s,"r");
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
				// Without the dictionary nothing can be shown, so the screen closes.
				finish();
				return;
			}
    		
    		try {
				// Must run before any DisplayPage call, since lookups use the header's offsets;
				// the file pointer is still at 0 here.
				ZD_Load_Header();	//加载偏移信息
			} catch (IOException e2) {
				e2.printStackTrace();
			}
				
			
			ImageView imageView1 = (ImageView) findViewById(R.id.imageView1);
			imageView1.setOnTouchListener(this);	  	        

		    textView1 = (TextView) findViewById(R.id.textView1);
		    textView1.setTextSize(TypedValue.COMPLEX_UNIT_PX,getWindowManager().getDefaultDisplay().getHeight()*28/480);	  
		    
		    //设置组件的位置
			rect.left=getWindowManager().getDefaultDisplay().getWidth()*32/640;
			// setMargins takes left, top, right, bottom, so right and bottom are distances from
			// the right and bottom edges, not coordinates.
			rect.right=getWindowManager().getDefaultDisplay().getWidth()*408/640;
			rect.top= getWindowManager().getDefaultDisplay().getHeight()*336/480;
			rect.bottom=getWindowManager().getDefaultDisplay().getHeight()*96/480;
			((MarginLayoutParams)textView1.getLayoutParams()).setMargins(rect.left, rect.top, rect.right, rect.bottom);	  	
			
		    textView2 = (TextView) findViewById(R.id.textView2);
		    textView2.setTextSize(TypedValue.COMPLEX_UNIT_PX,getWindowManager().getDefaultDisplay().getHeight()*28/480);		    
		    
		    rect.left=getWindowManager().getDefaultDisplay().getWidth()*248/640;
			rect.right=getWindowManager().getDefaultDisplay().getWidth()*56/640;
			rect.top= getWindowManager().getDefaultDisplay().getHeight()*64/480;
			rect.bottom=getWindowManager().getDefaultDisplay().getHeight()*224/480;
		    ((MarginLayoutParams)textView2.getLayoutParams()).setMargins(rect.left, rect.top, rect.right, rect.bottom);	 
		    textView2.setMovementMethod(ScrollingMovementMethod.getInstance());
		    
		    rect_s.left=0;
			rect_s.right=48;
			rect_s.top= 0;
			rect_s.bottom=48;
			if (QY.qy.bitmap[0] != null && !QY.qy.bitmap[0].isRecycled()) {	            	          
				QY.qy.bitmap[0].isRecycled();
				QY.qy.bitmap[0] = null;
			}
			// One pixel per stroke-table cell; TrackThread paints it and imageView2 shows it.
			QY.qy.bitmap[0] = Bitmap.createBitmap(rect_s.right,rect_s.bottom,Config.ARGB_8888);    		
			
		    imageView2 = (ImageView) findViewById(R.id.imageView2);
		    
		    rect.left=getWindowManager().getDefaultDisplay().getWidth()*48/640;
			rect.right=getWindowManager().getDefaultDisplay().getWidth()*432/640;
			rect.top= getWindowManager().getDefaultDisplay().getHeight()*128/480;
			rect.bottom=getWindowManager().getDefaultDisplay().getHeight()*208/480;
			((MarginLayoutParams)imageView2.getLayoutParams()).setMargins(rect.left, rect.top, rect.right, rect.bottom);	  	
			
		    imageView2.setImageBitmap(QY.qy.bitmap[0]);	
		    
		    
		    //生成选项按钮
		    button_max=12;
		    for(int i=0;i<button_max;i++){
		    	textView[i] =new TextView(this);
		    	textView[i].setText(button_name[i]);
		    	textView[i].setGravity(Gravity.CENTER);
		    	textView[i].setTextSize(TypedValue.COMPLEX_UNIT_PX,getWindowManager().getDefaultDisplay().getHeight()*28/480);
		    }
			gridView = (GridView) findViewById(R.id.gridView1);
			imageAdapter = new ImageAdapter(this);
			gridView.setAdapter(imageAdapter);		
			gridView.setFocusable(false);		
		    
			//设置组件的位置
			rect.left=getWindowManager().getDefaultDisplay().getWidth()*240/640;
			rect.right=getWindowManager().getDefaultDisplay().getWidth()*48/640;
			rect.top= getWindowManager().getDefaultDisplay().getHeight()*268/480;
			rect.bottom=getWindowManager().getDefaultDisplay().getHeight()*96/480;
			((MarginLayoutParams)gridView.getLayoutParams()).setMargins(rect.left, rect.top, rect.right, rect.bottom);
	    	
			gridView.setOnItemClickListener(new OnItemClickListener(){
		 
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					button_num=position;
					imageAdapter.notifyDataSetChanged();	//改变当前按钮颜色
					
					// Tab positions start at 0 but Content[0] is the headline, hence the +1.
					textView2.setText(Content[button_num+1]);			
				}
		    });
		   
			// The first page is loaded before TrackThread starts, so the thread begins with a
			// filled stroke table.
			DisplayPage(box);
			//翻页按键
			page_up = (Button) findViewById(R.id.imageButton_page_up);
			page_up.setBackgroundDrawable(getResources().getDrawable(R.drawable.k008_000)); 

			//设置按键初始位置
			rect.left=getWindowManager().getDefaultDisplay().getWidth()*32/640;
			rect.right=getWindowManager().getDefaultDisplay().getWidth()*496/640;
			rect.top= getWindowManager().getDefaultDisplay().getHeight()*416/480;
			rect.bottom=getWindowManager().getDefaultDisplay().getHeight()*16/480;        
			((MarginLayoutParams)page_up.getLayoutParams()).setMargins(rect.left, rect.top, rect.right, rect.bottom);
			page_up.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_DOWN:
						page_up.setBackgroundDrawable(getResources().getDrawable(R.drawable.k008_001));
						break;
					case MotionEvent.ACTION_UP:
				     	if(box!=0) {
				     		// Setting 3 before the reload lets TrackThread erase the bitmap and
				     		// hold in state 4 while track_buff is rewritten; 5 afterwards restarts
				     		// the animation for the new character.
				     		redraw= 3;
				     		box--;				  
				     		DisplayPage(box);
				     		redraw= 5;	
				     	}
						page_up.setBackgroundDrawable(getResources().getDrawable(R.drawable.k008_000));
						break;
					}
					// Returning false lets the event continue to the button's own handling.
					return false;
				}
			});     
			
			page_down = (Button) findViewById(R.id.imageButton_page_down);
			page_down.setBackgroundDrawable(getResources().getDrawable(R.drawable.k008_002)); 

			//设置按键初始位置
			rect.left=getWindowManager().getDefaultDisplay().getWidth()*176/640;
			rect.right=getWindowManager().getDefaultDisplay().getWidth()*352/640;
			rect.top= getWindowManager().getDefaultDisplay().getHeight()*416/480;
			rect.bottom=getWindowManager().getDefaultDisplay().getHeight()*16/480;        
			((MarginLayoutParams)page_down.getLayoutParams()).setMargins(rect.left, rect.top, rect.right, rect.bottom);
			page_down.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_DOWN:
						page_down.setBackgroundDrawable(getResources().getDrawable(R.drawable.k008_003));
						break;
					case MotionEvent.ACTION_UP:
				     	// Stops at the last item of QY.qy.Mulu_Item.
				     	if(box!=QY.qy.Mulu_Item.size()-1) {
				     		redraw= 3;
				     		box++;				  
				     		DisplayPage(box);
				     		redraw= 5;	
				     	}
						page_down.setBackgroundDrawable(getResources().getDrawable(R.drawable.k008_002));
						break;
					}
					return false;
				}
			});     
			
			  
		    //退出
			imageButton_exit = (Button) findViewById(R.id.imageButton_exit);
			//设置按钮位置
			rect.left=getWindowManager().getDefaultDisplay().getWidth()*576/640;
			// Negative right and top margins push the exit button slightly past the top-right
			// corner.
			rect.right=getWindowManager().getDefaultDisplay().getWidth()*-2/640;
			rect.top= getWindowManager().getDefaultDisplay().getHeight()*-4/480;
			rect.bottom=getWindowManager().getDefaultDisplay().getHeight()*420/480;        
			((MarginLayoutParams)imageButton_exit.getLayoutParams()).setMargins(rect.left, rect.top, rect.right, rect.bottom);	  			
			imageButton_exit.setOnTouchListener(new OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_DOWN:
						imageButton_exit.setBackgroundDrawable(getResources().getDrawable(R.drawable.k000_001));
						break;
					case MotionEvent.ACTION_UP:
						//退出
						finish();
						overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
						break;
					}
					return false;
				}
			});     
			
			//运行笔画线程
			thread_run=1;
			thread = new Thread(new TrackThread());
			thread.start();
		}
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Back, left and right keys mirror the exit and page buttons; every key is still
			// passed on to super.onKeyDown.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				//退出
				finish();
				overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			}
			else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
				if(box!=0) {
					redraw= 3;
					box--;				  
					DisplayPage(box);
					redraw= 5;	
		     	}
			}
			else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {	
				if(box!=QY.qy.Mulu_Item.size()-1) {
					redraw= 3;
					box++;				  
					DisplayPage(box);
					redraw= 5;	
		     	}
			}
			return super.onKeyDown(keyCode, event);
		}
		

		/**
		 * Hit-tests touches in design coordinates: the stroke box restarts the animation and the
		 * sound box replays the clips.
		 */
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				if(Check_Box(event.getX(),event.getY(),56,120,208,280))	//笔画写字区
					redraw=2;
				if(Check_Box(event.getX(),event.getY(),48,336,208,400))	//发音区
					Play_Sound();
				break;
			}
			return false;
		}
		/**
		 * Maps a screen point to 640x480 and tests it with x bounds inclusive and y bounds
		 * exclusive; e.g. on a 1280-wide screen a touch at x=200 becomes 100, inside 56..208.
		 */
		public boolean Check_Box(float clickX, float clickY, int l,int t,int r,int b) {
			boolean blValid = false; 	
			//计算按键相对位置
			Point currentPoint = new Point( 0, 0 );
			// The cast binds to clickX alone, so the fraction is dropped before scaling.
			currentPoint.x = (int) clickX*640 /  getWindowManager().getDefaultDisplay().getWidth();	//全部坐标系算出相对坐标
			currentPoint.y = (int) clickY*480 / getWindowManager().getDefaultDisplay().getHeight();
			if (currentPoint.x >= l && currentPoint.x<= r && currentPoint.y >t && currentPoint.y < b)
				blValid = true; 	
			return blValid;
		}
		
		@Override
		protected void onDestroy() {
			// TrackThread exits at its next loop check, not immediately.
			thread_run=0;
			mWakeLock.release();
			try {
				if (randomAccessFile != null)
					randomAccessFile.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			SharedPreferences share = getSharedPreferences("p010", Activity.MODE_PRIVATE);
			// Stored so the next onCreate reopens the same page.
			share.edit().putInt("box", box).commit();
			
			p000.thread_run=true;
			if(QY.qy.mediaPlayer!=null)
				QY.qy.mediaPlayer.stop();

			QY.qy.Music.clear();
			Log.d("mb","p010退出");
			super.onDestroy();
		}

		
		////////////////////////////////////////////////////////ZD辞典功能
		class TrackThread implements Runnable{

			/**
			 * Each pass paints every cell whose code equals track_index, then acts on redraw; in
			 * state 0 a pass that paints something advances the code and waits until more than 32
			 * ms have passed since the pass began, so one step appears roughly every 33 ms.
			 */
			public void run() {
		   		int i;
		   		int y,x;
		   		int track_index=0;
		   		
		   		int track_wait=2,track_tmp;
		    	int track_sum;
		    	long time,time_last;
		    			    	
				redraw=0;
		    	while(thread_run==1){		    		
			    	
		    		time_last=System.currentTimeMillis();

		    		track_sum=0;
					for(y=0;y<48;y++)
						for(x=0;x<48;x++){
							i=(y*48+x)*2;
							// Rebuilds the little-endian 16-bit code; e.g. bytes 05 04 give
							// 0x0405: upper part 0x0400, lower part 5.
							track_tmp=(track_buff[i]&0xff)|(track_buff[i+1]&0xff)<<8;
							// The non-zero test keeps empty cells from matching when track_index
							// is 0.
							if((track_tmp&0x3fff)==track_index)	//每一位有效值都有对应点划类型位
								if(track_tmp!=0){	//判断有数据要
									//设置点
									QY.qy.bitmap[0].setPixel(x,y,Color.BLUE);
									track_sum++;
								}
						}
					
					switch(redraw){
					case 0:
						if(track_sum!=0){	//track_sum为0时，就表示在重绘begin的同时，不刷新屏幕
				    		track_index++;
				    		track_wait=2;
							imageView2.postInvalidate();		//放这里刷新，可以省去一些while延时
				    		do {
								time=System.currentTimeMillis();	
							} while ((time-time_last)<=32);	//32毫秒
						}
						else{
							// An empty pass once the upper part reaches 0x3c00 ends the animation:
							// the whole character is painted at once and the clips are played.
							if((track_index&0x3c00)==0x3c00){	//最后一笔
				  				//画出全部笔画后播放声音
				  				for(y=0;y<48;y++)
									for(x=0;x<48;x++){
										i=(y*48+x)*2;
										track_tmp=(track_buff[i]&0xff)|(track_buff[i+1]&0xff)<<8;
										if(track_tmp!=0)	//判断有数据要
											//设置点
												QY.qy.bitmap[0].setPixel(x,y,Color.BLUE);
									}
								imageView2.postInvalidate();		//放这里刷新，可以省去一些while延时
								// State 1 has no case below, so track_index stops advancing until
								// a touch or page change sets another state.
								redraw++;							//等待不写字
								
								Play_Sound();	//播放发音
				  			}
				  			else{
				  				// Empty codes are allowed while track_wait lasts, then the counter
				  				// jumps to the next group, e.g. 0x0A05 + 1024 = 0x0E05, masked to
				  				// 0x0C00; track_wait is not reset by the jump, so an empty first
				  				// code of a group skips that group too.
				  				if(track_wait==0){
				  					//整数部分累进,小数部分重新开始(1010 1111_1111->1011 0000_0000)
				  					track_index=(track_index+1024)&0x3c00;
				  				}
				  				else{
					    			track_wait--;
					    			track_index++;
				  				}
				  			}
						}
						break;
					// Touch restart: code 0 on an erased bitmap, with four empty codes allowed
					// before the first jump.
					case 2:
						track_index=0;
						track_wait=4;
						redraw=0;
						QY.qy.bitmap[0].eraseColor(Color.TRANSPARENT);	//擦除原来的辅助线
						break;
					case 5:
						track_index=0;
						track_wait=4;
						redraw=0;
						QY.qy.bitmap[0].eraseColor(Color.TRANSPARENT);	//擦除原来的辅助线
						break;
					// First half of a page change: erase once, then hold in state 4 until the
					// reload sets 5.
					case 3:
						redraw++;
						QY.qy.bitmap[0].eraseColor(Color.TRANSPARENT);	//擦除原来的辅助线
						break;
					case 4:
						break;
					}
				}	
			}		
		}

		
	     /**
	      * Reads one little-endian 32-bit int and advances the file by four; e.g. bytes 10 00 01
	      * 00 give 65552, and four 0xff bytes give -1, the terminator Get_Dir checks for.
	      */
	     int ZD_Read() throws IOException
	    {
	    	 	int d;
	    	 
			d = randomAccessFile.readUnsignedByte();
			d = (randomAccessFile.readUnsignedByte() << 8) | d;
			d = (randomAccessFile.readUnsignedByte() << 16) | d;
			d = (randomAccessFile.readUnsignedByte() << 24) | d;
			return d;
		}
	

		void ZD_Load_Header() throws IOException{
			zdheader.load_size= ZD_Read();
			zdheader.head_size= ZD_Read();
			zdheader.ver= ZD_Read();
			zdheader.level= ZD_Read();
			
			zdheader.flag= ZD_Read();
			
			zdheader.dir_max= ZD_Read();
			zdheader.dir= ZD_Read();
			
			zdheader.sound_max= ZD_Read();
			zdheader.sound= ZD_Read();
			zdheader.hz_bh_lib= ZD_Read();
		}
		
		private RandomAccessFile randomAccessFile;    //文件定义
		private ST_ZDHEADER zdheader = new ST_ZDHEADER();
		
		/**
		 * Encodes the character as GB2312 and turns its two bytes into an expected index
		 * (row-0xB0)*94 + (cell-0xA1), then compares names of the records from 20 before it up to
		 * it; e.g. bytes B1 A3 give 1*94+2 = 96, so indexes 76 to 96 are tried.
		 */
		void Get_Dir(String hz) throws IOException{
			byte en[];
			int max ,min,i;
			
			en=hz.getBytes("GB2312");
			
			//注意，中文字库排序按照GB代表值，如果存在重复，则判断EN是否相同
			min=(en[0]&0xff)-0xb0;
			i=(en[1]&0xff)-0xa1;
			min=min*94+i;
			max=min+1;
			
			min-=20;	//前查词
			if(min<0)
				min=0;

			// The window is clipped to the directory size from the header.
			if (max>zdheader.dir_max)
				max=zdheader.dir_max;
			for(hz_index=min;hz_index<max;hz_index++){

				// Get_Name_en moves the file pointer, so each iteration seeks the record again.
				randomAccessFile.seek(zdheader.dir+hz_index*ZD_DIR_SIZE);
				zdheader.name_en=ZD_Read();
   				if(hz.equals(Get_Name_en())){
   					break;	//找到该字
   				}
			}
			// With no match the loop ends at max and record 0 is used instead.
			if(hz_index==max)
				hz_index=0; //该字不存在,默认啊

			//拷贝需要信息
			randomAccessFile.seek(zdheader.dir+hz_index*ZD_DIR_SIZE);
			// The chosen record is re-read in full: name offset, content offset, clip list offset
			// and sound_ch.
			zdheader.name_en=ZD_Read();

			zdheader.name_ch=ZD_Read();
			zdheader.sound_en=ZD_Read();
			zdheader.sound_ch=ZD_Read();

			//生成发音绑定器,结束标志为0xffffffff
			randomAccessFile.seek(zdheader.sound_en);
			
			Music_bak.clear();
			// At most 255 clip ids are kept; a -1 id ends the list early.
			for(i=0;i<255;i++){
				int temp= ZD_Read();
				if(temp==-1)	//终止
					break;
				Music_bak.add(temp);
			}
		
		}

		//读取目录项的汉字名称
		String Get_Name_en() throws IOException{
			// Reads exactly two bytes after a 4-byte length field, so a single double-byte
			// character is compared.
			int len;
			byte [] tmp_name_en;
			
			randomAccessFile.seek(zdheader.name_en);
			len=2;
			ZD_Read();	//跳过长度字段
			tmp_name_en= new byte [len];
			randomAccessFile.read(tmp_name_en,0,tmp_name_en.length);
			// GBK covers all GB2312 characters, so this matches the GB2312 key from Get_Dir.
			return  new String(tmp_name_en, 0, tmp_name_en.length, "GBK");
		}

		//根据汉字序号，得到笔画
		void Get_HZ_Track(int index) throws IOException {

			// Each stroke table is 48*48*2 = 4608 bytes, so record n starts at hz_bh_lib + n*4608.
			randomAccessFile.seek(zdheader.hz_bh_lib + index * 48 * 48 * 2);
			randomAccessFile.read(track_buff, 0, track_buff.length);
		}

		//读取汉字的各项解释内容
		void Get_Name_ch() throws IOException{
			// Splits the entry text into sections, each introduced by a header ending in '}' and
			// closed by the next '{'; leading CR, LF and spaces are skipped and a body starting
			// with '#' becomes an empty string.
			int len,i,j,k,m;	
			byte [] tmp_name_ch;
			String str;
			
			randomAccessFile.seek(zdheader.name_ch);
			// A 4-byte byte count precedes the GBK text.
			len= ZD_Read();
			tmp_name_ch=new byte[len];
			randomAccessFile.read(tmp_name_ch,0,tmp_name_ch.length);
			
			str=new String(tmp_name_ch, 0, tmp_name_ch.length, "GBK");
			j=0;m=0;k=0;
			// Scan states: 0 seeks '}', 1 finds the first body character, 2 runs to the next '{'.
			for(i=0;i<str.length();i++){
				switch(k){
				case 0:		//查找}
				 	if(str.charAt(i)=='}')
				 		k=1;
					break;
				case 1:	//查找正文开始处
					if(str.charAt(i)!='\r' && str.charAt(i)!='\n' && str.charAt(i)!=' '){	//去除首段空格,注意：\n也作为长度
						j=i;
						k=2;
					}
					break;
				case 2:
						if(str.charAt(i)=='{'){
							// Stepping back drops the one character just before '{' from the body,
							// e.g. the LF of a CRLF line end; i is then restored past it.
							i--;
							if(str.charAt(j)=='#')
								Content[m]="";
							else
								Content[m]= str.substring(j, i);
							i++;
							// A section not followed by another '{' is never stored, and Content
							// slots past m keep whatever they held before.
							m++;
							k=0;
						}
					break;
				}	
			}	
		}
		
//////////////////////////////////////////////////////////////
	
	//辞典
	void Play_Sound() {
		// Copying Music_bak lets playback consume its own list, so a replay starts from the first
		// clip.
		Music= new ArrayList(Music_bak);
		
		
		try {
			Play_ZD_Sound();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Plays the head of Music and removes it; each finished clip calls back here through
	 * onCompletion until the list is empty. Synchronized because the UI, TrackThread and
	 * completion callbacks all enter here.
	 */
	synchronized void Play_ZD_Sound() throws IOException{
		if(Music.size()==0)	//没有待播放的发音
			return;
		
		// Any previous player is released before a new one replaces it in QY.qy.mediaPlayer.
		if(QY.qy.mediaPlayer!= null)
			QY.qy.mediaPlayer.release();
		
		int b,e;
		// Each sound table entry is 8 bytes, begin then end offset; e.g. clip id 3 is read from
		// sound+24.
		randomAccessFile.seek(zdheader.sound+(Integer) Music.get(0)*8);			
		b=ZD_Read();
		e=ZD_Read();
		QY.qy.mediaPlayer = new MediaPlayer();
		// The clip plays straight from the open dictionary file as the byte range b to e.
		QY.qy.mediaPlayer.setDataSource(randomAccessFile.getFD(), b,e-b);		
		QY.qy.mediaPlayer.prepare();				
		QY.qy.mediaPlayer.setOnCompletionListener(this);	
		QY.qy.mediaPlayer.start();				
		// Removed only after start, so a failing prepare leaves the same clip at the head.
		Music.remove(0);
	}
	public void onCompletion(MediaPlayer mp) {
		try {
			Play_ZD_Sound();
		} catch (IOException e) {
			e.printStackTrace();
		}
	
	}
	
	/**********************************************************/
	public synchronized void DisplayPage(int box){
		// Stops playback, finds the item's directory record, then reads its sections and stroke
		// table; each IOException is only printed, so later steps still run after a failed one.
		// Synchronized with Play_ZD_Sound since both move the shared file pointer.
		if(QY.qy.mediaPlayer!= null)
			QY.qy.mediaPlayer.stop();
		
		QY.qy.Music.clear();
		
		try {
			Get_Dir(QY.qy.Mulu_Item.get(box).text_en);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		try {
			Get_Name_ch();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		try {
			// hz_index numbers both the directory and the stroke library.
			Get_HZ_Track(hz_index);
		} catch (IOException e) {
			e.printStackTrace();
		}
		textView1.setText(Content[0]);
		// The selected tab is kept across page changes.
		textView2.setText(Content[button_num+1]);
	}

		@Override
		public boolean onCreateOptionsMenu(Menu menu) {			
			menu.add(0,0,1, "从头开始");			
			return super.onCreateOptionsMenu(menu);
		}
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {

			// Item 0 returns to the first page with the same redraw handshake as the page buttons.
			switch(item.getItemId()){
			case 0:
				redraw= 3;
				box=0;				  
				DisplayPage(box);
				redraw= 5;	
				break;		
			}
			return true;
		}
}
