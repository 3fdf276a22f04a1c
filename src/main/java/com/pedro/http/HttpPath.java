/*
 * Holds the relative endpoint paths of the shop API as static strings, plus builders that append
 * an id or parameter to a fixed prefix. Every value begins with a slash because HttpUtils.getUrl
 * joins it straight after the base url and before the signed query, so login becomes url +
 * "/login/submit" + "?AppId=...". The fields are static but not final, so callers read the current
 * value at request time instead of a value inlined at build time.
 */
package com.pedro.http;

public class HttpPath {
	/**
	 * Account login; the third-party login flow uses its own paths further down (thirdLogin,
	 * thirdBindOrRegister) under a different prefix.
	 */
	public static String login = "/login/submit";
	public static String rootMenu = "/menu/root";
	public static String rootByGender = "/menu/rootByGender";
	public static String marketingIndex = "/marketing/indexMessageAndButton";
	public static String mainMenu = "/menu/main";
	public static String navigationMenu = "/navigation/list/menu";
	public static String hotList = "/menu/hotlist";
	/**
	 * Ends in a fixed "/0" segment, unlike navigationDetail, which builds "/navigation/menu/" plus
	 * a caller-supplied category id.
	 */
	public static String navigationList = "/navigation/list/0";
	public static String navigationMerge = "/navigation/list/merge";
	public static String indexRegister = "/register/indexRegister";
	/**
	 * sendCode, registerSendCode and send_authCode all end in "/V2" but sit under different
	 * prefixes, while sms_sendCode is the same sms path without the suffix, so the chosen constant
	 * fixes both the prefix and the version.
	 */
	public static String sendCode = "/sms/send_authCode/V2";
	public static String registerSendCode = "/register/send_authCode/V2";
	public static String verify = "/sms/verify";
	public static String userInfo = "/community/user/info";
	public static String isNeedCaptcha = "/sms/verificationImg/isNeedCaptcha";
	public static String sms_invitedCode = "/sms/get_invited_code";
	public static String sms_sendCode = "/sms/send_authCode";
	public static String passwordUpdate = "/member/password/update";
	public static String setPassWord = "/member/password/setPassword";
	public static String register = "/register/submit";
	public static String send_authCode = "/member/profile/send_authCode/V2";
	public static String updateMobile = "/member/profile/updateMobile";
	/**
	 * comUpload, comUploadVideo and multiUpload are posted as multipart by HttpUtils.comUpLoadImg,
	 * comUpLoadVideo and upLoadImg, each file under the form field "files".
	 */
	public static String comUpload = "/file/upload";
	public static String comUploadVideo = "/file/uploadVideo";
	public static String myVipInfo = "/member/vip/myVipInfo";
	public static String profileInfo = "/member/profile/info";
	public static String profileSave = "/member/profile/save";
	public static String couponExchange = "/member/couponCode/exchange";
	public static String versionLatest = "/version/latest";
	public static String multiUpload = "/file/multiUpload";
	public static String repairAllItems = "/file/allItems";
	public static String repairInfoUpload = "/file/repairInfoUpload";
	public static String evaluationSave = "/member/serviceEvaluation/save";
	public static String receiverSave = "/member/receiver/save";
	public static String receiverList = "/member/receiver/list";
	public static String receiverDefault = "/member/receiver/setDefault";
	public static String receiverDelete = "/member/receiver/delete";
	public static String areaList = "/area/list";
	public static String couponList = "/member/couponCode/list";
	public static String coupondelete = "/member/couponCode/delete";
	public static String preSaleGenerate = "/member/order/preSale/generate";
	/**
	 * Pre-sale orders use their own amount path; the plain calculateAmount field below points at
	 * /member/order/calculateAmount without the preSale segment.
	 */
	public static String preSaleCalculateAmount = "/member/order/preSale/calculateAmount";
	public static String preSaleCreate = "/member/order/preSale/create";
	/**
	 * goodsList, communityGoodsCategory and searchGoods share the /member/community prefix and
	 * differ only in the last segment.
	 */
	public static String goodsList = "/member/community/goodsList";
	public static String communityGoodsCategory = "/member/community/goodsCategory";
	public static String postMenu = "/community/category/menu/v2";
	public static String cartAdd = "/member/cart/add";
	public static String cartEdit = "/member/cart/edit";
	public static String cartList = "/member/cart/list";
	public static String cartRebuy = "/member/cart/reBuy";
	public static String orderGenerate = "/member/order/generate";
	public static String orderCreate = "/member/order/create";
    public static String orderCancel = "/member/order/cancel";
    public static String orderDetail = "/member/order/detail";
    public static String orderList = "/member/order/list";
    public static String orderCheck = "/member/order/check";
    public static String orderDelete = "/member/order/delete";
    public static String setSubscribe = "/member/setSubscribeStatus";
    public static String calculateAmount = "/member/order/calculateAmount";
    public static String searchInfo = "/search/info";
    public static String searchContent = "/search/search";
    public static String confirmReceiveGoods = "/member/order/confirmReceiveGoods";
    public static String allCity = "/store/allCity";
    public static String selectStock = "/store/selectStock";
    public static String searchStore = "/store/searchStore";
    public static String getUnread = "/community/message/getUnread";
    /**
     * browseHistory sits under /search while searchHistory sits under /member, so the two are not
     * interchangeable.
     */
    public static String browseHistory = "/search/history";
    public static String thirdBind = "/member/thirdLogin/memberBindThird";
    public static String thirdCheck = "/member/thirdLogin/memberBindThirdCheck";
    public static String thirdUnBind = "/member/thirdLogin/thirdLoginUnBind";
    public static String thirdLogin = "/thirdLogin/thirdLoginSubmit";
    public static String thirdBindOrRegister = "/thirdLogin/thirdBindOrRegister";
    public static String vipRegulation = "/article/vipRegulation";
    public static String isFavorite = "/member/favorite/isFavorite";
    public static String favoriteList = "/member/favorite/list";
    /**
     * The plural name maps to the batchAdd endpoint; addFavorite below adds through
     * /member/favorite/add.
     */
    public static String addFavorites = "/member/favorite/batchAdd";
    public static String searchGoods = "/member/community/searchGoods";
    public static String favoriteDelete = "/member/favorite/delete";
    public static String addFavorite = "/member/favorite/add";
    public static String searchHistory = "/member/searchHistory";
    public static String alipay = "/payment/alipay/request";
    public static String weChatPay = "/payment/weChatPay/request";
    public static String shippingDelivery = "/shipping/deliveryHtml";
    public static String refundAddress = "/system/address";
    public static String refundCreate = "/member/refundRequest/create";
    public static String refundCancel = "/member/refundRequest/cancel";
    public static String validate = "/member/refundRequest/validate";
    /**
     * mPdtNotify and pdtNotify reach the same productNotify/add action, the first under the
     * /member prefix and the second without it.
     */
    public static String mPdtNotify = "/member/productNotify/add";
    public static String refundDetail = "/member/refundRequest/detail";
    public static String updateShip = "/member/refundRequest/updateShip";
    public static String splashImage = "/ad/splashImage";
    public static String bannerList = "/ad/bannerList";
    public static String pdtNotify = "/productNotify/add";
    public static String rongCloud = "/rongCloud/params";
    public static String postVote = "/community/post/vote/v2";
    public static String commentVote = "/community/post/commentVote";
    public static String createComment = "/community/post/createComment/v2";
    /**
     * msgList and MsgList differ only in the case of their first letter: this one points to
     * /community/message/list, MsgList to /member/message/list. The same split holds for msgRead
     * and MsgRead.
     */
    public static String msgList = "/community/message/list";
    public static String msgUnread = "/community/message/unread";
    public static String postCreate = "/community/post/create";
    public static String getAllStores = "/member/serviceEvaluation/getAllStores";
    public static String msgMenu = "/community/message/menu";
    public static String unreadMessage = "/member/message/getUnreadMessage";
    public static String createReply = "/community/post/createReply";
    public static String MsgRead = "/member/message/setMessageRead";
    public static String MsgList = "/member/message/list";
    public static String MsgDelete = "/member/message/delete";
    public static String msgRead = "/community/message/read";
    public static String MsgToast = "/member/message/toast";
    public static String updateUnread = "/community/message/updateUnread";
    public static String UnreadMessageCount = "/member/message/getUnreadMessageCount";
    public static String userFollowers = "/community/user/getFollowers";
    public static String userFollow = "/community/user/follow";
	public static String userProfile = "/community/user/profile/info";
	public static String limitedCoupon = "/limitedMarketing/getCoupon";
	public static String getCouponById = "/member/couponCode/getCoupon";
	public static String marketingCoupon = "/marketing/generateCouponUrl";
	public static String readByType = "/community/message/readByType";
	public static String userPostList = "/community/post/userPostList";
	public static String commentReplies = "/community/post/getCommentReplies";
	public static String getLimitMarketingByGoodsListId = "/limitedMarketing/getLimitMarketingByGoodsListId";
	public static String systemInit = "/system/init";
	public static String recommend = "/goods/recommend";
	public static String weChatPayNotify = "/payment/weChatPay/notify";
	public static String alipayNotify = "/payment/alipay/notify";
	public static String cardScan = "/scanner/cardScan";
	/**
	 * Uses /cart/list without the /member prefix that cartList carries.
	 */
	public static String cartListBeforLogin = "/cart/list";


