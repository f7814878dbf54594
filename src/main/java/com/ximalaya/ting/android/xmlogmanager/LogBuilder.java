/*
 * Builds one newline-terminated log line: a prefix of time, type, subType, optional extra pairs
 * and the session id joined by "&&", followed by a payload. Callers get an instance from buildLog,
 * chain put calls or setLogContent, then call build. The prefix, timestamp included, is fixed in
 * the constructor, while the payload is chosen only when build runs.
 */
package com.ximalaya.ting.android.xmlogmanager;

import android.text.TextUtils;

import com.ximalaya.ting.android.xmlog.XmLogger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONObject;

@Deprecated
public class LogBuilder {
	/** 输出内容 */
	private String contentStr;
	
	/** 输出内容 */
	private Map<String, Object> content;
	
	/**
	 * Prefix that always ends in "&&logStr=", so build only has to append the payload.
	 */
	private String head;
	
	public static LogBuilder buildLog(String type, String subType, Map<String, String> data) {
		return new LogBuilder(type, subType, data);
	}
	
	public static LogBuilder buildLog(String type, String subType) {
		return new LogBuilder(type, subType, null);
	}

	/**
	 * 构造日志消息
	 * 
	 * @param type
	 *            日志消息类型
	 * @param subType
	 *            日志消息子类型
	 * @param data
	 *            日志消息参数
	 */
	@SuppressWarnings("unused")
	private LogBuilder(String type, String subType, Map<String, String> data) {
		// The time is taken when the builder is created, not when build is called.
		head = "time=" + System.currentTimeMillis() + "&&type=" + type + "&&subType=" + subType;
		if (data != null) {
			if (data.size() > 0) {
				Iterator<Map.Entry<String, String>> it = data.entrySet().iterator();
				while (it.hasNext()) {
					@SuppressWarnings("rawtypes")
					Map.Entry entry = (Map.Entry) it.next();
					// For data {a=1} and type "t", subType "s", head becomes
					// "time=<ms>&&type=t&&subType=s&&a=1&&sId=<id>&&logStr=". Keys and values are
					// inserted without escaping.
					head += "&&" + (String) entry.getKey() + "=" + (String) entry.getValue();
				}
			}
		}
		head += "&&sId=" + XmLogger.getSessionId();
		head += "&&logStr=";
		content = new HashMap<String, Object>();
	}
	
	/**
	 * Null keys are dropped silently; since content is a HashMap, a repeated key keeps the last
	 * value.
	 */
	private void putObj(String key, Object value) {
		if (key == null) {
			return;
		}
		content.put(key, value);
	}
	
	public LogBuilder setLogContent(String logContent) {
		this.contentStr = logContent;
		return this;
	}

	/** 装入消息 */
	public LogBuilder put(String key, String value) {
		putObj(key, value);
		return this;
	}
	
	public LogBuilder putString(String key, String value) {
		putObj(key, value);
		return this;
	}
	
	public LogBuilder putInt(String key, int value) {
		putObj(key, value);
		return this;
	}
	
	public LogBuilder putLong(String key, long value) {
		putObj(key, value);
		return this;
	}
	
	public LogBuilder putFloat(String key, float value) {
		putObj(key, value);
		return this;
	}
	
	public LogBuilder putDouble(String key, double value) {
		putObj(key, value);
		return this;
	}
	
	public LogBuilder putBoolean(String key, boolean value) {
		putObj(key, value);
		return this;
	}
	
	public LogBuilder putShort(String key, short value) {
		putObj(key, value);
		return this;
	}
	
	public LogBuilder putByte(String key, byte value) {
		putObj(key, value);
		return this;
	}
	
	public LogBuilder putChar(String key, char value) {
		putObj(key, value);
		return this;
	}
	
	
	public LogBuilder putObject(Map<String, Object> keyValues) {
		if (keyValues == null) {
			return this;
		}
		for (Entry<String, Object> entry : keyValues.entrySet()) {
			if (entry.getKey() == null) {
				continue;
			}
			if (entry.getValue() == null) {
				 // A null value is stored as an empty string, so the key still appears in the JSON
				 // output.
				 content.put(entry.getKey(), "");
			 } else {
				 Object obj = entry.getValue();
				 // Values that are not a String or a boxed primitive are stored as their toString
				 // text, so JSONObject writes them as plain strings.
				 if (!(obj instanceof Integer)
						 && !(obj instanceof String)
						 && !(obj instanceof Long)
						 && !(obj instanceof Float)
						 && !(obj instanceof Double)
						 && !(obj instanceof Boolean)
						 && !(obj instanceof Short)
						 && !(obj instanceof Byte)
						 && !(obj instanceof Character)) {
					 content.put(entry.getKey(), obj.toString());
				 } else {
					 content.put(entry.getKey(), entry.getValue());
				 }
			 }
		}
		return this;
	}

	/** 装入消息 */
	public LogBuilder put(Map<String, String> keyValues) {
		if (keyValues == null) {
			return this;
		}
		for (Entry<String, String> entry : keyValues.entrySet()) {
			if (entry.getKey() == null) {
				continue;
			}
			if (entry.getValue() == null) {
				 content.put(entry.getKey(), "");
			 } else {
				 content.put(entry.getKey(), entry.getValue());
			 }
		}
		return this;
	}
	
	/** 生成日志消息字符串 */
	public String build() {
		String str = "";
		// A non-empty contentStr wins, and everything collected in content is then left out of the
		// output.
		if(!TextUtils.isEmpty(contentStr)){
			str =  head + contentStr + "\n";
		}else{
			// Key order in the JSON follows HashMap iteration, not the order of the put calls.
			JSONObject json = new JSONObject(content);
			str = head + json.toString() + "\n";
		}
		
		return str;
	}
}
