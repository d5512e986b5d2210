/*
 * Turns JavaScript alert() calls from the catalog page in the fragment's WebView into navigation,
 * and reports page-load progress. An alert whose text is "category=N" or "product=N" builds a page
 * from an HTML asset template. It fills the template's {token} placeholders from the fragment's
 * JSON data, pushes the result onto fragment.history and loads it. Opening a category stores that
 * category's item array in fragment.items, which a later "product=N" alert indexes into. So
 * product pages depend on a category page having been opened first. Every progress update drives
 * both the fragment's progress dialog and the supplied ProgressBar.
 */
package com.miralio.fragments;

import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.miralio.activities.AveActivity;
import com.miralio.mobi72817677156.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads and writes the fragment's categories, items, history, page strings and webView. The
 * ProgressBar is only touched by onProgressChanged.
 */
final class HtmlViewChromeClient extends WebChromeClient {
    final aveHtmlViewFragment fragment;
    final ProgressBar progressBar;

    HtmlViewChromeClient(aveHtmlViewFragment fragment, ProgressBar progressBar) {
        this.fragment = fragment;
        this.progressBar = progressBar;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // The test is contains, but the index comes from replace plus parseInt, so the message
        // must be exactly "category=" followed by an integer. For example, "category=2" yields 2,
        // while any extra text makes parseInt throw NumberFormatException, which this method does
        // not catch.
        if (message.contains("category=")) {
            try {
                int pos = Integer.parseInt(message.replace("category=", ""));
                // An index outside fragment.categories makes getJSONObject throw JSONException.
                // That skips straight to the catch below, so no page is built or loaded.
                JSONObject categoryObject = fragment.categories.getJSONObject(pos);
                // Cancelling the JsResult ends the alert without any dialog being shown, and the
                // page's script continues.
                result.cancel();

                // Reset before appending so the previous category page is not prefixed to the new
                // one.
                fragment.categoryPage = "";
                BufferedReader reader = null;
                StringBuilder fileContent = new StringBuilder();
                try {
                    reader = new BufferedReader(new InputStreamReader(fragment.getActivity().getAssets().open("html/catalog/categories_new.html")));

                    // do reading, usually loop until end of file reading
                    String mLine;
                    // readLine drops line breaks and the loop appends without adding them back, so
                    // the whole template becomes a single line of text.
                    while ((mLine = reader.readLine()) != null) {
                        //process line
                        fragment.categoryPage += mLine;
                    }
                } catch (IOException e) {
                } finally {
                    // Close only when open succeeded; a failed open leaves reader null. A read
                    // failure above is swallowed, so categoryPage keeps whatever was read,
                    // possibly nothing.
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                        }
                    }
                }

                if (categoryObject != null) {
                    // Header banner: the category image as CSS background, with the localized
                    // title and subtitle, substituted for {categoryImage}.
                    String slider = "<div id=\"slider\" style=\"background-image:url(" + categoryObject.getJSONObject("categoryImage").getString("imageURL") + ")\" ><div class=\"sliderdesc\"><div class=\"title\" >" + ((AveActivity) fragment.getActivity()).getLocalizedTitle(fragment.getActivity(), categoryObject.getString("categoryTitle")) + "</div><div class=\"subtitle\" >" + ((AveActivity) fragment.getActivity()).getLocalizedTitle(fragment.getActivity(), categoryObject.getString("categorySubTitle")) + "</div></div></div>";
                    fragment.categoryPage = fragment.categoryPage.replace("{categoryImage}", slider);
                    // Kept on the fragment so a later "product=N" alert picks item N of this
                    // category.
                    fragment.items = categoryObject.getJSONArray("categoryItems");

                    // Each list ends up as comma-separated double-quoted strings, one per item in
                    // item order. For example, items titled A and B give "A","B" in titleList.
                    String thumbList = "";
                    String priceList = "";
                    String title_list = "";
                    String subtitle_list = "";
                    String productList = "";
                    if (fragment.items != null && fragment.items.length() > 0) {
                        for (int i = 0; i < fragment.items.length(); i++) {
                            JSONObject item = fragment.items.getJSONObject(i);
                            // Embedded double quotes are backslash-escaped so they don't close the
                            // quoted element. For example, Say "hi" becomes "Say \"hi\"".
                            title_list += "\"" + ((AveActivity) fragment.getActivity()).getLocalizedTitle(fragment.getActivity(), item.getString("itemTitle")).replace("\"", "\\\"") + "\"";
                            subtitle_list += "\"" + ((AveActivity) fragment.getActivity()).getLocalizedTitle(fragment.getActivity(), item.getString("itemSubTitle")).replace("\"", "\\\"") + "\"";
                            // Only the first entry of tableImages is used as the thumbnail; an
                            // empty array contributes "".
                            thumbList += "\"" + (item.getJSONArray("tableImages").length() > 0 ? item.getJSONArray("tableImages").get(0) : "") + "\"";
                            // With itemPrice 9.99 and currency EUR, this appends "9.99 EUR". A
                            // null itemPrice gives an empty quoted string, so the lists stay
                            // aligned by index.
                            priceList += "\"" + ((!item.isNull("itemPrice") ? item.getString("itemPrice").replace("\"", "\\\"") + " " + item.getString("currency") : "")).replace("\"", "\\\"") + "\"";

                            // Commas go only between elements, so n items give n-1 separators.
                            // With no items every list stays empty.
                            if (i + 1 < fragment.items.length()) {
                                title_list += ",";
                                subtitle_list += ",";
                                thumbList += ",";
                                priceList += ",";
                            }
                        }
                    }
                    // String.replace substitutes every occurrence, so a token used several times
                    // in the template is filled everywhere.
                    fragment.categoryPage = fragment.categoryPage.replace("{title}", ((AveActivity) fragment.getActivity()).getLocalizedTitle(fragment.getActivity(), categoryObject.getString("categoryTitle")));
                    fragment.categoryPage = fragment.categoryPage.replace("{productList}", productList);
                    fragment.categoryPage = fragment.categoryPage.replace("{thumbList}", thumbList);
                    fragment.categoryPage = fragment.categoryPage.replace("{titleList}", title_list);
                    fragment.categoryPage = fragment.categoryPage.replace("{subTitleList}", subtitle_list);
                    fragment.categoryPage = fragment.categoryPage.replace("{priceList}", priceList);
                    fragment.categoryPage = fragment.categoryPage.replace("{loading}", fragment.getResources().getString(R.string.loading));
                    fragment.categoryPage = fragment.categoryPage.replace("{no_results_found}", fragment.getResources().getString(R.string.no_results_found));
                    fragment.categoryPage = fragment.categoryPage.replace("{no_product}", fragment.getResources().getString(R.string.no_products));

                    // history keeps the full generated HTML of each page in visiting order;
                    // HtmlViewKeyListener pops it on back.
                    fragment.history.add(fragment.categoryPage);
                    fragment.webView.getSettings().setDefaultTextEncodingName("utf-8");
                    // The base URL points into the catalog asset folder, so relative script, style
                    // and image paths in the template resolve there.
                    fragment.webView.loadDataWithBaseURL("file:///android_asset/html/catalog/", fragment.categoryPage, "text/html", "utf-8", "file:///android_asset/html/catalog/");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // True is returned for every category message, even after a JSON failure, so WebView
            // never shows its default alert dialog for it.
            return true;
        } else if (message.contains("product=")) {
            try {
                // Same parsing rule as for categories; the index selects from the items stored by
                // the last category page.
                int pos = Integer.parseInt(message.replace("product=", ""));
                JSONObject item = fragment.items.getJSONObject(pos);
                result.cancel();

                // Reset before appending so the previous product page is not prefixed to the new
                // one.
                fragment.productPage = "";
                BufferedReader reader = null;
                StringBuilder fileContent = new StringBuilder();
                try {
                    reader = new BufferedReader(new InputStreamReader(fragment.getActivity().getAssets().open("html/catalog/product.html")));

                    // do reading, usually loop until end of file reading
                    String mLine;
                    while ((mLine = reader.readLine()) != null) {
                        //process line
                        fragment.productPage += mLine;
                    }

                } catch (IOException e) {
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                        }
                    }
                }

                if (item != null) {
                    JSONArray tempImages = item.getJSONArray("tableImages");

                    String slider = "";
                    String popup = "";
                    // The loop index i pairs each slide's "#popupi" link with the popup div whose
                    // id is popupi. For example, two images give popup0 and popup1.
                    for (int i = 0; i < tempImages.length(); i++) {
                        slider += "<div class=\"swiper-slide\"><a href=\"#popup" + i + "\" data-rel=\"popup\" data-position-to=\"window\"><img class=\"popphoto\" src=\"" + tempImages.get(i) + "\" ></a></div>";
                        popup += "<div data-role=\"popup\" id=\"popup" + i + "\" data-overlay-theme=\"a\" data-theme=\"d\" data-corners=\"false\" class=\"photopopup\"><a href=\"#\" data-rel=\"back\" data-role=\"button\" class=\"ui-btn ui-corner-all ui-shadow ui-btn-a ui-icon-delete ui-btn-icon-notext ui-btn-right\">Close</a><img class=\"popphoto\" src=\"" + tempImages.get(i) + "\" ></div>";
                    }

                    String price = "";
                    // The price block is built only when a price or a link exists. The price cell
                    // is filled only when there is a price, and the buy button is added only when
                    // there is a link.
                    if (!item.isNull("itemLink") || !item.isNull("itemPrice")) {
                        price += "<div id=\"product-currency\" class=\"ui-grid-a\" >";
                        price += "<div class=\"ui-block-a\" style=\"line-height: 25px;margin-top: 10px;\">";
                        if (!item.isNull("itemPrice")) {
                            price += "<div style=\"font-size: 13px;font-weight: bold;\">" + fragment.getResources().getString(R.string.product_price) + " : </div><div style=\"font-size: 26px;font-weight: bold;\">" + item.getString("itemPrice") + "<span style=\"font-size: 15px;\">" + item.getString("currency") + "</span></div>";
                        }
                        price += "</div>";
                        if (!item.isNull("itemLink")) {
                            price += "<div class=\"ui-block-b\"><p><a href=\"" + item.getString("itemLink") + "\" rel=\"external\" data-role=\"button\">" + fragment.getResources().getString(R.string.buy) + "</a></p></div>";
                        }
                        price += "</div>";
                    }

                    // Tokens are replaced one after another on the same string, so a substituted
                    // value that itself contains a later token would be filled too.
                    fragment.productPage = fragment.productPage.replace("{title}", ((AveActivity) fragment.getActivity()).getLocalizedTitle(fragment.getActivity(), item.getString("itemTitle")));
                    fragment.productPage = fragment.productPage.replace("{productSlider}", slider);
                    fragment.productPage = fragment.productPage.replace("{loading}", fragment.getResources().getString(R.string.loading));
                    fragment.productPage = fragment.productPage.replace("{productPopup}", popup);
                    fragment.productPage = fragment.productPage.replace("{productPrice}", price);
                    fragment.productPage = fragment.productPage.replace("{productDescription}", ((AveActivity) fragment.getActivity()).getLocalizedTitle(fragment.getActivity(), item.getString("itemDescription")));

                    // Pushed like category pages, so back returns from the product to its
                    // category.
                    fragment.history.add(fragment.productPage);
                    fragment.webView.getSettings().setDefaultTextEncodingName("utf-8");
                    fragment.webView.loadDataWithBaseURL("file:///android_asset/html/catalog/", fragment.productPage, "text/html", "utf-8", "file:///android_asset/html/catalog/");

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Product messages are always reported as handled, as for categories.
            return true;
        } else {
            // Any other alert text keeps the default WebChromeClient handling.
            return super.onJsAlert(view, url, message, result);

        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // The dialog is shown on every progress update and is dismissed only when progress reaches
        // 100.
        fragment.progressDialog.setCancelable(true);
        fragment.progressDialog.show();

        // clearCache(true) also deletes disk-cached files, and it runs on each progress update.
        fragment.webView.clearCache(true);

        super.onProgressChanged(view, newProgress);
        progressBar.setProgress(newProgress);

        // Only a value of exactly 100 hides the bar; INVISIBLE keeps its layout space.
        if (newProgress == 100) {
            fragment.progressDialog.dismiss();
            progressBar.setVisibility(View.INVISIBLE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

}