	/**
	 * Builders concatenate the argument unchanged: navigationDetail(12) gives
	 * "/navigation/menu/12" and a negative id such as -3 gives "/navigation/menu/-3".
	 */
	public static String navigationDetail(int categoryId) {
        return ("/navigation/menu/" + categoryId);
    }

    public static String msgContent(int msgId) {
        return ("/member/message/content/" + msgId);
    }

    public static String goodsContent(int goodsId) {
        return ("/goods/content/" + goodsId);
    }

    /**
     * String ids are appended without URL encoding, so a value containing "/" adds path segments
     * and a null id becomes the text "null".
     */
    public static String articleContent(String articleId) {
        return ("/article/content/" + articleId);
    }

    public static String shareGoods(int goodsId) {
        return ("/share/goods/" + goodsId);
    }


    /**
     * Both postContent and postDetail build on /community/post/detail; this one has no "/v2"
     * segment, while postDetail below inserts it before the id.
     */
    public static String postContent(String postId) {
        return ("/community/post/detail/" + postId);
    }

    /**
     * The parameter is appended raw after "/v3/", e.g. "hot" gives "/community/post/list/v3/hot";
     * any slashes it contains stay as extra segments.
     */
    public static String postList(String param) {
        return ("/community/post/list/v3/" + param);
    }

    public static String postDetail(String postId) {
        return ("/community/post/detail/v2/" + postId);
    }

    /**
     * postDelete, commentDelete and replyDelete put the id after different action segments
     * (delete, deleteComment, deleteReply) under /community/post.
     */
    public static String postDelete(String postId) {
        return ("/community/post/delete/" + postId);
    }

    public static String postComments(String postId) {
        return ("/community/post/getComments/v2/" + postId);
    }

    public static String commentDelete(String commentId) {
        return ("/community/post/deleteComment/" + commentId);
    }

    public static String replyDelete(String replyId) {
        return ("/community/post/deleteReply/" + replyId);
    }

    /**
     * Builds under /community/user rather than /community/post, unlike the neighbouring builders.
     */
    public static String shareForward(String id) {
        return ("/community/user/forward/" + id);
    }

	//将路径去掉//
	public static String getHttpPath(String path) {
		// Prepends a slash and then collapses double slashes: "login/submit" and "/login/submit"
		// both give "/login/submit". String.replace works left to right on non-overlapping pairs,
		// so "///a" becomes "////a" and then "//a", leaving one double slash.
		path = "/" + path;
		return (path.replace("//", "/"));
	}
}
