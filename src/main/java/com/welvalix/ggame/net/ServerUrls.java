/*
 * Builds every server address the client calls, as plain strings joined by concatenation when the
 * class loads and when an instance is created. Static fields hold the hosts, the two path roots
 * and the shared base URLs. Each instance field appends one endpoint path to one of those bases,
 * so code must construct a ServerUrls object to read an endpoint, and each object copies the
 * static bases as they stand at that moment. Each host field, and the activity base near the end,
 * reads the same system property with its own default, so setting that property before the class
 * loads sends all traffic to one server and drops the split between default and port 8553 hosts.
 */
package com.welvalix.ggame.net;

/**
 * The static fields are computed once, in the order they appear, when the class is first used. The
 * instance fields are recomputed for every new ServerUrls object from whatever the static fields
 * hold at that time. Assigning a new value to a static base later changes the endpoints of objects
 * built after the assignment, not of objects built before it. Assigning a new value to a host does
 * not rebuild the static bases already derived from it.
 */
public class ServerUrls {

    /**
     * The system property "ggame.server" (e.g. http://127.0.0.1:18080) replaces every host below.
     *
     * Base host for plain HTTPS on the default port. apiBaseUrl, uploadsBaseUrl, indexPageUrl and
     * getImageUrl are derived from it.
     */
    public static String httpsHost = System.getProperty("ggame.server", "https://game-server.example");
    /**
     * Reads the same property key as httpsHost. When the property is set, this plain-HTTP variant
     * holds exactly the same string as the HTTPS one, so the scheme comes from the property and
     * not from the field name.
     */
    public static String httpHost = System.getProperty("ggame.server", "http://game-server.example");
    public static String httpsPortHost = System.getProperty("ggame.server", "https://game-server.example:8553");
    /**
     * In this file only defaultAvatarUrl reads this host. Because it is plain HTTP on port 8553,
     * the avatar URL keeps that scheme and port unless the property replaces it.
     */
    public static String httpPortHost = System.getProperty("ggame.server", "http://game-server.example:8553");
    /**
     * Has the same default string as httpsPortHost and reads the same property, so the two hold
     * equal values unless one is reassigned at runtime. It is the root of secureApiBaseUrl and
     * secureImBaseUrl, and so of the treaty page and every live-streaming endpoint.
     */
    public static String httpsPortHostAlt = System.getProperty("ggame.server", "https://game-server.example:8553");

    public static String apiPath = "/boyoAPI";
    /**
     * Root for the IM-side service. Every base built from it, such as imBaseUrl and
     * secureImBaseUrl, inherits this segment.
     */
    public static String imPath = "/boyoIM";
    public static String uploadsPath = "/public/uploads";

    public static String defaultAvatarUrl = ServerUrls.httpPortHost + ServerUrls.apiPath + "/images/icon_user_header_defaut.png";

    public static String apiBaseUrl = ServerUrls.httpsHost + ServerUrls.apiPath;
    public static String imBaseUrl = ServerUrls.httpsPortHost + ServerUrls.imPath;
    /**
     * Same API path as apiBaseUrl but on the port 8553 host instead of the default HTTPS port.
     * With the property set, the two hold identical strings.
     */
    public static String secureApiBaseUrl = ServerUrls.httpsPortHostAlt + ServerUrls.apiPath;
    /**
     * Ends with a slash, unlike apiBaseUrl, so anything appended to it must not start with one.
     * linkBaseUrl copies this value for page paths carried in IM link messages.
     */
    public static String portApiBaseUrl = ServerUrls.httpsPortHost + ServerUrls.apiPath + "/";
    public static String secureImBaseUrl = ServerUrls.httpsPortHostAlt + ServerUrls.imPath;
    /**
     * Built from httpsHost rather than a port host, so uploaded files are addressed on the default
     * HTTPS port while IM calls use port 8553, unless the property unifies them.
     */
    public static String uploadsBaseUrl = ServerUrls.httpsHost + ServerUrls.uploadsPath;
    /**
     * IM counterpart of portApiBaseUrl. It carries a trailing slash for relative paths that have
     * no leading slash of their own.
     */
    public static String portImBaseUrl = ServerUrls.httpsPortHost + ServerUrls.imPath + "/";

