/*
 * Wraps the answer's hotwords array in one field so the array can be parsed as an object.
 */
package cn.com.dravanor.dto.hotword;

import java.util.List;

/**
 * The hot search words, most searched first.
 */
public class HotWordResultDTO {

	private List<String> hotwords;

	public List<String> getHotwords() {
		return hotwords;
	}

	public void setHotwords(List<String> hotwords) {
		this.hotwords = hotwords;
	}
}
