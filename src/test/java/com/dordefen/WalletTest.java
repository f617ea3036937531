/*
 * Runs recharge, payment and withdrawal through the wallet screens and checks the results both on
 * screen and in server.Wallet. Wallet.move and Wallet.balance count in hundredths of a yuan, so
 * 12345 is shown as ￥123.45. A user is logged in before each test. Afterwards both payment hooks
 * go back to their unpaid settings. The helpers chain screens: next takes the intent the previous
 * screen started and builds its target. click idles the main looper so posted work has run before
 * any assertion. Orders are found by scanning the shared Wallet.ORDERS map for this user's id.
 */
package com.dordefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.cynetia.scalendar.R;
import com.dordefen.activity.MyWalletActivity;
import com.dordefen.activity.RechargeActivity;
import com.dordefen.activity.RechargePayActivity;
import com.dordefen.activity.RechargeResultActivity;
import com.dordefen.activity.WalletDetailsActivity;
import com.dordefen.activity.WithdrawActivity;
import com.dordefen.activity.WithdrawCheckActivity;
import com.dordefen.entity.UserEntity;
import com.dordefen.task.PostWithdrawCashTask;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.Wallet;

public class WalletTest extends ServerTest {

	/**
	 * Passes the Luhn checksum (digit sum 60). cardChecks expects the same digits ending in 5 (sum
	 * 61) to be refused.
	 */
	private static final String CARD = "6222021234567894";
	/**
	 * Set by loginUser before each test. Its id and token are what the server checks.
	 */
	private UserEntity ue;

	@Before
	public void loginUser() {
		ue = login();
	}

	@After
	public void unpaidAgain() {
		// Two tests change these hooks. Resetting them here keeps the default, unpaid outcome for
		// every other test whatever the run order.
		PayTask.setResultStatus("6001");
		WXAPIFactory.setWXAppSupportAPI(0);
	}

	private <T extends Activity> T open(Class<T> c, String key, String value) {
		Intent i = new Intent(app, c);
		if (key != null)
			i.putExtra(key, value);
		// A null key builds the intent with no extra, for screens that need none.
		return Robolectric.buildActivity(c, i).setup().get();
	}

	private static <T extends Activity> T next(Activity from, Class<T> c) {
		// Takes the start out of the record, so a second call sees only a later start. A screen
		// that started nothing gives null and fails with a NullPointerException.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(c, i).setup().get();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Runs work the click posted to the main looper, such as a dialog or a started screen,
		// before the caller looks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	private static void toast(Activity a, int button, String expected) {
		click(a, button);
		assertEquals(expected, ShadowToast.getTextOfLatestToast());
	}

	/** The value of row i on the recharge result screen. */
	private static String row(Activity a, int i) {
		ListView l = a.findViewById(R.id.payresult_listview);
		// Inflates the row through the adapter with no recycled view. The tests read row 1 as the
		// payment status and row 2 as the order number.
		return ((TextView) l.getAdapter().getView(i, null, l).findViewById(R.id.payresult_item_value)).getText()
				.toString();
	}

