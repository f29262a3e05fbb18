/*
 * Builds a two-tab sound picker: one tab lists built-in raw resources, the other lists .mp3 files
 * found by a background scan of external storage. In SelectMusicA mode one sound is chosen as an
 * alarm ringtone; in other modes several sounds are toggled into the shared cur_list. SoundItem
 * rows report back through onPlay and onSelect. The playing and chosen items, the selection list,
 * the scanned paths, the last tab and the single preview MediaPlayer are static, so they carry
 * over between instances until clearSelectItem or setCurrentList resets them. getRington or
 * getListSounds read the result and stop the preview.
 */
package com.mivinia.clock.popaps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mivinia.clock.BaseData;
import com.mivinia.clock.Home;
import com.mivinia.clock.data.Converter;
import com.mivinia.clock.menu.PopapItemType;
import com.mivinia.libs.analytics.Analytics;
import com.vallarel.clock.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Создание поля Sound / music
 */

public class EditSound extends LinearLayout implements View.OnClickListener, OnActionSoundListener
{

	/**
	 * Finds the name string for a raw alarm sound by its position in the parallel arrays, so the
	 * third raw entry gives the third name; returns -1 when the resource is not listed.
	 */
	public static int getAlarmRawString(int raw)
	{
		for(int i = 0; i < alarm_raws.length; i++)
			if(alarm_raws[i] == raw) return alarm_raws_name[i];
		return -1;
	}

	public static int getSleepRawString(int raw)
	{
		for(int i = 0; i < sleep_raws.length; i++)
			if(sleep_raws[i] == raw) return sleep_raws_name[i];
		return -1;
	}

	/**
	 * Each raw array and its name array are parallel: index i of one names index i of the other,
	 * so both must change together.
	 */
	protected static int[] alarm_raws = {R.raw.digital_beep, R.raw.home_alarm, R.raw.cuckoo_clock,
			R.raw.digital_wave, R.raw.electronic, R.raw.ufo, R.raw.lazer_gun, R.raw.simple_beep,
			R.raw.morse, R.raw.siren, R.raw.orchestra, R.raw.old_alarm_clock, R.raw.yee_ha, R.raw.progressive};
	private static int[] alarm_raws_name = {R.string.digital_beep, R.string.home_alarm, R.string.cuckoo_clock,
			R.string.digital_wave, R.string.electronic, R.string.ufo, R.string.lazer_gun, R.string.simple_beep,
			R.string.morse, R.string.siren, R.string.orchestra, R.string.old_alarm_clock, R.string.yee_ha, R.string.progressive};
	protected static int[] sleep_raws = {R.raw.ambient_forest, R.raw.ambient_sea_coast, R.raw.campfire,
			R.raw.ocean_waves, R.raw.thunderstorm};
	private static int[] sleep_raws_name = {R.string.ambient_forest, R.string.ambient_sea_coast, R.string.campfire,
			R.string.ocean_waves, R.string.thunderstorm};

	protected PopapItemType type;

	/**
	 * Static so the tab choice survives across popups; true shows the built-in list and false the
	 * scanned files.
	 */
	private static boolean selectSoundTab = true;		// Запомнить закуда переходил

	private TextView tab1;				// Tab1 Sound
	private TextView tab2;				// Tab2 music

	private ScrollView content;			// На которую ставится список
	private LinearLayout sound_list = null;		// Список SoundItem
	private Searching searching = null;

	/**
	 * These hold items of the most recently built list; each rebuild swaps them for the new row
	 * with the same ringtone, so the play and check marks carry over.
	 */
	protected static SoundItem oldItemPlay = null;	// для запуска проигрывания
	protected static SoundItem oldItem = null;	// Старый запион (в листе)
	protected static List<Object> cur_list = new ArrayList<>();		// Старый запион (в листе) song maker
	/**
	 * Paths of the scanned .mp3 files, kept so a later rebuild needs no new scan.
	 */
	private static List<String> foundFiles = new ArrayList<>();			// Список смены если вернулись

	/**
	 * At most one preview player exists at a time; stopPreview releases it before another is
	 * created.
	 */
	private static MediaPlayer preview = null;


	public EditSound(Context context){
		this(context, null);
	}

