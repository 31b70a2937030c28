/*
 * Thin wrappers over fastjson: one parses a JSON object into a class, the other parses a JSON
 * array into a list of that class.
 */
package cn.com.dravanor.utils;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * Parses the server's JSON answers into DTOs.
 */
public class FastJSONUtils {

	public static <T> T toObject(String json, Class<T> clazz) {
		return JSON.parseObject(json, clazz);
	}

	public static <T> List<T> toArray(String json, Class<T> clazz) {
		return JSON.parseArray(json, clazz);
	}
}
