/*
 * Holds only the name that ClassificationAdapter shows as a row's text.
 */
package cn.com.dravanor.dto;

/**
 * One category of the category screen's left list.
 */
public class ClassificationDTO {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
