/*
 * Callback that ExportDepositsToCSVTask invokes once an export ends, whether it succeeded or
 * failed.
 */
package com.eldeza.pawel.deposits.task;

public interface OnTaskCompleted {

	public void onTaskCompleted();
	
}
