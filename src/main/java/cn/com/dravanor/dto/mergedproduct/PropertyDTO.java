/*
 * Serializable name-value pair, so lists of properties can be passed as an Intent extra when the
 * list type is serializable too.
 */
package cn.com.dravanor.dto.mergedproduct;

import java.io.Serializable;

/**
 * One product property, such as 颜色: 红色.
 */
public class PropertyDTO implements Serializable {

	private String name;
	private String value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
