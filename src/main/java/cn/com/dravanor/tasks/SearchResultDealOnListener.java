package cn.com.dravanor.tasks;

/**
 * Adds a network-state callback to the common request hooks.
 */
public interface SearchResultDealOnListener extends CommonDialogDealOnListener{
	public void monitorNetStat(String netStat);
}
