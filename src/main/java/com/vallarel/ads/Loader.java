/*
 * Fetches an alert feed through Cache on a background thread and parses it into Alert objects.
 * Back on the UI thread it opens at most one of them in AlertPopup per pass, keeping each alert's
 * display count in the default SharedPreferences. getInstance keeps one static instance and its
 * context. updateAds starts the task only while no Cache exists, and close() cancels the task and
 * clears both so a later getInstance and updateAds build a new one. doInBackground fills alList
 * and publishes XML status, which onProgressUpdate turns into showAlert. The static helpers read
 * the stored context, so getInstance must run before them.
 */
package com.vallarel.ads;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.provider.Settings;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.SAXException;

public class Loader extends AsyncTask<Void, LoadStatus, Void> {
	/**
	 * Static so the static preference and network helpers can use it; each new instance overwrites
	 * it.
	 */
	private static Context appContext;
	private static Loader _loader;
	private static final String TAG = "Loader.class";
	/**
	 * updateAds checks whether this is null to decide whether to start the task, which keeps the
	 * same AsyncTask from being executed twice.
	 */
	private static Cache cache;
	private static final String ADSVersion = "APP_ADS_VERSION";

	private String device = "phone";
	private String lang = "en";
	private LoadStatus loadStatus = LoadStatus.START;
	private static final String PREFIX = "ALERT_N";
	private final String pristavka = "oX48cL29iC36";

	// Alert
	private List<Alert> alList = new ArrayList<Alert>();

	/**
	 * Set when the first due alert is opened, so showAlert opens no second one in the same pass.
	 */
	private boolean alertShown = false;

	private Loader(Context context) {
		appContext = context;
	}

	/**
	 * Получить loader
	 */
	public static Loader getInstance(Context context) {
		if (_loader == null) {
			_loader = new Loader(context);
		}
		return _loader;
	}

	public void updateAds(Context context) {
		device = getDevice();
		lang = getLang();

		// Empties alerts from an earlier parse so the list does not grow across reloads.
		if (alList != null)
			alList.clear();
		if (cache == null) {
			cache = new Cache(appContext);
			// An AsyncTask may be executed only once, so a repeat call while cache is set only
			// resets device, lang and the list.
			_loader.execute();
		}

	}

	public void back() {
		close();
	}

	public void close() {
		if (_loader != null) {
			_loader.cancel(true);
		}
		// Dropping both references lets the next getInstance and updateAds create a fresh task and
		// Cache.
		_loader = null;
		cache = null;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// Parsing stays on the worker thread. Showing an alert is deferred through publishProgress
		// because onProgressUpdate runs on the UI thread, where activities are started.
		getInstance(appContext).loadData();
		if (Config.TAKE_ALERTS)
			publishProgress(LoadStatus.XML);
		if (Config.TAKE_APPS_INFO)
			publishProgress(LoadStatus.IMAGE);

		return null;
	}

	@Override
	protected void onProgressUpdate(LoadStatus... values) {
		// Each publishProgress call passes a single status, so only the first element is read.
		updateLoadStatus(values[0]);
	}

	@Override
	protected void onPostExecute(Void result) {
		updateLoadStatus(LoadStatus.END);
	}

	/**
	 * Records the status. Only XML with alerts enabled acts, by running showAlert; IMAGE and END
	 * are just stored.
	 */
	private void updateLoadStatus(LoadStatus status) {
		this.loadStatus = status;
		if (this.loadStatus == LoadStatus.XML && Config.TAKE_ALERTS) {
			showAlert();
		}

	}

