/*
 * Shows a watchface's meter slots as list rows, each with an icon, a title and a spinner of
 * candidate meters, and writes spinner choices back into the shared MeterInfo. getView binds each
 * row, stores its spinner in that slot's field and fills it through fillSpinner, which tells slots
 * apart by comparing the widget with those fields, so a field must be set before its spinner is
 * filled. A selection runs onItemSelected, which updates MeterInfo, refills that spinner, calls
 * notifyDataSetChanged so every row is rebound with new icons and exclusions, and then tells the
 * MeterChangeListener. release calls onDetachedFromWindow on the slot spinners that are still
 * shown.
 */
package com.dradania.cwd.swpartner.meter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dradania.cwd.swpartner.R;
import com.dradania.cwd.swpartner.Service.appdata.MeterInfo;
import com.dradania.cwd.swpartner.common.AppLogger;
import com.dradania.cwd.swpartner.common.SmartPlusCustomSpinner;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of the meter list view.
 *
 */
public class MeterListAdapter extends BaseAdapter implements AdapterView.OnItemSelectedListener {

	private LayoutInflater inflater = null;   //インフレーター
	private MeterInfo settings;  //メーター設定
	private MeterChangeListener listener;   //MeterListAdapter変更リスナー
	private Context context;

	/**
	 * Spinner of the row bound most recently; getView uses it after the switch to register this
	 * adapter as the selection listener.
	 */
	private SmartPlusCustomSpinner spinner;    //Spinner
	/**
	 * Slot spinners remembered by getView; fillSpinner and onItemSelected identify a slot by
	 * reference comparison with these fields, so a spinner matching none of them is not treated as
	 * a first, second or third slot.
	 */
	private SmartPlusCustomSpinner firstSpinner;    //Spinner
	private SmartPlusCustomSpinner secondSpinner;   //Spinner
	private SmartPlusCustomSpinner thirdSpinner;    //Spinner
	/**
	 * Unit flag handed to getMeterIcon: 0 selects the default altimeter and barometer icons, and
	 * any other value selects the ft and inhg variants.
	 */
	int unit;



