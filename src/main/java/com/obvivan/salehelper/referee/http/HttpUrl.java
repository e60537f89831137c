/*
 * Holds the server endpoint URLs as constants built from one host prefix. Endpoints ending in .do
 * get KEY appended and the html pages do not, so callers that add parameters to a .do URL must
 * join them with '&'.
 */
package com.obvivan.salehelper.referee.http;

/**
 * 接口地址（代码里直接写的地址之外的部分）
 */
public class HttpUrl {

	/**
	 * Every constant starts with this prefix, so changing it moves all endpoints at once.
	 */
	private static final String HOST = "http://app.sales.example/SalesServers1_0/";
	/**
	 * Begins with '?', which makes it the start of each .do URL's query string; for example,
	 * uploadImageUrl + "&token=abc" gives the uploadFace.do path, then KEY, then &token=abc.
	 */
	private static final String KEY = "?key=YOUR_API_KEY";

	// 账号
	/** 注册验证码 */
	public static final String getRegisterPwdUrl = HOST + "referee/getRegisterCode.do" + KEY;
	/** 找回密码、提现密码验证码 */
	public static final String getCodeForgetCashPwdUrl = HOST + "forgetpwd.do" + KEY;
	/** 退出登录 */
	public static final String loginOutUrl = HOST + "referee/loginOut.do" + KEY;

	// 个人资料
	public static final String GetPersonalUrl = HOST + "referee/getPersonal.do" + KEY;
	public static final String ModiPersonalUrl = HOST + "referee/updatePersonal.do" + KEY;
	/** 上传头像，调用处再拼 "&token=" */
	public static final String uploadImageUrl = HOST + "referee/uploadFace.do" + KEY;

	// 推荐记录
	/** 某客户的推荐记录 */
	public static final String QueryUrl_new = HOST + "properToken/queryRecordsByPhone.do" + KEY;
	/** 某条推荐的进度 */
	public static final String QueryParticularUrl_new = HOST + "properToken/queryRecordHistory.do" + KEY;
	/** 申请带看 */
	public static final String takeLook = HOST + "properToken/takeLook.do" + KEY;

	// 钱包
	/** 收支明细 */
	public static final String getAllCreditsUrl = HOST + "reward/queryRewardInfos.do" + KEY;
	/** 提现账户（银行卡）列表 */
	public static final String getWithDUrl = HOST + "withdrawToken/queryRefereeUserBanks.do" + KEY;
	/** 删除银行卡 */
	public static final String delCashUrl = HOST + "withdrawToken/delRefereeUserBank.do" + KEY;
	/** 提现记录 */
	public static final String takeCashRecordUrl = HOST + "withdrawToken/queryWithdrawRecords.do" + KEY;

	// 公告、分享
	public static final String lastNoticeUrl = HOST + "info/queryNotices.do" + KEY;
	/** 分享赚钱文章列表 */
	public static final String ShareMakeMoneyUrl = HOST + "info/queryShareInfos.do" + KEY;
	/** 分享文章完成后上报 */
	public static final String AddShareMakeMoneyUrl = HOST + "info/addShareInfo.do" + KEY;
	/** 推荐好友分享后上报 */
	public static final String shareAddUrl = HOST + "info/addShareApp.do" + KEY;
	/** 启动页广告 */
	public static final String jumpUrl = HOST + "info/queryAdvs.do" + KEY;
	/** 版本更新 */
	public static final String updateUrl = HOST + "login/queryVersion.do" + KEY;

	// 网页
	/** 服务协议 */
	public static final String serverUrl = HOST + "html/service.html";
	/** 关于我们 */
	public static final String introUrl = HOST + "html/intro.html";
	/** 用户协议 */
	public static final String UserSerUrl = HOST + "html/user.html";
	/** 常见问题 */
	public static final String questionUrl = HOST + "html/question.html";
	/** 新手必读 */
	public static final String newerReadUrl = HOST + "html/newer.html";
	/** 提现帮助 */
	public static final String takeCashHelpUrl = HOST + "html/takecash_help.html";
	/** 应用下载页（分享文字里使用） */
	public static final String downUrl = HOST + "html/download.html";

	// 提现、申诉
	public static final String takeCashUrl = HOST + "withdrawToken/saveWithdraw.do" + KEY;
	/**
	 * AppealActivity posts the token, page 1 and size 50 here to list the customers that can be
	 * appealed.
	 */
	public static final String appealCustomerUrl = HOST + "properToken/queryAppealCustomers.do" + KEY;
	/**
	 * AppealActivity.submit posts the token together with the chosen record, property, developer,
	 * title and content here.
	 */
	public static final String addAppealUrl = HOST + "properToken/addAppeal.do" + KEY;
	/**
	 * AppealActivity loads the appeal history from here and expects the result field to equal
	 * "success".
	 */
	public static final String appealHistoryUrl = HOST + "properToken/queryAppeals.do" + KEY;
}
