package com.cylafen.frcndict;

import static com.cylafen.frcndict.Start.screen;
import static com.cylafen.frcndict.Start.step;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.cylafen.dict.model.ExampleService;

import java.io.File;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	static final File DB = new File("/data/data/com.cylafen.frcndict/databases/frzh.sqlite");

	@BeforeClass
	public static void host() throws Exception {
		Start.host();
	}

	@AfterClass
	public static void stopStub() {
		Start.stopStub();
	}

	@Before
	public void uninstall() {
		DB.delete();
	}

	static MainActivity launch() {
		return Robolectric.setupActivity(MainActivity.class);
	}

	static int rows(MainActivity activity) {
		return ((ListView) activity.findViewById(R.id.list)).getCount();
	}

	@Test
	public void firstLaunchInstallsLaterLaunchReusesDamagedFileIsCopiedAgain() throws Exception {
		MainActivity first = launch();
		step(first, "open 1");
		step(first, "add");
		MainActivity reused = launch();
		step(reused, "favs");
		assertEquals("[Mot français] [Favoris]\nami  朋友\n", screen(reused));

		Files.write(DB.toPath(), "damaged".getBytes());
		MainActivity recopied = launch();
		assertEquals(20, rows(recopied));
		step(recopied, "favs");
		assertEquals(0, rows(recopied));
	}

	@Test
	public void searchListsWordsByPrefixAndEmptyBoxTheFirstTwenty() throws Exception {
		MainActivity activity = launch();
		assertEquals(20, rows(activity));
		step(activity, "type ma");
		assertEquals("[ma] [Favoris]\nmain  手\nmaison  房子\nmaître  老师；主人\n", screen(activity));
		step(activity, "type l'e");
		assertEquals("[l'e] [Favoris]\nl'eau  水\n", screen(activity));
		step(activity, "type");
		assertEquals(20, rows(activity));
	}

	@Test
	public void choosingARowOpensTheWord() throws Exception {
		MainActivity activity = launch();
		step(activity, "type mè");
		step(activity, "open 0");
		assertTrue(screen(activity), screen(activity).contains("| mère\n| 母亲\n"));
	}

	@Test
	public void favouritesAreAddedListedAndRemoved() throws Exception {
		MainActivity activity = launch();
		step(activity, "type mais");
		step(activity, "open 0");
		step(activity, "add");
		step(activity, "type ch");
		step(activity, "open 1");
		step(activity, "add");
		step(activity, "favs");
		assertEquals("[ch] [Favoris]\nchien  狗\nmaison  房子\n", screen(activity));
		step(activity, "open 1");
		step(activity, "remove");
		step(activity, "favs");
		assertEquals("[ch] [Favoris]\nchien  狗\n", screen(activity));
	}

	@Test
	public void openWordShowsExamplesWithTranslationsOrNone() throws Exception {
		MainActivity activity = launch();
		step(activity, "type mais");
		step(activity, "open 0");
		assertTrue(screen(activity), screen(activity).contains(
				"| 房子\n| \n| La maison est grande.\n| 房子很大。\n| Ma maison est près de la mer.\n"));
		step(activity, "type arb");
		step(activity, "open 0");
		assertTrue(screen(activity), screen(activity).contains("| 树\n| \n| Pas d'exemples\n"));
	}

	@Test
	public void examplesAreEmptyWhenTheServiceCannotBeReached() {
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1");
		try {
			assertEquals(0, new ExampleService().getExampleAPI("maison", "fr", "zh-CN").size());
		}
		finally {
			System.setProperty("http.proxyPort", port);
		}
	}
}
