/*
 * Holds one app-promotion entry built from name/value pairs: setValue routes each known name to a
 * field and ignores the rest, and the getters expose the text and image URLs.
 */
package com.vallarel.ads;

public class AppInfo
{
	/**
	 * Unset strings hold the text "null", not Java null, and unset ids are -1.
	 */
	private	int id = -1;
	private String target_app_id = "null";
	private	int advert_id = -1;
	private String title = "null";
	private String desc = "null";
	private	String url = "null";
	private	String image_portrait = "null";
	private	String icon = "null";
	private	String image_buy = "null";
	
	/**
	 * The font sizes are public and stay 0 when absent or not numeric.
	 */
	public int title_font_size = 0;
	public int desc_font_size = 0;
	
	public AppInfo()
	{
	}
	
	public void setValue(String name, String value)
	{
		// Ids and font sizes are parsed with getInt, and names are matched exactly.
		if (name.equals("id"))
		{
			id = getInt(value);
		} 
		else if (name.equals("target_app_id"))
		{
			this.target_app_id = value;
		}
		else if (name.equals("advert_id"))
		{
			this.advert_id = getInt(value);
		}
		else if (name.equals("title"))
		{
			this.title = value;
		}
		else if (name.equals("desc"))
		{
			this.desc = value;
		}
		else if (name.equals("url"))
		{
			this.url = value;
		}
		else if (name.equals("image_portrait"))
		{
			this.image_portrait = value;
		}
		else if (name.equals("icon"))
		{
			this.icon = value;
		}
		else if (name.equals("image_buy"))
		{
			this.image_buy = value;
		}
		else if (name.equals("title_font_size"))
		{
			this.title_font_size = getInt(value);
		}
		else if (name.equals("desc_font_size"))
		{
			this.desc_font_size = getInt(value);
		}
	}
	
	public int getId()
	{
		return id;
	}

	public String getTitle()
	{
		return title;
	}
	
	public String getDesc()
	{
		return desc;
	}
	
	public String getUrl()
	{
		return url;
	}
	
	public String getImageURL()
	{
		return image_portrait;
	}
	
	public String getIconURL()
	{
		return icon;
	}
	
	public String getImageBuyURL()
	{
		return image_buy;
	}
	
	private int getInt(String value)
	{
		int result = 0;
		try
		{
			result = Integer.valueOf(value);
		}
		catch (NumberFormatException e)
		{
			// A non-numeric value gives 0 here, unlike Alert's -1.
			result = 0;
		}
		
		return result;
	}
	
	@Override
	public String toString()
	{
		// The font sizes are not included.
		String result = "id = " + id + "\n" + 
						"title = " + title + "\n" + 
						"target_app_id = " + target_app_id + "\n" + 
						"advert_id = " + advert_id + "\n" +
						"desc = " + desc + "\n" + 
						"url = " + url + "\n" + 
						"image_portrait = " + image_portrait + "\n" + 
						"icon = " + icon + "\n" + 
						"image_buy = " + image_buy; 
		return result;
	}
}
