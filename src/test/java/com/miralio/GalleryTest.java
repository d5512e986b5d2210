/*
 * Drives the photo gallery screen through Robolectric, both as the avePhotoGalleryView activity
 * and as the fragment that SlidingMenu opens from its drawer. ContentServer runs on port 8765 over
 * the per-test temporary folder. Each test starts from setUp's copies of the four sample images.
 * It then checks what the grid cells, the image pager and the home-screen widget end up showing.
 * Images load on other threads and are shown through the main looper, so checks go through await,
 * and widths turns the cells into a string of bitmap widths to compare.
 */
package com.miralio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.miralio.activities.ImagePagerActivity;
import com.miralio.activities.SlidingMenu;
import com.miralio.activities.avePhotoGalleryView;
import com.miralio.fragments.avePhotoGalleryViewFragment;
import com.miralio.mobi72817677156.R;
import com.miralio.stubs.ContentServer;
import com.miralio.widget.UILWidgetProvider;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

/** The sample images gallery1..4 are 16, 18, 20 and 22 px wide; the no_image placeholder 32. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
	@Rule
	public TemporaryFolder data = new TemporaryFolder();

	/**
	 * Image URLs are this prefix plus a number and .png. setUp copies in only numbers 1 to 4, so
	 * gallery9.png can never be served, and that is what produces the placeholder case.
	 */
	private static final String IMG = "http://127.0.0.1:8765/images/gallery";
	/**
	 * JSON for screen 1501, handed to the activity as its jObj extra. setUp only reads it, so a
	 * test that needs the server to return it must write json/1501.json itself.
	 */
	private String sample;

	@Before
	public void setUp() throws Exception {
		ContentServer.start(data.getRoot(), 8765);
		data.newFolder("json");
		data.newFolder("images");
		for (int i = 1; i <= 4; i++) {
			// Puts gallery1..4 under images/ so their URLs can be served; their widths, 16, 18, 20
			// and 22, are what the tests compare.
			Files.copy(new File("stubs/data/images/gallery" + i + ".png").toPath(), new File(data.getRoot(), "images/gallery" + i + ".png").toPath());
		}
		sample = new String(Files.readAllBytes(new File("stubs/data/json/1501.json").toPath()), "UTF-8");
	}

	private static avePhotoGalleryView start(String json) {
		// setup() takes the activity through create, start and resume, so the grid exists when
		// this returns. The screen id 1501 matches the sample JSON.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), avePhotoGalleryView.class).putExtra("jObj", json).putExtra("screenId", 1501);
		return Robolectric.buildActivity(avePhotoGalleryView.class, intent).setup().get();
	}

	private static SlidingMenu drawer(int id) {
		// A one-item navigation list written with single quotes, turned into JSON below. The
		// drawer opens that item's gallery fragment into frame_container for the given screen id.
		String app = "{'type':'2','navigationItems':[{'accountScreenID':" + id + ",'screenType':'avePhotoGalleryView',"
				+ "'title':'<EN>Gallery<EN>','isLoginActive':'false','roles':[]}]}";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SlidingMenu.class).putExtra("localObj", app.replace('\'', '"'));
		return Robolectric.buildActivity(SlidingMenu.class, intent).setup().get();
	}

	/** Idles the main looper, where UIL shows what its threads loaded, until done. */
	private static void await(BooleanSupplier done) throws InterruptedException {
		// Checks the condition before each idle and sleeps 20 ms between rounds so loader threads
		// can post. After 10 s the assertion fails the test.
		for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(20)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The widths of the bitmaps the children of a view group show. */
	private static String widths(ViewGroup group) {
		StringBuilder widths = new StringBuilder();
		for (int i = 0; i < group.getChildCount(); i++) {
			// Every child is cast to ImageView. A cell without a BitmapDrawable counts as width 0,
			// so with only the first of two cells loaded the result is "16 0".
			Object image = ((ImageView) group.getChildAt(i)).getDrawable();
			widths.append(image instanceof BitmapDrawable ? ((BitmapDrawable) image).getBitmap().getWidth() : 0).append(' ');
		}
		return widths.toString().trim();
	}

	private static void offline() {
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	@Test
	public void galleryShowsOneCellPerImageLoadedFromTheServer() throws Exception {
		GridView grid = start(sample).findViewById(R.id.gallery_grid_view);
		// Waiting for this exact string also proves that the cells keep the order of the images in
		// the sample JSON.
		await(() -> widths(grid).equals("16 18 20 22"));
		assertEquals(4, grid.getAdapter().getCount());
	}

	@Test
	public void tapOnTheSecondCellOpensThePagerAtTheSecondImage() throws Exception {
		avePhotoGalleryView screen = start(sample);
		GridView grid = screen.findViewById(R.id.gallery_grid_view);
		shadowOf(Looper.getMainLooper()).idle();
		grid.performItemClick(grid.getChildAt(1), 1, 1);

		// Robolectric records the started intent but does not run the activity, so the pager is
		// built here from that intent.
		ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
		ViewPager pages = pager.findViewById(R.id.pager);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, pages.getCurrentItem());
		assertEquals(4, pages.getAdapter().getCount());
		// The ViewPager also keeps neighbouring pages as children. The page on screen is the one
		// whose left edge equals the scroll offset, not simply child 0.
		View shown = pages.getChildAt(0);
		for (int i = 0; i < pages.getChildCount(); i++) {
			shown = pages.getChildAt(i).getLeft() == pages.getScrollX() ? pages.getChildAt(i) : shown;
		}
		ImageView page = (ImageView) shown;
		// Position 1 is the second image, which is 18 px wide; the page must also span the pager's
		// full width.
		await(() -> page.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) page.getDrawable()).getBitmap().getWidth() == 18);
		assertEquals(pages.getWidth(), page.getWidth());
	}

	@Test
	public void drawerFragmentShowsTheGridWithAPlaceholderForAFailedImageAndATapOpensThePager() throws Exception {
		// gallery1.png can be served but gallery9.png cannot, so the second cell should end up
		// with the 32 px no_image placeholder.
		Files.write(new File(data.getRoot(), "json/1509.json").toPath(),
				("{\"title\":\"<EN>Photos<EN>\",\"images\":[{\"URL\":\"" + IMG + "1.png\"},{\"URL\":\"" + IMG + "9.png\"}]}").getBytes("UTF-8"));
		SlidingMenu menu = drawer(1509);
		// The fragment is not in place as soon as setup() returns, so it is awaited rather than
		// read at once.
		await(() -> menu.getFragmentManager().findFragmentById(R.id.frame_container) != null);
		Fragment fragment = menu.getFragmentManager().findFragmentById(R.id.frame_container);
		assertTrue(fragment instanceof avePhotoGalleryViewFragment);
		GridView grid = fragment.getView().findViewById(R.id.gallery_grid_view);
		// The request check shows that the 32 px cell follows a load that was tried and failed,
		// not one that never started.
		await(() -> widths(grid).equals("16 32") && ContentServer.requests.contains("/images/gallery9.png"));

		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent next = shadowOf(menu).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), next.getComponent().getClassName());
		// The pager receives the tapped position and every URL in list order, the unloadable one
		// included.
		assertEquals(1, next.getIntExtra(ImagePagerActivity.IMAGE_POSITION, -1));
		assertArrayEquals(new String[] {IMG + "1.png", IMG + "9.png"}, next.getStringArrayExtra(ImagePagerActivity.IMAGES));
	}

	@Test
	public void offlineTheGalleryAndItsFragmentShowOnlyTheInternetMessage() throws Exception {
		// The page is put on the server so that a null adapter below shows the screen stopped
		// because it is offline, not because it had no data.
		Files.write(new File(data.getRoot(), "json/1501.json").toPath(), sample.getBytes("UTF-8"));
		offline();
		String message = RuntimeEnvironment.getApplication().getString(R.string.please_check_your_internet_connection);
		GridView grid = start(sample).findViewById(R.id.gallery_grid_view);
		assertNull(grid.getAdapter());
		assertEquals(message, ShadowToast.getTextOfLatestToast());

		// Cleared so that the next assertion can only pass on a toast raised by the drawer's
		// fragment itself.
		ShadowToast.reset();
		Activity menu = drawer(1501);
		shadowOf(Looper.getMainLooper()).idle();
		grid = menu.getFragmentManager().findFragmentById(R.id.frame_container).getView().findViewById(R.id.gallery_grid_view);
		assertNull(grid.getAdapter());
		assertEquals(message, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void widgetUpdateShowsTheFirstTwoGalleryImages() throws Exception {
		GridView grid = start(sample).findViewById(R.id.gallery_grid_view);
		await(() -> grid.getChildCount() == 4);

		Context app = RuntimeEnvironment.getApplication();
		ComponentName provider = new ComponentName(app, UILWidgetProvider.class);
		// Confirms that the manifest's receiver for UILWidgetProvider points its app-widget
		// metadata at widget_provider.
		assertEquals(R.xml.widget_provider, app.getPackageManager().getReceiverInfo(provider, PackageManager.GET_META_DATA)
				.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER));
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		// Id 7 is bound to this provider so that the update broadcast below names a widget the
		// provider will fill.
		widgets.bindAppWidgetId(7, provider);
		Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(app.getPackageName())
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {7});
		// UIL 1.8.6's loadImage holds the view it loads for weakly, so a GC while loading drops that
		// load; the widget's next periodic update mends it, here one every 2 s.
		long[] next = {0};
		// next is a one-element array so the lambda can change it. It starts at 0, so the first
		// round broadcasts at once and later rounds broadcast every 2 s.
		await(() -> {
			if (System.currentTimeMillis() > next[0]) {
				app.sendBroadcast(update);
				next[0] = System.currentTimeMillis() + 2000;
			}
			// The first two children of the widget's view should show the 16 and 18 px images,
			// gallery1 and gallery2.
			return widgets.getViewFor(7) != null && widths((ViewGroup) widgets.getViewFor(7)).equals("16 18");
		});
		assertEquals(R.id.image_left, ((ViewGroup) widgets.getViewFor(7)).getChildAt(0).getId());
	}
}
