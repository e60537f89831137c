/*
 * Gathers app-wide constants in one place: validation patterns, user-facing prompt and error
 * texts, key strings for JSON fields and stored settings, and string flag codes. It also holds two
 * mutable static lists of checked contacts and checked houses, which any screen can read or
 * replace through the static getters and setters. Every field and method is static, so the object
 * returned by getInstance carries no state of its own.
 */
package com.obvivan.salehelper.referee;

import com.obvivan.salehelper.referee.entity.HouseInfo;
import com.obvivan.salehelper.referee.entity.MyContacts;

import java.util.ArrayList;
import java.util.List;

public class Constants {

	// 手机号码正则表达式
	public static final String REGEX_MOBILE = "^1[34578](\\d{9})$";

	// 邮箱验证变量
	public static final String REGEX_EMAIL = "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$";
	/**
	 * The Unicode escapes in this literal become real characters at compile time, so the pattern
	 * accepts one or more characters from U+4E00 to U+9FA5 only; Latin letters, digits, spaces and
	 * the empty string all fail.
	 */
	public static final String REGEX_NAME = "^[\u4e00-\u9fa5]+$";
	// 用户 常量

	public static final String NEW_PWD_LENGTH_CANNNOT_LESS_THAN_SIX = "新密码长度不能小于6位!";
	public static final String NEW_PWD_CANNOT_ISNULL = "新密码不能为空!";
	public static final String PWD_LENGTH_CANNNOT_LESS_THAN_SIX = "密码长度不能小于6位!";
	public static final String PWD_CANNOT_ISNULL = "密码不能为空!";
	public static final String CONFIRM_PWD_LENGTH_CANNNOT_LESS_THAN_SIX = "确认密码长度不能小于6位!";
	public static final String CONFIRM_PWD_CANNOT_ISNULL = "确认密码不能为空!";
	public static final String CONFIRMPWD_DIFFE_PWD = "确认密码与输入密码不同!";
	public static final String PHONE_UNMATCH = "手机号码不匹配!";
	public static final String PHONE_CANNOT_ISNULL = "手机号码不能为空!";
	public static final String CODE_CANNOT_ISNULL = "验证码不能为空!";
	public static final String CODE_ERROR = "验证码错误!";
	// 密码正则式
	public static final String REG_PWD = "^([A-Za-z]|[0-9])+$";
	// 跳转至详情参数
	public static final String DISTRICT_ID = "district_id";
	public static final String IS_LOCATIONED = "is_locationed";
	public static final String LOCATION_CITY = "location_city";
	public static final String LOCATION_CITY_ID = "location_city_id";

	public final static String A_FLAG_11 = "11";
	public final static String A_FLAG_12 = "12";
	public final static String A_FLAG_13 = "13";
	public final static String A_FLAG_14 = "14";

	// 判断条件 C1端
	public final static String C1_FLAG_101 = "101";
	// 判断条件 C2端
	public final static String C2_FLAG_201 = "201";
	// 管理员账号
	public final static String ADMIN_FLAG_10001 = "10001";

	// 修改密码的、推荐中的消息
	public final static String ISSWPWD = "isswpwd";
	public final static String INTRODUCEING = "推荐中..";	

	// 导入有效联系人的标志
	public static final String IDENTIFY = "0";// 导入联系人的有效性标识
	public static final String IMPORTING = "导入中...";
	public static final String IMPORT_CONTACT_FAIL = "无法获取手机通讯录";
	public static final String IMPORT_CONTACT_FAIL_OPEN="请开启相应权限，以便能正常使用销邦";
	
	
	public static final String LOGINING = "登陆中...";
	public static final String LOGINOUTING = "正在退出中...";
	public static final String LOADING_MSG = "正在加载...";
	public static final String NOMOREDATA = "没有更多数据了";
	// 获取地址
	public static final String LOCATIONING = "定位中...";
	public static final String LOCATION_FAIL = "定位失败！";
	// json success 的key值
	public static final String SUCCESS = "success";
	// json error 的key值
	public static final String ERROR = "error";
	// json name 的key值
	public static final String NAME = "name";
	// json password 的key值
	public static final String PASSWORD = "password";
	public static final String USERNAME = "username";
    public static final String RECOMD_CODE = "recomd_code";
	public static final String NET_ERROR = "网络异常";
	public static final String ISNEWER = "is_newer";
	// 是否需要更新
	public static final String IS_NEED_UPDATE = "is_need_update";
	// 是否是第一次开启app
	public static final String IS_FIRST = "is_first";
	// 是否自动登陆
	public static final String IS_REMEMBER = "is_remember";
	// 用户头像url
	public static final String FACEURL = "faceurl";
	public final static String ISFC = "isfc";
	// 应用配置
	public static final String SHARE_PREF = "referee";
	// 是否导入联系人
	public static final String ISIMPORTED = "is_imported";
	// 是否导入联系人失败
	public static final String ISIMPORTCONTACTFAIL = "is_import_fail";
	// 团队所属的机构名称
	public static final String ORGNAME = "orgname";
	// 团队所属的机构编码
	public static final String ORGCODE = "orgcode";
	// 用户id
	public static final String USER_ID = "user_id";
	// 设置提现密码
	public static final String IS_SET_WITHDRAW = "is_set_withdraw";

	// 用户性别
	public final static String SEX = "sex";
	// 用户token
	public final static String TOKEN = "token";
	// 机构类型
	public final static String ORG_TYPE = "ORG_TYPE";
	// 前缀
	public static final String QR_PTR = "ThinkPower_";

	/**
	 * Both lists start empty at class load and are shared by every caller; a setter swaps in a new
	 * list, so code that kept a reference to the old one keeps seeing its old contents.
	 */
	public static List<MyContacts> mCheckedContactLs = new ArrayList<>();
	public static List<HouseInfo> mCheckedHouseLs = new ArrayList<>();

	public static Constants constants = null;
	private static final String TAG = "Constant";

	public static Constants getInstance() {
		if (constants == null) {
			constants = new Constants();
		}
		return constants;
	}

	public static List<MyContacts> getmCheckedContactLs() {
		return mCheckedContactLs;
	}

	/**
	 * The passed list itself becomes the shared one, with nothing copied, so passing null makes
	 * getmCheckedContactLs return null.
	 */
	public static void setmCheckedContactLs(List<MyContacts> mCheckedContactLs) {
		Constants.mCheckedContactLs = mCheckedContactLs;
	}

	public static List<HouseInfo> getmCheckedHouseLs() {
		return mCheckedHouseLs;
	}

	/**
	 * Same rule as the contacts setter: the argument replaces the shared reference.
	 */
	public static void setmCheckedHouseLs(List<HouseInfo> mCheckedHouseLs) {
		Constants.mCheckedHouseLs = mCheckedHouseLs;
	}

}
