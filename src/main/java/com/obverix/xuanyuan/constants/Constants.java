/*
 * Collects the app's shared constants as static fields of one class: boolean feature switches,
 * numeric limits and status codes, string keys for passing values between screens and naming
 * stored preferences, and Chinese prompt and share texts shown to users. Every field except
 * REST_BASE_URL and WS_BASE_URL is final, so those two are the only state here that code can
 * reassign at runtime, and every reader sees the last value written. The nested MESSAGE_TYPE class
 * groups the integer codes that tell message kinds apart. isChinese is the one method, a pure
 * range check on a single char.
 */
package com.obverix.xuanyuan.constants;

public class Constants {
	/**调试开关*/
	public static final boolean isDebug = false;
	
	/**短信开关*/
	public static final boolean isEnableSms = true;

	/**短信发送间隔*/
	public static final int SENDVARIFY_INTERNALTIME = 90;
	/**DateInfoActivity默认加载条目数*/
	public static final int MAX_DATEINFO_LOAD_NUM = 5;
	/**ChatFragment聊天界面默认加载条目数，最大值*/
	public static final int MAX_LOAD_NUM = 25;
	/**快消总管运营数据的账号ID*/
	public static final String DATEINFO_USERID = "123456";
	/**
	 * The compiler copies a final String initialised with a literal into every class that reads
	 * it, so changing such a value means recompiling those classes too.
	 */
	public static final String JUMP_URL = "JUMP_URL";

	/*****************************************微信开放平台AppId*************************************************/
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";

	/**注册登陆*/
    /**忘记密码页面参数*/
    public static final String FORWARDING_TYPE="bindPhone:";
    /** SharedPreferences 文件名称 */
    public static final String SHARED_PREFS_NAME = "obverix_prefs";
    
    /**autologin*/
    public static final int AUTO_LOGIN_SUCCESS = 0X01;
    /**
     * The two auto-login outcomes are 1 and 2; as distinct ints they can be compared with == or
     * used as switch cases.
     */
    public static final int AUTO_LOGIN_FAILURE = 0X02;
    
    /**AlertDialog*/
    public static final String TITLE = "TITLE";
    /**
     * Display text for dialogs, unlike TITLE just above, whose value is only a key.
     */
    public static final String COMMON_TITLE = "提示";//公用Title
    public static final String SHOULDSHOWSETTING = "SHOULDSHOWSETTING";

    /**手机号码*/
    public static final String MOBILE = "MOBILE";
    /**
     * The value is lower-case, unlike the upper-case keys around it, so writers and readers must
     * both use exactly "version_code".
     */
    public static final String VERSION_CODE = "version_code";
    /**ChatSetIcon****/
    public static final String SELECTED_MEMBER = "SELECTED_MEMBER";
    /**
     * The value is camel-case "membIndex" and must match exactly wherever it is stored and read.
     */
    public static final String MEMBINDEX = "membIndex";
    
    /**
     * These two values are ASCII identifiers, while the next four are Chinese display names;
     * matching on any of them relies on exact string equality.
     */
    public static final String GROUP_USERNAME = "item_groups";
    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
    public static final String WEIBUHELPER_USERNAME = "快消总管小助手";
    public static final String SYSNAME = "系统消息";
    public static final String TROOPMSGNAME = "业务消息";
    public static final String SYSTEMMSGNAME = "快消总管";
    /**
     * A numeric id held as a String, so it must be compared with equals, not as an integer.
     */
    public static final String WEIBUHELPER_ID="88888888";
    /**
     * An exact 32-character lowercase hex value; nothing in this class derives or checks it.
     */
    public static final String SYSTEM_HUANXIN="54b53072540eeeb8f8e9343e71f28176";
    /**
     * TROOPMSG and SYSTEMSG are short ASCII tags, separate from the Chinese names TROOPMSGNAME and
     * SYSTEMMSGNAME above.
     */
    public static final String TROOPMSG = "troop";
    public static final String SYSTEMSG = "weibu";
    /**更新时间间隔*/
    public static final String UPDATE_LAST_TIME = "UPDATE_LAST_TIME";
    /**
     * The value keeps the triple-R spelling of the field name and must match it exactly wherever
     * the key is written and read.
     */
    public static final String CURRREN_DAY = "CURRREN_DAY";
    
    /**更新时间间隔*/
    public static final int SPANSCAN_DUATION = 3000;
    
    /**个人信息*/
    /**userRank带过来的标题*/
    public static final String SELECTED_TITLE = "SELECTED_TITLE";
    
