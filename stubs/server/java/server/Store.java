// Replacement server for the app's backend (the product's server can't be had): in-memory state and the catalogue seeded at start.
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

class Store {

	static class User {
		int id;
		String phone, pwd, name = "", face = "", recomdCode, withdrawPwd = "", orgCode = "", orgName = "";
		int sex, orgType;
		Integer inviterId;
		long registerTime;
	}

	static class Property {
		int id, stateId, isDeposit, refereeSum;
		String cityId, districtId, name, address, developerId, houseResources, sellingPoint, tkArtifice, rewardPolicy;
		double avgPrice, area, discountPrice, yreward, reward;
		long openTime;
		boolean featured;
		List<String[]> labels = new ArrayList<String[]>(), xjj = new ArrayList<String[]>();
		List<String[]> propertyImages = new ArrayList<String[]>(), houseImages = new ArrayList<String[]>();

		String price() {
			return avgPrice > 0 ? String.valueOf((long) avgPrice) : "待定";
		}

		String priceRemark() {
			return "佣金" + (long) reward + "元/套";
		}
	}

	static class Staff {
		int id;
		String name, phone;
	}

	static class Rec {
		int id, userId, lookType = 2;
		String name, phone, stage = "1", lookTime = "";
		int step = 1;
		Property p;
		Staff staff;
		long time, signTime;
		double reward;
		List<String[]> history = new ArrayList<String[]>(); // name, stageName, updateTime
	}

	static class Account {
		int id, userId;
		String type, bank, bankIcon, account, name;
	}

	static class Withdrawal {
		int userId;
		double sum;
		long time;
		String result;
	}

	static class Ledger {
		int id, ownerId, userId;
		String rewardType, typeName, codeTypeName = "", name;
		double reward, invitReward;
		long time;
	}

	static class Article {
		int id;
		String title;
		int reward;
		long postTime;
	}

	static class Share {
		int userId, articleId, reward;
	}

	static class Appeal {
		int userId;
		Rec rec;
		String title, status = "0"; // 0 处理中，尚无处理方
		long time;
	}

	static final String[] STEPS = {"待定", "已确认", "洽谈中", "已认筹", "已签约"};
	static final String[] ESTATES = {"住宅", "商铺", "写字楼", "公寓", "别墅"};
	// 价格区间（元/平米）与面积区间（平米）：id = 位置 + 1
	static final String[] PRICE_NAMES = {"6000元以下", "6000-9000元", "9000-12000元", "12000-16000元", "16000元以上"};
	static final double[] PRICE_BOUNDS = {0, 6000, 9000, 12000, 16000, Double.MAX_VALUE};
	static final String[] AREA_NAMES = {"60平米以下", "60-90平米", "90-120平米", "120-144平米", "144平米以上"};
	static final double[] AREA_BOUNDS = {0, 60, 90, 120, 144, Double.MAX_VALUE};
	// 收益类型：rewardType 与钱包流水一致
	static final String[] REWARD_TYPES = {"签约奖励", "邀请奖励", "提现", "推荐码奖励", "机构奖励", "分享奖励"};

	final Random random = new Random();
	final Map<String, String> cities = new LinkedHashMap<String, String>();
	final Map<String, List<String[]>> districts = new HashMap<String, List<String[]>>(); // cityId -> [id, name]
	final Map<String, String> orgs = new LinkedHashMap<String, String>(); // orgCode -> orgName
	final List<String[]> banks = new ArrayList<String[]>(); // id, name
	final List<Property> properties = new ArrayList<Property>();
	final List<Staff> staff = new ArrayList<Staff>();
	final List<User> users = new ArrayList<User>();
	final Map<String, Integer> tokens = new HashMap<String, Integer>();
	final Map<String, String> smsCodes = new HashMap<String, String>(); // phone + "/" + type -> code
	final List<Rec> recs = new ArrayList<Rec>();
	final List<Account> accounts = new ArrayList<Account>();
	final List<Withdrawal> withdrawals = new ArrayList<Withdrawal>();
	final List<Ledger> ledger = new ArrayList<Ledger>();
	final List<Article> articles = new ArrayList<Article>();
	final List<Share> shares = new ArrayList<Share>();
	final List<Appeal> appeals = new ArrayList<Appeal>();
	final List<String[]> notices = new ArrayList<String[]>(); // id, title, postTime, content
	final List<String[]> finds = new ArrayList<String[]>(); // id, name
	final Map<String, List<Object[]>> banners = new HashMap<String, List<Object[]>>(); // cityId -> [type, image, contents]
	final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	double callBalance = 50.0;
	int nextId = 1000;

	Store() {
		seed();
	}

