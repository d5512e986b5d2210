/*
 * Exercises the RSS list screen as an activity and as a drawer fragment inside SlidingMenu, and
 * the content page a row opens. setUp serves a temporary folder through ContentServer and writes
 * two feeds: news.xml, which rssLink points at, and news-2.xml, whose items the tests expect on
 * page 2. Tests rewrite news.xml partway through to check what a refresh picks up. await idles the
 * main looper in 10 ms steps for up to 20 s. rows builds on it to read titles once enough rows
 * exist. ContentServer.requests records request paths, which the tests read to see which pages
 * were asked for.
 */
package com.miralio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.miralio.activities.AveActivity;
import com.miralio.activities.SlidingMenu;
import com.miralio.activities.aveRSSContentView;
import com.miralio.activities.aveRSSView;
import com.miralio.fragments.aveRSSViewFragment;
import com.miralio.mobi72817677156.R;
import com.miralio.stubs.ContentServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Background results reach the screens only through the main looper, which every wait below
 * advances by idling it explicitly.
 */
@RunWith(RobolectricTestRunner.class)
public class RssTest {
	private static final String SERVER = "http://127.0.0.1:8765/";
	/**
	 * Sent as the jObj extra after single quotes are swapped for double quotes. The "null" strings
	 * mark mainImageName and tableRowHeight as unset, and the list test expects no header image as
	 * a result.
	 */
	private static final String SCREEN = "{'title':'<EN>News<EN>','rssLink':'" + SERVER + "feeds/news.xml','mainImageName':'null',"
			+ "'tableCellBackground':{'name':'cell','imageURL':'" + SERVER + "cell.png'},'tableFontName':'Helvetica','tableFontSize':16,"
			+ "'tableTextColor':{'red':0,'green':0,'blue':0,'alpha':1},'tableRowHeight':'null'}";

	@Rule
	public TemporaryFolder data = new TemporaryFolder();

