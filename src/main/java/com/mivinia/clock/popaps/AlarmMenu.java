/*
 * Builds a full-screen dimmed popup that shows an alarm's time and three actions, and passes taps
 * to the hosting context as events. The constructor casts the context to OnEventListener and
 * inflates the menu layout into this view. It then makes itself the click handler for each text
 * view and for its own background. setTitle fills the title and the toggle label from a
 * CurrentAlarm, and onClick maps the tapped view to an EventType and hands it to the listener.
 */
package com.mivinia.clock.popaps;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivinia.clock.data.Alarm;
import com.mivinia.clock.data.Converter;
import com.mivinia.clock.data.CurrentAlarm;
import com.mivinia.clock.menu.EventType;
import com.mivinia.clock.menu.OnEventListener;
import com.vallarel.clock.R;

/**
 * Меню для управления будильником
 */

public class AlarmMenu extends LinearLayout implements View.OnClickListener
{
    private OnEventListener listener;
    
    private TextView title;			// Заголовок со временем будильника
    private TextView activ;			// Активировать / деактивировать будильник
    private TextView edit;			// Редакировать будильник
    private TextView delete;		// Удалить будильник
    
    public AlarmMenu(Context context)
    {
        super(context);
        // The context must implement OnEventListener, otherwise this cast throws
        // ClassCastException when the popup is created.
        listener = (OnEventListener) context;
        
        LinearLayout.LayoutParams  prm = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(prm);
    	setGravity(Gravity.CENTER);
    	// A translucent black backdrop dims whatever lies under the full-screen popup.
    	setBackgroundColor(Color.parseColor("#99000000"));

        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.alarm_menu, this, true);
        
        title = (TextView) findViewById(R.id.title);
        activ = (TextView) findViewById(R.id.activ);
        edit = (TextView) findViewById(R.id.edit);
        delete = (TextView) findViewById(R.id.delete);
        
        title.setOnClickListener(this);
        activ.setOnClickListener(this);
        edit.setOnClickListener(this);
        delete.setOnClickListener(this);
        
        // The popup's own background is clickable too, so a tap outside the menu items reaches
        // onClick with view == this and is reported as a cancel.
        setOnClickListener(this);
    }
    
    /**
     * Shows the alarm time and labels the toggle with the action it would perform: disable for an
     * active alarm, enable otherwise.
     */
    public void setTitle(CurrentAlarm alarm)
    {
    	// A null CurrentAlarm or a null Alarm inside it throws NullPointerException here, which
    	// falls back to a placeholder title and the enable label.
    	try
        {
    		Alarm al = alarm.getAlarm();
    		title.setText(Converter.getStringAlarm(al.getTime()));
        	if(al.getActivate()) activ.setText(R.string.disable);
        	else activ.setText(R.string.enable);
        }
        catch(NullPointerException e)
        {
        	title.setText(R.string.alarm_nat);
        	activ.setText(R.string.enable);
        }
    }
    
    @Override
    public void onClick(View view) 
    {
    	// Taps on the title match no branch, so they are consumed without raising any event.
    	if(listener != null) 
    	{
    		if(view == activ) listener.onEvent(EventType.AlarmEnabel);
    		else if(view == edit) listener.onEvent(EventType.AlarmEdit);
    		else if(view == delete) listener.onEvent(EventType.AlarmDeleteDialog);
    		else if(view == this) listener.onEvent(EventType.AlarmCancel);
    	}
    }
}
