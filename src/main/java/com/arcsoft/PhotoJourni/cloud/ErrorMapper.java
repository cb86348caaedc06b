/*
 * Translates the cloud library's ErrorCode values into the app's integer result codes. isSucceed
 * treats 1 as the only success value.
 */
package com.arcsoft.PhotoJourni.cloud;

import com.arcsoft.arcintcloud.ErrorCode;

/**
 * Cloud端返回的Error映射到常用的错误码
 */
public final class ErrorMapper {
	/**
	 * Codes without a case here go to default and return 10. Both cancel codes map to 0, which
	 * isSucceed counts as not succeeded. For example, kErrCode_Http gives 12.
	 */
	static int toResultCode(ErrorCode code) {
		int resultCode = 10;
		switch(code) {
		/**
		 * 操作取消
		 */
		case kErrCode_Async_Cancelled:
		case kErrCode_SignIn_Cancelled:
			resultCode = 0;
			break;
			
		/**
		 * 操作成功
		 */
		case kErrCode_Succeed:
			resultCode = 1;
			break;
			
		/**
		 * 网络异常
		 */
		case kErrCode_NetIO:
		case kErrCode_Http:
		case kErrCode_SignIn_NetIO:
			resultCode = 12;
			break;
			
		/**
		 * 连接超时
		 */
		case kErrCode_Connect_Timeout:
			resultCode = 13;
			break;
			
		/**
		 * 找不到账户
		 */
		case kErrCode_Not_Find_Account:
			resultCode = -202;
			break;
			
		/**
		 * accessToken过期或者未授权
		 */
		case kErrCode_Invalid_Access_Token:
			resultCode = 401;
			break;
			
		/**
		 * album满了
		 */
		case kErrCode_Album_Full:
			resultCode = 400;
			break;
			
		/**
		 * cloud满了
		 */
		case kErrCode_Cloud_Full:
			resultCode = 402;
			break;
			
		/**
		 * 找不到目标
		 */
		case kErrCode_Target_Not_Find:
			resultCode = 404;
			break;
		
		/**
		 * 请求受限
		 */
		case kErrCode_Request_Throttled:
			resultCode = 403;
			break;
			
		default:
			break;
		}
		return resultCode;
	}
	
	/**
	 * 是否成功
	 */
	public static boolean isSucceed(int resultCode) {
		return resultCode == 1;
	}
}
