/*
 * Turns a notice click payload into an Announcement and acts on its link type. handleBundle reads
 * the json_data string, handleJson parses it with parseNotice, and handleItemClick switches on the
 * type that checkTarget chose. Board links and custom types go to the listener held by
 * AnnouncementManager. Web links open through IntentUtils, and outer URLs are passed to
 * UiUtils.showMessage.
 */
package app.notice;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import announcement.AnnouncementManager;
import announcements.Announcement;
import app.common.IntentUtils;
import app.common.LogHelper;
import app.common.UiUtils;

/**
 * 푸시/팝업 클릭 → 공지사항 데이터를 타입별로 처리
 * [flow]
 * 1) 수신된 데이터를 파싱
 * 2) Announcement 객체를 생성해 설정값 적용
 * 3) type에 맞는 action 처리 (게시판, WebUrl, 외부 URL, 사용자 정의)
 */

public class NoticeClickHandler {

    /**
     * Each value is a single bit, but checkTarget returns exactly one of them or 0, so they are
     * compared as separate codes and never combined.
     */
    static final int LINK_CATEGORY = 0x01;
    static final int LINK_WEBURL = 0x02;
    static final int LINK_DEV = 0x04;




    /**
     * 기존 ITEM TYPE 1023, 1024 를 1021, 1022 로 변환, 그 외는 그대로 적용
     */
    public static int mapLegacyType(int value) {
        // For example, 1023 becomes 1021 and 1024 becomes 1022, while any other value such as 5 is
        // returned unchanged.
        if(value == 1023){
            value = 1021;
        }else if(value == 1024) {
            value = 1022;
        }
        return value;
    }

    /**
     * AndroidManifest 의 meta-data 값 조회, 값이 없으면 빈 문자열
     */
    public static String getMetaDataString(Context context, String key) {
        try {
            ApplicationInfo app = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = app.metaData;
            // bundle.get with toString also returns non-string meta-data values as text.
            if (bundle != null && bundle.get(key) != null) return bundle.get(key).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Also reached after NameNotFoundException, so callers cannot tell a missing key from a
        // lookup failure.
        return "";
    }

    /**
     * board_category_id → web_url → web_outer_url 순서로 링크 타입 결정
     * 해당 값이 없으면 0
     */
    public static int checkTarget(JSONObject pushObj) {
        int result;
        int category_id = pushObj.optInt("board_category_id", 0);

        // A positive category id wins even when URLs are present, so
        // {"board_category_id":3,"web_url":"x"} gives LINK_CATEGORY. optString returns an empty
        // string for an absent key, so isEmpty covers absence.
        if (category_id > 0) result = LINK_CATEGORY;
        else if (!TextUtils.isEmpty(pushObj.optString("web_url"))) result = LINK_WEBURL;
        else if (!TextUtils.isEmpty(pushObj.optString("web_outer_url"))) result = LINK_DEV;
        else result = 0;
        return result;
    }


    /**
     * Bundle 의 json_data 파싱 후 클릭 처리
     */
    public static void handleBundle(Bundle payload, Activity activity) {
        try {
            // A null bundle or empty json_data does nothing, and malformed JSON is only printed,
            // so no click is handled.
            if (null != payload && !TextUtils.isEmpty(payload.getString("json_data"))) {
                handleJson(new JSONObject(payload.getString("json_data")), activity);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * json 데이터 파싱 후 클릭 처리 공통
     */
    public static void handleJson(JSONObject jData, Activity activity) {
        // A null activity skips parsing as well as dispatch.
        if (activity != null)
            handleItemClick(
                    activity,
                    parseNotice(jData)
            );
    }

    /**
     * 데이터 파싱
     */
    public static Announcement parseNotice(JSONObject jData) {
        Announcement announcement = null;
        if (jData != null) {
            announcement = new Announcement();
            // The whole JSON text is kept in the fileName field.
            announcement.setFileName(jData.toString());
            announcement.setType(checkTarget(jData));
            announcement.setWbCategoryId(jData.optInt("board_category_id", 0));
            announcement.setItemType(jData.optInt("item_type", 0));
            // Only LINK_DEV reads web_outer_url. Every other type reads web_url, which is empty
            // for a category-only payload.
            announcement.setWebUrl(jData.optString(announcement.getType()==LINK_DEV? "web_outer_url":"web_url"));
        }
        return announcement;
    }

    /**
     * 타입별 데이터 처리
     */
    public static void handleItemClick(Context activity, Announcement announcement) {
        if (activity != null && announcement != null) {
            switch (announcement.getType()) {
                case LINK_CATEGORY:
                    dispatchBoard(activity, announcement.getWbCategoryId(), mapLegacyType(announcement.getItemType()));
                    break;

                case LINK_WEBURL:
                    openLink(activity, announcement.getTitle(), announcement.getWebUrl());
                    break;

                case LINK_DEV:
                    openUrl(activity, announcement.getWebUrl());
                    break;

                // Type 0 (no category and no URL) also lands here, and without a listener the
                // click does nothing.
                default:  // 사용자 정의 부분
                    if (AnnouncementManager.ensureInstance().getListener() != null)
                        AnnouncementManager.ensureInstance().getListener().setUp(activity, announcement);
                    break;

            }
        } else {
            LogHelper.logDebugPair("ContentValues", "itemClickHandle : announcement is NULL");
        }
    }

    /**
     * 게시판으로 이동
     */
    public static void dispatchBoard(Context activity, int category_id, int type) {
        // Without a listener or a context, only an error toast is shown.
        if (AnnouncementManager.ensureInstance().getListener() != null && activity != null) {
            AnnouncementManager.ensureInstance().getListener().showAnnouncement(activity, category_id, type);
        } else {
            UiUtils.showToast(activity, "Error : Integration, Please contact to developer.");
        }
    }

    public static void openUrl(Context activity, String url) {
        UiUtils.showMessage(activity, url);
    }

    /**
     * 제목과 함께 웹 URL 열기
     */
    private static void openLink(Context context, String Title, String url) {
        IntentUtils.openWebPage(context, Title, url);
    }

}
