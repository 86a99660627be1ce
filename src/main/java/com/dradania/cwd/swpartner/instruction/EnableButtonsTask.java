package com.dradania.cwd.swpartner.instruction;

class EnableButtonsTask implements Runnable {

	final InstructionActivity activity;

	EnableButtonsTask(InstructionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Runs 300 ms after a Next tap and re-enables the controls disabled in onClick, unless
		// onDestroy has dropped them meanwhile.
		if (activity.nextLayout == null || activity.skipText == null) {
			return;
		}
		activity.nextLayout.setEnabled(true);
		activity.skipText.setEnabled(true);
	}
}
