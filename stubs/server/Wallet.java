/*
 * Part of the stand-in server (see Main): the wallet calls. A balance
 * per user in fen and the cash-flow rows; withdrawals; recharge orders, created and queried but never
 * marked paid here, since no payment service stands behind them. Signed calls check the user's token
 * and the sign. move() is what paying an appointment and confirming receipt call.
 */
package server;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class Wallet {

	static final String WX = "/Wxpay_php/lib/";
	/** Balances in fen by client id. */
	static final Map<String, Long> BALANCE = new ConcurrentHashMap<>();
	/** Cash-flow rows, oldest first (the JSON of RequestCashflow.php). */
	static final List<Row> ROWS = new CopyOnWriteArrayList<>();
	/** Recharge orders by out_trade_no. */
	public static final Map<String, Order> ORDERS = new ConcurrentHashMap<>();
	static final AtomicInteger SEQ = new AtomicInteger();

	static class Row {
		String order_num, client_id, pay_signal, pay_money, datetime, trade_type, appointmentid;
	}

	/** A recharge order: whose and how much (fen); always unpaid. */
	public static class Order {
		public final String client_id, total_fee;

		Order(String client_id, String total_fee) {
			this.client_id = client_id;
			this.total_fee = total_fee;
		}
	}

	static void register() {
		Main.ROUTES.put(WX + "RequestClientPocket.php", Wallet::pocket);
		Main.ROUTES.put(WX + "RequestCashflow.php", Wallet::cashflow);
		Main.ROUTES.put(WX + "PostDrawCash.php", Wallet::drawCash);
		Main.ROUTES.put(WX + "WxPay_Index.php", Wallet::wxOrder);
		Main.ROUTES.put(WX + "WxPay_Query.php", Wallet::wxQuery);
		Main.ROUTES.put("/Zfbpay_php/Query.php", Wallet::alipayQuery);
	}

	public static long balance(String clientId) {
		return BALANCE.getOrDefault(clientId, 0L);
	}

	/**
	 * Adds fen (negative: takes it) to the user's balance and records a cash-flow row of the trade type
	 * (1 withdraw, 2 trade, 4 refund). False, and nothing changes, when the balance would go below 0.
	 */
	public static synchronized boolean move(String clientId, long fen, String tradeType, String appointmentid) {
		if (balance(clientId) + fen < 0)
			return false;
		BALANCE.put(clientId, balance(clientId) + fen);
		Row r = new Row();
		r.order_num = stamp() + SEQ.incrementAndGet();
		r.client_id = clientId;
		r.pay_signal = fen < 0 ? "-" : "+";
		r.pay_money = String.valueOf(Math.abs(fen));
		r.datetime = Services.now();
		r.trade_type = tradeType;
		r.appointmentid = appointmentid;
		ROWS.add(r);
		return true;
	}

	/**
	 * True when token is client_id's token and sign is the MD5 of the url the client called followed by
	 * "?k1=v1&k2=v2..." over the given keys in that order (the client's own order).
	 */
	public static boolean signed(Req req, String... keys) throws Exception {
		User u = User.byId(req.p("client_id"));
		StringBuilder s = new StringBuilder("http://" + req.ex.getRequestHeaders().getFirst("Host")
				+ req.ex.getRequestURI().getPath());
		for (int i = 0; i < keys.length; i++)
			s.append(i == 0 ? '?' : '&').append(keys[i]).append('=').append(req.p(keys[i]));
		byte[] md5 = MessageDigest.getInstance("MD5").digest(s.toString().getBytes("UTF-8"));
		return u != null && u.token.equals(req.p("token"))
				&& String.format("%032x", new BigInteger(1, md5)).equalsIgnoreCase(req.p("sign"));
	}

	static boolean signedClient(Req req) throws Exception {
		return signed(req, "client_id", "randomnum", "time", "token");
	}

	/** The balance: {client_id, total_balance (fen), last_update}; "" when the call is not signed. */
	static void pocket(Req req) throws Exception {
		if (!signedClient(req)) {
			req.text("");
			return;
		}
		String id = req.p("client_id"), last = "";
		for (Row r : ROWS)
			if (r.client_id.equals(id))
				last = r.datetime;
		Map<String, String> m = new LinkedHashMap<>();
		m.put("client_id", id);
		m.put("total_balance", String.valueOf(balance(id)));
		m.put("last_update", last);
		req.json(m);
	}

	/** The user's cash-flow rows, newest first. */
	static void cashflow(Req req) throws Exception {
		List<Row> rows = new ArrayList<>();
		if (signedClient(req))
			for (Row r : ROWS)
				if (r.client_id.equals(req.p("client_id")))
					rows.add(0, r);
		req.json(rows);
	}

	/** Withdraw money (fen) from the balance: "3" done, "0" not signed, bad amount or too little money. */
	static void drawCash(Req req) throws Exception {
		boolean ok = signed(req, "bank_card_num", "bank", "card_holder_name", "client_id", "money", "randomnum",
				"time", "token") && req.p("money").matches("[1-9][0-9]{0,12}")
				&& move(req.p("client_id"), -Long.parseLong(req.p("money")), "1", "");
		req.text(ok ? "3" : "0");
	}

	/** A WeChat recharge order for open_id (the client id) of total_fee fen, and its prepay data. */
	static void wxOrder(Req req) throws Exception {
		String no = stamp() + SEQ.incrementAndGet() + "_" + req.p("open_id");
		ORDERS.put(no, new Order(req.p("open_id"), req.p("total_fee")));
		Map<String, String> m = new LinkedHashMap<>();
		m.put("appid", "YOUR_WECHAT_APP_ID");
		m.put("mch_id", "YOUR_WECHAT_MCH_ID");
		m.put("prepay_id", "wx" + UUID.randomUUID().toString().replace("-", ""));
		m.put("nonce_str", UUID.randomUUID().toString().replace("-", ""));
		m.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		m.put("out_trade_no", no);
		// The sign here is the hex hash code of this map. WeChat Pay signs prepay data with an MD5
		// or HMAC-SHA256 digest over the sorted fields and the merchant key, so this value will
		// not match a sign computed that way.
		m.put("sign", Integer.toHexString(m.hashCode()));
		req.json(m);
	}

	/** A WeChat order's state as WeChat's query answers it: unknown, or NOTPAY with its amount. */
	static void wxQuery(Req req) throws Exception {
		Order o = ORDERS.get(req.p("Out_trade_no"));
		Map<String, String> m = new LinkedHashMap<>();
		m.put("return_code", "SUCCESS");
		m.put("result_code", o == null ? "FAIL" : "SUCCESS");
		if (o != null) {
			m.put("trade_state", "NOTPAY");
			m.put("total_fee", o.total_fee);
			m.put("out_trade_no", req.p("Out_trade_no"));
			m.put("time_end", "");
			m.put("transaction_id", "");
		}
		req.json(m);
	}

	/**
	 * An Alipay order's state. Alipay orders are made in the app (out_trade_no ends "_" + client id), so
	 * the first query records it; it stays WAIT_BUYER_PAY.
	 */
	static void alipayQuery(Req req) throws Exception {
		String no = req.p("out_trade_no");
		Order o = ORDERS.computeIfAbsent(no, k -> new Order(no.substring(no.lastIndexOf('_') + 1), req.p("total_fee")));
		Map<String, String> m = new LinkedHashMap<>();
		m.put("trade_status", "WAIT_BUYER_PAY");
		m.put("total_fee", o.total_fee);
		m.put("out_trade_no", no);
		m.put("gmt_payment", "");
		m.put("trade_no", "");
		req.json(m);
	}

	static String stamp() {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}
}