    /** 注册界面关于我们点击跳转*/
    public static final String REGISTER_HELP_URL = "http://www.salesteam.example/disclaimer";
    /** 设置界面帮助与反馈空间点击跳转*/
    public static final String HELP_URL = "http://www.salesteam.example/help";
    /** 设置界面服务热线点击跳转*/
    public static final String GETSERVICE_URL = "http://www.salesteam.example/help#m";
    /** 设置界面忘记密码点击跳转*/
    public static final String FORGETPASSWORD_URL = "http://www.salesteam.example/resetpwd";
    /** 首页跳转*/
    public static final String HOME_URL = "http://www.salesteam.example";
    
    /**
     * Kept as text, so it can go straight into a dial or display string without number formatting.
     */
    public static final String SERVICE_PHONENUM = "4000000000";
    /** 未加入战队的提示内容*/
    public static final String NOTROOP_CONTENT = "您当前未加入任何战队，请加入战队后体验订单功能。";
    
    public static final String TRY_MOBILE = "18800000000";
    /**本地数据库*/
    /**建数据库之前先看看数据库在不在*/
    public static final String CURRENT_USER = "CURRENT_USER";
    /**
     * The value is "FISTVISIT", without the underscore in the field name.
     */
    public static final String FIST_VISIT = "FISTVISIT";
    /**环信服务*/
    public static final int PAGE_COUNT = 20;
    public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
    
/**  ======================================= USE SERVER.RUN_ENV ==========================================  */

    public static String REST_BASE_URL = "http://www.salesteam.example:8888/api";
    /**
     * Like REST_BASE_URL, this field is not final, so the compiler does not inline it; every
     * reader fetches its current value, and a reassignment at runtime is seen everywhere
     * afterwards.
     */
    public static String WS_BASE_URL = "wss://www.salesteam.example:3001";
    public static final String NAME = "name";
    public static final String PHONE = "phone";
  /**===================================申请退款==================================== */
    public static final String SELECT_STORETYPE = "SELECT_STORETYPE";

/***======================================群组相关联的常量 START===========================*/

    /**是否离线推送*/
    public static final boolean OFFLINE = true;
    /**离线时间*/
    public static final int OFFLINETIME = 72;
    /**过期时间*/
    public static final int expire = 3600;
    /**离线推送密钥*/
    public static final String GETUIMASTERSECRET = "getuiMasterSecret";
    /**操作系统类型*/
    public static final int OS_TYPE = 0X01;
    /** 禁言时间间隔 */
    public static final int DELAY_OFFSET = 2*1000;
    /**战队信息*/
    /**获取当前战队id*/
    public static final String CURRENT_CLIENTID = "CURRENT_CLIENTID";
    /**战队成员页面进入参数*/
    public static final String TROOP_TEAMINFO_TEAMID = "TROOP_TEAMINFO_TEAMID";

    /**申请加入战队*/
    public static final int TROOP_STATUS_SUCCESS = 1;
    /**
     * 1, 0 and -1 are distinct, so a join status can be tested with == or switch; an int field
     * never assigned holds 0 and therefore compares equal to TROOP_STATUS_VARIFY.
     */
    public static final int TROOP_STATUS_VARIFY = 0;
    public static final int TROOP_STATUS_NOTVARIFY = -1;
    /**重建战队*/
    public static final String TROOP_MEMBERINFO_USER = "TROOP_MEMBERINFO_USER";
    /** 订单列表*/
    public static final String STORE_ORDERS = "STORE_ORDERS";
    /** 订单详情*/
    public static final String ORDER_ITEM = "ORDER_ITEM";
    /** 申请退货——选择商品*/
    public static final String ORDER_SELECTUSER = "ORDER_SELECTUSER";
    /** 确认信息状态*/
    public static final int MANAGE_VISIT_FROMRECORD = 1;
    /**
     * The MANAGE_VISIT_FROM* codes run 1 to 4 with no 0, so an int left at its default of 0
     * matches none of them.
     */
    public static final int MANAGE_VISIT_FROMPLAN = 2;
    public static final int MANAGE_VISIT_FROMCREATE = 3;
    public static final int MANAGE_VISIT_FROMUPDATE = 4;
    public static final String MANAGE_VISIT_TYPE = "MANAGE_VISIT_TYPE";
    
    public static final String MANAGE_VISIT_USER = "MANAGE_VISIT_USER";
    
    public static final String MANAGE_VISIT_PLANID = "MANAGE_VISIT_PLANID";
    public static final String MANAGE_VISIT_WEEK = "MANAGE_VISIT_WEEK";
    
    /**地图页面*/
    public static final String MAP_LIST = "Maplist";
    
