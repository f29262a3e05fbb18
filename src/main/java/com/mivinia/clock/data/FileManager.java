/*
 * Browses folders as an activity: the static dir names the open folder, openFolder lists and sorts
 * it into the list view, taps on folders go down a level, and taps on the path bar or the back key
 * go up until the root, where back closes the screen. It also scans /sdcard/ recursively for mp3
 * files into a list sorted by file name.
 */
package com.mivinia.clock.data;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.vallarel.clock.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileManager extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private LinearLayout path;
	private TextView name;
	private ListView list;
	
	/**
	 * Static, so it is shared by every instance and a new screen opens in the folder last left
	 * while the process lives.
	 */
	public static String dir = "/mnt/sdcard/";
	private String rootdir = "/mnt/sdcard/";
	private String files[] = null;
	private List<File> music = new ArrayList<File>();
	
	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_manager);
		path = (LinearLayout) findViewById(R.id.path);
		name = (TextView) findViewById(R.id.name);
		list = (ListView) findViewById(R.id.list);
		
		 path.setOnClickListener(this);
		 list.setOnItemClickListener(this);
		 
		 openFolder();
		 searchMusicOnDevice();
	}
	
	private void openFolder() {
		File f = new File(dir);
		files = f.list();
		sortFiles();
		name.setText(dir);
		// A folder that cannot be listed gives a null array, shown as an empty list.
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, files != null ? files : new String[0]));
	}
	
	private void exitFolder() {
		leaveFolder();
		openFolder();
	}
	
	public void onClick(View v) {
		exitFolder();
	}
	
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String path = files[position];
		
		// Taps on plain files do nothing.
		if (isFolder(path)) {
			enterFolder(path);
			openFolder();
		}
	}
	
	 
	private void enterFolder(String val) {
		if (dir.equals("/"))
			dir = "/"+val;
		else
			dir = dir + "/" + val;
	}
	
	private void leaveFolder() {
		// From the root, entering Music gives "/mnt/sdcard//Music"; leaving cuts at the last slash
		// and returns exactly "/mnt/sdcard/", the root.
		if (dir.equals(rootdir)) return;
		
		int t = dir.lastIndexOf("/");
		// A path whose only slash is its first character, such as "/mnt", falls back to "/".
		if (t > 0) {
			dir = dir.substring(0, t);
			if (dir.equals("")) dir = "/";
		}
		else dir = "/";
	}
	
	@Override public void onBackPressed() {
		if (dir.equals(rootdir)) {
			finish();
		}
		else {
			exitFolder();
		}
	}
	
	private boolean isFolder(String val) {
		File f = new File(dir+"/"+val);
		if (f.isDirectory()) 
			return true;
		
		return false;
	}
	
	// Folders first, then files, each group by name
	private void sortFiles() {
		if (files==null) return;
		Arrays.sort(files, new Comparator<String>() {
			public int compare(String f1, String f2) {
				File file1 = new File(dir + "/" + f1);
				File file2 = new File(dir + "/" + f2);
				
				// A directory sorts before a file; any other mixed pair, including names that are
				// neither, returns 1.
				if ((file1.isDirectory() && file2.isDirectory()) || 
						(file1.isFile() && file2.isFile()))
					  return f1.compareTo(f2);
				if (file1.isDirectory() && file2.isFile()) return -1;
				
				return 1;
			}
		});
	}
	
	public List<File> getFilesSearch() {
		 // Each call rescans into an emptied list.
		 searchMusicOnDevice();
		 return music;
	 }
	 
	 private void searchMusicOnDevice() {
		 music.clear();
		 searchFiles("/sdcard/", "mp3");
		 
		 Collections.sort(music, new Comparator<File>() {
				public int compare(File f1, File f2) {
					String n1 = f1.getName();
					String n2 = f2.getName();
					return n1.compareTo(n2);
				}
			});
	 }
	 
	 private void searchFiles(String path, String type) {
		 if (path.equals("")) path = "/";
		 
		  File f = new File(path); 
		  String[] file_list = f.list(); 
		  if (file_list!=null) { 
			  for(int i=0; i<file_list.length; i++) {
				  String new_path = path + "/" + file_list[i]; 
				  File file = new File(new_path);
				   if (file.isDirectory()) {
					   // Recurses into every subfolder with no depth limit.
					   searchFiles(new_path, type);
				   }
				   else if (file.isFile()) {
					    String name = file.getName();
					    // The extension is matched case-insensitively, so "Song.MP3" counts.
					    if (name.toLowerCase().endsWith("." + type.toLowerCase()))
					    	music.add(file);
				   }  
			  }
		  }  
	 }
}
