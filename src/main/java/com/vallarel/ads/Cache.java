/*
 * Keeps downloaded files in the app cache directory. Any URL ending in .xml is stored as temp.xml,
 * and other files are stored under the last part of their URL. getXML downloads the XML again and
 * clears cached .png images when the size changes, and getBitmap or setFile fetch an image only if
 * its name is missing. The directory listing in files is shared by all lookups.
 */
package com.vallarel.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class Cache
{
	private static final String TAG = "Cache.class";
	private String dir = "";
	/**
	 * The listing is read once and refilled only while null or empty, so files written later are
	 * not in it.
	 */
	private String[] files = null;
	
	public Cache(Context context)
	{
		this.dir = context.getCacheDir().toString();
		readDir();
	}
	
	public File getXML(String url, boolean newFile)
	{
		File result = null;
		String xml = "temp.xml";
		
		// When newFile is false, the temp.xml path is returned without checking that it exists.
		if(!newFile)
		{
			result = new File(dir, xml);
		}
		else
		{
			try
			{
				// Cached .png images are removed before the fresh download; a failed download
				// returns null.
				clearCache();
				result = downloadFile(url);
			} catch (Exception e) {
				Logs.e(TAG, ""+e);
			}
		}
		return result;
	}
	
	/**
	 * Get file from cache: if updated return new, else if an old file exists return the old file
	 */
	public File getXML(String url)
	{
		File result = null;
		String xml = "temp.xml";
		
		Logs.w(TAG, "xml: " + xml);
		try
		{
			if(searchFile(xml))
			{
				result = new File(dir, xml);
				// For a .xml URL, the download rewrites temp.xml in place, so the old size must be
				// read first.
				long oldSize = result.length();
				Logs.w(TAG, "файл в кеше есть!!!  его размер: " + oldSize);
				
				File newResult = downloadFile(url);
				long newSize = newResult.length();
				// A change in size is the only sign of an update; same-size content is treated as
				// unchanged.
				if(oldSize != newSize)
				{
					Logs.w(TAG, "Файл изменился. Обновляем его. size new: " + newSize);
					clearCache();
					newResult.renameTo(result);
				}
				else
					Logs.w(TAG, "Файл не изменился.");
			}
			else
			{
				Logs.w(TAG, "файла в кеше нет!!!");
				result = downloadFile(url);
			}
		} catch (Exception e) {
			Logs.e(TAG, "getXML() "+e);
			// Returns the old file if one was found before the failure, or null otherwise.
			if(result != null)		return result;
			else					return null;
		}
		return result;
	}
	
	public Bitmap getBitmap(String url)
	{
		String file_name = getFileNameOfURL(url);
		
		// Images are downloaded only if their name is not in the listing.
		if(!searchFile(file_name))
		{
			try {
				downloadFile(url);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	
		Logs.w(TAG, "getBitmap " + dir + "/" + file_name);
		// decodeFile returns null if the file is missing or cannot be decoded.
		return BitmapFactory.decodeFile(dir + "/" + file_name);
	}

	private void readDir()
	{
		// The listing is taken again only when it is empty or was never read.
		if(files == null || files.length == 0)
			files = new File(dir).list();
	}
	
	private boolean searchFile(String fileName)
	{
		boolean result = false;
		readDir();
		
		for(int i = 0; i < files.length; i++)
		{
			if(files[i].equals(fileName))
			{
				result = true;
				break;
			}
		}		
      		
		return result;		
	}
	
	private String getFileNameOfURL(String url)
	{
		String result = null;
		result = url.substring(url.lastIndexOf("/") + 1);
		if(result.length() > 0)
		{
			return result;
		}
		return null;
	}
	
	//Downloads the URL into the cache directory, an XML link as temp.xml and any other under its
	//own file name, and returns that file
	private File downloadFile(String url) throws IOException
	{ 
		String fileName = url.endsWith(".xml") ? "temp.xml" : getFileNameOfURL(url);
		if(fileName.endsWith(".xml"))
		{
			if(searchFile(fileName))
			{}
		}
		
        Logs.i(TAG, "downloadFile - " + fileName);
        File file = new File(dir, fileName);
        // An existing file of the same name is truncated and overwritten.
        file.createNewFile();
        
        URL u = new URL(url);
        URLConnection c = u.openConnection();
        c.connect();
        InputStream input = c.getInputStream(); 
        FileOutputStream fos = new FileOutputStream(file); 

        // The copy uses a 16 KB buffer until read returns 0 or -1.
        byte[] buffer = new byte[16384]; 
        int l; 
         
        while ((l = input.read(buffer)) > 0 ) 
        { 
                fos.write(buffer, 0, l); 
                Logs.i(TAG, "reading..."); 
        } 
        fos.close(); 
        return file;
	}
	
	public void setFile(String url)
	{
		String file_name = getFileNameOfURL(url);

		// Downloads the image without decoding it, so a later getBitmap finds it locally.
		if(!searchFile(file_name))
		{
			try {
				downloadFile(url);
			} catch (IOException e) {
				Logs.e(TAG, "Error: " + e);
			}
		}
	}

	public void clearCache()
	{
		readDir();
		// Only .png files are deleted; temp.xml and other files stay.
		for(int i = 0; i < files.length; i++)
		{
			if(files[i].endsWith(".png"))
			{
				new File(dir + "/" + files[i]).delete();
			}
		}
	}

}
