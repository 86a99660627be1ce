/*
 * Deletes the file named by secureFileNames[0], then serializes the shared calibration, including
 * its maxHeight, to fileNames[0], on the thread that runs it.
 */
package com.dradania.cwd.swpartner.cwdSensorLogService;

/**
 * Saves the calibration after the highest altitude was reset.
 */
class MaxHeightTask extends Thread
{
	final CwdSensorLogService service;

	MaxHeightTask(CwdSensorLogService service)
	{
		this.service = service;
	}

	@Override
	public void run()
	{
		service.fileStore.delete(service.secureFileNames[0]);
		service.fileStore.saveCalibration(service.fileNames[0], CwdSensorLogService.calibration);
	}
}
