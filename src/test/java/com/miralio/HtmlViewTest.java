/*
 * Checks how aveHtmlView and its drawer fragment load their web pages. It covers which asset path
 * and query each screen type gets, and which language it asks for. It also covers how a catalog
 * screen renders its index, category and product levels as HTML strings. Catalog navigation is
 * driven by passing messages such as category=0 to the WebChromeClient's alert handler, and by the
 * back button or back key. page() returns the HTML last loaded with loadDataWithBaseURL, so each
 * level can be compared as a string after every step.
 */
package com.miralio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.miralio.activities.AveActivity;
import com.miralio.activities.aveHtmlView;
import com.miralio.fragments.aveHtmlViewFragment;
import com.miralio.mobi72817677156.R;
import com.miralio.stubs.ContentServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HtmlViewTest {
	@Rule
	public TemporaryFolder data = new TemporaryFolder();

	private static final String IMG = "http://127.0.0.1:8765/images/";
	/**
	 * Query appended to every page path: filePath points at the app's files directory, and the
	 * screen id follows jsonData. For screen 1101 in English the URL ends in
	 * jsonData=1101&lang=EN.
	 */
	private static final String PAGE = "?filePath=../../data/data/com.miralio.mobi72817677156/files/&jsonData=";
	/**
	 * Two categories. Shoes holds Runner (two images, price, currency, link, HTML description) and
	 * Tote (no images, null price and link); Bags is empty. The title has EN and TR parts, and the
	 * tests expect the EN one, Shop.
	 */
	private static final String CATALOG = "{'title':'<EN>Shop<EN><TR>Dükkan<TR>','subTitle':'Spring','screenType':'aveCatalogView',"
			+ "'catalogImageName':{'imageURL':'" + IMG + "c.png'},'tableCategories':["
			+ "{'categoryTitle':'Shoes','categorySubTitle':'All sizes','catagoryThumbImage':{'imageURL':'" + IMG + "t.png'},"
			+ "'categoryImage':{'imageURL':'" + IMG + "s.png'},'categoryItems':["
			+ "{'itemTitle':'Runner','itemSubTitle':'Light','tableImages':['" + IMG + "p1.png','" + IMG + "p2.png'],"
			+ "'itemPrice':'49.90','currency':'EUR','itemLink':'http://127.0.0.1:8765/shop/runner.html','itemDescription':'<p>Nice</p>'},"
			+ "{'itemTitle':'Tote','itemSubTitle':'Roomy','tableImages':[],'itemPrice':null,'itemLink':null,'itemDescription':'Ask'}]},"
			+ "{'categoryTitle':'Bags','categorySubTitle':'Leather','catagoryThumbImage':{'imageURL':'" + IMG + "b.png'},"
			+ "'categoryImage':{'imageURL':'" + IMG + "b.png'},'categoryItems':[]}]}";

	@Before
	public void setUp() throws Exception {
		ContentServer.start(data.getRoot(), 8765);
		data.newFolder("json");
	}

	private static Intent intent(int id, String json) {
		// Tests write JSON with single quotes; here they become double quotes before the activity
		// sees it.
		return new Intent(RuntimeEnvironment.getApplication(), aveHtmlView.class)
				.putExtra("jObj", json.replace('\'', '"')).putExtra("screenId", id);
	}

	private static aveHtmlView start(int id, String json) {
		return Robolectric.buildActivity(aveHtmlView.class, intent(id, json)).setup().get();
	}

	private static String page(WebView web) {
		// Every catalog level must be rendered through loadDataWithBaseURL with the catalog asset
		// folder as its base URL.
		assertEquals("file:///android_asset/html/catalog/", shadowOf(web).getLastLoadDataWithBaseURL().baseUrl);
		return shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	private static String alert(WebView web, String message) {
		// Calls the chrome client's onJsAlert as the page's alert() would, with an empty URL and a
		// JsResult that has no receiver. It then returns the HTML that this produced.
		shadowOf(web).getWebChromeClient().onJsAlert(web, "", message, new JsResult(null));
		return page(web);
	}

	private static void offline() {
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	@Test
	public void genericPageStoresItsJsonAndGetsTheTitlesLanguageElseTheDefault() throws Exception {
		// With TR as the default, a title that also has an EN part still loads with lang=EN. A
		// title with only a TR part loads with lang=TR.
		MiraLioApplication.setDefaultLang(RuntimeEnvironment.getApplication(), "TR");
		String json = "{'title':'<TR>Hakkında<TR><EN>About<EN>','screenType':'aveHtmlView'}";
		aveHtmlView screen = start(1101, json);
		WebView web = screen.findViewById(R.id.web_view);

		// The screen stores its jObj, after quote conversion, unchanged as <id>.json in the files
		// directory.
		assertEquals(json.replace('\'', '"'), new String(Files.readAllBytes(new File(screen.getFilesDir(), "1101.json").toPath()), "UTF-8"));
		assertEquals(MiraLioApplication.defaultHtmlPath + PAGE + "1101&lang=EN", shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getAllowFileAccessFromFileURLs());

		web = start(1105, "{'title':'<TR>Hakkında<TR>','screenType':'aveHtmlView'}").findViewById(R.id.web_view);
		assertEquals(MiraLioApplication.defaultHtmlPath + PAGE + "1105&lang=TR", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void catalogShowsIndexCategoryAndProductAndBackReturnsLevelByLevel() {
		aveHtmlView screen = start(1102, CATALOG);
		WebView web = screen.findViewById(R.id.web_view);
		String index = page(web);
		// Titles and thumbnail URLs sit in the page as JSON arrays, so slashes in the URLs appear
		// escaped as \/. The background image is a plain CSS url().
		assertTrue(index, index.contains("[\"Shoes\",\"Bags\"]") && index.contains("<title>Shop</title>")
				&& index.contains("[\"http:\\/\\/127.0.0.1:8765\\/images\\/t.png\",") && index.contains("url(" + IMG + "c.png)"));

		String category = alert(web, "category=0");
		// Tote has no price and no images, so its slots are empty strings. Runner's price is
		// joined with its currency, and its first image is used.
		assertTrue(category, category.contains("[\"Runner\",\"Tote\"]") && category.contains("[\"49.90 EUR\",\"\"]")
				&& category.contains("[\"" + IMG + "p1.png\",\"\"]") && category.contains("<title>Shoes</title>"));

		// Tote has no currency, so no currency element is emitted. Back then returns to the
		// category, and product=0 is chosen from there.
		assertFalse(alert(web, "product=1").contains("product-currency"));
		screen.onBackPressed();
		String product = alert(web, "product=0");
		assertTrue(product, product.contains("src=\"" + IMG + "p1.png\"") && product.contains("id=\"popup1\"")
				&& product.contains("49.90<span style=\"font-size: 15px;\">EUR</span>")
				&& product.contains("<a href=\"http://127.0.0.1:8765/shop/runner.html\" rel=\"external\" data-role=\"button\">Buy</a>")
				&& product.contains("<p>Nice</p>"));

		screen.onBackPressed();
		// Each back press goes up one level and re-renders exactly the HTML shown before. Only a
		// press on the index finishes the activity.
		assertEquals(category, page(web));
		screen.onBackPressed();
		assertEquals(index, page(web));
		assertFalse(screen.isFinishing());
		screen.onBackPressed();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void drawerFragmentShowsTheCatalogAndTheBackKeyReturnsLevelByLevel() {
		Activity host = Robolectric.buildActivity(AveActivity.class).setup().get();
		Fragment fragment = new aveHtmlViewFragment();
		Bundle args = new Bundle();
		args.putString("class", "aveHtmlView");
		args.putInt("screenId", 1102);
		args.putString("jObj", CATALOG.replace('\'', '"'));
		fragment.setArguments(args);
		// The fragment gets its class, screen id and JSON as arguments; commitNow adds it
		// synchronously, so its view exists on the next line.
		host.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		WebView web = fragment.getView().findViewById(R.id.web_view);
		String index = page(web);
		assertTrue(index, index.contains("[\"Shoes\",\"Bags\"]"));
		// With checkActivities on, starting an activity that nothing resolves throws. The tel:
		// handler must still report the URL as handled.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		assertTrue("no app dials", shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:112"));

		String category = alert(web, "category=0");
		assertTrue(category, category.contains("[\"Runner\",\"Tote\"]") && category.contains("[\"49.90 EUR\",\"\"]"));
		String product = alert(web, "product=0");
		// The fragment's product page is expected to show p2.png, Runner's second image, where the
		// activity's page shows p1.png.
		assertTrue(product, product.contains("src=\"" + IMG + "p2.png\"") && product.contains("49.90<span")
				&& product.contains("href=\"http://127.0.0.1:8765/shop/runner.html\"") && product.contains("<p>Nice</p>"));

		// As View.dispatchKeyEvent hands a key to the WebView's listener.
		View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(web, "mListenerInfo"), "mOnKeyListener");
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
		// Each ACTION_UP back key goes up one level; the third one, pressed on the index, finishes
		// the host activity.
		keys.onKey(web, KeyEvent.KEYCODE_BACK, back);
		assertEquals(category, page(web));
		keys.onKey(web, KeyEvent.KEYCODE_BACK, back);
		assertEquals(index, page(web));
		keys.onKey(web, KeyEvent.KEYCODE_BACK, back);
		assertTrue(host.isFinishing());
	}

	@Test
	public void liveModeReloadsTheScreensJsonByItsIntId() throws Exception {
		Files.write(new File(data.getRoot(), "json/1101.json").toPath(), "{\"title\":\"<EN>Fresh<EN>\"}".getBytes("UTF-8"));
		// In live mode the screen's jObj extra is replaced by json/<id>.json from the server. The
		// finally block resets the static flag so later tests run without it.
		MiraLioApplication.isLiveMode = true;
		try {
			aveHtmlView screen = start(1101, "{'title':'<EN>Old<EN>'}");
			assertEquals("{\"title\":\"<EN>Fresh<EN>\"}", screen.getIntent().getStringExtra("jObj"));
		} finally {
			MiraLioApplication.isLiveMode = false;
		}
	}

	@Test
	public void emergencyAndWeatherPagesGetTheirAssetAndTelLinksGoToTheDialer() {
		aveHtmlView screen = start(1103, "{'title':'<EN>SOS<EN><TR>Acil<TR>','screenType':'aveEmergencyCallView'}");
		WebView web = screen.findViewById(R.id.web_view);
		// An emergency screen loads its own asset page with the same query, and its tel: links
		// become ACTION_VIEW intents.
		assertEquals("file:///android_asset/html/EmergencyCalls.html" + PAGE + "1103&lang=EN", shadowOf(web).getLastLoadedUrl());
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:112"));
		Intent dial = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " tel:112", dial.getAction() + " " + dial.getData());
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		assertTrue("no app dials", shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:112"));
		// Ordinary http links are not intercepted, so the WebView loads them itself.
		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1:8765/shop/runner.html"));

		web = start(1104, "{'title':'<EN>Weather<EN>','screenType':'aveWeatherView','city':'Istanbul'}").findViewById(R.id.web_view);
		// A weather screen also passes the city from its JSON.
		assertEquals("file:///android_asset/html/weather/weather.html" + PAGE + "1104&lang=EN&city=Istanbul", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void catalogOfflineLeavesWithAToast() throws Exception {
		// A stored copy of the catalog JSON is present, yet offline the screen still finishes,
		// showing the connection toast.
		Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "1102.json").toPath(), CATALOG.replace('\'', '"').getBytes("UTF-8"));
		offline();
		aveHtmlView screen = start(1102, CATALOG);
		assertTrue(screen.isFinishing());
		assertEquals(screen.getString(R.string.please_check_your_internet_connection), ShadowToast.getTextOfLatestToast());
	}
}