	/** 当前时间：用 Date 取，Robolectric 沙箱里被插桩的 System.currentTimeMillis 返回的是假时钟 */
	static long now() {
		return new Date().getTime();
	}

	int id() {
		return ++nextId;
	}

	static String fmt(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
	}

	static String day(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
	}

	User userByPhone(String phone) {
		for (User u : users) if (u.phone.equals(phone)) return u;
		return null;
	}

	User userById(Integer id) {
		for (User u : users) if (id != null && u.id == id) return u;
		return null;
	}

	User userByToken(String token) {
		return token == null ? null : userById(tokens.get(token));
	}

	Property property(String id) {
		for (Property p : properties) if (String.valueOf(p.id).equals(id)) return p;
		return null;
	}

	Rec rec(String id) {
		for (Rec r : recs) if (String.valueOf(r.id).equals(id)) return r;
		return null;
	}

	String newRecomdCode() {
		String code;
		do {
			code = "R" + (100000 + random.nextInt(900000));
		} while (userByRecomdCode(code) != null);
		return code;
	}

	User userByRecomdCode(String code) {
		for (User u : users) if (u.recomdCode.equalsIgnoreCase(code)) return u;
		return null;
	}

	User addUser(String phone, String pwd) {
		User u = new User();
		u.id = id();
		u.phone = phone;
		u.pwd = pwd;
		u.recomdCode = newRecomdCode();
		u.registerTime = now();
		users.add(u);
		return u;
	}

	/** 新的报备记录：分配置业顾问，写入第一条进度 */
	Rec addRec(User u, Property p, String name, String phone, long time) {
		Rec r = new Rec();
		r.id = id();
		r.userId = u.id;
		r.p = p;
		r.name = name;
		r.phone = phone;
		r.time = time;
		r.staff = staff.get(p.id % staff.size());
		r.history.add(new String[] {u.name.length() > 0 ? u.name : u.phone, "推荐客户 " + STEPS[0], fmt(time)});
		recs.add(r);
		p.refereeSum++;
		return r;
	}

	/** 报备进度推进（种子数据用）；签约时记佣金流水 */
	void advance(Rec r, int step, long time) {
		while (r.step < step) {
			r.step++;
			r.history.add(new String[] {r.staff.name, STEPS[r.step - 1], fmt(time)});
		}
		if (r.step == STEPS.length && r.signTime == 0) {
			r.signTime = time;
			r.reward = r.p.reward;
			r.lookType = 4;
			addLedger(r.userId, r.userId, "0", r.name + "签约" + r.p.name, r.reward, 0, time);
		}
	}

	void addLedger(int ownerId, int userId, String rewardType, String name, double reward, double invitReward, long time) {
		Ledger l = new Ledger();
		l.id = id();
		l.ownerId = ownerId;
		l.userId = userId;
		l.rewardType = rewardType;
		l.typeName = REWARD_TYPES[Integer.parseInt(rewardType)];
		l.codeTypeName = l.typeName;
		l.name = name;
		l.reward = reward;
		l.invitReward = invitReward;
		l.time = time;
		ledger.add(l);
	}

	/** 累计收益：本人所有入账流水 */
	double totalReward(User u) {
		double sum = 0;
		for (Ledger l : ledger) {
			if (l.ownerId == u.id && !"2".equals(l.rewardType)) sum += l.userId == u.id ? l.reward : l.invitReward;
		}
		return sum;
	}

	/** 可提现余额：累计收益减去未失败的提现 */
	double available(User u) {
		double sum = totalReward(u);
		for (Withdrawal w : withdrawals) {
			if (w.userId == u.id && !"交易失败".equals(w.result)) sum -= w.sum;
		}
		return sum;
	}

	Property prop(String cityId, String districtId, int state, String name, double price, double area, double reward, String addr) {
		Property p = new Property();
		p.id = properties.size() + 1;
		p.cityId = cityId;
		p.districtId = districtId;
		p.stateId = state;
		p.name = name;
		p.avgPrice = price;
		p.area = area;
		p.reward = reward;
		p.yreward = reward;
		p.address = addr;
		p.developerId = String.valueOf(200 + p.id % 5);
		p.discountPrice = (p.id % 3) * 1000;
		p.isDeposit = p.id % 2;
		p.featured = p.id <= 2;
		p.openTime = now() - (p.id * 20L - 60) * 24 * 3600 * 1000L;
		p.houseResources = (2 + p.id % 4) + "室" + (1 + p.id % 2) + "厅 " + (long) area + "平米";
		p.sellingPoint = "<p>" + name + "：地段成熟，交通便利，周边配套齐全。</p>";
		p.tkArtifice = "<p>突出" + ESTATES[state - 1] + "的户型与价格优势，邀约客户到案场实地看房。</p>";
		p.rewardPolicy = "<p>客户签约并付首付后，每套奖励" + (long) reward + "元。</p>";
		String[][] labels = {{"地铁房", "FF1E88E5"}, {"学区房", "FFE53935"}, {"精装修", "FF43A047"}, {"低总价", "FFFB8C00"}};
		for (int i = 0; i < 2 + p.id % 3; i++) p.labels.add(labels[(p.id + i) % labels.length]);
		p.xjj.add(new String[] {"优", "FFE53935"});
		if (p.id % 2 == 0) {
			p.xjj.add(new String[] {"惠", "FF1E88E5"});
		}
		for (int i = 1; i <= 3; i++) {
			p.propertyImages.add(new String[] {"property/" + p.id + "/view" + i + ".png", name + "实景图" + i});
			p.houseImages.add(new String[] {"property/" + p.id + "/house" + i + ".png", "户型图" + i});
		}
		properties.add(p);
		return p;
	}

