/*
 * Reads a category id, requests that category's items through the app's data service, parses the
 * reply's data array with the app's Gson, and adds one row per item with up to five link views.
 * All links share one WebView: openLink sets it up for the clicked item and shows it, and the back
 * key hides it before leaving the screen.
 */
package state.board.result;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import board.result.rajasthan.R;

import api.Api;
import app.util2.BrowserSettings;
import core.BaseActivity;
import state.board.result.model.Content;

/**
 * Shows the content items of the board category passed as board_category_id (see
 * MyApplication.openContentActivity): title, header message, description and link texts. A link
 * opens its URL in the screen's WebView with the item's BrowserSettings. A category of 0 or less,
 * a failed load or an empty list shows the empty view.
 */
public class ContentActivity extends BaseActivity {

    /**
     * Sent only for items that ask for the desktop site. Together with the wide viewport and
     * overview mode, the page is laid out at desktop width and scaled to fit.
     */
    private static final String DESKTOP_USER_AGENT =
            "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0 Safari/537.36";

    private LinearLayout items;
    private View progress;
    private View emptyView;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);
        // A missing extra reads as 0, which loadContent treats as having no category.
        loadContent(getIntent().getIntExtra("board_category_id", 0));
    }

    @Override
    protected void setupViews() {
        items = findViewById(R.id.ll_content_items);
        progress = findViewById(R.id.pb_content);
        emptyView = findViewById(R.id.tv_content_empty);
        webView = findViewById(R.id.wv_content);
        // Pages and their redirects stay in this WebView.
        webView.setWebViewClient(new WebViewClient());
    }

    private void loadContent(int categoryId) {
        // No request is made for an id of 0 or less. showContent(null) hides the progress view and
        // shows the empty view.
        if (categoryId <= 0) {
            showContent(null);
            return;
        }
        Map<String, String> params = new HashMap<>();
        // The id is sent as text, so category 12 becomes the parameter "12".
        params.put("board_category_id", "" + categoryId);
        // The request goes to the "host_board" host key with this path, and the reply arrives in
        // onCacheResult.
        MyApplication.getInstance().getDataService().sendRequest(0, "host_board", "get-contents-by-category-id", params, new Api.ApiCallback() {
            @Override
            public void onCacheResult(boolean ok, String body) {
                // A failed request passes null, so it ends in the empty view just like an empty or
                // unparsable reply.
                showContent(ok ? parseContent(body) : null);
            }
        });
    }

    private List<Content> parseContent(String body) {
        try {
            // The body must be a JSON object such as {"data":[...]}. A non-object body throws and
            // is caught below. If "data" is absent, Gson's fromJson gets null and returns null,
            // which shows the empty view.
            JsonObject json = JsonParser.parseString(body).getAsJsonObject();
            return MyApplication.getInstance().getGson().fromJson(json.get("data"),
                    new TypeToken<List<Content>>() {
                    }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void showContent(List<Content> contents) {
        progress.setVisibility(View.GONE);
        // Only the first showContent call per load matters; the progress view is hidden in both
        // branches.
        if (contents == null || contents.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        LayoutInflater inflater = getLayoutInflater();
        for (Content content : contents) {
            View row = inflater.inflate(R.layout.item_content, items, false);
            ((TextView) row.findViewById(R.id.tv_content_title)).setText(content.getTitle());
            ((TextView) row.findViewById(R.id.tv_content_header)).setText(content.getHeader_message());
            ((TextView) row.findViewById(R.id.tv_content_description)).setText(content.getDescription_mobile());
            LinearLayout links = row.findViewById(R.id.ll_content_links);
            // Pairs each link text with its URL for the five fixed slots of an item.
            String[][] slots = {
                    {content.getLink_text1(), content.getLink_url1()},
                    {content.getLink_text2(), content.getLink_url2()},
                    {content.getLink_text3(), content.getLink_url3()},
                    {content.getLink_text4(), content.getLink_url4()},
                    {content.getLink_text5(), content.getLink_url5()}};
            for (String[] slot : slots) {
                // A slot is added only when both its text and its URL are non-empty. For example,
                // text "Result" with an empty URL adds nothing. An item with no usable slot still
                // gets its row, with an empty link area.
                if (TextUtils.isEmpty(slot[0]) || TextUtils.isEmpty(slot[1])) {
                    continue;
                }
                TextView link = (TextView) inflater.inflate(R.layout.item_content_link, links, false);
                link.setText(slot[0]);
                // Each click handler keeps its own slot and item, so it opens that slot's URL with
                // that item's settings.
                link.setOnClickListener(v -> openLink(slot[1], content.getBrowserSettings()));
                links.addView(link);
            }
            items.addView(row);
        }
    }

    private void openLink(String url, BrowserSettings browserSettings) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Per-item cache mode: an item that disables the browser cache loads from the network
        // only.
        settings.setCacheMode(browserSettings.isBrowserCacheDisable()
                ? WebSettings.LOAD_NO_CACHE : WebSettings.LOAD_DEFAULT);
        if (browserSettings.isDeskTopSite()) {
            settings.setUserAgentString(DESKTOP_USER_AGENT);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
        } else {
            // The WebView is shared across items, so the desktop settings are reset here.
            // Otherwise a desktop item opened earlier would leave its user agent and viewport on
            // the next page. Passing null restores the WebView's default user agent.
            settings.setUserAgentString(null);
            settings.setUseWideViewPort(false);
            settings.setLoadWithOverviewMode(false);
        }
        webView.setVisibility(View.VISIBLE);
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // While a page is shown, back only hides the WebView and keeps the list screen open. The
        // next link loads its own URL into it.
        if (webView.getVisibility() == View.VISIBLE) {
            webView.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }
}
