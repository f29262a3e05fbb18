/*
 * A full-screen modal popup: a backdrop holding a box whose title, body and buttons are set by
 * setType, with taps on OK, cancel or the backdrop sent to the hosting activity as EventType
 * events. The constructor casts the context to OnEventListener, so the popup must be built from an
 * activity that implements it. setType must be called before any tap, because onClick maps the
 * stored type to the event it sends. Callers fill the body through addView, which swaps out the
 * inner content area. Touches go through onTouch, which tracks button press state by hand and
 * calls onClick on release.
 */
package com.mivinia.clock.popaps;

import android.content.Context;
import android.graphics.Color;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivinia.clock.menu.EventType;
import com.mivinia.clock.menu.OnEventListener;
import com.mivinia.clock.menu.PopapItemType;
import com.vallarel.clock.R;

public class PopapBase extends LinearLayout implements View.OnTouchListener {
	private PopapItemType type = null;
	private OnEventListener listener = null;
	private TextView title, line, ok, cancel, razdel;
	private LinearLayout popap, content;
	private int viewWidth = 0, viewHeight = 0;
	private View touchedView = null;

	public PopapBase(Context context) {
		super(context);
		// The cast throws ClassCastException when the context does not implement OnEventListener.
		listener = (OnEventListener) context;

		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		// Color.parseColor reads this as ARGB, so the full-screen root is a partly transparent
		// black backdrop behind the box.
		setBackgroundColor(Color.parseColor("#99000000"));

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with attachToRoot true puts the layout's views under this LinearLayout, so the
		// findViewById calls below can find them.
		inflater.inflate(R.layout.popap_base, this, true);

		title = (TextView) findViewById(R.id.title);
		line = (TextView) findViewById(R.id.line);
		ok = (TextView) findViewById(R.id.bt_ok);
		cancel = (TextView) findViewById(R.id.bt_cancel);
		razdel = (TextView) findViewById(R.id.razdel);
		popap = (LinearLayout) findViewById(R.id.popap);
		content = (LinearLayout) findViewById(R.id.content);

		/* register listeners */
		this.setOnTouchListener(this);
		// popap gets the listener too, so a release inside the box reaches onTouch and then
		// onClick; onClick matches popap to no branch, so a tap inside the box is not taken as a
		// cancel the way a backdrop tap is.
		popap.setOnTouchListener(this);
		ok.setOnTouchListener(this);
		cancel.setOnTouchListener(this);

	}

	public void setType(PopapItemType val) {
		type = val;

		// Reset the divider and cancel first so a reused popup doesn't keep them hidden from an
		// earlier type.
		hideLine(false);
		cancel.setVisibility(VISIBLE);
		razdel.setVisibility(VISIBLE);

		// Types with no case keep the default title, line and buttons from the layout.
		switch (type) {
			case LabelA:
				setTitle(getContext().getString(R.string.label));
				break;
			case SelectMusicA:
				setTitle(null);
				break;
			case SelectMusicSM:
				setTitle(null);
				break;
			case SelectDaysA:
				setTitle(getContext().getString(R.string.repeat));
				// Must come after setTitle, which makes the line visible again whenever a title is
				// given.
				hideLine(true);
				break;
			case Delete:
				setTitle(getContext().getString(R.string.delete_title));
				// Each message type builds a TextView styled through ContextThemeWrapper and hands
				// it to addView, which clears the content area first.
				TextView mes = new TextView(new ContextThemeWrapper(getContext(), R.style.AlarmMenu_DeleteMes));
				mes.setText(R.string.delete_mes);
				addView(mes);
				ok.setBackgroundResource(R.drawable.selector_full_buy_button);
				break;
			case NoSounds:
				setTitle(null);
				TextView mes_snd = new TextView(new ContextThemeWrapper(getContext(), R.style.AlarmMenu_DeleteMes));
				mes_snd.setText(R.string.not_select_mes);
				addView(mes_snd);
				ok.setBackgroundResource(R.drawable.selector_full_buy_button);
				// Single-button variants hide cancel and the razdel divider, leaving only ok.
				cancel.setVisibility(GONE);
				razdel.setVisibility(GONE);
				break;
			case NoInternet:
				setTitle(null);
				TextView mes_inet = new TextView(new ContextThemeWrapper(getContext(), R.style.AlarmMenu_DeleteMes));
				mes_inet.setText(R.string.not_internet_connection);
				addView(mes_inet);
				ok.setBackgroundResource(R.drawable.selector_full_buy_button);
				cancel.setVisibility(GONE);
				razdel.setVisibility(GONE);
				break;
			// Both storage types share this body; they differ only in the event onClick sends for
			// ok.
			case WriteExternalStorageRtpDescriptionA:
			case WriteExternalStorageRtpDescriptionSM:
				setTitle(null);
				TextView rtpDescription = new TextView(new ContextThemeWrapper(getContext(), R.style.AlarmMenu_DeleteMes));
				rtpDescription.setText(R.string.rtp_write_external_storage_description);
				addView(rtpDescription);
				ok.setBackgroundResource(R.drawable.selector_full_buy_button);
				cancel.setVisibility(GONE);
				razdel.setVisibility(GONE);
				break;
		}
	}