	private void city(String id, String name, String... names) {
		cities.put(id, name);
		List<String[]> ls = new ArrayList<String[]>();
		for (int i = 0; i < names.length; i++) {
			ls.add(new String[] {id + String.format("%02d", i + 1), names[i]});
		}
		districts.put(id, ls);
	}

	private void seed() {
		long now = now();
		long dayMs = 24 * 3600 * 1000L;
		city("1171", "合肥", "蜀山区", "包河区", "庐阳区", "瑶海区", "政务区", "滨湖新区", "经开区", "高新区");
		city("1198", "芜湖", "镜湖区", "弋江区", "鸠江区");
		city("1205", "南京", "玄武区", "鼓楼区", "建邺区", "江宁区");
		city("1180", "六安", "金安区", "裕安区");

		orgs.put("ORG001", "安居房产经纪");
		orgs.put("ORG002", "华信置业顾问");

		String[] bankNames = {"中国工商银行", "中国建设银行", "中国农业银行", "中国银行", "交通银行", "招商银行", "徽商银行"};
		for (int i = 0; i < bankNames.length; i++) {
			banks.add(new String[] {String.valueOf(i + 1), bankNames[i]});
		}

		String[][] staffs = {{"王磊", "13905510001"}, {"李娜", "13905510002"}, {"张伟", "13905510003"}};
		for (int i = 0; i < staffs.length; i++) {
			Staff s = new Staff();
			s.id = 301 + i;
			s.name = staffs[i][0];
			s.phone = staffs[i][1];
			staff.add(s);
		}

		prop("1171", "117106", 1, "滨湖春晓花园", 11800, 89, 8000, "包河区徽州大道与锦绣大道交口");
		prop("1171", "117101", 1, "蜀山悦府", 14500, 118, 10000, "蜀山区长江西路与潜山路交口");
		prop("1171", "117103", 5, "庐阳壹号院", 21000, 230, 30000, "庐阳区阜阳北路88号");
		prop("1171", "117105", 3, "政务中心大厦", 16800, 160, 12000, "政务区怀宁路与祁门路交口");
		prop("1171", "117104", 2, "瑶海万汇商业街", 19500, 55, 15000, "瑶海区长江东路1088号");
		prop("1171", "117108", 4, "高新云谷公寓", 8600, 45, 5000, "高新区创新大道与望江西路交口");
		prop("1171", "117107", 1, "经开翡翠湾", 9800, 95, 6000, "经开区繁华大道与翡翠路交口");
		prop("1171", "117102", 1, "包河玖珑湾", 13200, 128, 9000, "包河区马鞍山路与南二环交口");
		prop("1171", "117106", 4, "滨湖时代公寓", 7200, 52, 4000, "滨湖新区紫云路268号");
		prop("1171", "117101", 5, "大蜀山别墅区", 26000, 260, 40000, "蜀山区望江西路与黄山路交口");
		prop("1198", "119801", 1, "镜湖新城", 7600, 102, 5000, "镜湖区北京中路56号");
		prop("1198", "119803", 2, "鸠江商业广场", 11000, 60, 7000, "鸠江区赤铸山路与九华北路交口");
		prop("1205", "120503", 1, "河西江景苑", 38000, 110, 20000, "建邺区江东中路199号");

		notices.add(new String[] {"1", "平台推荐奖励规则调整公告", fmt(now - 2 * dayMs), "自本月起，成功签约的推荐奖励在客户付首付后七个工作日内到账。"});
		notices.add(new String[] {"2", "新楼盘上线：滨湖春晓花园", fmt(now - 5 * dayMs), "滨湖春晓花园现已开放推荐，推荐成交每套奖励8000元。"});
		notices.add(new String[] {"3", "提现到账时间说明", fmt(now - 9 * dayMs), "工作日提交的提现申请将在两个工作日内到账。"});
		notices.add(new String[] {"4", "客户报备有效期说明", fmt(now - 15 * dayMs), "报备客户需在30天内完成带看，逾期报备失效。"});
		notices.add(new String[] {"5", "系统维护通知", fmt(now - 30 * dayMs), "系统将于本周日凌晨进行维护，期间暂停服务。"});
		// 更早的公告，够两页
		String[][] older = {{"佣金结算流程说明", "签约确认后佣金计入钱包，可随时申请提现。"}, {"推荐客户信息填写规范", "请填写客户真实姓名和手机号，信息不全的推荐无效。"},
				{"芜湖楼盘开放推荐", "镜湖新城、鸠江商业广场现已开放推荐。"}, {"申请带看功能上线", "推荐客户后可在进度页申请带看，置业顾问将与您联系。"},
				{"机构经纪人绑定说明", "填写机构码即可绑定所在机构，解绑后转为个人推荐人。"}, {"春节期间服务安排", "春节期间提现申请顺延至节后处理。"},
				{"平台正式上线", "欢迎使用，推荐客户买房，成交即得佣金。"}};
		for (int i = 0; i < older.length; i++) {
			notices.add(new String[] {String.valueOf(6 + i), older[i][0], fmt(now - (40 + 15 * i) * dayMs), older[i][1]});
		}

		finds.add(new String[] {"1", "分享赚钱"});
		finds.add(new String[] {"2", "最新公告"});
		finds.add(new String[] {"3", "购房百科"});
		finds.add(new String[] {"4", "楼市资讯"});
		finds.add(new String[] {"5", "经纪人课堂"});

		String[] titles = {"五一看房团火热报名中", "首套房贷利率下调，购房正当时", "滨湖新区学区房盘点", "推荐好友买房，轻松赚佣金"};
		for (int i = 0; i < titles.length; i++) {
			Article a = new Article();
			a.id = i + 1;
			a.title = titles[i];
			a.reward = 2 + i;
			a.postTime = now - (i + 1) * 3 * dayMs;
			articles.add(a);
		}

		for (String cityId : cities.keySet()) {
			List<Object[]> ls = new ArrayList<Object[]>();
			Property first = null;
			for (Property p : properties) {
				if (p.cityId.equals(cityId) && first == null) first = p;
			}
			if (first != null) {
				ls.add(new Object[] {2, "banner/" + cityId + "_1.png", String.valueOf(first.id)});
			}
			ls.add(new Object[] {1, "banner/" + cityId + "_2.png", "http://app.server.example/pages/notice_1.html"});
			ls.add(new Object[] {0, "banner/" + cityId + "_3.png", ""});
			banners.put(cityId, ls);
		}

		// 演示账号：13800138000 / 123456，带一些报备、流水、提现和团队成员
		User demo = addUser("13800138000", "123456");
		demo.name = "陈明";
		demo.recomdCode = "R888888";
		demo.orgType = 1;
		demo.withdrawPwd = "666666";
		demo.registerTime = now - 90 * dayMs;
		User member = addUser("13900139000", "123456");
		member.name = "刘洋";
		member.orgType = 1;
		member.inviterId = demo.id;
		member.registerTime = now - 40 * dayMs;
		addLedger(demo.id, member.id, "1", member.name, 0, 20, member.registerTime);
		Rec r1 = addRec(demo, properties.get(0), "赵强", "13700137001", now - 20 * dayMs);
		advance(r1, 5, now - 3 * dayMs);
		Rec r2 = addRec(demo, properties.get(1), "孙丽", "13700137002", now - 6 * dayMs);
		advance(r2, 2, now - 4 * dayMs);
		addRec(demo, properties.get(6), "孙丽", "13700137002", now - 2 * dayMs);
		Rec r3 = addRec(member, properties.get(7), "周杰", "13700137003", now - 10 * dayMs);
		advance(r3, 3, now - 8 * dayMs);
		Account a = new Account();
		a.id = id();
		a.userId = demo.id;
		a.type = "1";
		a.bank = banks.get(0)[1];
		a.bankIcon = "http://images.app-server.example/bank/1.png";
		a.account = "6222020200112233445";
		a.name = demo.name;
		accounts.add(a);
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, -1);
		String[] results = {"交易成功", "处理中", "交易失败"};
		long[] times = {c.getTimeInMillis(), now - dayMs, now - 2 * dayMs};
		for (int i = 0; i < 3; i++) {
			Withdrawal w = new Withdrawal();
			w.userId = demo.id;
			w.sum = 1000 * (i + 1);
			w.time = times[i];
			w.result = results[i];
			withdrawals.add(w);
			if (!"交易失败".equals(w.result)) addLedger(demo.id, demo.id, "2", "", w.sum, 0, w.time);
		}
	}
}
