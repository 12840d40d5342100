/*
 * Shares or copies a link for an announcement, and opens the target that an incoming link carries.
 * performAction hands the announcement id and a JSON payload of its target to the inherited
 * sendDeepLinkDefault, and the callback receives the finished link text. onDeepLink gives the
 * built link back unchanged, and onActivityReady reports the Uri an activity was started with to
 * the inherited listener. On the receiving side, handleDeepLink decodes the extras query parameter
 * and passes the resulting JSON to NoticeClickHandler.
 */
package app.notice;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

import announcements.Announcement;
import app.common.DeepLinkHandler;
import app.common.UiUtils;

/**
 * Deep links for announcements. A row's primary action shares the announcement's link, the
 * secondary one copies it. The link carries the announcement's target in the push payload form
 * (extras); an opened link is routed through NoticeClickHandler.
 */
public class AnnouncementActions extends DeepLinkHandler {

    public AnnouncementActions(Context context) {
        super(context);
    }

    /**
     * When secondary is true the link is copied to the clipboard; when it is false the share
     * chooser opens.
     */
    public void performAction(final Announcement announcement, final boolean secondary) {
        HashMap<String, String> params = new HashMap<>();
        // The id goes along as a string parameter beside the payload.
        params.put("id", String.valueOf(announcement.getId()));
        sendDeepLinkDefault(params, toPayload(announcement).toString(), new ResultCallback() {
            @Override
            public void onResult(String link) {
                // The text is the title, a newline, then the link; for example, a title of
                // "Results" gives "Results\n" followed by the link.
                String text = announcement.getTitle() + "\n" + link;
                if (secondary) {
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    // The clip's label is the title, and its text is the full title-plus-link
                    // text.
                    clipboard.setPrimaryClip(ClipData.newPlainText(announcement.getTitle(), text));
                    UiUtils.showToast(context, "Link copied");
                } else {
                    // A plain-text ACTION_SEND intent, wrapped in a chooser whose title is the
                    // announcement's title.
                    Intent intent = new Intent(Intent.ACTION_SEND)
                            .setType("text/plain")
                            .putExtra(Intent.EXTRA_TEXT, text);
                    context.startActivity(Intent.createChooser(intent, announcement.getTitle()));
                }
            }

            @Override
            public void onError(Exception e) {
                // A failure only shows the exception message as a toast; nothing is retried.
                UiUtils.showToast(context, e.getMessage());
            }
        });
    }

    /**
     * The announcement's target in the keys NoticeClickHandler.checkTarget reads.
     */
    private static JSONObject toPayload(Announcement announcement) {
        // Only title is always set. LINK_CATEGORY adds board_category_id and item_type,
        // LINK_WEBURL puts the web URL under web_url, and LINK_DEV puts the same URL under
        // web_outer_url; any other type gives a payload holding the title alone.
        JSONObject payload = new JSONObject();
        try {
            payload.put("title", announcement.getTitle());
            if (announcement.getType() == NoticeClickHandler.LINK_CATEGORY) {
                payload.put("board_category_id", announcement.getWbCategoryId());
                payload.put("item_type", announcement.getItemType());
            } else if (announcement.getType() == NoticeClickHandler.LINK_WEBURL) {
                payload.put("web_url", announcement.getWebUrl());
            } else if (announcement.getType() == NoticeClickHandler.LINK_DEV) {
                payload.put("web_outer_url", announcement.getWebUrl());
            }
        } catch (JSONException e) {
            // A JSONException leaves the keys already put in place, and that partial payload is
            // still returned.
            e.printStackTrace();
        }
        return payload;
    }

    /**
     * The built link is already the shareable one.
     */
    @Override
    protected void onDeepLink(Uri deepLink, int config, Context context, ResultCallback callback) {
        // No further work is done here: the deep link's string form is the result.
        callback.onResult(deepLink.toString());
    }

    @Override
    protected void onActivityReady(Activity activity) {
        // A missing intent and a missing data Uri both count as failure.
        Uri data = activity.getIntent() != null ? activity.getIntent().getData() : null;
        if (data != null) {
            // The link is passed both as a Uri and as its text.
            listener.onSuccess(data, data.toString());
        } else {
            listener.onFailure(new Exception("No deep link"));
        }
    }

    /**
     * Opens the target that the link's extras carry.
     */
    public static void handleDeepLink(Activity activity, Uri uri, String shortLink) {
        String extras = uri.getQueryParameter("extras");
        // A link with no extras parameter, or an empty one, opens nothing.
        if (TextUtils.isEmpty(extras)) {
            return;
        }
        try {
            // The extras text is decoded with Base64Codec and parsed as JSON; malformed JSON is
            // logged and nothing opens.
            NoticeClickHandler.handleJson(new JSONObject(Base64Codec.decode(extras)), activity);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
