/*
 * Groups request parameter names and record codes as string constants in nested static classes,
 * one class per request or record kind. OrderParameters.getBundle uses RequestProductsOrder for
 * its keys. The top-level fields hold record-related names outside any nested class.
 */
package com.jalnovia.mail.business.data.flow;

/**
 * 请求参数名常量
 * 
 */
public class ParaConstant {
	public static class RequestPhoneNum {
		public static String PHONE_NUM = "phoneNum";
	}

	public static class RequestProductsNoPhoneNum {
		public static String ACTIVITY_ID = "activityId"; // 活动id
		public static String AREA_ID = "areaId"; // 归属地（类型）
		public static String TYPE = "type";
		public static String CURRENT_PAGE = "currentPage";
		public static String LIMIT = "limit";
	}

	/**
	 * Same values as RequestProductsNoPhoneNum for ACTIVITY_ID, CURRENT_PAGE and LIMIT, but with
	 * PHONE_NUM in place of AREA_ID and TYPE.
	 */
	public static class RequestProducts {
		public static String ACTIVITY_ID = "activityId";
		public static String PHONE_NUM = "phoneNum";
		public static String CURRENT_PAGE = "currentPage";
		public static String LIMIT = "limit";
	}

	/**
	 * These nine names match the OrderParameters fields put in its Bundle, token included and key
	 * excluded.
	 */
	public static class RequestProductsOrder {
		public static String SEQ_ID = "seqId";
		public static String PRODUCT_ID = "productId";
		public static String ACTIVITY_ID = "activityId";
		public static String PHONE_NUM = "phoneNum";
		public static String CHANNEL_CODE = "channelCode";
		public static String EFFECT_TYPE = "effectType";
		public static String PCODE = "pcode";
		public static String BIGACTIVITY_TYPE = "bigActivityType";
		public static String TOKEN = "token";
	}

	public static class RecordType {
		public static String CALL_LOG_RECORD = "1";
		public static String MESSAGE_RECORD = "2";
		public static String CONTACT_RECORD = "3";
	}

	/**
	 * Reuses the strings "1" to "3" that RecordType also uses, so a bare value does not show which
	 * group it belongs to.
	 */
	public static class RecordOption {
		public static String UPDATE = "1";
		public static String NEW = "2";
		public static String DELETE = "3";
	}
	/**
	 * Call_Log, Contact and Message names all end in an underscore, unlike the request names
	 * above.
	 */
	public static class Call_Log {
		public static String CALLER_NAME = "caller_name_";
		public static String CALLER_NUM = "caller_num_";
		public static String CALLER_DATE ="caller_date_";
		public static String CALLER_DURATION = "caller_duration_";
	}

	public static class Contact {
		public static String CONTACT_NAME = "contact_name_";
		public static String CONTACT_NUM = "contact_num_";
	}

	public static class Message {
		public static String MESSAGE_TO = "message_to_";
		public static String MESSAGE_TIME = "message_time_";
		public static String MESSAGE_TYPE = "message_type_";
	}
	
	public static class ShowRegBagRequest {
		public static String PLATFORM_TYPE = "platformType";
		public static String VERSION = "version";
	}

	/**
	 * Read directly as ParaConstant.RECORD_SIZE and so on, with no nested class in the path.
	 */
	public static String RECORD_SIZE = "record_size";
	public static String RECORD_TYPE = "record_type";
	public static String RECORD_OPTION = "record_option";
	public static String CALL_LOG = "call_log";
	public static String CONTACT = "contact";
	public static String MESSAGE = "message";
}
