/*
 * An activity that blocks the app while its license is checked. startCheckLicense opens it only
 * when no license flag is stored and the user has not chosen to quit. Each onResume shows a
 * loading state and runs a License check. Results come back through onCheckLicense, which finishes
 * on Allow or posts the unlicensed dialog on DontAllow. The buttons buy, retry, open Wi-Fi
 * settings or quit, and onDestroy ends the whole process if the flag is still unset.
 */
package com.mivinia.libs;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivinia.libs.analytics.Analytics;
import com.google.android.vending.licensing.R;

public class LPopap extends Activity implements View.OnClickListener,
		OnLicenseListener {
	private Handler mHandler;
	/**
	 * Static, so once the user quits by back or cancel, later startCheckLicense calls do nothing
	 * for the rest of the process.
	 */
	private static boolean exit = false;
	private TextView btn_ok, btn_cancel;
	private TextView title, loading, message, line;
	private LinearLayout button_base;
	private License license = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.popap);

		title = (TextView) findViewById(R.id.title);
		line = (TextView) findViewById(R.id.line);
		loading = (TextView) findViewById(R.id.loading);
		message = (TextView) findViewById(R.id.message);
		button_base = (LinearLayout) findViewById(R.id.button_panel);
		btn_ok = (TextView) findViewById(R.id.bt_ok);
		btn_cancel = (TextView) findViewById(R.id.bt_cancel);

		btn_ok.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);

		mHandler = new Handler();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checking on every resume means that coming back from the store or the settings screen
		// starts a fresh check.
		this.checkLicense();
	}

	public static void startCheckLicense(Context c) {
		if (License.isLicense(c) == false && exit == false) {
			try {
				c.startActivity(new Intent(c, LPopap.class));
			} catch (ActivityNotFoundException e) {
				System.err.println("ERROR: " + e.getMessage());
			}
		}
	}

	private void checkLicense() {
		// The first call builds a License, which checks in its constructor or reports Allow at
		// once if the flag is already stored; later calls reuse it through doCheck.
		if (this.license == null) {
			this.license = new License(this);
		} else {
			this.license.doCheck();
		}
		this.setData(-1);
	}

	public void setData(int data) {
		// -1 is the loading state; 0 offers buy, 1 offers retry and 2 offers settings, and each of
		// these offers quit on cancel.
		if (data == -1) {
			title.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
			button_base.setVisibility(View.GONE);
			loading.setVisibility(View.VISIBLE);
			loading.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.anim_loading));
			message.setText(R.string.checking_license);
		} else {
			title.setVisibility(View.VISIBLE);
			line.setVisibility(View.VISIBLE);
			button_base.setVisibility(View.VISIBLE);
			loading.setVisibility(View.GONE);
			loading.clearAnimation();
			title.setText(R.string.unlicensed_dialog_title);
			btn_cancel.setText(R.string.quit_button);
			if (data == 0) {
				message.setText(R.string.unlicensed_dialog_body);
				btn_ok.setText(R.string.buy_button);
			} else if (data == 1) {
				message.setText(R.string.unlicensed_dialog_retry_body);
				btn_ok.setText(R.string.retry_button);
			} else if (data == 2) {
				title.setText("internet connctions");
				message.setText("not intenet connection");
				btn_ok.setText(R.string.settings_button);
			}
		}
	}

	private void displayDialog(final int showRetry) {
		// mHandler was created on the thread that ran onCreate, so posting makes setData run there
		// whatever thread the callback comes from.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				setData(showRetry);
			}
		});
	}

	@Override
	protected void onDestroy() {
		if (this.license != null) {
			this.license.onDestroy();
		}
		super.onDestroy();
		// This runs after super.onDestroy; leaving the dialog in any way without a stored license
		// ends the app's process.
		if (License.isLicense(this) == false) // закрыть процесс
			Process.killProcess(Process.myPid());
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Back counts as quitting, the same as the cancel button.
		exit = true;
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v == btn_ok) {
			// The action is chosen by comparing the ok label with string resources, so the labels
			// set in setData decide what ok does.
			String action = btn_ok.getText().toString();
			if (action.equals(getString(R.string.buy_button))) {
				startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("http://market.android.com/details?id="
								+ getPackageName())));
			} else if (action.equals(getString(R.string.retry_button))) {
				this.checkLicense();
			} else if (action.equals(getString(R.string.settings_button))) {
				startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
			}
		} else if (v == btn_cancel) {
			exit = true;
			finish();
		}
	}

	@Override
	public void onCheckLicense(ResponseType response, int result) {
		// Results that arrive after finish has been called are ignored.
		if (this.isFinishing())
			return;
		sendAnalytica(response, result);
		// AppError and any other response are only reported to analytics and leave the loading
		// state on screen.
		if (response == ResponseType.Allow) {
			finish();
		} else if (response == ResponseType.DontAllow) {
			int showRetry = 0;
			// Policy.RETRY selects the retry dialog (1); any other reason selects the buy dialog
			// (0).
			if (result == com.google.android.vending.licensing.Policy.RETRY) {
				// the policy asks for a retry, so show the dialog with a
				// retry button
				showRetry = 1;
			}
			displayDialog(showRetry);
		}
	}

	private void sendAnalytica(ResponseType response, int result) {
		// Exceptions from analytics are swallowed, so reporting cannot interrupt license handling.
		try {
			if (result == com.google.android.vending.licensing.Policy.RETRY)
				Analytics.eventLicense("Retry", "" + result);
			else if (result == com.google.android.vending.licensing.Policy.NOT_LICENSED)
				Analytics.eventLicense("Not Licensed", "" + result);
			else if (result == com.google.android.vending.licensing.Policy.LICENSED)
				Analytics.eventLicense("Licensed", "" + result);
			else
				Analytics.eventLicense("Other", "" + result);
		} catch (Exception e) {
		}
	}
}
