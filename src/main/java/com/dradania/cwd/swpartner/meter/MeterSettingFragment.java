/*
 * Screen fragment that edits the meters of one watchface: the id comes in through the argument
 * bundle, and once the activity exists loadMeterList finds the matching MeterInfo in the top
 * activity's session data and binds a MeterListAdapter to the list. Spinner changes reach
 * onSettingChanged through MeterChangeListener, which forwards the same MeterInfo object the
 * adapter changed to the MeterSettingProvider. The back button pops the back stack, onStop
 * releases the adapter's spinners, and onDetach drops the held references.
 */
package com.dradania.cwd.swpartner.meter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dradania.cwd.swpartner.R;
import com.dradania.cwd.swpartner.Service.appdata.MeterInfo;
import com.dradania.cwd.swpartner.SmartPlusTopActivity;
import com.dradania.cwd.swpartner.common.AppLogger;

import java.util.Calendar;
import java.util.TimeZone;

/**
 *  Meter設定画面.
 */
public class MeterSettingFragment extends Fragment implements View.OnClickListener, MeterChangeListener {
    private Activity activity = null;
    private ImageView backButton = null;            //戻るボタン
    ListView meterList;                             //MeterListView
    private MeterListAdapter adapter;               //MeterListViewにセットするアダプター
    private MeterInfo meterInfo;                    //メーター情報
    private MeterSettingProvider listener = null;    //MeterSettingFragmentの変更リスナー
    /**
     * Read from the ARG_FACE_ID argument in onCreate and compared with MeterInfo.getWatchfaceId in
     * loadMeterList.
     */
    private int watchfaceId;                        //対象watchfaceのID(file ID)

    /**
     * インスタンスを生成する
     * @param faceId : 対象ウォッチフェイスのID
     * @param listener : メーター設定リスナー
     */
    public static MeterSettingFragment newInstance(int faceId, MeterSettingProvider listener) {

        AppLogger.logMethodStart();

        Bundle args = new Bundle();
        args.putInt("ARG_FACE_ID", faceId);

        MeterSettingFragment f = new MeterSettingFragment();
        // The provider is kept in a field rather than the bundle; only the face id goes through
        // the arguments.
        f.setListener(listener);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // getArguments is expected to be non-null here, so the fragment should be created through
        // newInstance.
        watchfaceId = getArguments().getInt("ARG_FACE_ID");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLogger.logMethodStart();

        //Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_meter_setting, container, false);

        meterList = (ListView) view.findViewById(R.id.meter_list);

        //画面のタイトルをセット
        LinearLayout title = (LinearLayout) view.findViewById(R.id.title);
        TextView titleText = ((TextView) title.findViewById(R.id.titleText));
        titleText.setText(R.string.watch_setting_meter);

        //戻るボタンのリスナーをセット
        backButton = (ImageView) title.findViewById(R.id.back_button);
        backButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onActivityCreated (Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppLogger.logMethodStart();
        // loadMeterList looks its views up through getActivity(), so it needs both the activity
        // and the fragment view to exist, which is why it runs here.
        loadMeterList();
    }

    public void onPageShown(){

        AppLogger.logMethodStart();
    }

    @Override
    public void onClick(View v) {

        if(v == backButton){
            getFragmentManager().popBackStack();
        }
    }

    /**
     * Fragmentが開始されたときに実行します
     */
    @Override public void onResume() {

        AppLogger.logMethodStart();
        super.onResume();
    }

    @Override
    public void onAttach(Context context) {
        AppLogger.logMethodStart();
        super.onAttach(context);
        // Stored for getUnit, which casts it to SmartPlusTopActivity.
        activity = (Activity) context;
    }

    /**
     * Fragmentが終了されたときに実行します
     */
    @Override public void onStop() {
        AppLogger.logMethodStart();
        super.onStop();
        // The adapter is null when no MeterInfo matched, and release is skipped in that case.
        if (adapter != null) {
            adapter.release();
        }
    }

    @Override public void onDetach() {
        super.onDetach();

        AppLogger.logMethodStart();

        // Drops the view, data and listener references; once listener is null, later
        // onSettingChanged calls only log an error.
        if(backButton != null) {
            backButton.setImageBitmap(null);
            backButton = null;
        }
        if(meterList != null) {
            meterList.setAdapter(null);
            meterList = null;
        }
        if(meterInfo != null){
            meterInfo = null;
        }
        if(adapter != null){
            adapter = null;
        }
        if(activity != null){
            activity = null;
        }
        if(listener != null){
            listener = null;
        }
        System.gc();
        AppLogger.logMethodEnd();
    }

    /**
     * 選択中ウォッチフェイスのメーター情報を取得し、MeterListにアダプターをセットします
     */
    public void loadMeterList() {

        AppLogger.logMethodStart();

        TimeZone device_tz = Calendar.getInstance().getTimeZone();

        //MeterListViewを取得
        meterList = (ListView) getActivity().findViewById(R.id.meter_list);

        // 現在選択中ウォッチのMeterListを取得する
        MeterInfo[] mMeterInfo = ((SmartPlusTopActivity) getActivity()).getSessionData().getItems();
        AppLogger.logDebug("mWatchfaceId : " + watchfaceId);

        // The first MeterInfo with a matching watchface id is used; with no match, meterInfo stays
        // null and the error text replaces the list.
        for (MeterInfo info : mMeterInfo){
            if (info.getWatchfaceId() == watchfaceId){
                meterInfo = info;
                break;
            }
        }
        if(meterInfo == null) {
            meterList.setVisibility(View.GONE);
            TextView error_text = (TextView) getActivity().findViewById(R.id.error_text);
            error_text.setVisibility(View.VISIBLE);
        } else {
            AppLogger.logDebug("mMeterInfo: " + meterInfo);
            AppLogger.logDebug("getUnit: " + getUnit());
            adapter = null;
            // A device time zone of Asia/Tokyo forces unit 0 for the icons; in any other zone the
            // profile unit is used.
            if("Asia/Tokyo".equals(device_tz.getID())){
                adapter = new MeterListAdapter(getActivity(), meterInfo, 0);
            }else{
                adapter = new MeterListAdapter(getActivity(), meterInfo, getUnit());
            }

            // Registering this fragment connects spinner selections back to onSettingChanged.
            adapter.setListener(this);
            meterList.setAdapter(adapter);
        }
    }

    /**
     * MeterSetting画面からTopActivityに戻る
     */
    public void closeSettings(){
        AppLogger.logMethodStart();

        FragmentManager fm = getFragmentManager();//Activityのマネージャーを取得
        fm.popBackStack();
    }

    /**
     *  Description : この画面から戻る
     */
    public void goBack(){
        AppLogger.logMethodStart();
        FragmentManager fm = getFragmentManager();//Activityのマネージャーを取得
        fm.popBackStack();
    }

    public void setListener(MeterSettingProvider listener) {

        this.listener = listener;
    }

    private int getUnit(){

        // Depends on activity being set in onAttach; after onDetach it is null.
        return ((SmartPlusTopActivity) activity).getProfileState().getUnit();
    }

    @Override
    public void onSettingChanged() {

        AppLogger.logDebug("Spinner Item Selected");
        if (listener != null) {
            AppLogger.logDebug("Request Merter setting");
            // meterInfo is the object the adapter changed, so the provider receives the updated
            // meter choices; the returned int is only logged.
            int resolve = listener.resolveMeterSetting(meterInfo);
            AppLogger.logDebug("Merter setting result : " + resolve);
        } else {
            AppLogger.logError("Error : Listener not set");
        }
    }
}