    public static String indexPageUrl = ServerUrls.httpsHost + "/boyoAPI/index.jsp";
    public static String payRecordPageUrl = ServerUrls.apiBaseUrl + "/pay/recordPage";
    /**
     * A fixed absolute address that does not read the system property, so redirecting the server
     * leaves it unchanged.
     */
    public static String newsUrl = "http://news.cnpc.com.cn/";
    /**
     * Reads the property on its own with the same default as httpsHost. The help, feedback and
     * guild-management pages therefore follow the property exactly as apiBaseUrl does.
     */
    public static String siteHost = System.getProperty("ggame.server", "https://game-server.example");
    public static String helpPageUrl = ServerUrls.siteHost + ServerUrls.apiPath + "/Help.jsp";
    public static String treatyPageUrl = ServerUrls.secureImBaseUrl + "/Treaty.jsp";
    public static String imPayRecordPageUrl = ServerUrls.httpsPortHost + ServerUrls.imPath + "/pay/recordPage";
    public static String feedbackPageUrl = ServerUrls.siteHost + ServerUrls.apiPath + "/Feedback.jsp";
    /**
     * A page route, not a JSP, under the API root. Its path matches the guild endpoints built on
     * apiBaseUrl, though it is assembled from siteHost.
     */
    public static String guildManagePageUrl = ServerUrls.siteHost + ServerUrls.apiPath + "/guild/manageGuild";
    /**
     * A fixed external address with its buid query value written into the string. The server
     * property has no effect on it.
     */
    public static String artQiyiOpenUrl = "http://www.artqiyi.com/open/index/?buid=YOUR_BUID";

    // im 图片上传
    public static String imUploadUrl = ServerUrls.imBaseUrl + "/im/upload";

    // 1.1 短信相关
    public String sendCodeUrl = ServerUrls.apiBaseUrl + "/user/sendCode";

    // 1.2 短信相关
    public String checkPhoneCodeUrl = ServerUrls.apiBaseUrl + "/user/checkPhoneCode";

    // 2 注册
    public String registerUrl = ServerUrls.apiBaseUrl + "/user/register";

    // 3.1 登录
    public String loginUrl = ServerUrls.apiBaseUrl + "/user/login";

    // 3.2 修改密码
    public String forgetUrl = ServerUrls.apiBaseUrl + "/user/forget";

    // 3.3 注销
    public String logoutUrl = ServerUrls.apiBaseUrl + "/user/logout";

    // 3.4 更换头像
    public String updateAvatarUrl = ServerUrls.apiBaseUrl + "/user/updateAvatar";

    // 3.5 更换手机号
    public String updatePhoneUrl = ServerUrls.apiBaseUrl + "/user/updatePhone";

    // 3.6 手机通讯录匹配
    public String myFriendListUrl = ServerUrls.apiBaseUrl + "/user/myFriendList";

    // 3.7 保存用户定位
    public String savePointUrl = ServerUrls.apiBaseUrl + "/user/savePoint";

    // 3.8 发现新的朋友
    public String nearbyUserUrl = ServerUrls.apiBaseUrl + "/user/nearbyUser";

    // 3.9 获取玩过游戏的好友（传入手机号集合）
    public String playGameListUrl = ServerUrls.apiBaseUrl + "/user/playGameList";


    // 4 验证授权码登录
    public String authLoginUrl = ServerUrls.apiBaseUrl + "/auth/authLogin";

    // 6.2 im服务获取token
    public String imAuthLoginUrl = ServerUrls.imBaseUrl + "/auth/authLogin";


    public String addFriendUrl = ServerUrls.apiBaseUrl + "/user/addFriend";
    /**
     * Goes to the /user route on the API base. The friend section below builds deleteFriendUrl on
     * the /friend route instead, so the two are separate endpoints.
     */
    public String delFriendUrl = ServerUrls.apiBaseUrl + "/user/delFriend";
    public String resetUrl = ServerUrls.apiBaseUrl + "/user/reset";

    // 7.1 获取广告接口
    public String adListUrl = ServerUrls.apiBaseUrl + "/common/getAdList";

    // 7.2 获取二维码
    public String createQrUrl = ServerUrls.apiBaseUrl + "/common/createQR";

