/*
 * A Runnable that checkLocationProviders posts when no location provider is enabled; it shows the
 * "err_init" error dialog.
 */
package com.dradania.cwd.swpartner.instruction;

class ShowInitErrorTask implements Runnable {

	final InstructionActivity activity;

	ShowInitErrorTask(InstructionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.showErrorDialog(1,
				4102,
				8196,
				"err_init");
	}
}