	//コンストラクタ
	public MeterListAdapter(Context context, MeterInfo settings, int unit){
		// The unit used for icons is the one the fragment passes.
		this.context = context;
		this.settings = settings;
		this.unit = unit;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	/**
	 * アイテム数を取得する
	 * @return アイテム数
	 */
	@Override
	public int getCount() {
		// A third meter value of 10 drops the third row, so only positions 0 and 1 are requested.
		if(settings.getThirdMeter() == 10){
			return 2;
		}else {
			return 3;
		}
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		AppLogger.logMethodStart();

		// Matches getCount: with the third meter at 10 there is no third row, and null is returned
		// for it.
		if(position == 2 && settings.getThirdMeter() == 10){
			convertView = null;
		}else{

			// A recycled row is reused; a new one is inflated only when none is given.
			if(convertView == null){
				convertView = inflater.inflate(R.layout.layout_meter_list_row, parent, false);
			}

			ImageView meterIcon = (ImageView)convertView.findViewById(R.id.meter_icon);
			TextView meterTitle = (TextView)convertView.findViewById(R.id.meter_name);
			spinner = (SmartPlusCustomSpinner)convertView.findViewById(R.id.spinner);

			// Each case stores the spinner in its slot field before calling fillSpinner, because
			// fillSpinner picks candidates and exclusions by comparing the widget with those
			// fields.
			switch (position) {
				case 0:
					firstSpinner = spinner;
					meterIcon.setImageResource(getMeterIcon(settings.getWatchfaceId(), settings.getFirstMeter(), unit));
					meterTitle.setText(R.string.watch_meter_first);
					fillSpinner(firstSpinner, settings.getFirstMeter());
					firstSpinner.setDropDownVerticalOffset(0);
					break;
				case 1:
					secondSpinner = spinner;
					meterIcon.setImageResource(getMeterIcon(settings.getWatchfaceId(), settings.getSecondMeter(), unit));
					meterTitle.setText(R.string.watch_meter_second);
					fillSpinner(secondSpinner, settings.getSecondMeter());
					secondSpinner.setDropDownVerticalOffset(0);
					break;
				case 2:
					thirdSpinner = spinner;
					meterIcon.setImageResource(getMeterIcon(settings.getWatchfaceId(), settings.getThirdMeter(), unit));
					meterTitle.setText(R.string.watch_meter_third);
					fillSpinner(thirdSpinner, settings.getThirdMeter());
					thirdSpinner.setDropDownVerticalOffset(0);
					break;
				default:
					AppLogger.logWarning("Illegal case");
			}
			spinner.setOnItemSelectedListener(this);
		}
		return convertView;
	}

	public void setListener(final MeterChangeListener listener){
		this.listener = listener;
	}

	/**
	 *  Description : choose the meter icon according to the meter type
	 *
	 *  @param meterType : meter type returned from the meter info structure (1: analog, 2: digital, 7: simple)
	 *  @param mMeterCode : meter code shown in the slot
	 *  @param mUnit : unit of display value
	 *  @return drawable resource ID
	 */

	private int getMeterIcon(int meterType, int mMeterCode, int mUnit){
		// Compass icon is the fallback for unknown types and for analog codes that have no case,
		// such as 0.
		int mResourceID = R.drawable.ic_analog_meter_compass;

		AppLogger.logMethodStart();
		AppLogger.logDebug("mUnit : " + mUnit);
		// Outer switch picks the icon family from the first argument (1 analog, 2 digital, 7
		// simple drawables; getView passes the watchface id here), and the inner switch picks the
		// meter; for example type 2, code 1, unit 1 gives ic_digital_meter_altimeter_ft.
		switch (meterType){
			case 1:
				switch (mMeterCode){
					case 1:
						if(mUnit == 0) {
							mResourceID = R.drawable.ic_analog_meter_altimeter;
						}else{
							mResourceID = R.drawable.ic_analog_meter_altimeter_ft;
						}
						break;
					case 2:
						if(mUnit == 0) {
							mResourceID = R.drawable.ic_analog_meter_barometer;
						}else{
							mResourceID = R.drawable.ic_analog_meter_barometer_inhg;
						}
						break;
					case 3:
						mResourceID = R.drawable.ic_analog_meter_watchbatt;
						break;
					case 4:
						mResourceID = R.drawable.ic_analog_meter_phonebatt;
						break;
					case 5:
						mResourceID = R.drawable.ic_analog_meter_steps;
						break;
					case 6:
						mResourceID = R.drawable.ic_analog_meter_calories;
						break;
					default:
						break;
				}
				break;
			case 2:
				switch (mMeterCode){
					case 0:
						mResourceID = R.drawable.ic_digital_meter_compass;
						break;
					case 1:
						if(mUnit == 0) {
							mResourceID = R.drawable.ic_digital_meter_altimeter;
						}else{
							mResourceID = R.drawable.ic_digital_meter_altimeter_ft;
						}
						break;
					case 2:
						if(mUnit == 0) {
							mResourceID = R.drawable.ic_digital_meter_barometer;
						}else{
							mResourceID = R.drawable.ic_digital_meter_barometer_inhg;
						}
						break;
					case 3:
						mResourceID = R.drawable.ic_digital_meter_watchbatt;
						break;
					case 4:
						mResourceID = R.drawable.ic_digital_meter_phonebatt;
						break;
					case 5:
						mResourceID = R.drawable.ic_digital_meter_steps;
						break;
					case 6:
						mResourceID = R.drawable.ic_digital_meter_calories;
						break;
					default:
						mResourceID = R.drawable.ic_digital_meter_compass;
						break;
				}
				break;
			case 7:
				switch (mMeterCode){
					case 0:
						mResourceID = R.drawable.ic_simple_meter_compass;
						break;
					case 1:
						if(mUnit == 0) {
							mResourceID = R.drawable.ic_simple_meter_altimeter;
						}else{
							mResourceID = R.drawable.ic_simple_meter_altimeter_ft;
						}
						break;
					case 2:
						if(mUnit == 0) {
							mResourceID = R.drawable.ic_simple_meter_barometer;
						}else{
							mResourceID = R.drawable.ic_simple_meter_barometer_inhg;
						}
						break;
					case 3:
						mResourceID = R.drawable.ic_simple_meter_watchbatt;
						break;
					case 4:
						mResourceID = R.drawable.ic_simple_meter_phonebatt;
						break;
					case 5:
						mResourceID = R.drawable.ic_simple_meter_steps;
						break;
					case 6:
						mResourceID = R.drawable.ic_simple_meter_calories;
						break;
					default:
						mResourceID = R.drawable.ic_simple_meter_compass;
						break;
				}
				break;
			default:
				break;
		}
		return mResourceID;
	}

	public void release(){

		AppLogger.logMethodStart();
		// Only spinners that exist and are currently shown are detached; a slot that was never
		// bound stays null and is skipped.
		if (firstSpinner != null && firstSpinner.isShown()) {
			firstSpinner.onDetachedFromWindow();
		}
		if (secondSpinner != null && secondSpinner.isShown()) {
			secondSpinner.onDetachedFromWindow();
		}
		if (thirdSpinner != null && thirdSpinner.isShown()) {
			thirdSpinner.onDetachedFromWindow();
		}
	}

	@Override
	public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
		AppLogger.logMethodStart();
		// Entries come from the MeterSpinnerAdapter that fillSpinner set, whose items are
		// MeterItem objects.
		MeterItem selectedMeter = (MeterItem) parent.getItemAtPosition(position);

		if(parent == firstSpinner){
			// A selection equal to the stored meter is ignored, which also covers the callback
			// reporting the position fillSpinner just selected, so the refill and refresh are not
			// repeated.
			if(selectedMeter.getId() == settings.getFirstMeter()){
				return;
			}
			settings.setFirstMeter(selectedMeter.getId());
			fillSpinner(firstSpinner, selectedMeter.getId());
		}else if(parent == secondSpinner){
			if(selectedMeter.getId() == settings.getSecondMeter()){
				return;
			}
			settings.setSecondMeter(selectedMeter.getId());
			fillSpinner(secondSpinner, selectedMeter.getId());
		}else if(parent == thirdSpinner){
			if(selectedMeter.getId() == settings.getThirdMeter()){
				return;
			}
			settings.setThirdMeter(selectedMeter.getId());
			fillSpinner(thirdSpinner, selectedMeter.getId());
		}

		//アイコンも変わるので画面リフレッシュ
		this.notifyDataSetChanged();

		// Notification comes after MeterInfo and the rows are updated, so the listener sees the
		// new choice; without a listener the change stays only in MeterInfo.
		if (listener != null) {
			listener.onSettingChanged();
		} else {
			AppLogger.logError("Error : Listener not set");
		}

		AppLogger.logMethodEnd();
	}

