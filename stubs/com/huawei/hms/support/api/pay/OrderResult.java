// Stand-in for HMS's signed order query result and its status, which are not served here.
package com.huawei.hms.support.api.pay;

public class OrderResult {

	private String requestId;
	private Status status;
	public String sign;

	public OrderResult(String requestId, int statusCode, String statusMessage) {
		this.requestId = requestId;
		this.status = new Status(statusCode, statusMessage);
	}

	public String getRequestId() {
		return requestId;
	}

	public Status getStatus() {
		return status;
	}

	public static class Status {

		private int statusCode;
		private String statusMessage;

		Status(int statusCode, String statusMessage) {
			this.statusCode = statusCode;
			this.statusMessage = statusMessage;
		}

		public int getStatusCode() {
			return statusCode;
		}

		public String getStatusMessage() {
			return statusMessage;
		}

		public boolean isSuccess() {
			return statusCode == 0;
		}
	}
}
