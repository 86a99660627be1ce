/*
 * Everything is read fresh on each update: the day ring comes from the clock, and the value, label
 * and activity ring come from the host's watch service. Which value fills the centre is decided by
 * ServiceSync's selected index. The activity ring gets a new SegmentProvider over the segments
 * computed in this call. When the service is missing or a call fails, only the value changes, and
 * the label and rings keep what they showed.
 */
package com.dradania.cwd.swpartner.FieldTool.fragment;

import android.os.RemoteException;

import com.dradania.cwd.swpartner.FieldTool.service.ServiceSync;
import com.dradania.cwd.swpartner.FieldTool.widget.ArcView;
import com.dradania.cwd.swpartner.FieldTool.widget.CircleGraphView;
import com.dradania.cwd.swpartner.FieldTool.widget.SegmentProvider;
import com.dradania.cwd.swpartner.FieldTool.widget.SegmentValue;
import com.dradania.cwd.swpartner.R;
import com.dradania.cwd.swpartner.Service.ISmartPlusWearService;
import com.dradania.cwd.swpartner.Service.PersonalMeterActivitySegment;
import com.dradania.cwd.swpartner.Service.PersonalMeterLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * My meter: today's steps, calories or minutes of activity (the centre value the phone chose:
 * 0 steps, 1 calories, 3 movement; stairs have no count on the watch and show the steps), from the
 * watch service's personal meter; the day's walking and running on a 24-hour ring, and the part of
 * the day gone.
 */
public class MyselfFragment extends ToolFragment {
    public static MyselfFragment newInstance() {
        return new MyselfFragment();
    }

    public static MyselfFragment newInstance(int toolIndex) {
        return withToolIndex(new MyselfFragment(), toolIndex);
    }

    @Override
    int getLayoutId() {
        return R.layout.ft_fragment_myself;
    }

    @Override
    void update() {
        // The day ring sweeps a quarter degree per minute: 18:00 is 1080 / 4 = 270°, and 23:59 is
        // 359.75°.
        Calendar now = Calendar.getInstance();
        ((ArcView) root.findViewById(R.id.ft_day)).setSweepAngle(
                (now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE)) / 4.0f);
        ISmartPlusWearService service = getWearService();
        // Without the service, the label and activity ring are left as they were.
        if (service == null) {
            setValue(getString(R.string.ft_no_value));
            return;
        }
        try {
            // Index 1 shows calories (sensor 0), 3 shows movement (sensor 4), and any other index
            // shows the steps setting string as it is.
            int centre = ServiceSync.getSelectedIndex(getActivity());
            if (centre == 1) {
                setText(R.id.ft_label, getString(R.string.ft_myself_calories));
                setValue(String.valueOf(Math.round(service.getSensorValue(0))));
            } else if (centre == 3) {
                setText(R.id.ft_label, getString(R.string.ft_myself_movement));
                setValue(String.valueOf(Math.round(service.getSensorValue(4))));
            } else {
                setText(R.id.ft_label, getString(R.string.ft_myself_steps));
                setValue(service.getSettingValue("Data_Today_Steps"));
            }
            final List<SegmentValue> segments = new ArrayList<>();
            // Logs of meter types 1 and 2; a null result is treated as empty.
            List logs = service.getMeterLogs(new int[] {1, 2});
            for (Object log : logs != null ? logs : new ArrayList<>()) {
                for (Object entry : ((PersonalMeterLog) log).entries) {
                    PersonalMeterActivitySegment segment = (PersonalMeterActivitySegment) entry;
                    // Segment start and length are minutes of the day: start 480 with length 60
                    // spans 300° to 315°. A segment past midnight wraps, so start 1400 with length
                    // 100 ends at 1500 / 4 + 180 = 555 % 360 = 195°.
                    segments.add(new SegmentValue(dialAngle(segment.start), dialAngle(segment.start + segment.length)));
                }
            }
            ((CircleGraphView) root.findViewById(R.id.ft_activity)).setDataProvider(new SegmentProvider() {
                @Override
                public int getCount() {
                    return segments.size();
                }

                @Override
                public SegmentValue getValue(int index) {
                    return segments.get(index);
                }
            });
        } catch (RemoteException e) {
            // A failed call can leave the label already changed while the rings keep their old
            // data.
            setValue(getString(R.string.ft_no_value));
        }
    }
}
