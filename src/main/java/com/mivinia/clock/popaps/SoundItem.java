/*
 * A list row showing a name, a play/pause icon and a check box, holding the ringtone it stands for
 * as either a file path String or an Integer. Taps on the preview area flip the play state and
 * report it through OnActionSoundListener.onPlay. Taps on the row flip the check box, whose change
 * listener reports onSelect, so setChecked from code also triggers onSelect. The popup type picks
 * between two row layouts.
 */
package com.mivinia.clock.popaps;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivinia.clock.menu.PopapItemType;
import com.vallarel.clock.R;

import java.io.File;

public class SoundItem extends LinearLayout implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	private LinearLayout base, preview;
	private TextView icon, name;
	private CheckBox check;
	private boolean play = false;
	private OnActionSoundListener listener;
	private Object ringtone = null;	

	public SoundItem(Context context, PopapItemType type, OnActionSoundListener val) {
		super(context);
		listener = val;

		setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		setOrientation(LinearLayout.VERTICAL);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// SelectMusicA uses item_ringtone and every other type uses item_sounds; both must provide
		// the ids looked up below.
		if (type == PopapItemType.SelectMusicA)
			inflater.inflate(R.layout.item_ringtone, this, true);
		else
			inflater.inflate(R.layout.item_sounds, this, true);

		base = (LinearLayout) findViewById(R.id.base);
		preview = (LinearLayout) findViewById(R.id.preview);
		icon = (TextView) findViewById(R.id.play);
		name = (TextView) findViewById(R.id.name);
		check = (CheckBox) findViewById(R.id.check);

		base.setOnClickListener(this);
		preview.setOnClickListener(this);
		check.setOnCheckedChangeListener(this);
	}
	
	public void setFile(Object file) {
		ringtone = file;
		if (file instanceof String) {
			name.setText(new File((String) file).getName());
		}
		else if (file instanceof Integer) {
			// Both lookups return -1 for no match; the alarm table is tried first, and if neither
			// matches the name text is left as it was.
			int res = EditSound.getAlarmRawString((Integer) file);
			if (res == -1)
				res = EditSound.getSleepRawString((Integer) file);
			if (res != -1)
				name.setText(getResources().getString(res));
		}
	}	

	public void setFile(String cachefile, String namefile) {
		// The stored ringtone is the cache path, while the label comes from namefile with its
		// extension removed: the regex drops the last dot and everything after it, so "Wake
		// Up.mp3" shows "Wake Up" and "a.b.ogg" shows "a.b".
		ringtone = cachefile;
		String file = new File(namefile).getName();		
		name.setText(file.replaceAll("\\.[^.]*$", ""));
	}

	@Override
	public void onClick(View v) {
		if (v == preview) {
			// The icon and flag are flipped first, so the listener receives the new state.
			play(!play);
			if (listener != null)
				listener.onPlay(this, play);
		} else if (v == base) {
			check.setChecked(!check.isChecked());
		}
	}

	/**
	 * Only the flag and the icon change here; playing the sound is left to the listener.
	 */
	public void play(boolean tr) {
		play = tr;
		if (play)
			icon.setBackgroundResource(R.drawable.pause);
		else
			icon.setBackgroundResource(R.drawable.play);
	}

	public void setChecked(boolean val) {
		check.setChecked(val);
	}

	public boolean isChecked() {
		return check.isChecked();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (listener != null)
			listener.onSelect(this);
	}

	
	public Object getRingtone() {
		return ringtone;
	}
}