	/**
	 * Parses the alerts XML that the cache fetches from Config.ALERTS_URL; each alert read goes to
	 * alList.
	 */
	private void loadData() {

		// Any parser or read failure is logged and leaves in alList whatever alerts were added
		// before it.
		try {
			// SAXPars reads local names, which a parser reports only when namespace-aware.
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			SAXParser parser = factory.newSAXParser();
			SAXPars handler = new SAXPars(lang, device) {
				@Override
				public void addAppInfo(AppInfo info) {
					Logs.i(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>\naddAppInfo\n" + info.toString());
				}

				@Override
				public void addAlert(Alert alert) {
					Logs.i(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>\naddAlertList\n" + alert.toString());
					addAlertList(alert);
				}
			};
			// cache is null once close() has run, and then nothing is parsed.
			if (cache == null)
				Logs.e("Cahce ", "Cache = null");
			else {
				File xml = cache.getXML(Config.ALERTS_URL);
				// A null file is logged as a network problem and leaves alList empty.
				if (xml != null)
					parser.parse(xml, handler);
				else
					Logs.w(TAG, "проблемы с интернетом!!!");
				SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(appContext);
				String oldVersion = sPref.getString(ADSVersion, "-1");
				if (!"-1".equals("-1") && !"-1".equals(oldVersion)) {
					SharedPreferences.Editor ed = sPref.edit();
					ed.putString(ADSVersion, "-1");
					ed.commit();
				}
			}

		} catch (ParserConfigurationException e) {
			Logs.e(TAG, "loadData()  2. " + e);
		} catch (SAXException e) {
			Logs.e(TAG, "loadData()  3. " + e);
		} catch (IOException e) {
			Logs.e(TAG, "loadData()  4. " + e);
		}
	}

	private void addAlertList(Alert a) {
		alList.add(a);
	}

	/**
	 * Walks alList in order against the stored counts, and Alert.isShowAlert decides with the
	 * current count whether an alert is due. Example: with A due, B not due and C due, A is opened
	 * and its count rises by one, B's count rises by one, and the loop returns at C, leaving C's
	 * count unchanged. A negative stored count skips the alert entirely.
	 */
	private void showAlert() {
		// Without a connected Wi-Fi or mobile network nothing is shown and no count changes.
		if (!isInternet())
			return;

		alertShown = false;
		if (alList == null)
			return;
		int count = alList.size();
		if (count <= 0)
			return;
		for (int i = 0; i < count; i++) {
			Alert al = alList.get(i);
			int n = getNumberShow(al.getId());
			if (n < 0)
				continue;

			if (al.isShowAlert(n)) {
				if (alertShown)
					return;
				alertShown = true;
				showDialog(al);
			} else {
				addNumberShow(al.getId());
			}
		}
	}

	private void showDialog(final Alert al) {
		// The count is raised before the activity starts, so a launch that fails still counts as a
		// showing.
		addNumberShow(al.getId());

		// The popup receives the alert through this static field rather than through the intent,
		// and any exception from starting it is discarded.
		AlertPopup.alert = al;
		try {
			Intent intent = new Intent(appContext, AlertPopup.class);
			appContext.startActivity(intent);
		} catch (Exception e) {
		}
	}

	/**
	 * The key is PREFIX plus the alert id, e.g. id "7" gives "ALERT_N7"; commit writes
	 * synchronously.
	 */
	@SuppressLint("CommitPrefEdits")
	public static void setNumberShow(String n, int number) {
		SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(appContext);
		SharedPreferences.Editor ed = sPref.edit();
		ed.putInt(PREFIX + n, number);
		ed.commit();
	}

	/**
	 * Returns 0 for an alert that has never been counted.
	 */
	private static int getNumberShow(String n) {
		SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(appContext);
		return sPref.getInt(PREFIX + n, 0);
	}

	public static void addNumberShow(String n) {
		System.out.println("<<<<<<<< addNumberShow    " + PREFIX + n + "  (" + (getNumberShow(n) + 1) + ")");
		// Reads the stored count and writes it back plus one, e.g. a count of 2 becomes 3.
		setNumberShow(n, getNumberShow(n) + 1);
	}

	/**
	 * Resets every key beginning with PREFIX to 0 rather than removing it, committing after each
	 * key.
	 */
	public static void clearAlerts() {
		SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(appContext);
		SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(appContext).edit();
		Set<String> keys = sPref.getAll().keySet();
		for (String val : keys)
			if (val.startsWith(PREFIX)) {
				ed.putInt(val, 0);
				ed.commit();
			}
	}

	/**
	 * True if any Wi-Fi or mobile network reports itself both connected and available. Other
	 * network types are ignored, and a missing ConnectivityManager gives false.
	 */
	public static boolean isInternet() {
		boolean isInternet = false;
		ConnectivityManager conMan = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (conMan != null) {
			NetworkInfo[] info = conMan.getAllNetworkInfo();

			for (NetworkInfo inf : info) {
				if (inf.getTypeName().equalsIgnoreCase("WIFI") || inf.getTypeName().equalsIgnoreCase("MOBILE"))
					if (inf.isConnected() && inf.isAvailable())
						isInternet = true;
			}
		} else
			isInternet = false;

		return isInternet;
	}

	/**
	 * Keeps the system language only if it is in the list, so e.g. "ja" becomes "en"; SAXPars then
	 * reads elements named by this code or by "en".
	 */
	private String getLang() {
		String lang = Locale.getDefault().getLanguage();
		if (lang.equals("de") || lang.equals("fr") || lang.equals("ru") || lang.equals("sp") || lang.equals("it") || lang.equals("zh")) {

		} else {
			lang = "en";
		}
		return lang;
	}

	private String getDevice() {
		return "phone";
	}

	/**
	 * In debug builds returns the fixed library package name instead of the host application's.
	 */
	private String getAppID() {
		String id = "com.vallarel.ads";
		if (!Config.DEBUG)
			id = appContext.getApplicationInfo().packageName;
		return id;
	}

	private String getAppVer() {
		String verName = "0.0";
		try {
			// Falls back to "0.0" when the package cannot be found.
			verName = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return verName;
	}

	private String getUser() {
		return "bfa77d57b0f3fb3b2592c3e051df5d58";
	}

	private String getDebug() {
		String deb = "1";
		if (Config.DEBUG)
			deb = "1";
		return deb;
	}

	private String getModel() {
		return "android";
	}

	private String getLanguage() {
		return Locale.getDefault().toString();
	}

	private String getOS() {
		return "android";
	}

	private String getDeviceID() {
		String id = "0";
		try {
			WifiManager wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
			// Hashes the Wi-Fi MAC address; if any step throws, the unhashed ANDROID_ID is
			// returned instead.
			id = md5(wifiManager.getConnectionInfo().getMacAddress());

		} catch (Exception e) {
			Logs.e(TAG, "getDeviceID   " + e.getMessage());
			id = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
		}

		return id;
	}

	/**
	 * Hex-encodes the MD5 digest of the string's bytes in the platform default charset, two
	 * lowercase digits per byte, 32 characters in all; e.g. byte 0x0A gives "a", padded to "0a". A
	 * null argument throws NullPointerException, and an unavailable MD5 algorithm yields "".
	 */
	final public static String md5(final String s) {
		final String MD5 = "MD5";
		try {
			// Create MD5 Hash
			MessageDigest digest = MessageDigest.getInstance(MD5);
			digest.update(s.getBytes());
			byte messageDigest[] = digest.digest();

			// Create Hex String
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < messageDigest.length; i++) {
				String h = Integer.toHexString(0xFF & messageDigest[i]);
				while (h.length() < 2)
					h = "0" + h;
				hexString.append(h);
			}
			return hexString.toString();

		} catch (NoSuchAlgorithmException e) {
			Logs.e(TAG, "md5()    " + e.getMessage());
		}
		return "";
	}

	/**
	 * Sends a blocking GET on the calling thread and ignores the response; every exception is
	 * logged and swallowed.
	 */
	public static void GetRequest(String url) {
		try {
			HttpClient client = new DefaultHttpClient();
			HttpGet request = new HttpGet();
			request.setURI(new URI(url));
			client.execute(request);
		} catch (URISyntaxException e) {
			Logs.e(TAG, "GetRequest()  1." + e.getMessage());
		} catch (ClientProtocolException e) {
			Logs.e(TAG, "GetRequest()  2." + e.getMessage());
		} catch (IOException e) {
			Logs.e(TAG, "GetRequest()  3." + e.getMessage());
		} catch (Exception e) {
			Logs.e(TAG, "GetRequest()  4." + e.getMessage());
		}
	}

	/**
	 * Returns the response body with its line breaks dropped, e.g. lines "1" and "2" give "12".
	 * URI, protocol and I/O errors give "-1", while other runtime exceptions propagate.
	 */
	public static String GetRequestVersion(String url) {
		try {
			HttpClient client = new DefaultHttpClient();
			HttpGet request = new HttpGet();
			request.setURI(new URI(url));
			HttpResponse response = client.execute(request);
			InputStream inp = response.getEntity().getContent();
			StringBuilder buf = new StringBuilder();
			String line = "";
			BufferedReader reader = new BufferedReader(new InputStreamReader(inp));
			while ((line = reader.readLine()) != null) {
				buf.append(line);
			}
			return buf.toString();

		} catch (URISyntaxException e) {
			Logs.e(TAG, "GetRequestVersion()  1." + e.getMessage());
		} catch (ClientProtocolException e) {
			Logs.e(TAG, "GetRequestVersion()  2." + e.getMessage());
		} catch (IOException e) {
			Logs.e(TAG, "GetRequestVersion()  3." + e.getMessage());
		}
		return "-1";
	}
}
