/*
 * Order is a Parcelable order built from four nested Parcelable parts: Base, Goods, ShipInfo and
 * Message. Order.writeToParcel writes base, goodsList, shippingmsg and extmMsg in turn, and
 * Order(Parcel) reads them back in the same order. Each part hands off to its own writeToParcel
 * and its own Parcel constructor. Each reader and writer must list its fields in one matching
 * order with matching types, because a Parcel holds values by position, not by name.
 */
package com.elvonia.mobile.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * All fields are public and set directly. share is never written to or read from the parcel, so an
 * Order rebuilt through CREATOR has share null.
 */
public class Order implements Parcelable {

	/** 订单基本信息 **/
	public Base base;

	/** 订单商品信息 **/
	public List<Goods> goodsList;

	/** 配送信息 **/
	public ShipInfo shippingmsg;

	/** 其他信息 **/
	public Message extmMsg;
	
	/** 订单分享信息 **/
	public Share share;

	/**
	 * Base keeps most values as strings but discount as a double and three flags as ints. Each of
	 * these is written and read with the matching typed Parcel call.
	 */
	public static class Base implements Parcelable {

		/** 订单id **/
		public String orderId;

		/** 卖家id **/
		public String sellerId;

		/** 店铺订单编号 **/
		public String orderSnMain;

		/** 订单来源 **/
		public String source;

		/** 订单状态 **/
		public String status;

		/** 订单状态描述 **/
		public String state;

		/** 下单时间 **/
		public String addTime;

		/** 付款时间 **/
		public String payTime;

		/** 发车排单时间 **/
		public String shipTime;

		/** 是否付款状态 **/
		public int payStatus;

		/** 淘宝订单编号 **/
		public String taoOrderSn;

		/** 是否确认收货 **/
		public int isshouhuo;

		/** 订单总额 **/
		public String totalPrice;

		/** 待付款金额 **/
		public String needPayPrice;

		/** 折扣额 **/
		public double discount;

		/** 运费 **/
		public String shippingFee;

		/** 打包状态 **/
		public String packageStatus;

		/** 展示配送方式 **/
		public String shippingtype;

		/** 实际配送方式 **/
		public String shipping;

		/** 支付方式 **/
		public String payType;

		/** 发票抬头 **/
		public String invoiceHeader;

		/** 提货码 **/
		public String arrivalCode;

		/** 是否点评 1：已点评 0:未点评 **/
		public int commentStatus;

		/** 店铺联系电话 **/
		public String storePhone;
		
		/** 退款退货状态 **/
		public String refundStatus;
		
		/** 是否可以立即下单 0表示不能1可以 **/
		public String isOrder;
		
		/**
		 * Last value in both the read order and the write order of Base.
		 */
		public String postscript;

		/**
		 * Lets callers build an empty Base and fill its public fields; CREATOR uses the Parcel
		 * constructor instead.
		 */
		public Base() {
			super();
		}

		/**
		 * Reads 27 values in the exact order writeToParcel writes them. For example, payStatus is
		 * the tenth value, written with writeInt and read with readInt. If a new field were
		 * written before it but not read here, payStatus would receive that field's bytes and
		 * every later field would shift.
		 */
		public Base(Parcel parcel) {
			orderId = parcel.readString();
			sellerId = parcel.readString();
			orderSnMain = parcel.readString();
			source = parcel.readString();
			status = parcel.readString();
			state = parcel.readString();
			addTime = parcel.readString();
			payTime = parcel.readString();
			shipTime = parcel.readString();
			payStatus = parcel.readInt();
			taoOrderSn = parcel.readString();
			isshouhuo = parcel.readInt();
			totalPrice = parcel.readString();
			needPayPrice = parcel.readString();
			discount = parcel.readDouble();
			shippingFee = parcel.readString();
			packageStatus = parcel.readString();
			shippingtype = parcel.readString();
			shipping = parcel.readString();
			payType = parcel.readString();
			invoiceHeader = parcel.readString();
			arrivalCode = parcel.readString();
			commentStatus = parcel.readInt();
			storePhone = parcel.readString();
			refundStatus = parcel.readString();
			isOrder = parcel.readString();
			postscript = parcel.readString();
		}

		/**
		 * Returns 0 because no field holds a file descriptor.
		 */
		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * writeString accepts null and writes a null marker, so a null field comes back as null
		 * from readString.
		 */
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(orderId);
			dest.writeString(sellerId);
			dest.writeString(orderSnMain);
			dest.writeString(source);
			dest.writeString(status);
			dest.writeString(state);
			dest.writeString(addTime);
			dest.writeString(payTime);
			dest.writeString(shipTime);
			dest.writeInt(payStatus);
			dest.writeString(taoOrderSn);
			dest.writeInt(isshouhuo);
			dest.writeString(totalPrice);
			dest.writeString(needPayPrice);
			dest.writeDouble(discount);
			dest.writeString(shippingFee);
			dest.writeString(packageStatus);
			dest.writeString(shippingtype);
			dest.writeString(shipping);
			dest.writeString(payType);
			dest.writeString(invoiceHeader);
			dest.writeString(arrivalCode);
			dest.writeInt(commentStatus);
			dest.writeString(storePhone);
			dest.writeString(refundStatus);
			dest.writeString(isOrder);
			dest.writeString(postscript);
		}

