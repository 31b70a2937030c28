/*
 * Describes one named property and the GroupDTO values that can be chosen under it; values are
 * built up with addValue and then checked for whether any of them is chosen.
 */
package cn.com.dravanor.dto.search;

import com.google.common.collect.Lists;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class WebappPropertyDTO implements Serializable {
    
    private String name;
    
    private List<GroupDTO> values;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<GroupDTO> getValues() {
        return values;
    }

    public void setValues(List<GroupDTO> values) {
        this.values = values;
    }
    
    /**
     * Creates the list on first use, so adding works right after construction or after
     * setValues(null); duplicate and null entries are kept as given.
     */
    public void addValue(GroupDTO groupDTO) {
        if (this.values == null) {
            this.values = Lists.newArrayList();
        }
        this.values.add(groupDTO);
    }
    
    /**
     * Returns true at the first group whose isChoosed is true, and false for a null or empty list;
     * an exception, such as one from a null entry, is printed and also gives false.
     */
    public boolean getIsAllChoosed() {
        try {
            if (CollectionUtils.isNotEmpty(values)) {
                for (int i = 0; i < values.size(); i++) {
                    GroupDTO groupDTO = values.get(i);
                    if (groupDTO.isChoosed()) {
                       return true; 
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
