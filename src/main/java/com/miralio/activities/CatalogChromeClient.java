/*
 * Turns JavaScript alert() calls from the catalog WebView into native page navigation: a message
 * carrying "category=N" builds a category page, and one carrying "product=N" builds a product page
 * for an item of the most recently opened category. Each page is read from an asset template, and
 * its {placeholder} tokens are replaced with HTML-encoded or JavaScript-escaped JSON values and
 * localized strings. The result is stored on aveHtmlView, appended to its htmlHistory and loaded
 * into its webView. Progress callbacks drive a ProgressBar, a progress dialog and the action bar
 * title. The category branch must run before the product branch, since only it fills
 * secondaryCategories.
 */
package com.miralio.activities;

import android.app.ActionBar;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.miralio.MiraLioApplication;
import com.miralio.mobi72817677156.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class CatalogChromeClient
extends WebChromeClient {
    /**
     * Owning view whose JSON tables, page strings, history, dialog and WebView are read and
     * written by both callbacks.
     */
    final aveHtmlView htmlView;
    /**
     * Bar that mirrors load progress; it is shown while loading and hidden at 100.
     */
    final ProgressBar progressBar;

    CatalogChromeClient(aveHtmlView htmlView, ProgressBar progressBar) {
        this.htmlView = htmlView;
        this.progressBar = progressBar;
    }

    private static String jsString(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); ++i) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '"': sb.append("\\\""); break;
                case '\'': sb.append("\\'"); break;
                case '<': sb.append("\\u003c"); break;
                case '>': sb.append("\\u003e"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                // U+2028 and U+2029 count as line terminators in older JavaScript string literals,
                // so they are escaped like \n and \r.
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Returns true for catalog messages so WebView shows no dialog, and passes every other message
     * to the default handling. Only JSONException is caught in the catalog branches; it is logged
     * and the alert is still reported as handled.
     */
    @Override
    public final boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
        boolean handled;
        JSONObject item;
        int index;
        // Category branch: reads categories_new.html, fills the header and four parallel
        // JavaScript arrays from tableCategories[index], and loads the page.
        if (message.contains("category=")) {
            try {
                // Every "category=" is removed and the rest is parsed, so "category=3" gives index
                // 3.
                index = Integer.parseInt(message.replace("category=", ""));
                // An index outside tableCategories throws JSONException, which skips the rest of
                // the branch.
                item = this.htmlView.tableCategories.getJSONObject(index);
                // Cancelling the JsResult lets the page's alert() return without any dialog being
                // shown.
                result.cancel();
                // Cleared first because the template is appended line by line into this shared
                // field.
                this.htmlView.categoryPage = "";
                String line = "";
                BufferedReader bufferedReader = null;
                try {
                    bufferedReader = new BufferedReader(new InputStreamReader(this.htmlView.getAssets().open("html/catalog/categories_new.html")));
                    // readLine drops line terminators, so the template lines are joined end to end
                    // with no newline between them.
                    while ((line = bufferedReader.readLine()) != null) {
                        this.htmlView.categoryPage = this.htmlView.categoryPage + line;
                    }
                    try {
                        bufferedReader.close();
                    }
                    catch (IOException ignored) {
                        // empty catch block
                    }
                }
                catch (IOException e) {
                    // If opening or reading fails, categoryPage keeps whatever was read so far,
                    // possibly nothing, and the placeholder replacement below still runs on it.
                    if (bufferedReader != null) {
                        try {
                            bufferedReader.close();
                        }
                        catch (IOException ignored) {
                            // empty catch block
                        }
                    }
                }
                catch (Throwable throwable) {
                    if (bufferedReader != null) {
                        try {
                            bufferedReader.close();
                        }
                        catch (IOException ignored) {
                            // empty catch block
                        }
                    }
                    // Any other failure closes the reader and then propagates out of onJsAlert.
                    throw throwable;
                }
                if (item != null) {
                    // Banner markup: the category image URL becomes a CSS background, and the
                    // localized title and subtitle fill two divs, all HTML-encoded.
                    String header = "<div id=\"slider\" style=\"background-image:url(" + TextUtils.htmlEncode(item.getJSONObject("categoryImage").getString("imageURL")) + ")\" ><div class=\"sliderdesc\"><div class=\"title\" >" + TextUtils.htmlEncode(String.valueOf(this.htmlView.getLocalizedTitle(this.htmlView.context, item.getString("categoryTitle")))) + "</div>" + "<div class=\"subtitle\" >" + TextUtils.htmlEncode(String.valueOf(this.htmlView.getLocalizedTitle(this.htmlView.context, item.getString("categorySubTitle")))) + "</div></div></div>";
                    this.htmlView.categoryPage = this.htmlView.categoryPage.replace("{categoryImage}", header);
                    String thumbList = "";
                    String titleList = "";
                    String subTitleList = "";
                    String priceList = "";
                    // Kept on htmlView because a later "product=N" alert indexes into this array.
                    this.htmlView.secondaryCategories = item.getJSONArray("categoryItems");
                    if (this.htmlView.secondaryCategories != null && this.htmlView.secondaryCategories.length() > 0) {
                        // Builds four comma-separated lists of quoted strings in step, one entry
                        // per item, so index i refers to the same item in all of them; two items
                        // titled A and B give "A","B" for titleList.
                        for (int i = 0; i < this.htmlView.secondaryCategories.length(); ++i) {
                            JSONObject categoryItem = this.htmlView.secondaryCategories.getJSONObject(i);
                            titleList = titleList + "\"" + jsString(String.valueOf(this.htmlView.getLocalizedTitle(this.htmlView.context, categoryItem.getString("itemTitle")))) + "\"";
                            subTitleList = subTitleList + "\"" + jsString(String.valueOf(this.htmlView.getLocalizedTitle(this.htmlView.context, categoryItem.getString("itemSubTitle")))) + "\"";
                            // The thumbnail is the first entry of tableImages, or an empty string
                            // when there are none.
                            String thumb = categoryItem.getJSONArray("tableImages").length() > 0 ? categoryItem.getJSONArray("tableImages").get(0).toString() : "";
                            thumbList = thumbList + "\"" + jsString(thumb) + "\"";
                            // Price and currency joined by a space, such as "9.99 EUR", or empty
                            // when itemPrice is JSON null.
                            String price = !categoryItem.isNull("itemPrice") ? categoryItem.getString("itemPrice") + " " + categoryItem.getString("currency") : "";
                            priceList = priceList + "\"" + jsString(price) + "\"";
                            // The comma goes only between entries, so the last entry has no
                            // trailing comma and an empty array leaves all lists empty.
                            if (i + 1 < this.htmlView.secondaryCategories.length()) {
                                titleList = titleList + ",";
                                subTitleList = subTitleList + ",";
                                thumbList = thumbList + ",";
                                priceList = priceList + ",";
                            }
                        }
                    }
                    // String.replace substitutes every match, so a token used several times in the
                    // template is filled everywhere.
                    this.htmlView.categoryPage = this.htmlView.categoryPage.replace("{title}", TextUtils.htmlEncode(String.valueOf(this.htmlView.getLocalizedTitle(this.htmlView.context, item.getString("categoryTitle")))));
                    // {productList} is always blanked out.
                    this.htmlView.categoryPage = this.htmlView.categoryPage.replace("{productList}", "");
                    this.htmlView.categoryPage = this.htmlView.categoryPage.replace("{thumbList}", thumbList);
                    this.htmlView.categoryPage = this.htmlView.categoryPage.replace("{titleList}", titleList);
                    this.htmlView.categoryPage = this.htmlView.categoryPage.replace("{subTitleList}", subTitleList);
                    this.htmlView.categoryPage = this.htmlView.categoryPage.replace("{priceList}", priceList);
                    // Status texts come from string resources, so they follow the device locale.
                    this.htmlView.categoryPage = this.htmlView.categoryPage.replace("{loading}", this.htmlView.getResources().getString(R.string.loading));
                    this.htmlView.categoryPage = this.htmlView.categoryPage.replace("{no_results_found}", this.htmlView.getResources().getString(R.string.no_results_found));
                    this.htmlView.categoryPage = this.htmlView.categoryPage.replace("{no_product}", this.htmlView.getResources().getString(R.string.no_products));
                    // The finished page string is appended to htmlHistory before it is loaded.
                    this.htmlView.htmlHistory.add(this.htmlView.categoryPage);
                    this.htmlView.webView.getSettings().setDefaultTextEncodingName("utf-8");
                    // Using the catalog asset folder as base and history URL lets relative script,
                    // style and image paths in the template resolve to files under html/catalog.
                    this.htmlView.webView.loadDataWithBaseURL("file:///android_asset/html/catalog/", this.htmlView.categoryPage, "text/html", "utf-8", "file:///android_asset/html/catalog/");
                }
            }
            catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
            // Reported as handled even when a JSON error cut the branch short.
            handled = true;
        } else if (message.contains("product=")) {
            try {
                index = Integer.parseInt(message.replace("product=", ""));
                // Depends on secondaryCategories having been set by an earlier category alert; an
                // index outside it throws JSONException.
                item = this.htmlView.secondaryCategories.getJSONObject(index);
                result.cancel();
                this.htmlView.productPage = "";
                String line = "";
                BufferedReader bufferedReader = null;
                try {
                    bufferedReader = new BufferedReader(new InputStreamReader(this.htmlView.getAssets().open("html/catalog/product.html")));
                    while ((line = bufferedReader.readLine()) != null) {
                        this.htmlView.productPage = this.htmlView.productPage + line;
                    }
                    try {
                        bufferedReader.close();
                    }
                    catch (IOException ignored) {
                        // empty catch block
                    }
                }
                catch (IOException e) {
                    if (bufferedReader != null) {
                        try {
                            bufferedReader.close();
                        }
                        catch (IOException ignored) {
                            // empty catch block
                        }
                    }
                }
                catch (Throwable throwable) {
                    if (bufferedReader != null) {
                        try {
                            bufferedReader.close();
                        }
                        catch (IOException ignored) {
                            // empty catch block
                        }
                    }
                    throw throwable;
                }
                if (item != null) {
                    String priceBlock;
                    // Each image URL yields one slide and one popup.
                    JSONArray images = item.getJSONArray("tableImages");
                    String slider = "";
                    String priceHtml = "";
                    String popups = "";
                    // Slide j links to #popupj and popup j has id popupj, so three images give
                    // popup0 to popup2, each slide opening its own full-size copy.
                    for (int j = 0; j < images.length(); ++j) {
                        String imageUrl = TextUtils.htmlEncode(String.valueOf(images.get(j)));
                        slider = slider + "<div class=\"swiper-slide\"><a href=\"#popup" + j + "\" data-rel=\"popup\" data-position-to=\"window\">" + "<img class=\"popphoto\" src=\"" + imageUrl + "\" ></a></div>";
                        popups = popups + "<div data-role=\"popup\" id=\"popup" + j + "\" data-overlay-theme=\"a\" data-theme=\"d\" data-corners=\"false\" class=\"photopopup\">" + "<a href=\"#\" data-rel=\"back\" data-role=\"button\" class=\"ui-btn ui-corner-all ui-shadow ui-btn-a ui-icon-delete ui-btn-icon-notext ui-btn-right\">Close</a>" + "<img class=\"popphoto\" src=\"" + imageUrl + "\" ></div>";
                    }
                    // The price block is added only when a price or a buy link exists; with only a
                    // link, the left grid cell stays empty.
                    if (!item.isNull("itemLink") || !item.isNull("itemPrice")) {
                        priceBlock = "";
                        priceBlock = priceBlock + "<div id=\"product-currency\" class=\"ui-grid-a\" >";
                        priceBlock = priceBlock + "<div class=\"ui-block-a\" style=\"line-height: 25px;margin-top: 10px;\">";
                        if (!item.isNull("itemPrice")) {
                            // Price and currency are HTML-encoded; the label text comes from
                            // resources.
                            priceBlock = priceBlock + "<div style=\"font-size: 13px;font-weight: bold;\">" + this.htmlView.getResources().getString(R.string.product_price) + " : </div>" + "<div style=\"font-size: 26px;font-weight: bold;\">" + TextUtils.htmlEncode(item.getString("itemPrice")) + "<span style=\"font-size: 15px;\">" + TextUtils.htmlEncode(item.getString("currency")) + "</span></div>";
                        }
                        priceBlock = priceBlock + "</div>";
                        if (!item.isNull("itemLink")) {
                            // The buy button points to the HTML-encoded itemLink and is marked as
                            // an external link.
                            priceBlock = priceBlock + "<div class=\"ui-block-b\">" + "<p><a href=\"" + TextUtils.htmlEncode(item.getString("itemLink")) + "\" rel=\"external\" data-role=\"button\">" + this.htmlView.getResources().getString(R.string.buy) + "</a></p>" + "</div>";
                        }
                        priceBlock = priceBlock + "</div>";
                        priceHtml = priceBlock;
                    }
                    this.htmlView.productPage = this.htmlView.productPage.replace("{title}", TextUtils.htmlEncode(String.valueOf(this.htmlView.getLocalizedTitle(this.htmlView.context, item.getString("itemTitle")))));
                    this.htmlView.productPage = this.htmlView.productPage.replace("{productSlider}", slider);
                    this.htmlView.productPage = this.htmlView.productPage.replace("{loading}", this.htmlView.getResources().getString(R.string.loading));
                    this.htmlView.productPage = this.htmlView.productPage.replace("{productPopup}", popups);
                    this.htmlView.productPage = this.htmlView.productPage.replace("{productPrice}", priceHtml);
                    // The localized description is inserted without HTML encoding, so its markup
                    // is rendered.
                    this.htmlView.productPage = this.htmlView.productPage.replace("{productDescription}", this.htmlView.getLocalizedTitle(this.htmlView.context, item.getString("itemDescription")));
                    this.htmlView.htmlHistory.add(this.htmlView.productPage);
                    this.htmlView.webView.getSettings().setDefaultTextEncodingName("utf-8");
                    this.htmlView.webView.loadDataWithBaseURL("file:///android_asset/html/catalog/", this.htmlView.productPage, "text/html", "utf-8", "file:///android_asset/html/catalog/");
                }
            }
            catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
            handled = true;
        } else {
            // Any other alert message gets the default WebChromeClient behavior.
            handled = super.onJsAlert(webView, url, message, result);
        }
        return handled;
    }

    /**
     * Called repeatedly while a page loads: shows the progress dialog, clears the WebView cache,
     * updates the action bar title when the page title passes the checks, and tracks progress in
     * the bar.
     */
    @Override
    public final void onProgressChanged(WebView webView, int progress) {
        this.htmlView.progressDialog.setCancelable(true);
        this.htmlView.progressDialog.show();
        this.htmlView.webView.clearCache(true);
        // The title is taken only if it is non-empty, does not start with "&", contains no ".html"
        // and an action bar exists; a title such as "product.html" leaves the bar unchanged.
        if (webView.getTitle() != null && webView.getTitle() != "" && !webView.getTitle().isEmpty() && !webView.getTitle().startsWith("&") && !webView.getTitle().contains(".html") && this.htmlView.getActionBar() != null) {
            this.htmlView.getActionBar().setDisplayShowHomeEnabled(false);
            this.htmlView.getActionBar().setTitle(webView.getTitle());
            ActionBar actionBar = this.htmlView.getActionBar();
            // The bar background comes from the application-wide colour, then the title is
            // centred.
            actionBar.setBackgroundDrawable(new ColorDrawable(MiraLioApplication.getActionBarColor()));
            this.htmlView.centerActionBarTitle(this.htmlView);
        }
        super.onProgressChanged(webView, progress);
        this.progressBar.setProgress(progress);
        // At 100 the dialog shown earlier in this same call is dismissed and the bar hidden; any
        // lower value keeps the bar visible.
        if (progress == 100) {
            this.htmlView.progressDialog.dismiss();
            this.progressBar.setVisibility(View.INVISIBLE);
        } else {
            this.progressBar.setVisibility(View.VISIBLE);
        }
    }
}
