// Stand-in for the host SDK's login callback: the host is not served here.
package com.daqu.sdk.control;

public interface ISDKLoginCallBack {
}
