/*
 * Covers choosing a city three ways: from the home tab's title through the province list, through
 * the located-city bar, and through the region database list. Tests that need a location install
 * CityGeocoder through Config, so every reverse lookup returns the one Address set in its static
 * field. They also give the LocationManager shadow a last known network fix. Host.advance moves
 * the clock 1200 ms before the location bar is read, which is when the tests expect the location
 * result. Choices are checked in the 'ChooseCity' and 'referee' preferences, in MyApplication, and
 * in which screen opens or reloads next.
 */
package com.obvivan.salehelper.referee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obvivan.salehelper.referee.ui.ChooseCityActivity;
import com.obvivan.salehelper.referee.ui.ChooseProvinceActivity;
import com.obvivan.salehelper.referee.ui.MainFragmentActivity;
import com.obvivan.salehelper.referee.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** Choosing the service city from the home tab, and a city from the region list. */
@RunWith(RobolectricTestRunner.class)
public class ChooseCityTest {

	/** Geocoder answering with one address, for a located city (the Baidu stand-in asks Android's Geocoder). */
	@Implements(Geocoder.class)
	public static class CityGeocoder {
		/**
		 * Static because Robolectric creates the shadow itself. Each test using it assigns the
		 * address before launching the chooser.
		 */
		static Address address;

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			// Coordinates and maxResults are ignored: every lookup gets the same single address.
			return Collections.singletonList(address);
		}
	}

	private static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	/**
	 * Builds each row from the adapter instead of reading laid-out children, so off-screen rows
	 * are found too. The first row whose region name matches is clicked, with its index used as
	 * both position and id.
	 */
	private static void tapRow(ListView lv, String name) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			if (name.equals(((TextView) row.findViewById(R.id.applay_region_tv)).getText().toString())) {
				lv.performItemClick(row, i, i);
				return;
			}
		}
		// Fails the test when no row carries the name.
		throw new AssertionError(name + " not in the list");
	}

	@Test
	public void homeTitleChoosesCityAndReloadsHouses() {
		Activity main = Host.launch(MainFragmentActivity.class, new Intent());
		TextView title = (TextView) main.findViewById(R.id.home_title);
		assertTrue(Host.waitFor(() -> Host.texts(main.getWindow().getDecorView()).contains("滨湖春晓花园"), 5000));
		title.performClick();
		// Kept so the chooser's result can be fed back to main further down.
		Intent request = shadowOf(main).peekNextStartedActivity();
		Activity chooser = Host.follow(main);
		assertTrue(chooser instanceof ChooseProvinceActivity);
		ListView lv = list(chooser, R.id.lv_province);
		assertTrue(Host.waitFor(() -> lv.getAdapter() != null, 5000));
		assertEquals(4, lv.getAdapter().getCount());

		// 无定位结果：提示定位失败，定位栏显示合肥
		Host.advance(1200);
		assertEquals("定位失败！", ShadowToast.getTextOfLatestToast());
		assertEquals("合肥", ((TextView) chooser.findViewById(R.id.tv_location)).getText().toString());

		tapRow(lv, "芜湖");
		assertTrue(chooser.isFinishing());
		SharedPreferences cc = main.getSharedPreferences("ChooseCity", Context.MODE_PRIVATE);
		assertEquals("芜湖", cc.getString("city", null));
		// The city's id from the list is saved next to its name.
		assertEquals("1198", cc.getString("cityId", null));
		// The chooser ends with RESULT_CANCELED. Main still reloads once that result is delivered,
		// so the reload does not depend on RESULT_OK.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(chooser).getResultCode());
		shadowOf(main).receiveResult(request, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
		assertTrue(Host.waitFor(() -> Host.texts(main.getWindow().getDecorView()).contains("镜湖新城"), 5000));
		String shown = Host.texts(main.getWindow().getDecorView());
		assertEquals("芜湖", title.getText().toString());
		// The old city's house must be gone, so the list was replaced rather than added to.
		assertTrue(shown, !shown.contains("滨湖春晓花园"));
	}

	@Test
	@Config(shadows = CityGeocoder.class)
	public void locatedCityNotInListIsRefused() {
		Context ctx = RuntimeEnvironment.getApplication();
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		// These coordinates only reach CityGeocoder, whose fixed address decides the city.
		fix.setLatitude(22.54);
		fix.setLongitude(114.06);
		shadowOf((LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
		CityGeocoder.address = new Address(Locale.CHINA);
		CityGeocoder.address.setAdminArea("广东省");
		CityGeocoder.address.setLocality("深圳市");

		Activity chooser = Host.launch(ChooseProvinceActivity.class, new Intent());
		assertTrue(Host.waitFor(() -> list(chooser, R.id.lv_province).getAdapter() != null, 5000));
		Host.advance(1200);
		TextView location = (TextView) chooser.findViewById(R.id.tv_location);
		// The bar joins province and city with a space.
		assertEquals("广东省 深圳市", location.getText().toString());
		chooser.findViewById(R.id.ll_location).performClick();
		assertEquals("定位的城市暂时未开通服务", ShadowToast.getTextOfLatestToast());
		assertTrue(!chooser.isFinishing());
		// A refused located city saves nothing and leaves the chooser open.
		assertEquals(null, ctx.getSharedPreferences("ChooseCity", Context.MODE_PRIVATE).getString("city", null));
	}

	@Test
	@Config(shadows = CityGeocoder.class)
	public void locatedCityReplacesTheListedOneWithItsId() {
		Context ctx = RuntimeEnvironment.getApplication();
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		// The fix keeps default coordinates; only the geocoder's address matters.
		shadowOf((LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
		CityGeocoder.address = new Address(Locale.CHINA);
		CityGeocoder.address.setAdminArea("安徽省");
		CityGeocoder.address.setLocality("合肥市");
		Activity chooser = Host.launch(ChooseProvinceActivity.class, new Intent());
		// A listed city is saved first, so the later tap on the location bar must overwrite it.
		tapRow(list(chooser, R.id.lv_province), "芜湖");
		Activity again = Host.launch(ChooseProvinceActivity.class, new Intent());
		Host.advance(1200);
		again.findViewById(R.id.ll_location).performClick();
		SharedPreferences spf = ctx.getSharedPreferences("referee", Context.MODE_PRIVATE);
		// The saved name drops the trailing 市 of the geocoder's locality, and the id is filled in
		// although the geocoder supplies none.
		assertEquals("合肥", spf.getString("location_city", null));
		assertEquals("1171", spf.getString("location_city_id", null));
	}

	@Test
	public void regionListSavesTheChosenCity() {
		Context ctx = RuntimeEnvironment.getApplication();
		// 欢迎页启动时把 region.db 拷进 files 目录
		FileUtils.copyFile(ctx, "region.db");
		// The pid picks the province whose cities are listed, and the name becomes the header
		// title.
		Intent intent = new Intent(ctx, ChooseCityActivity.class).putExtra("name", "安徽").putExtra("pid", "12");
		Activity a = Host.launch(ChooseCityActivity.class, intent);
		ListView lv = list(a, R.id.lv_city);
		assertTrue(Host.waitFor(() -> lv.getAdapter() != null, 5000));
		assertEquals("安徽", ((TextView) a.findViewById(R.id.tv_head_title)).getText().toString());
		// Five cities of that province are read from the copied region.db.
		assertEquals(5, lv.getAdapter().getCount());
		tapRow(lv, "芜湖");
		assertEquals("芜湖", ctx.getSharedPreferences("referee", Context.MODE_PRIVATE).getString("location_city", null));
		assertEquals("芜湖", ((MyApplication) ctx).getChooseCity());
		// The main screen starts after a delay, so the clock is moved 600 ms before the started
		// intent is read.
		Host.advance(600);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(MainFragmentActivity.class.getName(), next.getComponent().getClassName());
	}
}
