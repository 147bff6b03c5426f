// Stand-in for the host SDK's channel settings: the host is not served here.
package com.daqu.sdk.control.data;

public class SdkEntity {
}