	private void setTitle(String name) {
		// A null or empty name hides the title together with the line under it; any other name
		// shows both.
		if (name == null || name.equals("")) {
			title.setVisibility(GONE);
			line.setVisibility(GONE);
		} else {
			title.setVisibility(VISIBLE);
			line.setVisibility(VISIBLE);
			title.setText(name);
		}
	}

	private void hideLine(boolean val) {
		if (val)
			line.setVisibility(GONE);
		else
			line.setVisibility(VISIBLE);
	}

	// replaces the contents of the content area with the given view
	@Override
	public void addView(View val) {
		// Only the one-argument overload is replaced; the other addView overloads still add to
		// this layout itself.
		content.removeAllViews();
		content.addView(val);
	}

	// +++ event +++//

	public void onClick(View v) {
		// Types with no branch below send nothing on ok; NoSounds answers ok with Cansel, the same
		// event as a cancel.
		if (v == ok) {
			if (listener != null) {
				if (type == PopapItemType.SelectDaysA)
					listener.onEvent(EventType.AlarmDaysSave);
				else if (type == PopapItemType.SelectMusicA)
					listener.onEvent(EventType.AlarmSoundsSave);
				else if (type == PopapItemType.LabelA)
					listener.onEvent(EventType.AlarmLabelSave);
				else if (type == PopapItemType.Delete)
					listener.onEvent(EventType.AlarmDelete);
				else if (type == PopapItemType.SelectMusicSM)
					listener.onEvent(EventType.SMSoundsSave);
				else if (type == PopapItemType.NoSounds)
					listener.onEvent(EventType.Cansel);
				else if (type == PopapItemType.NoInternet)
					listener.onEvent(EventType.Exit);
				else if (type == PopapItemType.WriteExternalStorageRtpDescriptionA)
					listener.onEvent(EventType.WriteExternalStorageA);
				else if (type == PopapItemType.WriteExternalStorageRtpDescriptionSM)
					listener.onEvent(EventType.WriteExternalStorageSM);
			}
		} else if (v == cancel ||
				v == this) {
			// For the two music pickers, EditSound.clearSelectItem() runs before Cansel is sent.
			if (type == PopapItemType.SelectMusicA || type == PopapItemType.SelectMusicSM)
				EditSound.clearSelectItem();
			if (listener != null)
				listener.onEvent(EventType.Cansel);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int act = event.getAction();

		/** remember the touched view's size for the bounds check on move **/
		if (touchedView != v) {
			viewHeight = viewWidth = 0;
			touchedView = v;
			viewWidth = v.getWidth();
			viewHeight = v.getHeight();
		}

		if (v == ok || v == cancel) {
			switch (act) {
				case MotionEvent.ACTION_DOWN:
					v.setPressed(true);
					break;
				case MotionEvent.ACTION_MOVE:
					// The press holds only while the finger stays strictly inside (0, width) by
					// (0, height) in view coordinates; on a 200 by 80 button a move to x 210
					// clears it, so lifting there gives no click. The zero-size clause keeps the
					// press when both sizes read as 0.
					if (((int) event.getX() < viewWidth) && ((int) event.getX() > 0)
							&& ((int) event.getY() < viewHeight)
							&& ((int) event.getY() > 0)
							|| (viewHeight == 0 && viewWidth == 0)) {
						v.setPressed(true);
					} else {
						v.setPressed(false);
					}
					break;
				case MotionEvent.ACTION_UP:
					// A click fires only if the press survived every move up to the release.
					if (v.isPressed())
						onClick(v);
					v.setPressed(false); // set released
					touchedView = null;
					break;
			}
		} else if ((v == this || v == popap) && act == MotionEvent.ACTION_UP) {
			// Backdrop and box get no press tracking: any release on them goes straight to
			// onClick.
			onClick(v);
		}

		// Returning true consumes every event, including ACTION_DOWN, so later events of the
		// gesture keep coming here.
		return true;
	}

}