    // 7.3 往后台发送渠道号
    public String recordChannelUrl = ServerUrls.apiBaseUrl + "/common/recordChannel";

    // 7.4 云洋统计
    public String analysisUrl = ServerUrls.apiBaseUrl + "/common/analysis";


    // 8.1 获取热门游戏
    public String getHotGameUrl = ServerUrls.apiBaseUrl + "/game/getHotGame";

    // 8.2 获取精品游戏
    public String getBestGameUrl = ServerUrls.apiBaseUrl + "/game/getBestGame";

    // 8.3 获取具体类型游戏
    public String getTypedGameListUrl = ServerUrls.apiBaseUrl + "/game/getTypedGameList";

    // 8.4 获取搜索游戏
    public String getSearchGameUrl = ServerUrls.apiBaseUrl + "/game/getSearchGame";

    // 8.5 获取所有游戏类别
    public String getCategoryListUrl = ServerUrls.apiBaseUrl + "/game/getCategoryList";

    // 8.6 获取游戏详情
    public String getGameInfoUrl = ServerUrls.apiBaseUrl + "/game/getGameInfo";

    // 8.7 获取游戏公会
    public String getGuildListByGameUrl = ServerUrls.apiBaseUrl + "/game/getGuildListByGame";

    // 8.8 获取评论列表
    public String getCommentListUrl = ServerUrls.apiBaseUrl + "/game/getCommentList";

    // 8.9 获取同合作商其他游戏
    public String companyGameListUrl = ServerUrls.apiBaseUrl + "/game/companyGameList";

    // 8.10 提交评分
    public String submitScoreUrl = ServerUrls.apiBaseUrl + "/game/subimtScore";

    // 8.11 提交评论
    public String submitCommentUrl = ServerUrls.apiBaseUrl + "/game/subimtComment";

    // 8.12 获取评分评论信息
    public String getEvaluateInfoUrl = ServerUrls.apiBaseUrl + "/game/getEvaluateInfo";

    // 8.13 获取热门搜索词
    public String hotKeywordUrl = ServerUrls.apiBaseUrl + "/game/hotKeyword";

    // 8.14 获取模糊搜索词
    public String fuzzyWordUrl = ServerUrls.apiBaseUrl + "/game/fuzzyWord";

    // 8.15 获取相似推荐游戏
    public String similarGameListUrl = ServerUrls.apiBaseUrl + "/game/similarGameList";

    // 8.16 获取新品游戏
    public String getNewGameUrl = ServerUrls.apiBaseUrl + "/game/getNewGame";

    // ---------------

    // guild api
    // 9.1 获取工会详情
    public String guildInfoUrl = ServerUrls.apiBaseUrl + "/guild/guildInfo";

    // 9.2 获取公会信息
    public String getInformationUrl = ServerUrls.apiBaseUrl + "/guild/getInformation";

    // 9.3 获取公会成员
    public String getGuildUserUrl = ServerUrls.apiBaseUrl + "/guild/getGuildUser";

    // 9.4 获取公会签到列表
    public String signListUrl = ServerUrls.apiBaseUrl + "/guild/signList";

    // 9.5 获取公会事件
    public String guildEventUrl = ServerUrls.apiBaseUrl + "/guild/guildEvent";

    // 9.6 搜索公会
    public String searchGuildUrl = ServerUrls.apiBaseUrl + "/guild/searchGuild";

    // 9.7 获取工会标签
    public String getTagListUrl = ServerUrls.apiBaseUrl + "/guild/getTagList";

    // 9.8 加入公会
    public String joinGuildUrl = ServerUrls.apiBaseUrl + "/guild/joinGuild";

    // 9.9 退出公会
    public String quitGuildUrl = ServerUrls.apiBaseUrl + "/guild/quitGuild";
    
    // 9.10 获取个人所有公会
    public String getGuildByUserUrl = ServerUrls.apiBaseUrl + "/guild/getGuildByUser";

    // 9.11 提交审核
    public String submitValidateUrl = ServerUrls.apiBaseUrl + "/guild/submitValidate";

    // ---------------

    // common api

    // 10.1 验证授权码
    public String checkAuthTokenUrl = ServerUrls.apiBaseUrl + "/user/checkAuthToken";

