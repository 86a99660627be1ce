/*
 * Runs on a worker thread: it waits 100 ms, starts the tide calculation for one point, queries the
 * service's tide predictor for a region list that is only logged, and then reports under
 * "ToolTidePointSetting". A NullPointerException, SAX, parser-configuration or I/O failure
 * anywhere in these steps reports -1 instead.
 */
package com.dradania.cwd.swpartner.Service;

import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Starts the tide calculation for one point. Its status is reported unchanged, while the other
 * tasks reduce every failure to -1.
 */
class TidePointSettingTask implements Runnable {
    final SmartPlusMainService service;
    final String pointName;
    final short pointIndex;

    TidePointSettingTask(SmartPlusMainService service, String pointName, short pointIndex) {
        this.service = service;
        this.pointName = pointName;
        this.pointIndex = pointIndex;
    }

    @Override
    public void run() {
        try {
            // An interrupted sleep is only logged, and the calculation still runs.
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            int status = TideAlarmManager.getInstance().startTideCalculation(
                    service, pointName, pointIndex, (byte) 6, (byte) 60);

            // The region list result is only logged and never changes the reported status.
            ArrayList<Integer[]> positions = new ArrayList<>();
            // A null tidePredictor throws here after the calculation has already run, so its
            // status is dropped and -1 is reported.
            int posResult = service.tidePredictor.navigate("\\", positions);
            DebugLog.debug("position=" + posResult);

            service.notifySettingResult("ToolTidePointSetting", status);
        } catch (NullPointerException e) {
            e.printStackTrace();
            service.notifySettingResult("ToolTidePointSetting", -1);
        } catch (SAXException e) {
            e.printStackTrace();
            service.notifySettingResult("ToolTidePointSetting", -1);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
            service.notifySettingResult("ToolTidePointSetting", -1);
        } catch (IOException e) {
            e.printStackTrace();
            service.notifySettingResult("ToolTidePointSetting", -1);
        }
    }
}
