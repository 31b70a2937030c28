/*
 * Serializable filter value with a selection flag; choosed starts false and only setChoosed
 * changes it, so a fresh group is unselected.
 */
package cn.com.dravanor.dto.search;

import java.io.Serializable;

/**
 * A value to filter search results by (a mall, a category or a property value).
 */
public class GroupDTO implements Serializable {

	private String name;
	private boolean choosed;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isChoosed() {
		return choosed;
	}

	public void setChoosed(boolean choosed) {
		this.choosed = choosed;
	}
}
