/*
 * Starts Home from fresh statics and checks the first shown text under the clock against the
 * current time string. It also expects four tabs. Opening the second tab must show an empty
 * AlarmList whose visible empty view reads the "no alarms" string, with that tab marked as
 * selected.
 */
package com.mivinia.clock;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mivinia.clock.data.Converter;
import com.mivinia.clock.menu.MenuItem;
import com.mivinia.clock.page.AlarmList;
import com.vallarel.clock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Test
	public void startsWithClockAndTabsAndOpensEmptyAlarmList() {
		Host.fresh();
		String before = Converter.getStringAlarm(System.currentTimeMillis());
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		ShadowLooper.idleMainLooper();
		// The first shown text under time_base is the clock's time.
		String shown = Host.texts(home.findViewById(R.id.time_base), new ArrayList<String>()).get(0);
		// the minute may turn while Home starts
		assertTrue(shown.equals(before) || shown.equals(Converter.getStringAlarm(System.currentTimeMillis())));

		LinearLayout tabs = (LinearLayout) home.findViewById(R.id.menu_base);
		assertEquals(4, tabs.getChildCount());
		tabs.getChildAt(1).performClick();

		ViewGroup page = (ViewGroup) home.findViewById(R.id.page);
		assertTrue(page.getChildAt(0) instanceof AlarmList);
		ListView list = (ListView) page.findViewById(R.id.list);
		assertEquals(home.getString(R.string.no_alarms), ((TextView) list.getEmptyView()).getText().toString());
		assertEquals(View.VISIBLE, list.getEmptyView().getVisibility());
		// The second tab is a MenuItem and reports itself selected after the click.
		assertTrue(((MenuItem) tabs.getChildAt(1)).isSelect());
	}
}
