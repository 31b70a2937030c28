/*
 * Bean splitting a merged product's properties into two PropertyDTO lists; either list is null
 * until set, and each keeps the order of the answer.
 */
package cn.com.dravanor.dto.mergedproduct;

import java.util.List;

/**
 * The properties of a merged product: the main ones, then those given for reference.
 */
public class MergedProductBaseinfoDTO {

	private List<PropertyDTO> mainProperties;
	private List<PropertyDTO> refProperties;

	public List<PropertyDTO> getMainProperties() {
		return mainProperties;
	}

	public void setMainProperties(List<PropertyDTO> mainProperties) {
		this.mainProperties = mainProperties;
	}

	public List<PropertyDTO> getRefProperties() {
		return refProperties;
	}

	public void setRefProperties(List<PropertyDTO> refProperties) {
		this.refProperties = refProperties;
	}
}
