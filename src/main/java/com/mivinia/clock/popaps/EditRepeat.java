/*
 * Shows seven rows, one per weekday, each with a name and a checkbox, and converts the checks to
 * and from a seven-element boolean array. The constructor inflates the layout, looks up rows,
 * names and checkboxes by id, makes each whole row clickable and labels the rows in order from the
 * week_days string array. Tapping a row toggles its checkbox. setDaysSelect loads a saved
 * selection and getDaySelect reads the current one back, using the same index order.
 */
package com.mivinia.clock.popaps;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallarel.clock.R;

/**
 * Создание строки выбора дней повторения
 */

public class EditRepeat extends LinearLayout implements View.OnClickListener
{
	
	/**
	 * Row n, name n and check n belong together; index n-1 in both the week_days array and the
	 * boolean arrays maps to them, so all three groups must stay in the same order.
	 */
	private LinearLayout dayRow1;
	private LinearLayout dayRow2;
	private LinearLayout dayRow3;
	private LinearLayout dayRow4;
	private LinearLayout dayRow5;
	private LinearLayout dayRow6;
	private LinearLayout dayRow7;
	private TextView dayName1;
	private TextView dayName2;
	private TextView dayName3;
	private TextView dayName4;
	private TextView dayName5;
	private TextView dayName6;
	private TextView dayName7;
	private CheckBox dayCheck1;
	private CheckBox dayCheck2;
	private CheckBox dayCheck3;
	private CheckBox dayCheck4;
	private CheckBox dayCheck5;
	private CheckBox dayCheck6;
	private CheckBox dayCheck7;
	
	public EditRepeat(Context context)
    {
        super(context);
        LinearLayout.LayoutParams  prm = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(prm);
    	
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.edit_repeat, this, true);
        
        dayRow1 = (LinearLayout) findViewById(R.id.item1);
        dayRow2 = (LinearLayout) findViewById(R.id.item2);
        dayRow3 = (LinearLayout) findViewById(R.id.item3);
        dayRow4 = (LinearLayout) findViewById(R.id.item4);
        dayRow5 = (LinearLayout) findViewById(R.id.item5);
        dayRow6 = (LinearLayout) findViewById(R.id.item6);
        dayRow7 = (LinearLayout) findViewById(R.id.item7);
        dayName1 = (TextView) findViewById(R.id.item_name1);
        dayName2 = (TextView) findViewById(R.id.item_name2);
        dayName3 = (TextView) findViewById(R.id.item_name3);
        dayName4 = (TextView) findViewById(R.id.item_name4);
        dayName5 = (TextView) findViewById(R.id.item_name5);
        dayName6 = (TextView) findViewById(R.id.item_name6);
        dayName7 = (TextView) findViewById(R.id.item_name7);
        dayCheck1 = (CheckBox) findViewById(R.id.item_check1);
        dayCheck2 = (CheckBox) findViewById(R.id.item_check2);
        dayCheck3 = (CheckBox) findViewById(R.id.item_check3);
        dayCheck4 = (CheckBox) findViewById(R.id.item_check4);
        dayCheck5 = (CheckBox) findViewById(R.id.item_check5);
        dayCheck6 = (CheckBox) findViewById(R.id.item_check6);
        dayCheck7 = (CheckBox) findViewById(R.id.item_check7);
        
        // The listener sits on the row, not on the checkbox, so a tap anywhere on the row goes
        // through onClick and toggles the matching check.
        dayRow1.setOnClickListener(this);
        dayRow2.setOnClickListener(this);
        dayRow3.setOnClickListener(this);
        dayRow4.setOnClickListener(this);
        dayRow5.setOnClickListener(this);
        dayRow6.setOnClickListener(this);
        dayRow7.setOnClickListener(this);
        
        Resources res = context.getResources();
        // week_days needs at least seven entries; a shorter array throws
        // ArrayIndexOutOfBoundsException at the first missing index.
        String[] days_n = res.getStringArray(R.array.week_days);
        dayName1.setText(days_n[0]);
        dayName2.setText(days_n[1]);
        dayName3.setText(days_n[2]);
        dayName4.setText(days_n[3]);
        dayName5.setText(days_n[4]);
        dayName6.setText(days_n[5]);
        dayName7.setText(days_n[6]);
    }
    
    /**
     * Flips the checkbox, so a checked box becomes unchecked and an unchecked one becomes checked.
     */
    private void selectCheck(CheckBox check)
    {
    	if(check.isChecked()) check.setChecked(false);
    	else check.setChecked(true);
    }
    
    public void setDaysSelect(boolean[] days)
    {
	    // Null, or any length other than seven, is ignored and leaves the current checks as they
	    // are; an array of six values, for example, changes nothing.
	    if(days != null && days.length == 7)
	    {
	    	dayCheck1.setChecked(days[0]);
	        dayCheck2.setChecked(days[1]);
	        dayCheck3.setChecked(days[2]);
	        dayCheck4.setChecked(days[3]);
	        dayCheck5.setChecked(days[4]);
	        dayCheck6.setChecked(days[5]);
	        dayCheck7.setChecked(days[6]);
	    }
    }
    
    /**
     * Builds a new array on each call, so a caller can keep it without it following later taps.
     * Index 0 is the first row, in the same order setDaysSelect uses.
     */
    public boolean[] getDaySelect()
    {
    	boolean[] workday = {false, false, false, false, false, false, false};
    	workday[0] = dayCheck1.isChecked();
    	workday[1] = dayCheck2.isChecked();
    	workday[2] = dayCheck3.isChecked();
    	workday[3] = dayCheck4.isChecked();
    	workday[4] = dayCheck5.isChecked();
    	workday[5] = dayCheck6.isChecked();
    	workday[6] = dayCheck7.isChecked();
    	
    	return workday;
    }

	@Override
    public void onClick(View view) 
    {
		// Views other than the seven rows fall through with no effect.
		if(view == dayRow1) selectCheck(dayCheck1);
    	else if(view == dayRow2) selectCheck(dayCheck2);
    	else if(view == dayRow3) selectCheck(dayCheck3);
    	else if(view == dayRow4) selectCheck(dayCheck4);
    	else if(view == dayRow5) selectCheck(dayCheck5);
    	else if(view == dayRow6) selectCheck(dayCheck6);
    	else if(view == dayRow7) selectCheck(dayCheck7);
    	
    }
}