    // 10.2 验证第三方登陆
    public String checkOauthUserUrl = ServerUrls.apiBaseUrl + "/user/checkOauthUser";

    // 10.3 根据用户名密码修改密码
    public String changePasswordByPassUrl = ServerUrls.apiBaseUrl + "/user/changePasswordByPass";

    // 10.4 获取附近在线用户
    public String getNearOnlineUrl = ServerUrls.apiBaseUrl + "/user/getNearOnline";

    // 10.5 修改用户信息
    public String updateUserInfoUrl = ServerUrls.apiBaseUrl + "/user/updateUserInfo";

    // 10.6 获取用户照片墙
    public String getUserPhotoWallUrl = ServerUrls.apiBaseUrl + "/user/getUserPhotoWall";

    // 10.7 删除照片墙中的图片
    public String deletePhotoWallUrl = ServerUrls.apiBaseUrl + "/user/deletePhoneWall";

    // 10.8 获取用户详情
    public String getUserDetailUrl = ServerUrls.apiBaseUrl + "/user/getUserDetail";
    /**
     * Base for the page paths carried by IM link messages (type 4).
     */
    public String linkBaseUrl = ServerUrls.portApiBaseUrl;

    // 10.9 根据ids获取用户详情信息
    public String getUserDetailByListUrl = ServerUrls.apiBaseUrl + "/user/getUserDetailByList";

    // 10.10 获取用户用户详细信息
    public String userInfoUrl = ServerUrls.apiBaseUrl + "/user/userInfo";

    // 10.11 修改用户
    public String updateUserUrl = ServerUrls.apiBaseUrl + "/user/updateUser";

    // ---------------

    // general room api
    // 11.1 退出房间
    public String outRoomUrl = ServerUrls.apiBaseUrl + "/room/outRoom";

    // 11.2 获取自己所在的在线房间
    public String getOnlineRoomUrl = ServerUrls.apiBaseUrl + "/room/getOnlineRoom";
    
    // 11.3 开始面谈
    public String noticeTalkingUrl = ServerUrls.apiBaseUrl + "/user/noticeTalking";

    // 11.4 拨打好友通知
    public String recCallFriendUrl = ServerUrls.apiBaseUrl + "/room/recCallFriend";

    // 11.5 结束拨打好友
    public String endCallFriendUrl = ServerUrls.apiBaseUrl + "/room/endCallFriend";

    // 11.6 发起请求
    public String askJoinOneChatUrl = ServerUrls.apiBaseUrl + "/room/askJoinOneChat";

    // 11.7 拒绝请求
    public String endOneChatUrl = ServerUrls.apiBaseUrl + "/room/endOneChat";

    // ---------------

    // message api

    // 12.1 获取消息列表
    public String getMessageListV1Url = ServerUrls.apiBaseUrl + "/message/getMessageListV1";

    // 12.2 获取消息配置
    public String getMessageTypeListUrl = ServerUrls.apiBaseUrl + "/message/getMessageTypeList";

    // 12.3 阅读消息列表
    public String readMessageUrl = ServerUrls.apiBaseUrl + "/message/readMessage";

    // 12.4 删除消息
    public String deleteMessageUrl = ServerUrls.apiBaseUrl + "/message/deleteMessage";

    // 12.5 获取未读消息数
    public String getUnReadMessageNumUrl = ServerUrls.apiBaseUrl + "/message/getUnReadMessageNum";

    // 12.6 获取未读状态（动态）
    public String getTrendNoReadUrl = ServerUrls.apiBaseUrl + "/message/getTrendNoRead";

    // 12.7 阅读消息（与 12.3 同一地址）
    public String readMessageAltUrl = ServerUrls.apiBaseUrl + "/message/readMessage";

    // ---------------
    // friend api

    // 13.1 关注用户
    public String followUserUrl = ServerUrls.apiBaseUrl + "/friend/followUser";

    // 13.2 取消关注
    public String unFollowUserUrl = ServerUrls.apiBaseUrl + "/friend/unFollowUser";

    // 13.3 获取我关注的人或者关注我的人
    public String getFollowsUrl = ServerUrls.apiBaseUrl + "/friend/getFollows";