	private static void withdrawForm(Activity c, String name, String card, int bank) {
		type(c, R.id.withdraw_clientname, name);
		type(c, R.id.withdraw_clientcard, card);
		((Spinner) c.findViewById(R.id.withdraw_cardtype)).setSelection(bank);
		// Idling lets the spinner's selection reach its listener. cardChecks relies on this to see
		// the other-type field appear.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The out_trade_no of this user's recharge order on the server, or null. */
	private String myOrder() {
		// ORDERS is shared by all tests, so entries are matched on client_id; another user's order
		// is skipped.
		for (Map.Entry<String, Wallet.Order> e : Wallet.ORDERS.entrySet())
			if (e.getValue().client_id.equals(ue.getId()))
				return e.getKey();
		return null;
	}

	@Test
	public void balanceIsShownInYuan() {
		// 12345 hundredths, so the screen should show ￥123.45.
		Wallet.move(ue.getId(), 12345, "2", "");
		MyWalletActivity w = open(MyWalletActivity.class, null, null);
		waitFor(() -> text(w, R.id.mywallet_balance).equals("￥123.45"));
	}

	@Test
	public void weChatRechargeEndsUnpaidAsWeChatIsNotInstalled() {
		RechargeActivity r = open(RechargeActivity.class, null, null);
		type(r, R.id.balance_operation_edit, "10");
		click(r, R.id.balance_operation_btn);
		RechargePayActivity p = next(r, RechargePayActivity.class);
		assertEquals("￥10.00", text(p, R.id.pay_serviceprice));
		toast(p, R.id.pay_btn, "目前您的微信版本过低或未安装微信，无法调起支付！");
		// With WeChat unsupported the pay button stops at the toast, before any order reaches the
		// server.
		assertEquals(null, myOrder());
	}

	@Test
	public void alipayRechargeEndsUnpaidAsTheUserCancelled() {
		// Opens the pay screen directly with a price of 10, skipping the recharge screen.
		RechargePayActivity p = open(RechargePayActivity.class, "price", "10");
		click(p, R.id.pay_type_layout2);
		click(p, R.id.pay_btn);
		waitFor(() -> "取消支付".equals(ShadowToast.getTextOfLatestToast()));
		// After a cancelled payment the button must be usable again.
		assertTrue(p.findViewById(R.id.pay_btn).isEnabled());
	}

	@Test
	public void installedWeChatGetsAnOrderFromTheServerWhichQueriesUnpaid() {
		// Any value other than the default 0 makes the app go on to ask the server for an order.
		WXAPIFactory.setWXAppSupportAPI(570425345);
		RechargePayActivity p = open(RechargePayActivity.class, "price", "10");
		click(p, R.id.pay_btn);
		waitFor(() -> myOrder() != null);
		String no = myOrder();
		// 10 yuan is stored as 1000 hundredths.
		assertEquals("1000", Wallet.ORDERS.get(no).total_fee);
		Intent i = new Intent(app, RechargeResultActivity.class).putExtra("type", RechargeResultActivity.WXPAY)
				.putExtra("out_trade_no", no).putExtra("paymoney", "1000");
		// Opens the result screen by hand, as after a WeChat payment. The server still holds the
		// order unpaid, so row 1 reports failure.
		RechargeResultActivity r = Robolectric.buildActivity(RechargeResultActivity.class, i).setup().get();
		waitFor(() -> r.<ListView>findViewById(R.id.payresult_listview).getAdapter().getCount() > 0);
		assertEquals("支付失败", row(r, 1));
		assertEquals(no, row(r, 2));
	}

	@Test
	public void alipaySuccessWithItsOrderOpensTheResultShowingTheServersUnpaidOrder() {
		// Alipay now reports success. The result screen still asks the server, which knows no
		// payment, so it shows failure and an empty amount.
		PayTask.setResultStatus("9000");
		RechargePayActivity p = open(RechargePayActivity.class, "price", "10");
		click(p, R.id.pay_type_layout2);
		click(p, R.id.pay_btn);
		waitFor(() -> shadowOf(p).peekNextStartedActivity() != null);
		RechargeResultActivity r = next(p, RechargeResultActivity.class);
		waitFor(() -> r.<ListView>findViewById(R.id.payresult_listview).getAdapter().getCount() > 0);
		assertEquals("支付失败", row(r, 1));
		assertEquals("", text(r, R.id.recharge_result_total_fee));
		assertEquals("1000", Wallet.ORDERS.get(myOrder()).total_fee);
	}

	@Test
	public void withdrawalLowersTheBalanceAndShowsInTheDetails() {
		Wallet.move(ue.getId(), 5000, "2", "");
		// The controller is kept so the wallet can be run through its lifecycle again later.
		ActivityController<MyWalletActivity> wc = Robolectric.buildActivity(MyWalletActivity.class).setup();
		MyWalletActivity w = wc.get();
		waitFor(() -> text(w, R.id.mywallet_balance).equals("￥50.00"));
		click(w, R.id.mywallet_btn_withdraw);
		WithdrawActivity wa = next(w, WithdrawActivity.class);
		type(wa, R.id.balance_operation_edit, "20");
		click(wa, R.id.balance_operation_btn);
		WithdrawCheckActivity c = next(wa, WithdrawCheckActivity.class);
		withdrawForm(c, "张三", CARD, 5);
		click(c, R.id.withdraw_check_btn);
		// Confirms the withdrawal in the dialog that the check button opens.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
				.startsWith("您的提现申请已成功提交"));
		// 5000 - 2000 = 3000 hundredths, so ￥30.00 is expected once the screen reloads.
		assertEquals(3000, Wallet.balance(ue.getId()));

		// Takes the wallet through leaving and returning to the foreground, as after closing
		// another screen, so it fetches the balance again.
		wc.pause().stop().restart().start().resume();
		waitFor(() -> text(w, R.id.mywallet_balance).equals("￥30.00"));
		click(w, R.id.mywallet_btn_detail);
		WalletDetailsActivity d = next(w, WalletDetailsActivity.class);
		ListView list = d.findViewById(R.id.walletdetail_listview);
		// Two entries are expected, the deposit made by Wallet.move and the withdrawal. The
		// withdrawal is expected first.
		waitFor(() -> list.getAdapter().getCount() == 2);
		android.view.View row = list.getAdapter().getView(0, null, list);
		assertEquals("钱包提现", ((TextView) row.findViewById(R.id.walletdetail_itme1)).getText().toString());
		assertEquals("-20.00", ((TextView) row.findViewById(R.id.walletdetail_itme3)).getText().toString());
	}