	@Before
	public void setUp() throws Exception {
		AveActivity.screenJson = null; // as in a fresh app process
		ContentServer.start(data.getRoot(), 8765);
		// json receives per-screen settings such as 1901.json for the drawer test; feeds holds the
		// files rssLink points at.
		data.newFolder("json");
		data.newFolder("feeds");
		// A real PNG is copied so the first item's thumbnail decodes. REPLACE_EXISTING is required
		// because newFile has already created the empty target, and a plain copy would throw.
		Files.copy(new File("stubs/data/images/icon_red.png").toPath(), data.newFile("thumb.png").toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		feed("news.xml", "First", "Second");
		feed("news-2.xml", "Third", "Fourth");
	}

	/** A feed of items by title; only "First" has a thumbnail (url). */
	private void feed(String file, String... titles) throws Exception {
		StringBuilder xml = new StringBuilder("<rss version='2.0'><channel><title>Shop</title><image><url>" + SERVER + "logo.png</url></image>");
		for (String t : titles) {
			// Each item gets a link under p/, a fixed pubDate and a CDATA description, so the
			// content page can be checked against these exact strings.
			xml.append("<item><title>").append(t).append("</title><link>" + SERVER + "p/").append(t).append("</link>")
					.append("<pubDate>Mon, 01 Jan 2024 10:00:00 GMT</pubDate>")
					.append("<description><![CDATA[<p>About <b>").append(t).append("</b></p>]]></description>")
					.append(t.equals("First") ? "<url>" + SERVER + "thumb.png</url>" : "").append("</item>");
		}
		// Files.write truncates any earlier content, so calling feed again changes what the next
		// fetch of that file returns.
		Files.write(new File(data.getRoot(), "feeds/" + file).toPath(), xml.append("</channel></rss>").toString().getBytes("UTF-8"));
	}

	private static void await(BooleanSupplier done) throws InterruptedException {
		// The deadline is 20 s. The do-while idles at least once even when the condition already
		// holds. The idle after the loop flushes work posted by the last step.
		long end = System.currentTimeMillis() + 20000;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		} while (!done.getAsBoolean() && System.currentTimeMillis() < end);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the list to hold that many rows, then gives their titles as shown. */
	private static List<String> rows(ListView list, int count) throws InterruptedException {
		// The adapter's count includes header and footer views, so the number of feed rows is the
		// total minus both.
		ListAdapter rows = list.getAdapter();
		await(() -> rows.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() >= count);
		List<String> titles = new ArrayList<String>();
		// Titles come from freshly built row views rather than visible children, so this works
		// whether or not the rows are on screen.
		for (int i = list.getHeaderViewsCount(); i < rows.getCount() - list.getFooterViewsCount(); i++) {
			titles.add(((TextView) rows.getView(i, null, list).findViewById(R.id.rss_list_title)).getText().toString());
		}
		return titles;
	}

	/** Lists the feed, refreshes it after the feed changed, then loads page 2 from the footer. */
	private void listRefreshAndLoadMore(ListView list) throws Exception {
		assertEquals(Arrays.asList("First", "Second"), rows(list, 2));
		// Position 1 is the first feed row, just after the single header, and only it has a
		// thumbnail URL. So its image should become visible while position 2's stays hidden.
		ImageView thumb = list.getAdapter().getView(1, null, list).findViewById(R.id.rss_list_image);
		ImageView none = list.getAdapter().getView(2, null, list).findViewById(R.id.rss_list_image);
		// The thumbnail loads asynchronously, so its drawable is awaited before visibility is
		// checked.
		await(() -> thumb.getDrawable() != null);
		assertEquals(View.VISIBLE, thumb.getVisibility());
		assertEquals(View.GONE, none.getVisibility());

		// The rewritten feed puts Breaking and Update around the known items. After the refresh,
		// the new items are expected on top in feed order, and First and Second keep their places
		// below.
		feed("news.xml", "Breaking", "First", "Update", "Second");
		((com.miralio.views.RefreshableListView) list).onRefreshStart();
		assertEquals(Arrays.asList("Breaking", "Update", "First", "Second"), rows(list, 4));

		ListAdapter rows = list.getAdapter();
		// The last adapter row is the load-more footer. Clicking it requests ?paged=2, and
		// news-2.xml's items are expected to be appended at the end.
		rows.getView(rows.getCount() - 1, null, list).performClick();
		assertEquals(Arrays.asList("Breaking", "Update", "First", "Second", "Third", "Fourth"), rows(list, 6));
		assertTrue(ContentServer.requests.contains("/feeds/news.xml?paged=2"));

		// A refresh starts the pages again, so the next load-more asks for page 2 once more.
		((com.miralio.views.RefreshableListView) list).onRefreshStart();
		// The header progress bar going back to GONE marks the refresh as done, so the footer
		// click below cannot overlap it.
		await(() -> list.findViewById(R.id.head_progressBar).getVisibility() == View.GONE);
		rows.getView(rows.getCount() - 1, null, list).performClick();
		// Waits until two page-2 requests are recorded: the earlier load-more and this one.
		await(() -> paged().size() == 2);
		assertEquals(Arrays.asList("/feeds/news.xml?paged=2", "/feeds/news.xml?paged=2"), paged());
	}

	private static List<String> paged() {
		// Streams over a copy of the requests taken at the moment of the call.
		return new ArrayList<String>(ContentServer.requests).stream().filter(r -> r.contains("?paged=")).collect(java.util.stream.Collectors.toList());
	}

	private static Intent screen() {
		// The activity reads jObj as real JSON text. 1901 is the same id the drawer test stores as
		// json/1901.json.
		return new Intent(RuntimeEnvironment.getApplication(), aveRSSView.class).putExtra("jObj", SCREEN.replace('\'', '"')).putExtra("screenId", 1901);
	}

	@Test
	public void rssScreenListsRefreshesAndLoadsMore() throws Exception {
		aveRSSView screen = Robolectric.buildActivity(aveRSSView.class, screen()).setup().get();

		assertEquals(View.GONE, screen.findViewById(R.id.rss_main_img).getVisibility());
		listRefreshAndLoadMore(screen.findViewById(R.id.postListView));
		// Each item has its own fields: the first load's first and the last page's last item.
		assertEquals("First", screen.entryMaps.get(0).get("title"));
		// entryMaps keeps every fetched item: 2 from the first load, 4 after the refresh and 2
		// from page 2, 8 in all, though the list shows only 6 rows. Index 7 is therefore page 2's
		// last item.
		assertEquals("Fourth", screen.entryMaps.get(7).get("title"));
	}

	@Test
	public void aThumbnailThatIsNoImageLeavesItsRowWithoutAPicture() throws Exception {
		// Replaces the served thumbnail with bytes that are not an image. The row is expected to
		// show an image view with no drawable, and no crash may be recorded.
		Files.write(new File(data.getRoot(), "thumb.png").toPath(), "no image".getBytes());
		List<Throwable> crashes = com.miralio.activities.StartTest.crashes();
		ListView list = Robolectric.buildActivity(aveRSSView.class, screen()).setup().get().findViewById(R.id.postListView);
		rows(list, 2);
		View row = list.getAdapter().getView(1, null, list);
		// Visibility is awaited rather than the drawable, because a failed decode never sets a
		// drawable to wait for.
		await(() -> row.findViewById(R.id.rss_list_image).getVisibility() == View.VISIBLE);
		assertEquals(null, ((ImageView) row.findViewById(R.id.rss_list_image)).getDrawable());
		assertEquals(0, crashes.size());
	}

	@Test
	public void rowOpensItsPageAndMailShareOpensTheChooser() throws Exception {
		aveRSSView screen = Robolectric.buildActivity(aveRSSView.class, screen()).setup().get();
		ListView list = screen.findViewById(R.id.postListView);
		rows(list, 2);
		// Clicks adapter position 1, the first feed row. The content activity is then built from
		// the exact Intent the screen started.
		list.performItemClick(null, 1, 1);
		aveRSSContentView page = Robolectric.buildActivity(aveRSSContentView.class, shadowOf(screen).getNextStartedActivity()).setup().get();

		String html = shadowOf((WebView) page.findViewById(R.id.rss_webview)).getLastLoadDataWithBaseURL().data;
		// The title is expected in <B>, the pubDate as it appears in the feed, and the
		// description's HTML unescaped from its CDATA.
		assertTrue(html, html.contains("<B>First</B>") && html.contains("Mon, 01 Jan 2024 10:00:00 GMT") && html.contains("<p>About <b>First</b></p>"));
		// The e-mail button is the third the page puts on its share bar.
		((LinearLayout) page.findViewById(R.id.linearbar)).getChildAt(2).performClick();
		Intent chooser = shadowOf(page).getNextStartedActivity();
		// The share button wraps an ACTION_SEND in a chooser. The subject is the item title and
		// the text is its link.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("First", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(SERVER + "p/First", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void dragDownInTheMiddleOfTheListStartsNoRefresh() throws Exception {
		// Thirty items make the list long enough to scroll, and setSelection(20) moves its top
		// away from the first row.
		String[] titles = new String[30];
		Arrays.setAll(titles, i -> "Post " + i);
		feed("news.xml", titles);
		ListView list = Robolectric.buildActivity(aveRSSView.class, screen()).setup().get().findViewById(R.id.postListView);
		rows(list, 30);
		list.setSelection(20);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(list.getFirstVisiblePosition() > 0);

		// Simulates a 120-pixel drag downward at x 10, from y 100 to 220. Since the list is not at
		// its top, the refresh header's progress bar must stay hidden.
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP }) {
			list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, action == MotionEvent.ACTION_DOWN ? 100 : 220, 0));
		}
		assertEquals(View.GONE, list.findViewById(R.id.head_progressBar).getVisibility());
	}

	@Test
	public void drawerFragmentListsRefreshesAndLoadsMore() throws Exception {
		// Writes the screen settings that SlidingMenu is expected to fetch for accountScreenID
		// 1901 in the menu below.
		Files.write(new File(data.getRoot(), "json/1901.json").toPath(), SCREEN.replace('\'', '"').getBytes("UTF-8"));
		String app = "{'type':'2','navigationItems':[{'accountScreenID':1901,'screenType':'aveRSSView','title':'<EN>News<EN>','isLoginActive':'false','roles':[]}]}";
		SlidingMenu menu = Robolectric.buildActivity(SlidingMenu.class, new Intent(RuntimeEnvironment.getApplication(), SlidingMenu.class)
				.putExtra("localObj", app.replace('\'', '"'))).setup().get();
		// The fragment appears only after the menu has done its own loading, so the test waits for
		// the frame container to hold one.
		await(() -> menu.getFragmentManager().findFragmentById(R.id.frame_container) != null);
		Fragment fragment = menu.getFragmentManager().findFragmentById(R.id.frame_container);

		listRefreshAndLoadMore(fragment.getView().findViewById(R.id.postListView));
		// The fragment keeps its items in rowData instead of entryMaps, with the same accumulation
		// of 8 entries as the activity.
		assertEquals("First", ((aveRSSViewFragment) fragment).rowData.get(0).get("title"));
		assertEquals("Fourth", ((aveRSSViewFragment) fragment).rowData.get(7).get("title"));
	}
}
