/*
 * Builds the about screen. It inflates the layout, sets the title, and shows a fixed version
 * string. It fills the license view with the text LicenseLoader reads for the current context, and
 * hooks the back arrow to the activity's back navigation. The fragment keeps no state beyond the
 * loader and the back button it registers.
 */
package com.dradania.cwd.swpartner.drawer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradania.cwd.swpartner.R;
import com.dradania.cwd.swpartner.common.AppLogger;
import com.dradania.cwd.swpartner.eula.LicenseLoader;

/**
 * This fragment is display about information of application.
 */
public class AboutFragment extends Fragment implements View.OnClickListener {

    // Loader of the EULA text.
    private LicenseLoader eulaAgreement = null;
    private ImageView backButton;

    public static AboutFragment newInstance() {
        return new AboutFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            // Only the back arrow is registered with this listener, so any other view that reaches
            // here is ignored.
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
        AppLogger.logMethodStart();
        View view = inflater.inflate(R.layout.fragment_about, container, false);

        LinearLayout title = (LinearLayout) view.findViewById(R.id.title);
        TextView titleText = (TextView) title.findViewById(R.id.titleText);
        titleText.setText(R.string.setting_about_title);

        TextView versionText = (TextView) view.findViewById(R.id.version_name);

        // The version text is a fixed literal in code, not read from the installed package.
        String versionName = "1.2.3.31331";
        versionText.setText(versionName);

        eulaAgreement = new LicenseLoader();
        TextView licenseTextView = (TextView)view.findViewById(R.id.eula_privacy_policy_read_text);

        String licenseText = eulaAgreement.readLicenseText(getContext());
        // A null result leaves whatever text the layout already defines in this view.
        if (null != licenseText) {
            licenseTextView.setText(licenseText);
        }

        backButton = (ImageView) view.findViewById(R.id.back_button);
        backButton.setOnClickListener(this);

        return view;
    }
}