	@Test
	public void amountChecks() {
		RechargeActivity r = open(RechargeActivity.class, null, null);
		toast(r, R.id.balance_operation_btn, "充值金额不能为空！");
		type(r, R.id.balance_operation_edit, "0.4");
		// 0.4 counts as zero, by the same rounding that turns 9.6 into 10 below.
		toast(r, R.id.balance_operation_btn, "充值金额不能为0！");
		type(r, R.id.balance_operation_edit, ".");
		toast(r, R.id.balance_operation_btn, "请输入正确的充值金额！");

		// Under one yuan the button is disabled and the hint explains why.
		WithdrawActivity low = open(WithdrawActivity.class, "mybalance", "0.50");
		assertFalse(low.findViewById(R.id.balance_operation_btn).isEnabled());
		assertEquals("当前账户余额为0.50元,无法提现！", ((EditText) low.findViewById(R.id.balance_operation_edit)).getHint());

		WithdrawActivity w = open(WithdrawActivity.class, "mybalance", "10.00");
		toast(w, R.id.balance_operation_btn, "提现金额不能为空！");
		type(w, R.id.balance_operation_edit, "0");
		toast(w, R.id.balance_operation_btn, "提现金额不能为0！");
		type(w, R.id.balance_operation_edit, "10.5");
		// 10.5 is above the balance of 10.00.
		toast(w, R.id.balance_operation_btn, "账户余额不足，无法提现！");
		type(w, R.id.balance_operation_edit, ".");
		toast(w, R.id.balance_operation_btn, "请输入正确的提现金额！");

		// 9.6 is rounded to 10, more than the balance
		WithdrawActivity near = open(WithdrawActivity.class, "mybalance", "9.80");
		type(near, R.id.balance_operation_edit, "9.6");
		// 9.6 rounds to 10, which is above 9.80.
		toast(near, R.id.balance_operation_btn, "账户余额不足，无法提现！");
	}

	@Test
	public void cardChecks() {
		WithdrawCheckActivity c = open(WithdrawCheckActivity.class, "price", "20");
		assertEquals("20.00元", text(c, R.id.withdraw_fee));
		// A name of one space counts as empty, so the name check ignores blanks.
		withdrawForm(c, " ", CARD, 1);
		toast(c, R.id.withdraw_check_btn, "持卡人姓名不能为空！");
		withdrawForm(c, "张三", "", 1);
		toast(c, R.id.withdraw_check_btn, "银行卡账号不能为空！");
		withdrawForm(c, "张三", "6222021234567895", 1);
		toast(c, R.id.withdraw_check_btn, "银行卡账号校验失败，请检查重试！");
		// The right digits with a space inside are refused.
		withdrawForm(c, "张三", "6222 021234567894", 1);
		toast(c, R.id.withdraw_check_btn, "银行卡账号校验失败，请检查重试！");
		// Index 0 is no bank chosen.
		withdrawForm(c, "张三", CARD, 0);
		toast(c, R.id.withdraw_check_btn, "银行卡类型不能为空！");
		// The last entry of bank_type opens a field for a bank not in the list, whose text ends
		// the dialog message.
		int other = c.getResources().getStringArray(R.array.bank_type).length - 1;
		withdrawForm(c, "张三", CARD, other);
		assertTrue(c.findViewById(R.id.withdraw_othertype).isShown());
		toast(c, R.id.withdraw_check_btn, "请填写其它银行卡类型！");
		type(c, R.id.withdraw_othertype, "农商银行");
		click(c, R.id.withdraw_check_btn);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
				.endsWith("(其它)农商银行"));
	}

	@Test
	public void serverRefusesAWithdrawalWithAWrongTokenOrOverTheBalance() {
		Wallet.move(ue.getId(), 1000, "2", "");
		// 500 is within the balance of 1000, so this refusal comes from the wrong token alone.
		new PostWithdrawCashTask(app, "wrong", handler, ue.getId(), "500", "张三", CARD, "招商银行").execute();
		assertEquals("0", next().obj);
		// Right token, but 1500 is above the balance.
		new PostWithdrawCashTask(app, ue.getToken(), handler, ue.getId(), "1500", "张三", CARD, "招商银行").execute();
		assertEquals("0", next().obj);
		// Neither refused request changed the balance.
		assertEquals(1000, Wallet.balance(ue.getId()));
	}
}
