/*
 * Name-only bean, the same shape as ClassificationDTO but a separate type.
 */
package cn.com.dravanor.dto;

/**
 * A mall or a category of the discount panels.
 */
public class ReduceGroupDTO {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
