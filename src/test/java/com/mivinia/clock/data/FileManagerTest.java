/*
 * Checks FileManager's folder browser on a temporary folder. The static FileManager.dir picks the
 * folder shown when the activity is created. The private rootdir, set by reflection after setup,
 * is where going up stops. Folders are listed before files, each group alphabetically. Opening a
 * folder changes the shown path. The path view and Back go up a level, and Back at the root
 * finishes the activity.
 */
package com.mivinia.clock.data;

import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.vallarel.clock.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FileManagerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * The temp folder's path with a trailing "/", matching the form rootdir takes.
	 */
	private String top;

	/** A folder with folders and files, shown from its root, which ends with "/" as rootdir does. */
	private FileManager start() throws Exception {
		// Two folders and two files; "0.txt" sorts before "c.mp3", and "a/in" gives one level to
		// open.
		new File(tmp.getRoot(), "b").mkdir();
		new File(tmp.getRoot(), "a/in").mkdirs();
		new File(tmp.getRoot(), "c.mp3").createNewFile();
		new File(tmp.getRoot(), "0.txt").createNewFile();
		top = tmp.getRoot().getPath() + "/";
		// Read when the activity is created, so it must be set before buildActivity.
		FileManager.dir = top;
		FileManager fm = Robolectric.buildActivity(FileManager.class).setup().get();
		// Set after setup so going up stops at the temp folder.
		ReflectionHelpers.setField(fm, "rootdir", top);
		return fm;
	}

	private static List<String> shown(FileManager fm) {
		ListAdapter a = ((ListView) fm.findViewById(R.id.list)).getAdapter();
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < a.getCount(); i++) out.add((String) a.getItem(i));
		return out;
	}

	/**
	 * Clicks the row holding entry; a name not listed gives index -1.
	 */
	private static void open(FileManager fm, String entry) {
		((ListView) fm.findViewById(R.id.list)).performItemClick(null, shown(fm).indexOf(entry), 0);
	}

	private static String name(FileManager fm) {
		return ((TextView) fm.findViewById(R.id.name)).getText().toString();
	}

	@Test
	public void listsFoldersThenFilesOpensFoldersAndGoesUpToTheRoot() throws Exception {
		FileManager fm = start();
		assertEquals(top, name(fm));
		assertEquals(Arrays.asList("a", "b", "0.txt", "c.mp3"), shown(fm));

		open(fm, "a");
		// Opening a folder appends "/" and its name to the shown path.
		assertEquals(top + "/a", name(fm));
		assertEquals(Arrays.asList("in"), shown(fm));
		fm.findViewById(R.id.path).performClick();
		assertEquals(top, name(fm));
		assertEquals("a", shown(fm).get(0));

		open(fm, "a");
		open(fm, "in");
		// Back goes up one level per press; at the root it finishes the activity.
		fm.onBackPressed();
		assertEquals(top + "/a", name(fm));
		fm.onBackPressed();
		assertEquals(top, name(fm));
		assertFalse(fm.isFinishing());
		fm.onBackPressed();
		assertTrue(fm.isFinishing());
	}

	@Test
	public void upStopsAtRootFilesDoNotOpenAndTheDeviceRootTakesNoDoubleSlash() throws Exception {
		FileManager fm = start();
		// At the root, the path view leaves the folder unchanged, and clicking a file does not
		// open anything.
		fm.findViewById(R.id.path).performClick();
		assertEquals(top, name(fm));
		open(fm, "c.mp3");
		assertEquals(top, name(fm));

		// A folder that doesn't exist is shown by name with an empty list.
		FileManager.dir = top + "gone";
		fm = Robolectric.buildActivity(FileManager.class).setup().get();
		assertEquals(top + "gone", name(fm));
		assertEquals(0, shown(fm).size());

		// The path starts with "/", so element 0 is empty and element 1 is the first folder; for
		// "/tmp/x/" this is "tmp".
		String first = top.split("/")[1];
		FileManager.dir = "/";
		fm = Robolectric.buildActivity(FileManager.class).setup().get();
		// From "/" the opened folder is "/" plus its name with no doubled slash, and going up
		// returns to "/".
		open(fm, first);
		assertEquals("/" + first, name(fm));
		fm.findViewById(R.id.path).performClick();
		assertEquals("/", name(fm));
	}
}
