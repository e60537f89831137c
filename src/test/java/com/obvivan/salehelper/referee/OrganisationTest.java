/*
 * Exercises organisation binding against StubServer, checking both the screens and the values the
 * app keeps in its "referee" preferences. An old account with ORG_TYPE 0 is sent from the Me tab
 * to the identity screen and binds by store code. A registered account binds and unbinds from the
 * person-info screen. The organisation-code screen refuses an empty or unknown code. The ORG_TYPE
 * values seen here are 0 before identity is chosen, 2 once bound and 1 for an account without an
 * organisation.
 */
package com.obvivan.salehelper.referee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.obvivan.salehelper.referee.ui.MainFragmentActivity;
import com.obvivan.salehelper.referee.ui.ModifyOrgCodeActivity;
import com.obvivan.salehelper.referee.ui.PersonInfoActivity;
import com.obvivan.salehelper.referee.ui.RegisterActivity1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/** Confirm the identity of an account that has none, bind and unbind an organisation. */
@RunWith(RobolectricTestRunner.class)
public class OrganisationTest {

	/**
	 * The same preferences file the app writes, read through the Robolectric application, so
	 * assertions see the saved session values directly.
	 */
	private final SharedPreferences spf = RuntimeEnvironment.getApplication().getSharedPreferences("referee", Context.MODE_PRIVATE);

	@Test
	public void accountWithoutIdentityConfirmsOrganisation() {
		StubServer.addOldUser("13522220001", "pass123");
		assertTrue(Host.login("13522220001", "pass123"));
		// Login stores 0 for this old user; the -1 default would show up if the key were missing
		// altogether.
		assertEquals(0, spf.getInt("ORG_TYPE", -1));
		Activity main = Host.launch(MainFragmentActivity.class, new Intent());
		main.findViewById(R.id.rb_me).performClick();
		Host.quiet();
		Activity choose = Host.follow(main);
		assertTrue(choose instanceof RegisterActivity1);
		assertEquals("确认身份", ((TextView) choose.findViewById(R.id.btn_next)).getText().toString());
		assertEquals(View.GONE, choose.findViewById(R.id.login_back).getVisibility());
		// onKeyDown returning true means the back key is consumed, so the user cannot leave the
		// identity screen without choosing.
		assertTrue(choose.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));

		choose.findViewById(R.id.rb_register_organization).performClick();
		choose.findViewById(R.id.btn_next).performClick();
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertEquals("请输入门店号", ((TextView) prompt.findViewById(R.id.tv_title)).getText().toString());
		((TextView) prompt.findViewById(R.id.editText)).setText("ORG002");
		prompt.findViewById(R.id.okButton).performClick();
		// Binding goes through the server, so the test polls up to five seconds for the screen to
		// finish instead of checking at once.
		assertTrue(Host.waitFor(() -> choose.isFinishing(), 5000));
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
		assertEquals(2, spf.getInt("ORG_TYPE", 0));
		assertEquals("华信置业顾问", spf.getString("orgname", ""));
		assertEquals("ORG002", spf.getString("orgcode", ""));
		// the server keeps it: the next login says organisation too
		assertTrue(Host.login("13522220001", "pass123"));
		assertEquals(2, spf.getInt("ORG_TYPE", 0));
	}

	@Test
	public void bindsThenUnbindsOnPersonInfo() {
		assertTrue(Host.register("13522220002", "pass123"));
		Activity info = Host.launch(PersonInfoActivity.class, new Intent());
		TextView row = info.findViewById(R.id.tv_bind_unbind);
		assertEquals("绑定机构", row.getText().toString());
		info.findViewById(R.id.rl_per_bind_unbind).performClick();
		Activity modify = Host.follow(info);
		((TextView) modify.findViewById(R.id.et_orgcode)).setText("ORG001");
		modify.findViewById(R.id.ll_head_right).performClick();
		assertTrue(Host.waitFor(() -> modify.isFinishing(), 5000));
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(modify).getResultCode());
		assertEquals("ORG001", spf.getString("orgcode", ""));
		assertEquals("安居房产经纪", spf.getString("orgname", ""));
		// Robolectric does not pass results between activities, so the code screen's OK result is
		// handed to the info screen by hand; the row label only changes after this.
		shadowOf(info).receiveResult(new Intent(info, ModifyOrgCodeActivity.class), Activity.RESULT_OK, null);
		assertEquals("解绑机构(ORG001)", row.getText().toString());

		info.findViewById(R.id.rl_per_bind_unbind).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(Host.texts(confirm.getWindow().getDecorView()).contains("确定要解绑该机构?"));
		assertTrue(Host.click(confirm.getWindow().getDecorView(), "确定"));
		assertTrue(Host.waitFor(() -> "解绑成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertEquals(1, spf.getInt("ORG_TYPE", 0));
		// Unbinding removes the organisation name key rather than blanking it, so presence is
		// checked instead of a default value.
		assertFalse(spf.contains("orgname"));
		assertEquals("绑定机构", row.getText().toString());
	}

	@Test
	public void unknownOrEmptyOrganisationCodeIsRefused() {
		assertTrue(Host.register("13522220003", "pass123"));
		Activity modify = Host.launch(ModifyOrgCodeActivity.class, new Intent());
		// With the field still empty, the refusal toast is asserted without waiting, so no request
		// is awaited for this case.
		modify.findViewById(R.id.ll_head_right).performClick();
		assertEquals("请输入机构码", ShadowToast.getTextOfLatestToast());
		((TextView) modify.findViewById(R.id.et_orgcode)).setText("ORG999");
		modify.findViewById(R.id.ll_head_right).performClick();
		assertTrue(Host.waitFor(() -> "机构码不存在".equals(ShadowToast.getTextOfLatestToast()), 5000));
		// An unknown code leaves the screen open and the organisation type unchanged at 1.
		assertFalse(modify.isFinishing());
		assertEquals(1, spf.getInt("ORG_TYPE", 0));
	}
}
