/*
 * Builds the full-screen About panel from the about layout and shows the app name followed by its
 * installed version. All taps go to one click handler. The support link opens an email composer
 * addressed to the support string resource, and the two social links open their BaseData URLs in
 * whatever app handles them; each of these also logs an Analytics event. The OK button asks the
 * hosting Activity, through OnSelectListener, to close the popup by selecting PopapItemType.Null.
 * getVersion is static so other code can reuse the same version suffix.
 */
package com.mivinia.clock.page;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivinia.clock.BaseData;
import com.mivinia.clock.menu.OnSelectListener;
import com.mivinia.clock.menu.PopapItemType;
import com.mivinia.libs.analytics.Analytics;
import com.vallarel.clock.R;

public class About extends LinearLayout implements View.OnClickListener{
	
	private OnSelectListener listener = null;
	
	private TextView app_ver;
	private TextView support;
	private TextView bt_tw;
	private TextView bt_fb;
	private TextView bt_ok;


	public About(Context context){
		super(context);
	
		// The context must be an Activity implementing OnSelectListener; any other context makes
		// this cast throw ClassCastException at construction.
		listener = (OnSelectListener)context;
		
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		
		setBackgroundColor(Color.parseColor("#99000000"));
		
		LayoutInflater mInflater;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.about, this, true);
		
		// Registering the panel itself makes the backdrop consume taps, so they do not reach the
		// views underneath; onClick then ignores them because the panel matches none of its
		// branches.
		setOnClickListener(this);
		
		app_ver = (TextView)findViewById(R.id.app_ver);
		support = (TextView)findViewById(R.id.support);
		bt_tw = (TextView)findViewById(R.id.bt_twit);
		bt_fb = (TextView)findViewById(R.id.bt_fb);
		bt_ok = (TextView)findViewById(R.id.bt_ok);
		
		support.setOnClickListener(this);
		bt_tw.setOnClickListener(this);
		bt_fb.setOnClickListener(this);
		bt_ok.setOnClickListener(this);
		
		
		// app_info receives one argument: the app name with the version suffix appended, such as
		// the name plus " v2.1", or the bare name if the package lookup fails.
		app_ver.setText(
    			String.format(
    					context.getString(R.string.app_info), context.getString(R.string.app_name) 
    		     		+ About.getVersion(context)
    		));
		
	}

	@Override
	public void onClick(View v) {
		if( v == support ){
			Analytics.event("AboutViewController", "Support");
			sendSupport(this.getContext());
		}else if( v == bt_tw ){
			Analytics.event("AboutViewController", "Twitter");
			openUrl(BaseData.url_tw);
		}else if( v == bt_fb ){
			Analytics.event("AboutViewController", "Facebook");
			openUrl(BaseData.url_fb);
		}else if( v == bt_ok ){
			if(listener!=null){
				listener.onSelected(PopapItemType.Null);
			}
		}
	}
	
	private void sendSupport(Context context){
		try {
			Intent emailIntent = new Intent(Intent.ACTION_SEND); 
			emailIntent.setType("text/html");
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name)  + About.getVersion(context) + " (Android OS)");
			emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{context.getString(R.string.support)});
			// If no app can handle ACTION_SEND, the exception is caught and the tap does nothing.
			context.startActivity(emailIntent);
		} catch (ActivityNotFoundException ex) {
		}
	}
	
	private void openUrl(String url){
		try{
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			getContext().startActivity(i);
		}catch (ActivityNotFoundException ex) {
		}
	}
	
	
	/**
	 * Returns the version name prefixed with " v", ready to append after the app name. It returns
	 * an empty string if the package lookup fails, so callers can concatenate the result without
	 * checks.
	 */
	public static String getVersion(Context context){
		try {
			  String ver = context.getPackageManager().getPackageInfo(context.getPackageName(), 0 ).versionName;
			  return " v" + ver;
			
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
	
}
