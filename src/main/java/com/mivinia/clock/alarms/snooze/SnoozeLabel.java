/*
 * Shows an alarm title as three text fields: two snooze captions and a name label, all set in
 * fonts held by Home. setData shows the captions only for snooze, with the second one limited to
 * English locales, while setDataTimer hides both captions and shows a fixed timer string instead.
 */
package com.mivinia.clock.alarms.snooze;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivinia.clock.Home;
import com.vallarel.clock.R;

import java.util.Locale;

public class SnoozeLabel extends RelativeLayout {
	private TextView t1, t2, label;
	
	
	public SnoozeLabel(Context context) {
		this(context, null);
	}
	
	public SnoozeLabel(Context context, AttributeSet attrs) {
		super(context, attrs, R.style.Alert_LabelBase);
		 LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 li.inflate(R.layout.snooze_label, this, true);
		 t1 = (TextView)findViewById(R.id.text1);
		 t2 = (TextView)findViewById(R.id.text2);
		 label = (TextView)findViewById(R.id.text3);
		 t1.setTypeface(Home.font);
		 t2.setTypeface(Home.font);
		 label.setTypeface(Home.font6);
		 
		 // In landscape with an English locale a trailing space is appended to the first caption,
		 // once, at construction.
		 if (isEnglishLocale() && Home.isLandscape(getContext()))
			 t1.setText(t1.getText() + " ");
	}
	
	public void setData(String name, boolean snooze) {
		if (snooze) {
			t1.setVisibility(View.VISIBLE);
			if (isEnglishLocale())
				t2.setVisibility(View.VISIBLE);
			else
				t2.setVisibility(View.GONE);
		}
		else {
			t1.setVisibility(View.GONE);
			t2.setVisibility(View.GONE);
		}
		
		// Null or empty names hide the label rather than leaving a blank row.
		if (name==null || name.equals("")) 
			label.setVisibility(View.GONE);
		else {
			label.setText(name);
			label.setVisibility(View.VISIBLE);
		}
		
	}

	public void setDataTimer() {
		t1.setVisibility(View.GONE);
		t2.setVisibility(View.GONE);
		
		label.setText(R.string.timer);
		label.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Matches by prefix of the lowercased locale string, so "en", "en_US" and "en_GB" all count as
	 * English.
	 */
	private boolean isEnglishLocale() {
		final Locale loc = Locale.getDefault();
		if (loc.toString().toLowerCase().startsWith("en"))
			return true;
		
		return false;
	}
}