    /**退货新建*/
    public static final String PAINT_ISSACLE = "PAINT_ISSACLE";
    /**扩展字段和修改want标识*/
    public static final String MANAGE_TASK_TITLE = "MANAGE_TASK_TITLE";
    /**
     * This value drops the MANAGE_TASK_ prefix, as ISCHANGEABLE, SHOWIMAGES and EDITIMAGES below
     * also do; the short form is the actual key.
     */
    public static final String MANAGE_TASK_EXTRADATA = "EXTRADATA";
    public static final String MANAGE_TASK_ALLDATA = "MANAGE_TASK_ALLDATA";
    public static final String MANAGE_TASK_TASKID = "MANAGE_TASK_TASKID";
    public static final String MANAGE_TASK_ISCHANGEABLE = "ISCHANGEABLE";
    public static final String MANAGE_TASK_SHOWIMAGES = "SHOWIMAGES";
    public static final String MANAGE_TASK_EDITIMAGES = "EDITIMAGES";
    public static final String MANAGE_TASK_STOREID = "MANAGE_TASK_STOREID";
    public static final String MANAGE_TASK_STORENAME = "MANAGE_TASK_STORENAME";
    public static final String MANAGE_TASK_PUBLISHTYPE = "MANAGE_TASK_PUBLISHTYPE";
    public static final String MANAGE_TASK_COPY = "MANAGE_TASK_COPY";  
    public static final String MANAGE_TASK_UNICODE = "MANAGE_TASK_UNICODE";
    
    public static final String CHATTYPE = "CHATTYPE";
    public static final String TEAMID = "TEAMID";
    public static final String CATEGORYID = "CATEGORYID";  
    public static final String CHECKIN_DISTANCE = "CHECKIN_DISTANCE";
    /**
     * Check-in uses 100 while the patrol default in the next field is 300; both are plain ints
     * with no unit attached here.
     */
    public static final int CHECKIN_EFFECTIVE_DISTANCE = 100;
    /**巡店默认距离限制*/
    public static final int CORREST_DEFAULT_DISNTANCE = 300;
    
    public static final String CORRECT_DISTANCE = "CORRECT_DISTANCE";
    public static final String FINISH_ALL_ACTIVITY = "FINISH_ALL_ACTIVITY";
    public static final String BARCODE = "BARCODE";
    
    public static final String TABHOSTALIVE = "TABHOSTALIVE";
    public static final String JUMP_FROM_NOTIFY = "JUMP_FROM_NOTIFY";
    /** 订单图标显示*/
    public static final String ORDER_NOTIFY = "您当前有订单需要审核。";
    /**  业务消息VerifyPlanActivity的参数*/
    public static final String STORE_ORDER_INFO = "STORE_ORDER_INFO";

    /**海报分享*/
    public static final String FRIEND_SHARE="快消总管－最懂快消品的销售管理系统！";   
    /**
     * Unlike FRIEND_SHARE, this share text carries a site link inside the string itself.
     */
    public static final String SINA_SHARE="快消总管－最懂快消品的销售管理系统！点击链接查看详情：http://www.salesteam.example/";
    public static final String SHARE_CONTENT="我正在使用快消总管，大家都说这是最懂快消品的销售管理系统！你也赶紧试试吧。点击链接 salesteam.example 下载";
    
    /**导航确认信息*/
    public static final String LOCATION_PROVIENCE = "LOCATION_PROVIENCE";
    public static final String LOCATION_CITY = "LOCATION_CITY";
    public static final String LOCATION_DISTRACT = "LOCATION_DISTRACT";
    public static final String LOCATION_ADDRESS = "LOCATION_ADDRESS";
    
    /**每日快讯页面使用常量*/
    public static final String DATEINFO_TITLE = "每日快讯";
    /**产品插图页面使用常量*/
    public static final String USERGUIDE_TITLE = "产品详情";
    /**陌生人信息页面*/
    public static final String CONTACTSINGLE_USERINFO = "CONTACTSINGLE_USERINFO";
    /**陌生人页面数据来源*/
    public static final int RED_DOT_MSG_LAYOUT = 30;
    public static final String CONTACTSINGLE_DATAFROM = "CONTACTSINGLE_DATAFROM";
    
    /**文字分享*/
    public static final String INVITE_CONTENT = "安装了快消总管，一个快消品销售管理系统软件，还不错，现在邀请您加入。请点击链接 salesteam.example 下载";
    /**图片转发类型*/
    public final static String SYSTEMSG_TOID = "many";
    
    /***************战队群更新********************/
    public static final String REMARKS = "REMARKS";
    public static final String SORT_KEY = "sort_key";
    /***************分割线***********************/
    
