/*
 * Builds the about screen: onCreateView inflates the layout, fills in the title, a fixed version
 * label and the privacy-policy text, and routes the back button to this fragment's onClick, which
 * hands the press to the host activity's back handling. The only state kept between calls is
 * backButton, which onCreateView stores and onClick compares against.
 */
package com.dradania.cwd.wsdapps.navigation;

import android.os.Bundle;
import android.support.v4.app.h;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradania.cwd.wsdapps.R;
import com.dradania.cwd.wsdapps.common.AppLog;
import com.dradania.cwd.wsdapps.eula.LicenseLoader;

public class AboutFragment extends h implements View.OnClickListener {
    private ImageView backButton;
    private LicenseLoader eulaManager = null;

    public static AboutFragment newInstance() {
        AboutFragment fragment = new AboutFragment();

        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // An identity check against the view saved in onCreateView, so clicks from any other view
        // do nothing.
        if (v == backButton) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        AppLog.logMethodStart();
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        // タイトルに説明文を設定
        LinearLayout titleLayout = (LinearLayout) view.findViewById(R.id.title);
        // The title text sits inside the included title layout, so it is looked up from that
        // layout and not from the root view.
        TextView titleText = (TextView) titleLayout.findViewById(R.id.titleText);
        titleText.setText(R.string.setting_about_title);

        TextView versionName = (TextView) view.findViewById(R.id.version_name);
        versionName.setText("2.2.7.21153");

        eulaManager = new LicenseLoader();

        TextView privacyPolicyText = (TextView) view.findViewById(R.id.eula_privacy_policy_read_text);
        String privacyPolicy = LicenseLoader.load(getContext());
        // When the loader returns null, the text view keeps whatever text the layout defines.
        if (privacyPolicy != null) {
        	privacyPolicyText.setText(privacyPolicy);
    	}
        
        backButton = (ImageView) view.findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        
        return view;
    }
}
