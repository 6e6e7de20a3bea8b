/*
 * Collects the intent extra keys and the request and result codes that screens use when they start
 * each other and read results back; the sender and the receiver must use the same constant.
 */
package so.ofo.labofo.constants;

public class IntentConstants {

    /**
     * resultFirstLaunch shares 0 with resultCanceled, and resultSecond shares 1 with
     * resultFirstUser, so equal values can't be told apart by number alone.
     */
    public static final int resultCanceled = 0;
    public static final int resultFirstUser = 1;
    public static final int resultFirstLaunch = 0;
    public static final int resultSecond = 1;
    /**
     * This is 4, not Activity.RESULT_OK (-1), so it only matches a result that was set to this
     * value explicitly.
     */
    public static final int resultOk = 4;
    /**
     * The request codes 2, 11002, 11003, 30001 and 30002 are all distinct, so a result can be
     * routed by its code, and each fits in 16 bits.
     */
    public static final int requestCodeScan = 2;
    public static final int requestCodeLogin = 11003;

    public static final String extraEndPos = "extra_end_pos";
    public static final String extraStartPos = "extra_start_pos";
    public static final String extraOrderNum = "extra_order_num";
    public static final String extraOpenUid = "extra_open_uid";
    public static final String extraOpenAccessToken = "extra_open_access_token";
    public static final String openShareId = "open_share_id";
    public static final String openShareType = "open_share_type";
    public static final String fenceClass = "fenceClass";
    public static final int requestCodePay = 11002;
    public static final String bundleTag = "bundle_tag";

    // track
    public static final String extraIsNeedTrack = "EXTRA_IS_NEED_TRACK";

    public static final String extraAdBundle = "EXTRA_AD_BUNDLE";
    public static final String extraAdPageName = "EXTRA_AD_PAGE_NAME";
    public static final String extraAdNeedId = "EXTRA_AD_NEED_ID";
    public static final int requestCodeAdLogin = 30001;
    public static final int requestCodeAdPage = 30002;

    public static final String extraWebUrl = "EXTRA_WEB_URL";
    public static final String extraPoiText = "EXTRA_POI_TEXT";
    public static final String extraAdPagePosition = "EXTRA_AD_PAGE_POSITION";
    public static final String extraPopupData = "EXTRA_POPUP_DATA";
    public static final String extraPopupIsFromCache = "EXTRA_POPUP_IS_FROM_CACHE";

    public static final String poiLatlon = "POI_LATLON";
}