    public static final int LAYOUT_SAY_ME_TEXT = 0;
    /**
     * The LAYOUT_SAY_* codes run 0 to 3 with no gaps, so they can index a four-slot array or count
     * of layouts; a new one would take 4 to keep that true.
     */
    public static final int LAYOUT_SAY_ME_IMAGE = 1;
    public static final int LAYOUT_SAY_HE_TEXT = 2;
    public static final int LAYOUT_SAY_HE_IMAGE = 3;
    
    /***************门店信息*********************/
    public static final String STORE_DETAIL = "STORE_DETAIL";
    
    /***************退货单*********************/
    public static final String NOTROOP_ORDER = "您当前是体验用户，无法添加商品。";
    
    /***************VIP提示语*********************/
    public static final String FREE_CONTENT = "该功能需要战队开通进销存并完成期初开账后才能使用。点击确定查看详情。";
    public static final String OUTOFMEMBER_CONTENT = "您当前战队的人数即将超过当前允许的最大人数，请点确定查看详情。";
    public static final String COMMIT_COMPANYINFO_TIPS = "您当前的战队人数已经达到上限，需要验证企业信息进行战队升级。点击确定继续操作。";
    
    /***********************开户页面********************************************/
    public static final String STOREINPUT_HINT = "请按照门店招牌文字内容和顺序进行名称填写。" +
                                                    "\n例如：好又多购物中心***店；" +
                                                    "\n如果属于连锁性质的门店，请完整填写分店名称。" +
                                                    "\n例如：华润万家大卖场市民中心店";
    /**
     * The parts are literals joined with +, so the compiler folds them into one constant string
     * with embedded \n line breaks.
     */
    public static final String SYSINPUT_HINT = "如该门店是单店，无需填写门店系统名称，如该门店是连锁门店，请填写连锁系统的品牌名称。" +
    											"\n例如：大润发，家乐福，沃尔玛，华润万家";
    /**固定电话输入提示*/
    public static final String HOMETEL_HINT = "请输入正确的固定电话，如：0571-12345678-123";
    
    /*****************************消息类别********************************************/
    public static final class MESSAGE_TYPE {
    	public static final int PAYTYPE = 18;
    	@Deprecated
    	public static final int MOBILE_BIND = 5;
    	@Deprecated
    	public static final int CLIENTID_CHANGED = 7;

    	@Deprecated
    	public static final int LEADER_CHANGED = 13;
    	public static final int TEAM_ADD = 10;
    	@Deprecated
    	public static final int TEAM_DELETE = 11;
    	
    	public static final int TROOP_DELETE = 12;
    	public static final int TASK_NEW = 21;
    	public static final int TASK_UPDATE = 22;
    	public static final int REMOVETASK = 25;
    	public static final int AVATAR_CHANGED = 17;
    	
    	@Deprecated
    	public static final int CREATOR_CHANGED = 14;
    	
        /**
         * IM_CHAT, IM_SYSTEM and IM_BUSINESS take 0, 1 and 2, the low end of the same code space
         * as the other message kinds.
         */
        public static final int IM_BUSINESS = 2;
        public static final int IM_CHAT = 0;

		public static final int IM_SYSTEM = 1;

        public static final int ACCOUNT_ACTIVITY = 6;
        public static final int DATEINFO = 3;
        public static final int MEMBER_ADD = 8;
        public static final int MEMBER_DELETE = 9;
		public static final int EXEC_NEW = 23;
		public static final int EXEC_REPLY = 24;        
    	/**订单审批*/
    	@Deprecated
    	public static final int ORDER_NEW = 31;
    	/**
    	 * Together with the deprecated ORDER_NEW (31), order codes take 31 to 33, apart from the
    	 * task codes in the 20s.
    	 */
    	public static final int ORDER_STATUS = 32;
    	public static final int ORDER_APPROVAL = 33;
    	public static final int CHECKIN_APPLICATION = 41;
    	/**付款*/
    	public static final int PAYMENT_STATUS = 15;
    	/**
    	 * The payment codes 15 and 16 sit between the team codes in the 10s and AVATAR_CHANGED at
    	 * 17.
    	 */
    	public static final int PAYMENT_QUOTA = 16;
      }
    public static final String STORESALES_ACTION = "STORESALES_ACTION";
    
	/** CJK统一汉字基本区 */
	public static boolean isChinese(char c) {   
        // An inclusive range check. '中' is U+4E2D, which lies between 0x4E00 and 0x9FA5, so it
        // returns true; 'A' (0x41) and full-width '，' (U+FF0C) return false. A char holds one
        // UTF-16 unit, so a character outside the Basic Multilingual Plane arrives as surrogate
        // halves, and those never fall in this range.
        return c >= 0x4E00 && c <= 0x9FA5;   
    }
}
