/*
 * Full-screen activity that shows the Alert placed in its static field and offers up to three
 * buttons. It picks a phone or tablet layout, fills the title, message and button labels from the
 * alert, and finishes if there is no alert or filling fails. Opening a URL sends a GET to statUrl,
 * starts a view intent, and then the activity finishes.
 */
package com.vallarel.ads;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AlertPopup extends Activity implements View.OnClickListener
{
	/**
	 * Both statics must be set before the activity starts; they are not read from the intent.
	 */
	public static Alert alert;
	public static String statUrl;
	private TextView title;
	private TextView line;
	private TextView message;
	private LinearLayout btn1;
	private LinearLayout btn2;
	private LinearLayout btn3;
	private TextView btn2_name;
	private TextView btn3_name;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		
		// The phone and tablet layouts must both define every view id looked up below.
		if(isPhoneDevice())
			setContentView(R.layout.aletr_popap_test);
		else
			setContentView(R.layout.aletr_popap_tab);
		Loader.getInstance(this);
		
		title = (TextView)findViewById(R.id.alert_title_ads);
		line = (TextView)findViewById(R.id.alert_line_ads);
		message = (TextView)findViewById(R.id.alert_message_ads);
		btn1 = (LinearLayout)findViewById(R.id.alert_button1_ads);
		btn2 = (LinearLayout)findViewById(R.id.alert_button2_ads);
		btn3 = (LinearLayout)findViewById(R.id.alert_button3_ads);
		btn2_name = (TextView)findViewById(R.id.alert_button2_text_ads);
		btn3_name = (TextView)findViewById(R.id.alert_button3_text_ads);
		
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
		
		// Without an alert, the activity closes at once.
		if(alert != null)
		{
			try
			{
				String title_str = alert.getTitle();
				// An empty title hides both the title and the line under it.
				if(title_str.equals(""))
				{
					title.setVisibility(View.GONE);
					line.setVisibility(View.GONE);
				}
				else
				{
					title.setText(title_str);
					title.setVisibility(View.VISIBLE);
					line.setVisibility(View.VISIBLE);
				}
				
				message.setText(alert.getMsg());
				// An empty first label keeps the layout's own button text.
				if(!alert.getButton().equals(""))
					btn3_name.setText(alert.getButton());

				// The middle button appears only when a second label exists.
				if(!alert.getButton2().equals(""))
				{
					btn2_name.setText(alert.getButton2());
					showThreeButtons();
				}
			}
			catch(Exception e){
				finish();
			}
		}
		else
			finish();
	}

	@Override
	public void onClick(View v)
	{
		// btn3 carries the first label and URL, and btn2 the second.
		if(v == btn1) close();
		else if(v == btn3) openUrl_1();
		else if(v == btn2) openUrl_2();
	}
	
	private void showThreeButtons()
	{
		// The margins of 0/12, 12/0 and 6/6 space three buttons evenly once btn2 is shown.
		LinearLayout.LayoutParams par = (LinearLayout.LayoutParams)btn1.getLayoutParams();
		par.leftMargin = 0;
		par.rightMargin = 12;
		btn1.setLayoutParams(par);
		
		par = (LinearLayout.LayoutParams)btn3.getLayoutParams();
		par.leftMargin = 12;
		par.rightMargin = 0;
		btn3.setLayoutParams(par);
		
		par = (LinearLayout.LayoutParams)btn2.getLayoutParams();
		par.leftMargin = 6;
		par.rightMargin = 6;
		btn2.setLayoutParams(par);
		
		btn2.setVisibility(View.VISIBLE);
	}
	
	// Large screens count as phones only when their density is high.
	private boolean isPhoneDevice()
	{
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
	    // A large screen in either orientation is one over 960 px on one side and at least 550 on
	    // the other. So 1280x800 at 160 dpi uses the tablet layout, while 1920x1080 at 480 dpi
	    // counts as a phone.
	    if(display.getHeight() > 960 && display.getWidth() >= 550 || display.getHeight() >= 550 && display.getWidth() > 960)
	    	if(dm.densityDpi > 284)
	    		return true;
	    	else
	    		return false;
		else
			return true;
	}
	
	private void openUrl_1()
	{
		try
		{
			// The stats request is sent before the URL opens.
			Loader.GetRequest(statUrl);
	        Uri uri = Uri.parse(alert.getUrl());
	        startActivity(new Intent(Intent.ACTION_VIEW,uri));
	        // -1 is passed for this alert's id only when Loader reports a connection.
	        if(Loader.isInternet())
	        	Loader.setNumberShow(alert.getId(), -1);
		} catch (Exception e) {
			Logs.e(this.toString(), "ERROR:"+e.getMessage());
		}
		// The activity finishes even if opening the URL failed.
		finish();
	}
	
	private void openUrl_2()
	{
		try
		{
			Loader.GetRequest(statUrl);
	        Uri uri = Uri.parse(alert.getUrl2());
	        startActivity(new Intent(Intent.ACTION_VIEW,uri));
	        if(Loader.isInternet())
	        	Loader.setNumberShow(alert.getId(), -1);
		} catch (Exception e) {
			Logs.e(this.toString(), "ERROR:"+e.getMessage());
		}
		finish();
	}
	
	private void close()
	{
		finish();
	}
}
