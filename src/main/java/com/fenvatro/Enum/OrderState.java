/*
 * Pairs each order state's server code with its display text. key() gives the code to send,
 * value() gives the label to show, and get() turns a code from the server back into a constant.
 */
package com.fenvatro.Enum;

/**
 * 订单状态：key()为服务器的orderstate值，value()为显示的文字
 */
public enum OrderState {
	WaitPay("0", "等待付款"),
	WaitConfirm("1", "等待确认收款"),
	WaitSend("2", "等待发货"),
	Sent("3", "已发货"),
	Received("4", "已收货"),
	Finish("5", "完成"),
	UserCancel("-1", "用户取消"),
	AdminCancel("-2", "管理员取消"),
	ApplyRefund("-3", "用户申请退款"),
	Refunded("-4", "已退款"),
	ApplyReturn("-6", "申请退货"),
	Returned("-7", "已退货");

	private String key;
	private String value;

	private OrderState(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String key() {
		return key;
	}

	public String value() {
		return value;
	}

	/**
	 * 根据服务器的状态值取订单状态，未知的值返回null
	 */
	public static OrderState get(String key) {
		// Scans the constants in declaration order and returns the first whose code equals the
		// argument; for example, "-4" returns Refunded. equals is called on the constant's own
		// key, so a null argument matches nothing and yields null instead of throwing.
		for (OrderState state : values()) {
			if (state.key.equals(key)) {
				return state;
			}
		}
		// Codes not in the table, such as "-5", end up here.
		return null;
	}
}
