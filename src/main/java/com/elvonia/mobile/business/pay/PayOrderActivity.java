/*
 * Checkout screen that loads either a cart order that does not exist yet or an existing order
 * number, then shows its goods, coupon, fees and balances and lets the user pick Alipay, WeChat
 * Pay or cash on delivery. When there is no order number, submit first commits the order. The
 * commit callback stores the new number and calls submit again, which then sends the pay request.
 * The pay response either ends at once (nothing left to pay, or cash on delivery) or hands off to
 * the Alipay SDK on a worker thread or to WeChat. WeChat's result arrives through a local
 * broadcast, or through onResume if the user simply comes back. SDK and no-payment outcomes end in
 * onPayResult, which opens the success screen or the order list and broadcasts an order update.
 */
package com.elvonia.mobile.business.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.ljpz.store.R;
import com.elvonia.mobile.broadcast.BroadcastActions;
import com.elvonia.util.LogUtil;
import com.elvonia.network.ApiCallback;
import com.elvonia.network.ApiError;
import com.elvonia.util.JsonSerializer;
import com.elvonia.mobile.business.main.MainActivity;
import com.elvonia.mobile.common.AccountManager;
import com.elvonia.mobile.common.LKBaseActivity;
import com.elvonia.mobile.common.LKTitleBarActivity;
import com.elvonia.mobile.common.OrderHelper;
import com.elvonia.mobile.data.CartOrderMsg;
import com.elvonia.mobile.data.Coupon;
import com.elvonia.mobile.data.PayOrderInfo;
import com.elvonia.mobile.request.BeforePayInfoRequest;
import com.elvonia.mobile.request.CommitOrderRequest;
import com.elvonia.mobile.request.PayInfoRequest;
import com.elvonia.mobile.request.PayRequest;
import com.elvonia.mobile.urlscheme.PayOrderIntent;
import com.elvonia.mobile.urlscheme.Routes;
import com.elvonia.mobile.widget.CheckboxItem;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.wjwl.mobile.taocz.alipay.AlipayConfig;
import com.wjwl.mobile.taocz.alipay.RsaUtil;
import com.wjwl.mobile.taocz.wxapi.WxApiHelper;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONObject;

public class PayOrderActivity extends LKTitleBarActivity {

	private GoodsAdapter goodsAdapter;
	private ListView listView;
	private View contentView;

	/**
	 * 0 until a coupon is recommended or chosen, a positive id for a coupon, and -1 when the
	 * coupon list returned none. -1 sends loadOrder to the before-pay path and is sent as "-1"
	 * when committing.
	 */
	private int couponId = 0;
	private CheckboxItem moneyItem;
	private CheckboxItem taoCardItem;
	private CheckboxItem wxPayItem;
	private CheckboxItem aliPayItem;
	private CheckboxItem cashOnDeliveryItem;

	/**
	 * Empty until the order exists. It is set from the intent for an existing order or from the
	 * commit response. Its emptiness decides commit versus pay in submit, whether the coupon and
	 * comment can be edited, and where the back button goes.
	 */
	private String orderSn; // 订单ID
	private List<PayOrderInfo.Goods> goodsList;
	private ViewGroup couponContainer;
	private TextView couponNameView;
	private EditText commentInput;
	private TextView deliveryMoneyView;
	private TextView couponMoneyView;
	private FrameLayout couponFrame;
	private TextView totalPriceView;
	private PayInfoRequest payInfoRequest;
	private BeforePayInfoRequest beforePayInfoRequest;
	private PayRequest payRequest;
	private CommitOrderRequest commitRequest;
	private final int requestCodeCoupon = 8; // 选优惠券
	/**
	 * Non-null only when the screen is opened with cart data. commitOrder reads the address, store
	 * and shipping times from it, and onPayResult clears the order only in this case.
	 */
	private CartOrderMsg cartOrderMsg;