    // 13.4 获取我的粉丝
    public String getFansUrl = ServerUrls.apiBaseUrl + "/friend/getFans";

    // 13.5 请求增加好友
    public String askAddFriendUrl = ServerUrls.apiBaseUrl + "/friend/askAddFriend";

    // 13.6 删除好友
    public String deleteFriendUrl = ServerUrls.apiBaseUrl + "/friend/deleteFriend";

    // 13.7 审批增加好友
    public String recAddFriendUrl = ServerUrls.apiBaseUrl + "/friend/recAddFriend";

    // 13.8 打招呼 (单独执行)
    public String sayHelloUrl = ServerUrls.apiBaseUrl + "/friend/sayHello";

    // 13.9 赠送一朵花 (单独执行)
    public String sendFlowerUrl = ServerUrls.apiBaseUrl + "/friend/sendFlower";

    // 13.10 获取好友列表 (分页)
    public String getMeFriendUrl = ServerUrls.apiBaseUrl + "/friend/getMeFriend";

    // 13.11 获取用户动态列表
    public String getUserTrendUrl = ServerUrls.apiBaseUrl + "/friend/getUserTrend";

    // 13.12 获取我的动态
    public String getMyTrendsUrl = ServerUrls.apiBaseUrl + "/friend/getMyTrends";

    // 13.13 获取附近人的动态列表
    public String getNearTrendsUrl = ServerUrls.apiBaseUrl + "/friend/getNearTrends";

    // 13.14 获取我的黑名单
    public String getBlackUserListUrl = ServerUrls.apiBaseUrl + "/friend/getBlackUserList";

    // 13.15 获取我的请求列表
    public String getDutyListUrl = ServerUrls.apiBaseUrl + "/friend/getDutyList";

    // 13.16 发表动态评论
    public String submitTrendCommentUrl = ServerUrls.apiBaseUrl + "/friend/submitTrendComment";

    // 13.17 删除动态评论
    public String deleteTrendCommentUrl = ServerUrls.apiBaseUrl + "/friend/deleteTrendComment";

    // 13.18 获取动态评论列表
    public String getTrendCommentUrl = ServerUrls.apiBaseUrl + "/friend/getTrendComment";

    // 13.19 点赞操作
    public String operationTrendUrl = ServerUrls.apiBaseUrl + "/friend/operationTrend";

    // 13.20 获取动态详情
    public String getTrendDetailUrl = ServerUrls.apiBaseUrl + "/friend/getTrendDetail";

    // 13.21 获取所有的用户标签
    public String getTagsListUrl = ServerUrls.apiBaseUrl + "/friend/getTagsList";

    // 13.22 对我的标签进行操作
    public String actionMyTagsUrl = ServerUrls.apiBaseUrl + "/friend/actionMyTags";

    // 13.23 获取用户对应的标签
    public String getUserTagsUrl = ServerUrls.apiBaseUrl + "/friend/getUserTags";

    // 13.24 创建标签
    public String createTagUrl = ServerUrls.apiBaseUrl + "/friend/createTag";

    // 13.25 获取用户照片墙
    public String getUserPhotoUrl = ServerUrls.apiBaseUrl + "/friend/getUserPhoto";

    // 13.26 获取用户问候
    public String getUserSayToMeUrl = ServerUrls.apiBaseUrl + "/friend/getUserSayToMe";

    // 13.27 拉黑/解除拉黑
    public String blackUserUrl = ServerUrls.apiBaseUrl + "/friend/blackUser";


    // ---------------
    // event api

    // 14.1 获取配置表中的城市列表
    public String getCityListUrl = ServerUrls.apiBaseUrl + "/event/getCityList";

    // 14.2 获取配置表中的热门城市列表
    public String getHotCityListUrl = ServerUrls.apiBaseUrl + "/event/getHotCityList";

    // 14.3 获取区域详情
    public String getCountyCodeUrl = ServerUrls.apiBaseUrl + "/event/getCountyCode";

    // 14.4 获取举报列表
    public String getReportTypeUrl = ServerUrls.apiBaseUrl + "/event/getReportType";

    // 14.5 对游戏/games（目前只有游戏案）进行举报
    public String reportUrl = ServerUrls.apiBaseUrl + "/event/report";

