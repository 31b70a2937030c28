package cn.com.dravanor.dto;

/**
 * Empty class with no fields or methods.
 */
public class Demo {
	
}
