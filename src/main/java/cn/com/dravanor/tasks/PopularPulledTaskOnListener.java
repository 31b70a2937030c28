package cn.com.dravanor.tasks;

/**
 * Adds nothing; it gives PopularPulledTask a listener type of its own.
 */
public interface PopularPulledTaskOnListener extends CommonDialogDealOnListener{
}