    // 14.6 添加黑名单
    public String addBlackListUrl = ServerUrls.apiBaseUrl + "/event/addBlackList";

    // 14.7 移出黑名单
    public String removeBlackListUrl = ServerUrls.apiBaseUrl + "/event/removeBlackList";

    // 14.8 获取活动列表
    public String getActivitiesListUrl = ServerUrls.apiBaseUrl + "/event/getActivitiesList";

    // 14.9 启动
    public String splashUrl = ServerUrls.apiBaseUrl + "/event/splash";

    // 14.10 获取im登录token
    public String getImLoginTokenUrl = ServerUrls.apiBaseUrl + "/event/getImLoginToken";

    // 14.11 崩溃上报
    public String carshReportUrl = ServerUrls.apiBaseUrl + "/event/carshReport";

    // 14.12 获取图片外链地址
    public String getImageUrl = ServerUrls.httpsHost + "/uploadFile/getImage";

    // 14.13 获取刷新列表的字段
    public String refreshListDataUrl = ServerUrls.apiBaseUrl + "/event/refreshListData";

    // ----------------------------------

    // miantanMessage api

    // 15.1 获取私信消息推送列表
    public String pushMessageListUrl = ServerUrls.apiBaseUrl + "/message/pushMessageList";
    
    // 15.2 获取关注信息列表
    public String getMessageFromFollowUrl = ServerUrls.apiBaseUrl + "/message/getMessageFromFollow";

    // 15.3 获取消息列表
    public String getMessageListUrl = ServerUrls.apiBaseUrl + "/message/getMessageList";

    // im 黑名单、免打扰、token 与图片相关
    public String onAddBlackListUrl = ServerUrls.imBaseUrl + "/im/onAddBlackList";
    /**
     * Blacklist, silent-mode and token calls go to the IM service on imBaseUrl, so they follow
     * httpsPortHost rather than httpsHost.
     */
    public String onDelBlackListUrl = ServerUrls.imBaseUrl + "/im/onDelBlackList";
    public String getBlackListUrl = ServerUrls.imBaseUrl + "/im/getBlackList";
    /**
     * Unlike isSilentUrl and silentListUrl, which only query state, this endpoint changes the
     * silent setting.
     */
    public String switchSilentUrl = ServerUrls.imBaseUrl + "/im/switchSilent";
    /**
     * Paired with delTokenUrl on the next line, both under /im on the IM base.
     */
    public String setTokenUrl = ServerUrls.imBaseUrl + "/im/setToken";
    public String delTokenUrl = ServerUrls.imBaseUrl + "/im/delToken";
    /**
     * Returns the list of silenced entries, alongside isSilentUrl on the next line, which checks a
     * single one.
     */
    public String silentListUrl = ServerUrls.imBaseUrl + "/im/silentList";
    /**
     * Shares the /im route and IM base with the other calls in this group.
     */
    public String isSilentUrl = ServerUrls.imBaseUrl + "/im/isSilent";
    public String getImageByIdUrl = ServerUrls.imBaseUrl + "/im/getImage?imageId=";

    // ----------------------------------
    // version
    public String versionUrl = ServerUrls.apiBaseUrl + "/common/version";

    // ----------------------------------

    // BokerApi
    // 直播1.1 获取主播分类
    public String getLiveTypeListUrl = ServerUrls.secureImBaseUrl + "/live/getLiveTypeList";

    // 直播1.2 获取主播列表banner
    public String getLiveBannerUrl = ServerUrls.secureImBaseUrl + "/live/getLiveBanner";

    // 直播1.3 获取直播推荐
    public String getLiveTypeHotListUrl = ServerUrls.secureImBaseUrl + "/live/getLiveTypeHotList";

    // 直播1.4 获取直播活动
    public String getLiveActivityUrl = ServerUrls.secureImBaseUrl + "/live/getLiveActivity";

    // 直播1.5 获取直播详情
    public String getLiveDetailUrl = ServerUrls.secureImBaseUrl + "/live/getLiveDetail";

    // 直播1.6 关注主播
    public String attentionBokerUrl = ServerUrls.secureImBaseUrl + "/live/attentionBoker";

    // 直播1.7 取消关注主播
    public String cancelAttentionBokerUrl = ServerUrls.secureImBaseUrl + "/live/cancelAttentionBoker";

