// Replacement server for the app's backend (the product's server can't be had): the small HTML pages the app opens in a WebView.
package server;

class Pages {

	// 静态页：页名 -> 标题、正文
	private static final String[][] STATIC = {
		{"question", "常见问题", "<h3>如何推荐客户？</h3><p>在首页选择楼盘，填写客户姓名和手机号后提交即可。</p>"
				+ "<h3>佣金什么时候到账？</h3><p>客户签约后，佣金计入钱包，可申请提现。</p>"},
		{"newer", "新手指南", "<p>1. 注册并登录；2. 选择楼盘推荐客户；3. 跟进客户进度；4. 签约后领取佣金。</p>"},
		{"takecash_help", "提现帮助", "<p>设置提现密码并绑定银行卡后即可提现，工作日两日内到账。</p>"},
		{"intro", "关于我们", "<p>一个帮助经纪人推荐客户、跟进进度、领取佣金的工具。</p>"},
		{"about", "关于我们", "<p>一个帮助经纪人推荐客户、跟进进度、领取佣金的工具。</p>"},
		{"user", "用户协议", "<p>使用本应用即表示您同意遵守平台的用户协议与隐私政策。</p>"},
		{"service", "服务协议", "<p>推荐人应保证所推荐客户信息真实，并已取得客户同意。</p>"},
		{"download", "下载应用", "<p><a href=\"http://app.example/download/referee.apk\">点击下载安卓版</a></p>"},
	};

	static byte[] page(Store store, String name) {
		String title = null, body = null;
		String id = name.substring(name.indexOf('_') + 1);
		if (name.startsWith("notice_")) {
			for (String[] n : store.notices) {
				if (n[0].equals(id)) {
					title = n[1];
					body = "<p>" + n[2] + "</p><p>" + n[3] + "</p>";
				}
			}
		} else if (name.startsWith("article_")) {
			for (Store.Article a : store.articles) {
				if (String.valueOf(a.id).equals(id)) {
					title = a.title;
					body = "<p>" + Store.fmt(a.postTime) + "</p><p>" + a.title + "，欢迎分享给好友。</p>";
				}
			}
		} else if (name.startsWith("find_")) {
			for (String[] f : store.finds) {
				if (f[0].equals(id)) {
					title = f[1];
					body = "<p>" + f[1] + "栏目内容。</p>";
				}
			}
		} else {
			for (String[] s : STATIC) {
				if (name.equals(s[0])) {
					title = s[1];
					body = s[2];
					break;
				}
			}
		}
		if (title == null) return null;
		String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
				+ "<title>" + title + "</title></head><body><h2>" + title + "</h2>" + body + "</body></html>";
		return html.getBytes(StubServer.UTF8);
	}
}