		/**
		 * Android finds this public static final field by the name CREATOR when readParcelable
		 * rebuilds a Base, so the name must not change.
		 */
		public static final Parcelable.Creator<Base> CREATOR = new Parcelable.Creator<Base>() {
			public Base createFromParcel(Parcel in) {
				return new Base(in);
			}

			// Returns an array of the given size with every slot null.
			public Base[] newArray(int size) {
				return new Base[size];
			}
		};
	};

	/**
	 * Inside Order this name hides com.elvonia.mobile.data.Goods. So goodsList holds these order
	 * line items, not catalogue goods.
	 */
	public static class Goods implements Parcelable {

		/** 商品图片地址 **/
		public String goodsImage;

		/** 商品名称 **/
		public String goodsName;

		/** 商品规格 **/
		public String specification;

		/** 商品购买价格 **/
		public String pricePurchase;

		/** 商品购买数量 **/
		public String quantity;
		
		/** 商品specId **/
		public String specId;
		
		/** 商品Id **/
		public String goodsId;

		public Goods() {
			super();
		}

		/**
		 * Reads the seven strings in the order writeToParcel writes them; changing one side
		 * without the other shifts every later field.
		 */
		public Goods(Parcel parcel) {
			goodsImage = parcel.readString();
			goodsName = parcel.readString();
			specification = parcel.readString();
			pricePurchase = parcel.readString();
			quantity = parcel.readString();
			specId = parcel.readString();
			goodsId = parcel.readString();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(goodsImage);
			dest.writeString(goodsName);
			dest.writeString(specification);
			dest.writeString(pricePurchase);
			dest.writeString(quantity);
			dest.writeString(specId);
			dest.writeString(goodsId);
		}

		/**
		 * Order(Parcel) passes this CREATOR straight to readTypedList, so each list item is
		 * rebuilt through the Goods Parcel constructor.
		 */
		public static final Parcelable.Creator<Goods> CREATOR = new Parcelable.Creator<Goods>() {
			public Goods createFromParcel(Parcel in) {
				return new Goods(in);
			}

			public Goods[] newArray(int size) {
				return new Goods[size];
			}
		};
	};

	public static class ShipInfo implements Parcelable {

		/** 物流信息 **/
		public String description;

		/** 操作时间 **/
		public String creatTime;

		public ShipInfo() {
			super();
		}

		/**
		 * Reads description and then creatTime, matching the write order below.
		 */
		public ShipInfo(Parcel parcel) {
			description = parcel.readString();
			creatTime = parcel.readString();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(description);
			dest.writeString(creatTime);
		}

		public static final Parcelable.Creator<ShipInfo> CREATOR = new Parcelable.Creator<ShipInfo>() {
			public ShipInfo createFromParcel(Parcel in) {
				return new ShipInfo(in);
			}

			public ShipInfo[] newArray(int size) {
				return new ShipInfo[size];
			}
		};
	};

	public static class Message implements Parcelable {

		/** 收货人姓名 **/
		public String consignee;

		/** 收货人电话 **/
		public String phoneMob;

		/** 收货人街道地址 **/
		public String address;

		public Message() {
			super();
		}

		/**
		 * Reads consignee, phoneMob and address in the same order that writeToParcel uses.
		 */
		public Message(Parcel parcel) {
			consignee = parcel.readString();
			phoneMob = parcel.readString();
			address = parcel.readString();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(consignee);
			dest.writeString(phoneMob);
			dest.writeString(address);
		}

		public static final Parcelable.Creator<Message> CREATOR = new Parcelable.Creator<Message>() {
			public Message createFromParcel(Parcel in) {
				return new Message(in);
			}

			public Message[] newArray(int size) {
				return new Message[size];
			}
		};
	};

	public Order() {
		super();
	}

	/**
	 * readParcelable needs each part's class loader to resolve the class name that writeParcelable
	 * stored. The parts must be read in the order base, goodsList, shippingmsg, extmMsg. goodsList
	 * is set to a new ArrayList before readTypedList fills it.
	 */
	public Order(Parcel parcel) {
		base = parcel.readParcelable(Base.class.getClassLoader());
		goodsList = new ArrayList<Goods>();
		parcel.readTypedList(goodsList, Goods.CREATOR);
		shippingmsg = parcel.readParcelable(ShipInfo.class.getClassLoader());
		extmMsg = parcel.readParcelable(Message.class.getClassLoader());
	}

	
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * writeParcelable stores the class name before the part's fields, and writes a null marker for
	 * a null part, which readParcelable turns back into null. writeTypedList writes only each
	 * item's fields and relies on Goods.CREATOR on the reading side.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(base, flags);
		dest.writeTypedList(goodsList);
		dest.writeParcelable(shippingmsg, flags);
		dest.writeParcelable(extmMsg, flags);
	}

	/**
	 * Rebuilds an Order through its Parcel constructor; newArray gives an array of nulls.
	 */
	public static final Parcelable.Creator<Order> CREATOR = new Parcelable.Creator<Order>() {
		public Order createFromParcel(Parcel in) {
			return new Order(in);
		}

		public Order[] newArray(int size) {
			return new Order[size];
		}
	};

}