    // 直播1.8 是否关注主播
    public String isAttentionUrl = ServerUrls.secureImBaseUrl + "/live/isAttention";

    // 直播1.9 举报主播
    public String reportBokerUrl = ServerUrls.secureImBaseUrl + "/live/reportBoker";

    // 直播1.10 获取直播礼物列表
    public String getLiveGiftBeanListUrl = ServerUrls.secureImBaseUrl + "/live/getLiveGiftBeanList";

    // 直播1.11 用户货币余额列表
    public String getLiveUserCurrencyBeanListUrl = ServerUrls.secureImBaseUrl + "/live/getliveUserCurrencyBeanList";

    // 直播1.12 赠送礼物
    public String giveGiftToBokerUrl = ServerUrls.secureImBaseUrl + "/live/giveGiftToBoker";

    // 直播1.13 获取直播相关列表
    public String getLiveAboutListUrl = ServerUrls.secureImBaseUrl + "/live/getLiveAboutList";

    // 直播1.14 主播列表
    public String getBokerPageListUrl = ServerUrls.secureImBaseUrl + "/live/getBokerPageList";

    // 直播1.15 贡献--->总贡献排行榜
    public String getTotalFansRankingListUrl = ServerUrls.secureImBaseUrl + "/live/getTotalFansRankingList";

    // 直播1.16 贡献--->周贡献排行榜
    public String getThisWeekFansRankingListUrl = ServerUrls.secureImBaseUrl + "/live/getThisWeekFansRankingList";

    // 直播1.17 贡献--->日贡献排行榜
    public String getToDayFansRankingListUrl = ServerUrls.secureImBaseUrl + "/live/getToDayFansRankingList";

    // 直播1.18 获取关注主播列表
    public String getMyAttentionListUrl = ServerUrls.secureImBaseUrl + "/live/getMyAttentionList";

    // 直播1.19 获取主播第一页仓库列表信息
    public String getBokerStorageFirstListUrl = ServerUrls.secureImBaseUrl + "/live/getBokerStorageFirstList";

    // 直播1.20 获取主播自定义仓库列表信息
    public String getBokerStorageNextListUrl = ServerUrls.secureImBaseUrl + "/live/getBokerStorageNextList";

    // 直播1.21 根据主播ID 和查询文字处理数据---处理仓库中主播搜索值
    public String getBokerStorageSearchListUrl = ServerUrls.secureImBaseUrl + "/live/getBokerStorageSearchList";
    
    // 直播1.22 获取主播信息
    public String getBokerInfoUrl = ServerUrls.secureImBaseUrl + "/live/getBokerInfo";

    // 直播1.23 获取主播搜索列表
    public String getBokerSearchListUrl = ServerUrls.secureImBaseUrl + "/live/getBokerSearchList";

    // 直播1.24 获取活动详情列表
    public String getActivityDetailListUrl = ServerUrls.secureImBaseUrl + "/live/getActivityDetailList";

    // 直播1.25 主播签约活动(报名、同意、拒绝)
    public String bokerSignInActivityUrl = ServerUrls.secureImBaseUrl + "/live/bokerSignInActivity";

    // 直播1.26 用户预约活动
    public String userOrderActivityUrl = ServerUrls.secureImBaseUrl + "/live/userOrderActivity";

    // 直播1.27 获取活动列表（已参加、待参加、已结束）
    public String getActivityBannerListUrl = ServerUrls.secureImBaseUrl + "/live/getActivityBannerList";

    // 直播1.28 获取游戏列表
    public String getLiveGameListUrl = ServerUrls.secureImBaseUrl + "/live/getLiveGameList";

    // 直播1.29 获取游戏主播列表
    public String getBokerListByGameTypeUrl = ServerUrls.secureImBaseUrl + "/live/getBokerListByGameType";

    // 直播1.30 是否是主播
    public String isBokerUrl = ServerUrls.secureImBaseUrl + "/live/isBoker";

    // 直播1.31 获取系统配置参数
    public String getConfigModelUrl = ServerUrls.secureImBaseUrl + "/common/getConfigModel";

    // ----------------
    // 2.1 获取圈子列表
    public String getCircleListUrl = ServerUrls.imBaseUrl + "/circle/getCircleList";

