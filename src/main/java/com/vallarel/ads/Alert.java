/*
 * Holds one alert built from name/value pairs: setValue routes each known name to a field and
 * ignores the rest. isShowAlert uses the times_to_show and show_delata numbers to decide whether
 * the alert is due for a given count of opened activities.
 */
package com.vallarel.ads;

public class Alert
{
	/**
	 * Empty strings mean unset, both here and in AlertPopup; the two counts default to -1.
	 */
	private String id = "";
	private String targetPackage = "";
	private String title = "";
	private String message = "";
	private String url1 = "";
	private String url2 = "";
	private String button1 = "";
	private String button2 = "";
	private int show = -1;
	private int delta = -1;
	
	public Alert()
	{
	}
	
	/**
	 * Names are matched exactly, and name must be non-null.
	 */
	public void setValue(String name, String value)
	{
		if (name.equals("id"))
		{
			this.id = value;
		} 
		else if (name.equals("target_app_id"))
		{
			this.targetPackage = value;
		}
		else if (name.equals("title"))
		{
			this.title = value;
		}
		else if (name.equals("msg"))
		{
			this.message = value;
		}
		else if (name.equals("button"))
		{
			setButtonName(value);
		}
		else if (name.equals("advert_url"))
		{
			setURL(value);
		}
		else if (name.equals("times_to_show"))
		{
			this.show = getInt(value);
		}
		else if (name.equals("show_delata"))
		{
			this.delta = getInt(value);
		}
	}
	
	/**
	 * The first button name fills button1, and every later one overwrites button2.
	 */
	private void setButtonName(String value)
	{
		if (button1.equals(""))
		{
			button1 = value;
		}
		else
		{
			button2 = value;
		}
	}
	
	/**
	 * URLs follow the same first-then-second rule as button names.
	 */
	private void setURL(String value)
	{
		if(url1.equals(""))
			url1 = removeLeadingSpace(value);
		else
			url2 = removeLeadingSpace(value);
	}
	
	private String removeLeadingSpace(String value)
	{
		String result = value;
		// Only one leading space is removed, so "  x" becomes " x".
		if(value.startsWith(" "))
			result = value.replaceFirst(" ", "");
		
		return result;
	}
	
	public String getId()
	{
		return id;
	}
	
	public String getTargetPack()
	{
		return targetPackage;
	}
	
	public String getTitle()
	{
		return title;
	}
	
	public String getMsg()
	{
		return message;
	}
	
	public String getUrl()
	{
		return url1;
	}
	
	public String getButton()
	{
		return button1;
	}
	
	public String getUrl2()
	{
		return url2;
	}
	
	public String getButton2()
	{
		return button2;
	}
	
	private int getInt(String value)
	{
		int result = -1;
		try
		{
			result = Integer.valueOf(value);
		}
		catch (NumberFormatException e)
		{
			// Any non-numeric value gives -1.
			result = -1;
		}
		
		return result;
	}
	
	/**
	 * Check number show alert
	 * @param number - count of opening activities
	 * @return - true - show dialog, false - don't show
	 */
	public boolean isShowAlert(int number)
	{
		double res = number * 1.0;		
		// With delta 3 and show 2, counts 3 and 6 give 1.0 and 2.0 (true), 9 gives 3.0, which is
		// over show (false), and 4 gives 1.33, which is not whole (false). With an unset delta of
		// -1, any positive count gives a negative ratio and returns false.
		res = res/delta;
		if(res > show || res <= 0)
			return false;
		
		// A zero remainder means the count is an exact multiple of delta.
		if(res%1 == 0)				
			return true;
		else 
			return false;
	}
	
	@Override
	public String toString()
	{
		// The counts and the second URL or button appear only when set.
		String result = "Alert id: " + id + "\n" + 
						"target_app_id: " + targetPackage + (show>-1?"\ntimes_to_show:"+show:"") + (delta>-1?"\nshow_delata:"+delta:"") + "\n" +
						"title: " + title + "\n" + 		
						"mes: " + message + "\n" + 
						"URL: [" + url1 + (!url2.equals("")?"] and [" + url2 + "]":"]") + "\n" +
						"button: [" + button1 + (!button2.equals("")?"] and [" + button2 + "]":"]");
		return result;
	}
}
