/*
 * Lists textbook files for the word-learning screen and opens the chosen one in the p010 activity.
 * onCreate looks up a notepad row whose title is the encrypted device UUID. If that row exists, it
 * scans the directory stored in the row's note column and the external storage path for ".adr"
 * files. CheckEnword keeps a file only if its header passes and its directory yields at least one
 * page. A first tap on a row moves the highlight (box). A second tap on the highlighted row goes
 * through the Handler (messages 1 then 2) to ItemClick, which loads the book into the shared QY
 * state before starting p010.
 */
package mb.cnwordlearn;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.mysql.jdbc.Connection;
import com.mysql.jdbc.Statement;

import java.io.BufferedReader;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class p000 extends Activity implements
		ListView.OnItemClickListener{
	/**
	 * File picked by the last confirmed tap; ItemClick opens it.
	 */
	File file;
	/**
	 * One map per row: "name" is shown by the adapter and "file" is null for placeholder rows.
	 */
	List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	ListView listView;
	Button imageButton_exit;
	long time_last,time_cur;
	SimpleAdapter adapter;
	Thread thread;
	/**
	 * Static, so every instance shares it. When true the highlighted row is blue and a confirmed
	 * tap may open a book. When false the row turns grey, Load_Dir_Files stops early and further
	 * confirmed taps are ignored.
	 */
	static boolean thread_run=false;
	/**
	 * Position of the highlighted row, restored from preferences at start and saved only once
	 * ItemClick accepts a book.
	 */
	int box;
	boolean Destroy_flag=true;
	private TextView curDir;
	PowerManager.WakeLock mWakeLock;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences prefs = getSharedPreferences("p000", MODE_PRIVATE);
		// Defaults to 0, so the first row is highlighted on first launch.
		box = prefs.getInt("box", 0);
		
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		mWakeLock = pm
				.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
		// Held for the life of the activity and released in onDestroy.
		mWakeLock.acquire();

		// 隐藏标题/状态条
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// 全屏显示
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.p000);
		ImageView imageView = (ImageView) findViewById(R.id.imageView1);
		listView = (ListView) findViewById(R.id.listView1);
		adapter = new listAdapter(this,//填入上下文信息
				list,
				R.layout.list1, // 列表项的显示样式
				new String[] { "name" }, // 给出表格名结合
				new int[] { R.id.listitem_name }
				);
		Rect r = new Rect();
		
		// Margins are scaled from a 640x480 layout. On a 1280x960 screen, left = 68*1280/640 = 136
		// and top = 128*960/480 = 256.
		r.left = 68 * getWindowManager().getDefaultDisplay().getWidth() / 640;
		r.right = 112 * getWindowManager().getDefaultDisplay().getWidth() / 640;
		r.top = 128 * getWindowManager().getDefaultDisplay().getHeight() / 480;
    	r.bottom = 96 * getWindowManager().getDefaultDisplay().getHeight() / 480;
    	((MarginLayoutParams) listView.getLayoutParams()).
    	setMargins(r.left,r.top ,r.right,r.bottom);        		
		
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// Must run before CheckNote and LoadAllSynClass, since both read the cursor it stores in
		// NotePadProvider.cur.
		Get_Cursour();
		try {
			// Exceptions here, including those from a failed cursor read, are caught below and
			// leave the list empty.
			if (!CheckNote()) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("name", "  **********软件没有注册***********");
				// A null file makes onItemClick ignore taps on this row.
				map.put("file", null);
				list.add(map);
			}else
			{
				thread_run=true;
				// Runs the whole directory scan on the UI thread before the rest of onCreate
				// continues.
				LoadAllSynClass();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		imageButton_exit = (Button) findViewById(R.id.imageButton_exit);
		r = new Rect();
		r.left = 576 * getWindowManager().getDefaultDisplay().getWidth() / 640;
		// On a 640x480 screen the exit button gets left 576, right -2, top -4 and bottom 420,
		// placing it in the top-right corner.
		r.right = -2 * getWindowManager().getDefaultDisplay().getWidth() / 640;
		r.top = -4 * getWindowManager().getDefaultDisplay().getHeight() / 480;
    	r.bottom = 420 * getWindowManager().getDefaultDisplay().getHeight() / 480;
    	((MarginLayoutParams) imageButton_exit.getLayoutParams()).
    	setMargins(r.left,r.top ,r.right,r.bottom);        

		imageButton_exit.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// ACTION_DOWN shows the pressed image and ACTION_UP closes the activity. Returning
				// false lets the button's own touch handling continue.
				if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {

					// The pressed image is never reset, because ACTION_UP closes the activity.
					imageButton_exit.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.k000_001));
				} else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
					finish();
				}

				return false;
			}
		});
	}
	private boolean CheckNote() throws Exception {
		// moveToFirst returns false when no notepad row matched, which counts as unregistered.
		return			NotePadProvider.cur.moveToFirst();

	}

	// 该函数负责根据需求得到满足的游标
	void Get_Cursour(){
		// 数据库列表，就是列
		String[] projection = new String[]{"title","note"};
		String note="";
		try {
			// If encryption throws, the query runs with the initial value of note and will not
			// match a registered row.
			note = SimpleCrypto.encrypt("mb", QY.qy.getUUID(this));
		} catch (Exception e) {
			e.printStackTrace();
		}		
	    // 希望得到的结果
	    String selection = "title=?";
	    String[] selectionArgs = { note };
	    NotePadProvider.cur=managedQuery(NotePad.Notes.CONTENT_URI,projection,	                     
	    		selection,selectionArgs, null);
	}	
	/**
	 * Reopens the chosen file into the shared QY.randomAccessFile and rebuilds QY's directory
	 * items from offset 0. On success the file is left open and p010 is started. If the header
	 * check fails, the file is closed and no activity starts.
	 */
	void ItemClick(){
		try {
			QY.randomAccessFile = new RandomAccessFile(file, "r");
			try {
				if (QY.qy.Get_Factor()) {
					QY.qy.Load_BookHeader();
					QY.qy.Get_Rect();
					// A zero diannao rejects the book. thread_run is set back to true so the list
					// leaves its busy grey state.
					if (QY.qy.bookheader.diannao == 0) {
						QY.randomAccessFile.close();
						thread_run=true;
						return;
					}
					
					SharedPreferences prefs = getSharedPreferences("p000",
							MODE_PRIVATE);
					prefs.edit().putInt("box", box).commit();

					// The same header-size offset is applied in CheckEnword, so the two must stay in
					// step.
					QY.muluindexaddr_addr = QY.qy.bookheader.muluindexaddr_addr + QY.ST_BOOKHEADER_SIZE;
					QY.mulunum = QY.qy.bookheader.mulunum;
					QY.qy.title="生字学习";					
					QY.qy.Mulu_Item.clear();
					QY.qy.FindFileItem(0, QY.muluindexaddr_addr, QY.mulunum);
					Intent intent = new Intent();
					intent.setClass(p000.this, p010.class);
					
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);                            
					startActivity(intent);
					overridePendingTransition(android.R.anim.slide_in_left,
							android.R.anim.slide_out_right);			
				} else
					QY.randomAccessFile.close();
			} catch (IOException e) {
				e.printStackTrace();
				QY.randomAccessFile.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	// getFileExtensionFilter(String extension)方法只接受以指定扩展名结尾的文件
	public static FilenameFilter getFileExtensionFilter(final String extension) {
		return new FilenameFilter() {
			public boolean accept(File file, String name) {
				return name.endsWith(extension);
			}
		};
	}

	/**
	 * Adds one row per non-directory ".adr" file that passes CheckEnword, in the order listFiles
	 * returns them. A null result (missing or unreadable directory) adds nothing.
	 */
	public void Load_Dir_Files(File dir) {
		File[] listFiles = dir
				.listFiles(getFileExtensionFilter(".adr"));

		if (listFiles != null) {
			for (File f : listFiles) {
				if (thread_run==false) {
					return;
				}
				if (!f.isDirectory()) {
					if (CheckEnword(f)) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("file", f);
						map.put("name", f.getName());
						list.add(map);
					}
				}
			}
		}
	}
	
	/**
	 * Uses the same header steps as ItemClick, but only counts titles: QY.page is reset to 0 and
	 * must be nonzero after FindFileTitle. It overwrites QY's shared fields. Once the file has
	 * opened, it is closed on each path before returning.
	 */
	boolean CheckEnword(File f1) {
		try {
			QY.randomAccessFile = new RandomAccessFile(f1, "r");
			try {
				if (QY.qy.Get_Factor()) {
					QY.qy.Load_BookHeader();
					QY.qy.Get_Rect();
					
					if (QY.qy.bookheader.diannao == 0) {
						QY.randomAccessFile.close();
						return false;
					}

					QY.muluindexaddr_addr = QY.qy.bookheader.muluindexaddr_addr + QY.ST_BOOKHEADER_SIZE;
					QY.mulunum = QY.qy.bookheader.mulunum;
					QY.qy.title="生字学习";					
					QY.page=0;
					QY.qy.FindFileTitle(0, QY.muluindexaddr_addr, QY.mulunum);					
					QY.randomAccessFile.close();
					if (QY.page != 0) {
						return true;
					}
				} else
					QY.randomAccessFile.close();
			} catch (IOException e) {
				e.printStackTrace();
				QY.randomAccessFile.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	public class listAdapter extends SimpleAdapter
	{

		public listAdapter(Context context, List<? extends Map<String, ?>> data, int resource,
                String[] from, int[] to){
			super(context, data, resource,  from,  to);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates list1 only when there is no view to reuse, then passes that view to
			// super.getView, which binds "name".
			if(convertView == null){ 
				LayoutInflater inflater = LayoutInflater.from(getApplicationContext()); 
				convertView = inflater.inflate(R.layout.list1, null); 
				} 
			TextView textView=(TextView) convertView.findViewById(R.id.listitem_name);	
			
			// Text size scales with width: 28 px at 640 wide, 56 px at 1280.
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 28 * getWindowManager().getDefaultDisplay().getWidth() / 640); 
			
			if(box==position)
			{
				if(thread_run)
				{
					textView.setBackgroundColor(Color.BLUE);
					textView.setTextColor(Color.WHITE);
				}
				else
				{
					// Grey marks the highlighted row while a book is being opened (thread_run
					// false).
					textView.setBackgroundColor(0xFFC0C0C0);
					textView.setTextColor(Color.BLACK);
				}
			}else
			{
				textView.setTextColor(Color.BLACK);
				textView.setBackgroundColor(Color.TRANSPARENT);
								
			}
				
			return super.getView(position, convertView, parent);
		}
		
	
	}
	
	/**
	 * Message 0 only redraws the rows. Message 1 marks the list busy, redraws it and queues 2.
	 * Message 2 clears the busy flag and runs ItemClick. Because message 1 queues 2 instead of
	 * calling ItemClick directly, it returns first.
	 */
	private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
            	thread_run=false;
            	listView.invalidateViews();
            	mHandler.sendMessage(mHandler.obtainMessage(2));
            	break;
            case 0:
            	listView.invalidateViews();
            	break;
            case 2:
            	thread_run=true;
            	ItemClick();
            	break;
            default:
                break;
            }
        }
    };	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// Two taps are needed to open a book. The first only moves the highlight, and a tap on the
		// already highlighted row confirms it.
		if(box==position)
		{
			file = (File) ((Map<String, Object>)parent.getItemAtPosition(position)).get("file");
			// Placeholder rows have a null file, and a busy list has thread_run false, so neither
			// starts a load.
			if(file!=null&&thread_run)
			{				
				mHandler.sendMessage(mHandler.obtainMessage(1));						
			}
		}
		else
		{
			box=position;
			mHandler.sendMessage(mHandler.obtainMessage(0));
		}
	}
	/**
	 * Returns the lowercased extension including the dot, e.g. "Book.ADR" gives ".adr", and ""
	 * when the name has no dot.
	 */
	private String getFileType(File file) {
		String fName = file.getName();
		int dotindex = fName.lastIndexOf(".");
		return (dotindex < 0) ? "" : fName.substring(dotindex, fName.length())
				.toLowerCase();
	}
	
	/**
	 * Returns "" when SDInfo reports no external device.
	 */
	public static String getExternalPath() {
		String str = "";
		SDInfo dev = SDInfo.getInstance();
		SDInfo.DevInfo info = dev.getExternalInfo();
		if (info != null) {
			str = info.getPath();
		}
		return str;
	}


	/**
	 * Scans four places in order: the notepad path's textbook subfolder, the notepad path itself,
	 * then the same two under the external path. If nothing is found, one placeholder row with a
	 * null file is added. Always returns false.
	 */
	private boolean LoadAllSynClass() {
		Load_Dir_Files(new File(NotePadProvider.cur.getString(NotePadProvider.cur.getColumnIndex("note"))
				+ "/教学软件/同步学习/点读教材"));
		
		Load_Dir_Files(new File(NotePadProvider.cur.getString(NotePadProvider.cur.getColumnIndex("note"))
								));		
		Load_Dir_Files(new File(p000.getExternalPath()
				+ "/教学软件/同步学习/点读教材"));
		Load_Dir_Files(new File(p000.getExternalPath()
				));		
		
		if(list.size()==0)
		{
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("file", null);
			map.put("name", "没教材,请下载！");
			list.add(map);
		}
		mHandler.sendMessage(mHandler.obtainMessage(0));
		adapter.notifyDataSetInvalidated();

		return false;
	}

    /**
     * Maps a touch point back to 640x480 layout units and tests it against the box, with inclusive
     * x edges and exclusive y edges. On a 1280-wide screen, x0 = 300.7 is cast to 300 before
     * scaling, giving 300*640/1280 = 150.
     */
    public boolean Check_Box(float x0,float y0,int x1,int y1,int x2,int y2){
        Point curp= new Point(0,0);
        Point topleft= new Point(0,0);
        Point rightbottom= new Point(0,0);
        boolean blValid=false;
        curp.x=(int) (x0)*640/getWindowManager().getDefaultDisplay().getWidth();
        curp.y=(int) (y0)*480/getWindowManager().getDefaultDisplay().getHeight();
        
        topleft.x=x1;
        topleft.y=y1;
        rightbottom.x=x2;
        rightbottom.y=y2;
                
    	if(curp.x>=topleft.x&&curp.x<=rightbottom.x
    			&&curp.y>topleft.y&&curp.y<rightbottom.y)
    	{
    		blValid=true;
    	}
    	return blValid;
    }					
	
	@Override
	protected void onDestroy() {
		// Clearing the flag stops any scan still looping in Load_Dir_Files.
		thread_run=false;
		mWakeLock.release();
		Log.d("mb","p000退出");
		super.onDestroy();
	}                   
	
	
	class TrackThread implements Runnable { 
		TrackThread(){
		}
		@Override
		public void run() {
		}

	}
		@Override  
	    public boolean onKeyDown(int keyCode, KeyEvent event) { 		
	        // Back closes the activity and then signals the app's own process through killProcess.
	        if (keyCode == KeyEvent.KEYCODE_BACK) {  
				finish();
				killProcess(this);
	        }  
	        return super.onKeyDown(keyCode, event);  
	    }
		
		/**
		 * Loads the MySQL driver and reads the serverid rows for this package. If any row's
		 * versionCode is above the installed one, its src column is stored in QY.qy.title and
		 * message 1 is sent. Message 1 then runs the same busy-then-ItemClick path as a confirmed
		 * tap. Any failure is only printed.
		 */
		private void sqlConCheckVer()
		{
			try {
				Class.forName("com.mysql.jdbc.Driver");
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			try {
				PackageManager manager = this.getPackageManager();
				PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
				
				String url="jdbc:mysql://db.example:3306/vdata?user=DB_USER&password=DB_PASSWORD";
				Connection conn = (Connection) DriverManager.getConnection(url);
				// 创建用于SELECT语句的Statement对象
				Statement stmt = (Statement) conn.createStatement(
						ResultSet.TYPE_SCROLL_SENSITIVE,
						ResultSet.CONCUR_UPDATABLE);
				StringBuffer sql = new StringBuffer(String.format(
						"select * from serverid where packagename = '%s'",
						info.packageName));
				// 执行一个 SQL 请求
				ResultSet rs = stmt.executeQuery(sql.toString());
				boolean update=false;
				while (rs.next()) {
					if(rs.getInt("versionCode")>info.versionCode)
					{
						update=true;
						QY.qy.title=rs.getString("src");
					}
				}
				rs.close();
				stmt.close();
				conn.close();
				if(update){
				mHandler.sendMessage(mHandler.obtainMessage(1));
				}
				return;
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		@Override
		protected void onResume() {
			// Redraws the rows so the highlight matches box and thread_run after returning from
			// another activity.
			mHandler.sendMessage(mHandler.obtainMessage(0));
			super.onResume();
		}	
		
		/**
		 * Runs ps and takes the first output line containing the package name. Its second
		 * whitespace-separated token is used as the process id, e.g. "u0_a55 1234 ..." gives 1234,
		 * which is sent signal 15. If no line matches, nothing is killed.
		 */
		private void killProcess(Context mAct) {  
		    String packageName = mAct.getPackageName();  
		    try {  
		        String processId = "";  
		        Runtime r = Runtime.getRuntime();  
		        Process p = r.exec("ps");  
		        BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));  
		        String inline;  
		        while ((inline = br.readLine()) != null) {  
		            if (inline.contains(packageName)) {  
		                Log.i("lbx", inline);  
		                break;  
		            }  
		        }  
		        br.close();  
		        // 进程列表中没有找到本应用
		        if (inline == null) {
		            return;
		        }
		        StringTokenizer processInfoTokenizer = new StringTokenizer(inline);  
		        int count = 0;  
		        while (processInfoTokenizer.hasMoreTokens()) {  
		            count++;  
		            processId = processInfoTokenizer.nextToken();  
		            if (count == 2) {  
		                break;  
		            }  
		        }  
		        Log.e("lbx", "kill process : " + processId);  
		        r.exec("kill -15 " + processId);  
		    } catch (IOException ex) {  
		        Log.e("lbx", ex.getStackTrace() + "");  
		    }  
		}
		
		void displayBriefMemory(){
			// getMemoryClass reports the per-app heap limit in megabytes.
			ActivityManager am = ((ActivityManager)getSystemService(Context.ACTIVITY_SERVICE));
			Log.d("memey", "正常模式内存大小 为:" + am.getMemoryClass());
		}
}