	public EditSound(Context context, PopapItemType t)
	{
		super(context);
		type = t;
		LinearLayout.LayoutParams  prm = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		setLayoutParams(prm);

		final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.edit_sound, this, true);

		tab1 = (TextView) findViewById(R.id.tab1);
		tab2 = (TextView) findViewById(R.id.tab2);
		content = (ScrollView) findViewById(R.id.content);

		tab1.setOnClickListener(this);
		tab2.setOnClickListener(this);

		// Opens on whichever tab was last used, since selectSoundTab outlives the view.
		selectTab(selectSoundTab);
		updateBuyItem();

	}

	public void updateBuyItem()
	{
		// When alarm music is locked, the file tab is greyed out and disabled.
		if(type == PopapItemType.SelectMusicA && !BaseData.unlock_music){
			tab2.setBackgroundResource(R.drawable.tab_lock);
			tab2.setTextColor(getContext().getResources().getColor(R.color.text_color_caption));
			tab2.setEnabled(false);
		}else{
			tab2.setBackgroundResource(R.drawable.tab_selector);
			tab2.setTextColor(getContext().getResources().getColor(R.color.text_color));
		}
	}

	private void selectTab(boolean select)
	{
		tab1.setEnabled(!select);
		tab2.setEnabled(select);

		// The scroll view holds a single child, so the old list is removed before the other one is
		// added.
		content.removeAllViews();
		content.fullScroll(ScrollView.FOCUS_UP);
		if(select)
		{
			showAppSound();
			content.addView(rington_list);
		}else{
			showSoundList();
			content.addView(sound_list);
		}
	}

	@Override
	public void onClick(View view)
	{
		// Either tab flips the stored choice and rebuilds; the assignment updates selectSoundTab
		// before selectTab reads it.
		if(view == tab1 || view == tab2)
			selectTab(selectSoundTab =! selectSoundTab);
	}

	protected LinearLayout rington_list = null;
	/**
	 * Rebuilds the built-in list on each call and reuses its container. In alarm mode it checks
	 * the one ringtone taken from oldItem, or from the current alarm when nothing has been picked
	 * yet; in other modes it checks every raw id found in cur_list.
	 */
	protected void showAppSound()
	{
		if(rington_list == null){
			rington_list = new LinearLayout(getContext());
			LinearLayout.LayoutParams  prm = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			rington_list.setLayoutParams(prm);
			rington_list.setOrientation(LinearLayout.VERTICAL);
		}
		rington_list.removeAllViews();
		if(type == PopapItemType.SelectMusicA){
			SoundItem item;
			Integer name;
			for(int i = 0; i < alarm_raws.length; i++){
				item = new SoundItem(getContext(), type, this);
				item.setFile(alarm_raws[i]);

				item.setChecked(false);
				// A preview still playing from an earlier list moves to the new row with the same
				// resource, so the rebuilt row shows as playing.
				if(oldItemPlay != null && oldItemPlay.getRingtone() instanceof Integer &&
						(Integer)oldItemPlay.getRingtone() == alarm_raws[i]) {
					oldItemPlay = item;
					item.play(true);
				}

				// Before any pick, the current alarm's ringtone decides the check; after a pick,
				// oldItem's ringtone does, and oldItem is moved to the new row.
				if(oldItem == null){
					if(Home.current_alarm != null && Home.current_alarm.getAlarm().getRingtone() instanceof Integer){
						name = (Integer)Home.current_alarm.getAlarm().getRingtone();
						if(name == alarm_raws[i]){
							item.setChecked(true);
							oldItem = item;
						}
					}
				}else if(oldItem.getRingtone() instanceof Integer){
					name = (Integer)oldItem.getRingtone();
					if(name == alarm_raws[i]){
						item.setChecked(true);
						oldItem = item;
					}
				}
				rington_list.addView(item);
			}
		}else{
			SoundItem item;
			Integer name;
			for(int i = 0; i < sleep_raws.length; i++){
				item = new SoundItem(getContext(), type, this);
				item.setFile(sleep_raws[i]);

				item.setChecked(false);
				if(oldItemPlay != null && oldItemPlay.getRingtone() instanceof Integer &&
						(Integer)oldItemPlay.getRingtone() == sleep_raws[i]) {
					oldItemPlay = item;
					item.play(true);
				}

				// Several sounds can be checked here: each raw id present in cur_list is checked.
				int sz = EditSound.cur_list.size();
				for(int tec = 0; tec < sz; tec++){
					if(EditSound.cur_list.get(tec) instanceof Integer){
						name = (Integer) EditSound.cur_list.get(tec);
						if(name == sleep_raws[i]){
							item.setChecked(true);
						}
					}
				}

				rington_list.addView(item);
			}
		}
	}

	/**
	 * Resets the shared state between popups: stops any preview, forgets the playing and chosen
	 * items and returns to the built-in tab.
	 */
	public static void clearSelectItem()
	{
		if(oldItemPlay != null) oldItemPlay.play(false);
		oldItemPlay = null;
		stopPreview();
		selectSoundTab = true;
		oldItem = null;
	}

	/**
	 * Starting one item stops the previously playing item, so only one row shows as playing;
	 * stopping clears the reference and releases the player.
	 */
	@Override
	public void onPlay(SoundItem item, boolean play)
	{
		if(play)
		{
			if(oldItemPlay != null && oldItemPlay != item) {
				oldItemPlay.play(false);
				oldItemPlay = null;
			}
			oldItemPlay = item;
			playPreview(oldItemPlay);
		}else{
			oldItemPlay = null;
			item.play(false);
			stopPreview();
		}
	}

	@Override
	public void onSelect(SoundItem item) {
		// Single choice: the previously checked row is unchecked when another one is picked.
		if(type == PopapItemType.SelectMusicA){
			if(oldItem != null && oldItem != item)
				oldItem.setChecked(false);
			oldItem = item;
		}else if(type == PopapItemType.SelectMusicSM){
			// Multi choice: a checked item's ringtone is added only if absent and is removed when
			// unchecked, so cur_list never holds duplicates.
			Object name = item.getRingtone();
			if(item.isChecked()){
				if(!cur_list.contains(name))
					cur_list.add(name);
			}else{
				cur_list.remove(name);
			}
		}
	}

	/**
	 * Returns the chosen ringtone, either an Integer raw id or a String path, or null when nothing
	 * was chosen. It also stops the preview and resets the tab for the next popup, and exceptions
	 * from the analytics call for a raw id are swallowed so the result is still returned.
	 */
	public Object getRington()
	{
		selectSoundTab = true;
		stopPreview();
		if(oldItem == null) return null;
		if(oldItem.getRingtone() instanceof String)
			Analytics.data("Select Ringtone", "own music");
		else try{
			Analytics.data("Select Ringtone", Converter.getNameSoundStatistic((Integer)oldItem.getRingtone()));
		}catch(Exception e){}
		return oldItem.getRingtone();
	}

	/**
	 * Returns the shared cur_list itself rather than a copy, or null when it is empty, after
	 * logging each entry.
	 */
	public List<Object> getListSounds()
	{
		selectSoundTab = true;
		stopPreview();
		if(EditSound.cur_list != null && EditSound.cur_list.size() > 0) {
			int sz = EditSound.cur_list.size();
			Object o;
			for(int i = 0; i < sz; i++){
				o = EditSound.cur_list.get(i);
				if(o instanceof Integer){
					try{
						Analytics.data("Select SM Sound", Converter.getNameSoundStatistic((Integer)o));
					}catch(Exception e){}
				}else Analytics.data("Select SM Sound", "own music");
			}
			return EditSound.cur_list;
		}
		return null;
	}

	/**
	 * Copies the given list, so changes made in the picker do not touch the caller's list; null or
	 * empty starts a fresh empty list.
	 */
	public static void setCurrentList(List<Object> list)
	{
		if(list != null && list.size() > 0)
			EditSound.cur_list = new ArrayList<>(list);
		else EditSound.cur_list = new ArrayList<>();
	}
	
	private TextView no_sound = null;
	
	/**
	 * Walks external storage recursively in the background and posts each .mp3 path to the UI
	 * thread as soon as it is found. The constructor calls execute itself, so creating the task
	 * starts it.
	 */
	private class Searching extends AsyncTask<Void, String, Boolean>
	{
        public Searching()
        {
	        execute();
	    }
	         
	    private void searchFiles(File path)
	    {
            final String[] fileTypes = { ".mp3" };

            File[] files = path.listFiles();
            if(files != null && files.length != 0)
            {
                // isCancelled is checked for each entry, so a cancelled scan stops between files,
                // including inside nested folders.
                for(int i = 0;i < files.length && !isCancelled(); i++)
                {
                    if(files[i].isDirectory()) {
                        searchFiles(files[i]);
                    }else if(files[i].isFile())
	                    for (String fileType : fileTypes)
	                        if (files[i].getName().toLowerCase().endsWith(fileType)) {
	                            // The name is lowercased before matching, so SONG.MP3 is found as
	                            // well.
	                            publishProgress(files[i].getPath());
	                        }
                }
            }
        }       
        
	    @Override
	    protected Boolean doInBackground(Void... params) 
	    {
            searchFiles(Environment.getExternalStorageDirectory());
            return null;
	    }
	    
	    @Override
	    protected void onProgressUpdate(String... values)
	    {
	        // onProgressUpdate runs on the UI thread, so each found file is added to the visible
	        // list at once.
	        addFile(values[0]);
	    }       
	};

	@Override
	protected void onDetachedFromWindow() {
		// The scan ends with the popup, so it neither walks on nor adds to a later popup's list.
		if (searching != null) searching.cancel(false);
		super.onDetachedFromWindow();
	}
	
	/**
	 * Shows a no-music notice and then, only with storage permission, either starts the first scan
	 * or rebuilds from foundFiles; without permission only the notice remains.
	 */
	private void showSoundList()
	{
		if(sound_list == null)
        {
        	sound_list = new LinearLayout(getContext());
        	LinearLayout.LayoutParams  prm = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        	sound_list.setLayoutParams(prm);
        	sound_list.setOrientation(LinearLayout.VERTICAL);       	
        }        
        sound_list.removeAllViews();
        
    	no_sound = new TextView(getContext());
    	no_sound.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    	no_sound.setGravity(Gravity.CENTER);
    	no_sound.setText(R.string.no_music);
    	sound_list.addView(no_sound);
    	
    	int verPerm = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (verPerm != PackageManager.PERMISSION_GRANTED) return;
        
        // The scan runs once per view; later tab switches rebuild from foundFiles without rescanning.
        if(searching == null)
        {
        	searching = new Searching();
        	// Paths from an earlier scan are dropped, since the new scan reports them again.
        	foundFiles.clear();	// Если потерян старый поиск файлов, то и список чистим
        }else{
        	createList();
        }
        
	}
	
	private void createList()
	{
	    // Sorts paths by plain String order, which is case-sensitive, so "/A.mp3" comes before
	    // "/a.mp3".
	    Collections.sort(foundFiles, new Comparator<String>(){
	    	@Override
	    	public int compare(String p1, String p2){
	    		return p1.compareTo(p2);
	    	}
	    });

        sound_list.removeAllViews();
        SoundItem item;
        for(int i = 0; i < foundFiles.size(); i++)
        {
        	item = new SoundItem(getContext(), type, this);     	
        	String name = foundFiles.get(i);
        	
        	item.setFile(name);
        	
        	item.setChecked(false);
        	// Carries over the playing row in the same way as the built-in list does, matched by
        	// path.
        	if(oldItemPlay != null && oldItemPlay.getRingtone() instanceof String &&
        			oldItemPlay.getRingtone().equals(name)) {
        		oldItemPlay = item;	// Помечаем новый объект (хранилище)
        		item.play(true);
        	}
        	
        	if(type == PopapItemType.SelectMusicA)
        	{
            	if(oldItem == null)	// Старый пункт который выбрали
        		{
                	if(Home.current_alarm != null && Home.current_alarm.getAlarm().getRingtone() instanceof String)
                		{
                    		String c_name = (String)Home.current_alarm.getAlarm().getRingtone();
            				if(c_name.equals(name)) 
            				{
            					item.setChecked(true);
            					oldItem = item;
            				}	            			
                		}
        		}else if(oldItem.getRingtone() instanceof String){
            		String c_name = (String)oldItem.getRingtone();      // Название старого пункта
    				if(c_name.equals(name)) {
    					item.setChecked(true);
    					oldItem = item;	// Помечаем новый объект (хранилище)
    				}          			
            	}
        	}else{
        		// In multi mode a file is checked when its path is in cur_list.
        		int sz = EditSound.cur_list.size();
        		for(int tec = 0; tec < sz; tec++){
        			if(EditSound.cur_list.get(tec) instanceof String){
        				String c_name = (String)EditSound.cur_list.get(tec);	// Название старого пункта
        				if(c_name.equals(name)) item.setChecked(true);
					}
				}
        	}
        	
        	sound_list.addView(item);        	
        }		
	}
	
	private void addFile(String file)
	{
		// The first found file replaces the no-music notice; once the notice is gone, removeView
		// does nothing.
		if(sound_list.getChildCount() > 0) sound_list.removeView(no_sound);
		// Each path is recorded so later tab switches can rebuild the list without a rescan.
		foundFiles.add(file);
		
		SoundItem item = new SoundItem(getContext(), type, this);     	
    	String name = file;
    	
    	item.setFile(name);    	
    	item.setChecked(false);
    	if(oldItemPlay != null && oldItemPlay.getRingtone() instanceof String &&
    			oldItemPlay.getRingtone().equals(name)) {
    		oldItemPlay = item;
    		item.play(true);
    	}
    	
    	if(type == PopapItemType.SelectMusicA){
    		if(oldItem == null){
            	if(Home.current_alarm != null && Home.current_alarm.getAlarm().getRingtone() instanceof String){
            		String c_name = (String)Home.current_alarm.getAlarm().getRingtone();
    				if(c_name.equals(name)) {
    					item.setChecked(true);
    					oldItem = item;	// Помечаем новый объект (хранилище)
    				}
            	}
    		}else if(oldItem.getRingtone() instanceof String){
        		String c_name = (String)oldItem.getRingtone();
				if(c_name.equals(name)) {
					item.setChecked(true);
					oldItem = item;	// Помечаем новый объект (хранилище)
				}          			
        	}
    	}else{
    		int sz = EditSound.cur_list.size();
    		for(int tec = 0; tec < sz; tec++){
    			if(EditSound.cur_list.get(tec) instanceof String){
    				String c_name = (String)EditSound.cur_list.get(tec);	// Название старого пункта
    				if(c_name.equals(name)) item.setChecked(true);
				}
			}
    	}
    	
    	sound_list.addView(item);
	}

	/**
	 * Replaces any running preview. A String is played from a parsed Uri and a raw id from
	 * resources, looping in either case except progressive, which restarts from a fixed offset
	 * when it completes.
	 */
	private void playPreview(SoundItem item)
	{
		try{
    		stopPreview();
    		Object ringt = item.getRingtone();
    		if(ringt instanceof String)
    		{
	    		// MediaPlayer.create returns null when it cannot prepare the source, which makes
	    		// the next call throw NullPointerException, handled below.
	    		preview = MediaPlayer.create(getContext(), Uri.parse((String) ringt));
    			preview.setLooping(true);
    		}else if(ringt instanceof Integer){
    			if((int)ringt == R.raw.progressive){
    				preview = MediaPlayer.create(getContext(), R.raw.progressive);
	    			preview.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
						@Override
						public void onCompletion(MediaPlayer mp){
							// Повтор не с начала, а с позиции 22944 мс
							preview.seekTo(22944);
							preview.start();
						}
	    			});
    			}else{
        			preview = MediaPlayer.create(getContext(), (int)ringt);
    				preview.setLooping(true);
    			}
    		}
    		preview.setVolume(1f, 1f);
    		preview.start();
		}catch(IllegalArgumentException e) {
		} catch(IllegalStateException e){
		} catch(NullPointerException e){
			// A file the player can't open shows as not playing.
			onPlay(item, false);
		}
    }

    /**
     * Static so clearSelectItem and the getters can stop the shared player; with no player it only
     * clears the field.
     */
    private static void stopPreview() 
    {
        if(preview != null) preview.release();
        preview = null;
	}
}