	/**
	 * Each guard drops repeated taps while its request is pending, and is reset in both the
	 * success and failure callbacks.
	 */
	private boolean committing;// 正在提交订单
	private boolean paymentInProgress;//正在支付

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate. With no stored token it launches login and calls finish, but
		// the rest of onCreate still runs.
		checkLogin();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_layout);
		initViews();

		PayOrderIntent intent = new PayOrderIntent(getIntent());
		cartOrderMsg = intent.getCartOrderMsg();
		// Cart data takes precedence. Only without it is an order number required, and the screen
		// closes if that is empty too. With cart data orderSn stays empty, so the before-pay
		// endpoint is used and submit commits first.
		if (cartOrderMsg == null) {
			orderSn = intent.getOrderId();
			if (TextUtils.isEmpty(orderSn)) {
				showToast("无法获取订单信息");
				finish();
				return;
			}
		}
		LocalBroadcastManager.getInstance(this).registerReceiver(payResultReceiver, new IntentFilter("com.elvonia.mobile.wxapi.WXPAY"));
		loadOrder();
	}

	private void initViews() {
		listView = (ListView) findViewById(R.id.list);
		contentView = findViewById(R.id.cont_pay);

		// Header holds the coupon row and payment options, and the footer holds fees and the
		// comment box. Both are added as non-selectable, so only goods rows sit between them.
		View headerView = LayoutInflater.from(this).inflate(R.layout.payorder_list_header, listView, false);
		View footerView = LayoutInflater.from(this).inflate(R.layout.payorder_list_footer, listView, false);
		listView.addHeaderView(headerView, null, false);
		listView.addFooterView(footerView, null, false);
		goodsAdapter = new GoodsAdapter();
		listView.setAdapter(goodsAdapter);

		findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});

		couponContainer = (ViewGroup) headerView.findViewById(R.id.cont_conpon);
		couponNameView = (TextView) headerView.findViewById(R.id.conpon_name);

		moneyItem = (CheckboxItem) headerView.findViewById(R.id.item_money);
		taoCardItem = (CheckboxItem) headerView.findViewById(R.id.item_taocard);
		wxPayItem = (CheckboxItem) headerView.findViewById(R.id.item_wx_pay);
		aliPayItem = (CheckboxItem) headerView.findViewById(R.id.item_ali_pay);
		cashOnDeliveryItem = (CheckboxItem) headerView.findViewById(R.id.item_cash_on_delivery);

		setTitleText("结算付款");

		// The three listeners below keep WeChat, Alipay and cash on delivery mutually exclusive.
		// The balance and card items are separate checkboxes, sent only as flags in requestPay.
		aliPayItem.setChecked(true);//默认支付是aliPay

		wxPayItem.setItemClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				wxPayItem.setChecked(true);
				aliPayItem.setChecked(false);
				cashOnDeliveryItem.setChecked(false);

			}
		});
		aliPayItem.setItemClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				aliPayItem.setChecked(true);
				wxPayItem.setChecked(false);
				cashOnDeliveryItem.setChecked(false);
			}
		});
		cashOnDeliveryItem.setItemClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cashOnDeliveryItem.setChecked(true);
				wxPayItem.setChecked(false);
				aliPayItem.setChecked(false);
			}
		});

		totalPriceView = (TextView) findViewById(R.id.price);

		deliveryMoneyView = (TextView) footerView.findViewById(R.id.text_delivery_money);
		couponMoneyView = (TextView) footerView.findViewById(R.id.text_coupon_money);
		couponFrame = (FrameLayout) footerView.findViewById(R.id.frame);

		commentInput = (EditText) footerView.findViewById(R.id.input_comment);
		// The comment is sent only by commitOrder, so it stays disabled until bindPayInfo finds no
		// order number and enables it.
		commentInput.setEnabled(false);
	}

	/**
	 * Set once the WeChat request has been sent and cleared by the result broadcast. If onResume
	 * runs while it is still set, no result has cleared it, and the payment is reported as failed.
	 */
	private boolean wxPaying;

	@Override
	protected void onResume() {
		super.onResume();
		if (wxPaying) {
			wxPaying = false;
			onPayResult(false, "支付失败,请重试");//微信支付的时候，用户直接返回，这里返回支付失败
		}
	}

	/**
	 * A null or empty token counts as not logged in.
	 */
	private void checkLogin() {
		//没有登录，跳转登录界面
		String token = AccountManager.getInstance().getToken();
		if (token == null || token.isEmpty()) {
			startActivity(Routes.loginWeb().getIntent());
			finish();
		}
	}

	private void loadOrder() {
		// Example: opened from the cart, orderSn is empty, so before-pay is called with couponId.
		// With an existing order and couponId 0 or a chosen id, pay-info is called. With couponId
		// -1, before-pay is used even when an order number exists.
		if (TextUtils.isEmpty(orderSn) || couponId == -1) {
			//尚未生成订单或不使用优惠券，走beforePay接口
			loadBeforePayInfo();
		} else {
			//已有订单号，走payInfo接口
			loadPayInfo(orderSn);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(payResultReceiver);
	}

	/**
	 * Builds a PayResp from the broadcast extras. errCode 0 is success, and any other code is
	 * failure.
	 */
	private final BroadcastReceiver payResultReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			hideLoading();
			wxPaying = false;
			if (new PayResp(intent.getExtras()).errCode == 0) {
				onPayResult(true, "支付成功");
			} else {
				onPayResult(false, "支付失败,请重试");
			}
		}
	};

	@Override
	protected void onBackClick() {
		// Without an order number nothing has been created, so the user simply goes back. Once an
		// order exists, confirming sends the user to the order list instead.
		showConfirmDialog(null, "您确认要放弃这次支付吗？", "确认", "取消", new LKBaseActivity.DialogAction() {
			@Override
			public void onConfirm() {
				if (orderSn == null) {
					onBackPressed();
				} else {
					openOrderList();
				}
			}
		});
	}

	private void openOrderList() {
		// 回到主界面并打开订单列表
		startActivity(Routes.mainTab(3).getIntent());
		startActivity(Routes.orderList().setOrderType(1).getIntent());
		finish();
	}

	private void submit() {
		// payType is 2 for both online methods and 1 for cash on delivery, which keeps paymentId
		// at its default of 1. The final else cannot be reached after the check below, but it
		// keeps payType definitely assigned.
		int paymentId = 1;//支付方式，用来表示不同的支付方式
		int payType;//支付类型，由支付流程决定支付的方式
		if (!wxPayItem.isChecked() && !aliPayItem.isChecked() && !cashOnDeliveryItem.isChecked()) {
			showToast("请选择一种支付方式");
			return;
		}

		if (wxPayItem.isChecked()) {//微信支付
			payType = 2;
			paymentId = PayRequest.PAYMENT_WXPAY;
		} else if (aliPayItem.isChecked()) {//支付宝
			payType = 2;
			paymentId = PayRequest.PAYMENT_ALIPAY;
		} else if (cashOnDeliveryItem.isChecked()) {//货到付款，payType为1
			payType = 1;
		} else {
			LogUtil.error("不支持的支付类型");
			return;
		}

		// Without an order number the chosen method is not used here. commitOrder's success calls
		// submit again, which re-reads the checkboxes and reaches requestPay.
		if (TextUtils.isEmpty(orderSn)) {
			commitOrder();
		} else {
			requestPay(paymentId, payType);
		}
	}

	//拉取订单支付信息
	private void loadPayInfo(String orderSn) {
		PayInfoRequest.Input input = new PayInfoRequest.Input();
		input.orderSnMain = orderSn;
		// The response is bound as is. Coupon recommendations here only change the labels, never
		// couponId.
		payInfoRequest = new PayInfoRequest(this, input, PayOrderInfo.class);
		showLoading("正在加载...");
		sendRequest(payInfoRequest, new ApiCallback<PayOrderInfo>() {
			@Override
			public void onSuccess(ApiError error, PayOrderInfo response) {
				hideLoading();
				bindPayInfo(response);
			}

			@Override
			public void onFailure(ApiError error, int statusCode, String errString) {
				hideLoading();
				showToast(errString);
			}
		});
	}

	private void loadBeforePayInfo() {
		BeforePayInfoRequest.Input input = new BeforePayInfoRequest.Input();
		input.couponId = couponId;
		beforePayInfoRequest = new BeforePayInfoRequest(this, input, PayOrderInfo.class);
		showLoading("正在加载...");
		sendRequest(beforePayInfoRequest, new ApiCallback<PayOrderInfo>() {
			@Override
			public void onSuccess(ApiError error, PayOrderInfo response) {
				hideLoading();
				if (response != null) {
					// A first recommendation with a positive id becomes couponId, so that coupon
					// is what commitOrder sends. A missing or non-positive recommendation leaves
					// the current value, including -1.
					if (response.recommend != null && response.recommend.size() > 0 && response.recommend.get(0).couponId > 0) {
						couponId = response.recommend.get(0).couponId;
					}
					bindPayInfo(response);
				}
			}

			@Override
			public void onFailure(ApiError error, int statusCode, String errString) {
				hideLoading();
				showToast(errString);
			}
		});
	}

	/**
	 * Expects info.orderMsg to be non-null, since it is read without a check. The goods list is
	 * replaced before the adapter is notified, so getCount sees the new size.
	 */
	private void bindPayInfo(PayOrderInfo info) {
		listView.setVisibility(View.VISIBLE);
		contentView.setVisibility(View.VISIBLE);
		goodsList = info.goodsList;
		goodsAdapter.notifyDataSetChanged();
		if (info.recommend != null && info.recommend.size() > 0 && info.recommend.get(0).couponId > 0) {
			couponNameView.setText(info.recommend.get(0).couponName);
		} else {
			couponNameView.setText("暂无可用优惠劵");
		}

		// Coupon picking and the comment are offered only before the order exists. Each bind sets
		// the listener again, replacing the previous one.
		if (TextUtils.isEmpty(orderSn)) {
			couponContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectCoupon();
				}
			});
			commentInput.setEnabled(true);
		}

		//判断是否显示货到付款选项
		if (info.orderMsg.supportPayOnDelivery == 0) {
			cashOnDeliveryItem.setVisibility(View.GONE);
		} else {
			cashOnDeliveryItem.setVisibility(View.VISIBLE);
		}

		// The pattern prefixes the ¥ sign and keeps at most two decimals, dropping trailing zeros.
		// For example, 12.5 becomes ¥12.5, 12 becomes ¥12, and 3.456 becomes ¥3.46, because
		// DecimalFormat rounds half-even.
		DecimalFormat df = new DecimalFormat();
		df.applyPattern("\u00a5#.##");  //定义显示模式

		//拥有淘卡
		if (Math.abs(info.orderMsg.txkNum) > Double.MIN_VALUE) {
			taoCardItem.setVisibility(View.VISIBLE);
			taoCardItem.setSubTitle(df.format(info.orderMsg.txkNum));
		} else {
			// The check above passes for any nonzero amount, because Double.MIN_VALUE is the
			// smallest positive double. A hidden item is also unchecked, so requestPay sends 0 for
			// it.
			taoCardItem.setVisibility(View.GONE);
			taoCardItem.setChecked(false);
		}

		//拥有邻币
		if (Math.abs(info.orderMsg.vcount) > Double.MIN_VALUE) {
			moneyItem.setVisibility(View.VISIBLE);
			moneyItem.setSubTitle(df.format(info.orderMsg.vcount));
		} else {
			moneyItem.setVisibility(View.GONE);
			moneyItem.setChecked(false);
		}
		totalPriceView.setText(df.format(info.orderMsg.total));
		deliveryMoneyView.setText(df.format(info.orderMsg.shippingFee));
		if (info.recommend != null && info.recommend.size() > 0 && info.recommend.get(0).couponId > 0) {
			couponFrame.setVisibility(View.VISIBLE);
			// The coupon amount is shown unformatted after a full-width yuan sign and a minus:
			// money 5 shows as ￥-5.
			couponMoneyView.setText("\uffe5-" + info.recommend.get(0).money);
		} else {
			couponFrame.setVisibility(View.GONE);
		}

	}

	/**
	 * Rows are display-only: getItem and getItemId return placeholders, and isEnabled is false.
	 * getCount returns 0 until bindPayInfo supplies a list.
	 */
	private class GoodsAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return goodsList != null ? goodsList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GoodsViewHolder holder;
			// Reuses a recycled row when its tag holds a holder. Otherwise it inflates a new row
			// and caches its three views in the tag.
			if (convertView != null && convertView.getTag() instanceof GoodsViewHolder) {
				holder = (GoodsViewHolder) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(PayOrderActivity.this)
						.inflate(R.layout.item_pay_goods, parent, false);
				holder = new GoodsViewHolder();
				holder.nameView = (TextView) convertView.findViewById(R.id.name);
				holder.countView = (TextView) convertView.findViewById(R.id.count);
				TextView price = (TextView) convertView.findViewById(R.id.price);
				price.getPaint().setFakeBoldText(true);
				holder.priceView = price;
				convertView.setTag(holder);
			}
			PayOrderInfo.Goods goods = goodsList.get(position);
			holder.nameView.setText(goods.goodsName);
			// For example, amount 3 shows as x3 and price 9.9 as ￥9.9. The price is printed as
			// received, without the DecimalFormat used elsewhere.
			holder.countView.setText("x" + String.valueOf(goods.amount));
			holder.priceView.setText("\uffe5" + goods.price);
			return convertView;
		}

		private class GoodsViewHolder {
			public TextView nameView;
			public TextView countView;
			public TextView priceView;
		}
	}

	private void selectCoupon() {
		// Opens the coupon list with the current couponId. The pick comes back in onActivityResult
		// under requestCodeCoupon.
		Intent intent = Routes.couponList(couponId, null, 1).getIntent();
		startActivityForResult(intent, requestCodeCoupon);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A chosen coupon sets the id and name and reloads. A result without a coupon sets -1, so
		// loadOrder uses before-pay. A cancelled result or null data changes nothing.
		if (resultCode == RESULT_OK && requestCode == requestCodeCoupon) {
			if (data != null) {
				Coupon couponInfo = data.getParcelableExtra("KEY_PARCLEABLE_EXTRA_SELECTED_COUPON");
				if (couponInfo != null) {
					couponId = couponInfo.couponId;
					couponNameView.setText(couponInfo.couponName);
					loadOrder();
				} else {
					//返回空优惠券，则为不使用优惠券
					couponId = -1;
					loadOrder();
				}
			}
		}
	}

	private void commitOrder() {
		if (committing) {
			return;
		}
		committing = true;
		// Any earlier commit request is cancelled before a new one replaces it.
		if (commitRequest != null) {
			commitRequest.cancel();
		}

		CommitOrderRequest.Input input = CommitOrderRequest.newInput();
		input.addressId = cartOrderMsg.addressId;
		// Sent as text, so 0 becomes "0" and -1 becomes "-1".
		input.couponId = couponId + "";
		input.postScript = commentInput.getText().toString();
		input.storeId = cartOrderMsg.storeId;
		if (cartOrderMsg.shippingTimes != null) {
			input.shippingTimes = new CommitOrderRequest.ShippingTimes(); // 送货时间
			input.shippingTimes.booking = cartOrderMsg.shippingTimes.booking;
			input.shippingTimes.material = cartOrderMsg.shippingTimes.material;
		}

		commitRequest = new CommitOrderRequest(input, this, CommitOrderRequest.Result.class);
		showLoading("正在提交...");
		sendRequest(commitRequest, new ApiCallback<CommitOrderRequest.Result>() {
			@Override
			public void onSuccess(ApiError error, CommitOrderRequest.Result response) {
				// Announces the new order and stores its number, then calls submit, which now
				// takes the requestPay branch. The commit's loading indicator is not hidden here,
				// because requestPay shows its own and hides it when done.
				LocalBroadcastManager.getInstance(PayOrderActivity.this).sendBroadcast(new Intent(BroadcastActions.ORDER_CREATED));
				orderSn = response.orderSnMain;
				submit();//提交完成，再发起支付
				committing = false;
			}

			@Override
			public void onFailure(ApiError error, int statusCode, String errString) {
				commitRequest = null;
				hideLoading();
				showToast(errString);
				committing = false;
			}
		});
	}

	private void requestPay(int paymentId, int payType) {
		if (paymentInProgress) {
			return;
		}

		paymentInProgress = true;
		if (payRequest != null) {
			payRequest.cancel();
		}

		PayRequest.Input input = new PayRequest.Input();
		input.payType = payType;
		input.paymentId = paymentId;
		input.orderSnMain = orderSn;
		// 1 when checked, else 0. bindPayInfo hides and unchecks these items when the amount is
		// zero.
		input.isTaoxinka = taoCardItem.isChecked() ? 1 : 0;
		input.isVcount = moneyItem.isChecked() ? 1 : 0;
		// No result class is given, so the callback gets the raw JSONObject and picks out "result"
		// per method.
		payRequest = new PayRequest(this, input, null);
		showLoading("正在支付...");

		sendRequest(payRequest, new ApiCallback<JSONObject>() {
			@Override
			public void onSuccess(ApiError error, JSONObject response) {
				payRequest = null;
				// Branches on the current checkboxes, not on the paymentId passed in. For the
				// online methods, a needPay of "0" or empty counts as success without opening any
				// SDK.
				if (aliPayItem.isChecked()) {
					PayRequest.AliPay pay = JsonSerializer.fromJson(response.optJSONObject("result"),
							PayRequest.AliPay.class);

					if ("0".equals(pay.needPay) || TextUtils.isEmpty(pay.needPay)) {
						onPayResult(true, null);
					} else {
						payWithAlipay(pay);
					}
				} else if (wxPayItem.isChecked()) {
					PayRequest.WXPay pay = JsonSerializer.fromJson(response.optJSONObject("result"),
							PayRequest.WXPay.class);
					//判断是否需要支付
					if ("0".equals(pay.needPay) || TextUtils.isEmpty(pay.needPay)) {
						onPayResult(true, null);
					} else {
						payWithWeixin(pay);
					}
				} else if (cashOnDeliveryItem.isChecked()) {
					//货到付款处理
					if (response != null) {
						openOrderList();
					} else {
						showErrorToast("服务异常！");
					}

				}
				// At this point the Alipay path has only started its thread and the WeChat path
				// has only sent its request. The guard is cleared before their results arrive.
				hideLoading();
				paymentInProgress = false;
			}

			@Override
			public void onFailure(ApiError error, int statusCode, String errString) {
				payRequest = null;
				hideLoading();
				showToast(errString);
				paymentInProgress = false;
			}
		});
	}

	private void payWithWeixin(PayRequest.WXPay paymentInfo) {
		// Both checks return with only a toast and leave wxPaying unset, so onResume will not
		// report a failure.
		if (!WxApiHelper.isInstalled(this)) {
			showToast("您还没有安装微信");
			return;
		}

		if (!WxApiHelper.isPaySupported(this)) {
			showToast("您的微信版本不支持支付功能");
			return;
		}

		WxApiHelper.getApi(this).sendReq(buildWeixinReq(paymentInfo));
		wxPaying = true;
	}

	/** The WeChat pay request for the server's payment info (PaymentHelper sends it too). */
	public static PayReq buildWeixinReq(PayRequest.WXPay paymentInfo) {
		// Every field except appId is copied one to one from the server response, including the
		// signature.
		PayReq req = new PayReq();
		req.appId = WxApiHelper.APP_ID;
		req.partnerId = paymentInfo.partner;
		req.prepayId = paymentInfo.prepayId;
		req.packageValue = paymentInfo.mPackage;
		req.nonceStr = paymentInfo.nonceStr;
		req.timeStamp = paymentInfo.timeStamp;

		req.sign = paymentInfo.sign;//签名由服务端生成
		return req;
	}

	private void payWithAlipay(PayRequest.AliPay paymentInfo) {
		// buildAlipayOrder and the signing below read these static AlipayConfig fields, so they
		// must be written first.
		AlipayConfig.seller = paymentInfo.seller;
		AlipayConfig.partner = paymentInfo.partner;
		AlipayConfig.rsaPrivateKey = paymentInfo.rsaPrivateKey;
		AlipayConfig.rsaPublicKey = paymentInfo.rsaPublicKey;
		// The order number goes in as subject and needPay as the total fee. The notify URL is
		// encoded inside the builder.
		String orderInfo = buildAlipayOrder(
				paymentInfo.outTradeNo,
				paymentInfo.orderSnMain,
				paymentInfo.needPay,
				paymentInfo.notifyUrl,
				"");
		// The signature covers the exact order string. It is URL-encoded and appended in quotes
		// with sign_type RSA. payInfo is final so the worker thread can read it.
		String sign = RsaUtil.sign(orderInfo, AlipayConfig.rsaPrivateKey);
		String encSign = URLEncoder.encode(sign);
		final String payInfo = orderInfo + "&sign=" + "\"" + encSign + "\"" + "&sign_type=\"RSA\"";
		// PayTask.pay runs on its own thread, and the outcome returns to the UI thread through
		// runOnUiThread.
		final Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				String message = "";
				boolean success = false;
				try {
					PayTask alipay = new PayTask(PayOrderActivity.this);
					String result = alipay.pay(payInfo);
					// Braces are stripped, the text is split on ';', and values are taken after
					// the first '='. For example, resultStatus={9000};memo={x} becomes
					// resultStatus=9000;memo=x, which gives status "9000" and message "x".
					result = result.replace("{", "");
					result = result.replace("}", "");
					String[] dd = result.split(";");
					String status = "";
					message = "";
					for (int i = 0; i < dd.length; i++) {
						String item = dd[i];
						if (item.startsWith("resultStatus=")) {
							status = item.substring(item.indexOf("=") + 1);
						}
						if (item.startsWith("memo=")) {
							message = item.substring(item.indexOf("=") + 1);
						}
					}
					// Only status "9000" is success. Any other or missing status is failure, with
					// the memo as the message.
					if ("9000".equals(status)) {
						success = true;
					}
				} catch (Exception e) {
					// Any exception, including a null result, gives failure with this fixed
					// message.
					message = "支付出错,请重试";
				}
				// Copied into finals so the inner Runnable can read them.
				final boolean successFlag = success;
				final String messageText = message;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						onPayResult(successFlag, messageText);
					}
				});
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	private void onPayResult(boolean success, String message) {
		// On success it broadcasts ORDER_UPDATE, opens the pay-success screen for orderSn, and
		// finishes.
		if (success) {
			Intent intent = new Intent(BroadcastActions.ORDER_UPDATE);
			LocalBroadcastManager.getInstance(PayOrderActivity.this).sendBroadcast(intent);
			startActivity(Routes.paySuccess().setOrderId(orderSn).getIntent());
			finish();
		} else {
			// On failure, a cart-originated order is cleared and badge 4 is set to 0. The toast
			// may show an empty Alipay memo. openOrderList then finishes this screen, and the
			// update broadcast follows.
			if (cartOrderMsg != null) {
				OrderHelper.clearOrder(orderSn);
				MainActivity.updateBadge(4, 0);
			}
			showToast(message);
			openOrderList();
			LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(BroadcastActions.ORDER_UPDATE));
		}
	}

	public static String buildAlipayOrder(String nsOutTradeNo, String subject, String needPay, String notifyUrl, String body) {
		// Builds key="value" pairs joined by '&'. Each append opens a value whose closing quote
		// comes from the next append, and the last append closes the final one. Partner and seller
		// come from AlipayConfig, so payWithAlipay must set them first. Only notify_url is
		// URL-encoded, and subject and out_trade_no go in as given. For example, partner P and
		// trade T start the string as partner="P"&out_trade_no="T".
		StringBuilder sb = new StringBuilder();

		sb.append("partner=\"");
		sb.append(AlipayConfig.partner);

		sb.append("\"&out_trade_no=\"");
		sb.append(nsOutTradeNo);

		sb.append("\"&subject=\"");
		sb.append(subject);

		sb.append("\"&body=\"");
		sb.append("支付宝钱包");

		sb.append("\"&total_fee=\"");
		sb.append(needPay);

		sb.append("\"&notify_url=\"");
		sb.append(URLEncoder.encode(notifyUrl));

		sb.append("\"&service=\"mobile.securitypay.pay");
		sb.append("\"&_input_charset=\"UTF-8");
		sb.append("\"&payment_type=\"1");
		sb.append("\"&seller_id=\"");
		sb.append(AlipayConfig.seller);

		sb.append("\"&it_b_pay=\"1m");
		sb.append("\"");

		return new String(sb);
	}

}