    // 2.2 发表圈子
    public String publishedUrl = ServerUrls.imBaseUrl + "/circle/published";

    // 2.3 点赞
    public String tightUrl = ServerUrls.imBaseUrl + "/circle/tight";

    // 2.4 评论
    public String commentUrl = ServerUrls.imBaseUrl + "/circle/comment";

    // 2.5 删除评论
    public String delCommentUrl = ServerUrls.imBaseUrl + "/circle/delComment";

    // 2.6 删除说说
    public String delTalkUrl = ServerUrls.imBaseUrl + "/circle/delTalk";
    
    // --------------------
    //公会礼品相关接口（未赠送）
    //8.1获取公会礼品
    public String getGuildGiftUrl = ServerUrls.apiBaseUrl + "/gift/getGuildGift";
    //8.2获取公会礼品列表（未赠送）
    public String getGuildGiftListUrl = ServerUrls.apiBaseUrl + "/gift/getGuildGiftList";
    //8.3获取游戏礼品
    public String getGameGiftUrl = ServerUrls.apiBaseUrl + "/gift/getGameGift";
    //8.4获取礼品列表（未赠送）
    public String getGiftListUrl = ServerUrls.apiBaseUrl + "/gift/getGiftList";
    
    // ----------------
    // 9，游戏相关接口
    // 9.1 获取有查询权限的游戏ID
    public String taskGameListUrl = ServerUrls.imBaseUrl + "/game/taskGameList";
    // 9.2 认领激活码
    public String activationUrl = ServerUrls.imBaseUrl + "/game/activation";
    //9.3获取激活码列表(未赠送)
    public String getActivationListUrl = ServerUrls.imBaseUrl + "/game/getActivationList";
    // 9.4 领取礼包
    public String collectedUrl = ServerUrls.imBaseUrl + "/game/collected";
    // ----------------
    // 10，支付相关接口
    // 10.1 获取兌換記錄
    public String cashedListUrl = ServerUrls.imBaseUrl + "/pay/cashedList";
    
    // 11,测试赠送积分
    public String giveNewUserScoreUrl = ServerUrls.imBaseUrl + "/live/giveNewUserScore";

    // -----------------------------12,赛事活动相关--------------------------------------------

    public String activityBaseUrl = System.getProperty("ggame.server", "https://game-server.example:8553") + "/boyoIM/";
    //1.获取比赛活动列表
    public String getActivityListUrl = activityBaseUrl + "activity/getactivitylist";
    //2.获取比赛活动
    public String getActivityByIdUrl = activityBaseUrl + "activity/getactivitybyid";
    //3.活动报名
    public String activitySignupUrl = activityBaseUrl + "activity/activitysignup";
    //4.根据用户获取报名信息列表（报名页面）
    public String getActivitySignupListByUserIdUrl = activityBaseUrl + "activity/getactivitysignuplistbyuserid";
    //5.根据用户获取报名信息列表（视频页面）
    public String getActivitySignupVideoHostUrl = activityBaseUrl + "activity/getactactivitysignupvideohost";
    //6.获取报名信息
    public String getActivitySignupByIdUrl = activityBaseUrl + "activity/getactivitysignupbyid";
    //7.根据活动ID获取报名列表
    public String getActivitySignupListBySortUrl = activityBaseUrl + "activity/getactivitysignuplistbysort";
    //8.用户提交视频对象
    public String activitySignupVideoUrl = activityBaseUrl + "activity/activitysignupvideo";
    //9.用户提交图片
    public String activitySignupImgUrl = activityBaseUrl + "activity/activitysignupimg";
    //10.报名名称或手机号模糊搜索
    public String getActivitySignupByNameUrl = activityBaseUrl + "activity/getactivitysignupbyname";
    //11.给选手赠送礼物
    public String giveGiftToActivitySignupUrl = activityBaseUrl + "activity/givegifttoactsigbup";
    //12.游戏兑换商品接口
    //12.1获取商户列表
    public String getGameSupplierListUrl = activityBaseUrl + "gameec/getgamesupplierlist";
    //12.2提交兑换商品
    public String exchangeUrl = activityBaseUrl + "gameec/exchange";

}