	@Override
	public void onNothingSelected(final AdapterView<?> parent) {
		AppLogger.logMethodStart();
	}


	private void fillSpinner(Spinner widget,final int meterId){
		AppLogger.logMethodStart();
		// A fresh candidate list is built on every call: the first and second slots each drop the
		// meter chosen in the other slot, and the third keeps all candidates.
		List<MeterItem> meters = new ArrayList<MeterItem>();
		MeterItem[] availablemeters;
		MeterItem selected = null;

		if(widget == firstSpinner){
			availablemeters = settings.getFirstMeterCandidates();
		}else if(widget == secondSpinner){
			availablemeters = settings.getSecondMeterCandidates();
		}else{
			availablemeters = settings.getThirdMeterCandidates();
		}

		// selected is looked up among all candidates, including ones left out of meters, in which
		// case indexOf below yields -1.
		for (MeterItem m: availablemeters){

			//1つ目と2つ目のスピナーでは、もう一方で選択中のメーターを除外する
			if(widget == firstSpinner && m.getId() != settings.getSecondMeter()){
				meters.add(m);
			}
			else if(widget == secondSpinner && m.getId() != settings.getFirstMeter()){
				meters.add(m);
			}
			else if(widget == thirdSpinner){
				meters.add(m);
			}
			//選択中のアイテムを保持する
			if(m.getId() == meterId){
				selected = m;
			}
		}
		// A new MeterSpinnerAdapter replaces the spinner's previous one each time; for example
		// candidates with ids 1, 2 and 3, the second slot at 2 and meterId 3 give first-slot items
		// 1 and 3 with selection index 1.
		MeterSpinnerAdapter adapter = new MeterSpinnerAdapter(context, R.layout.layout_common_spinner_box);
		adapter.setItems(meters);
		widget.setAdapter(adapter);
		widget.setSelection(meters.indexOf(selected));
		AppLogger.logMethodEnd();
	}
}
