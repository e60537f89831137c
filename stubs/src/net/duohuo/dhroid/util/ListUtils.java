// 小型替代：dhroid 框架的 ListUtils，按应用的调用写成
package net.duohuo.dhroid.util;

import java.util.List;

public final class ListUtils {

	/** 列表长度，null 为 0 */
	public static <V> int getSize(List<V> list) {
		return list == null ? 0 : list.size();
	}
}
