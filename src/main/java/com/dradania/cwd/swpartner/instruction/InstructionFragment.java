/*
 * Builds one page of an instruction walkthrough from a layout resource passed in the fragment
 * arguments. The page is either a guide page, with description text over a full-height background
 * image, or an arm-choice page with two checkbox rows. newInstance stores the layout and the saved
 * arm value, and onCreateView inflates that layout, sizes a centered column and side padding from
 * the screen, and binds only the views that layout has. On the guide page, showPage picks text,
 * top padding and a drawable for a page index, then hands the drawable to loadBackgroundImage,
 * which decodes it into the single bitmap field. Taps on the arm rows update mArm, which
 * getArmSetting reports only for the arm layout. onStop and onDestroy recycle the bitmap and
 * release the views.
 */
package com.dradania.cwd.swpartner.instruction;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradania.cwd.swpartner.R;
import com.dradania.cwd.swpartner.common.AppLogger;

import java.math.BigDecimal;

/**
 * Fragment showing one instruction page, including the arm selection page.
 */
public class InstructionFragment extends Fragment implements View.OnClickListener{
    private LinearLayout pageLayout;
    private LinearLayout armLeftLayout;
    private LinearLayout armRightLayout;
    private ImageView armLeftImage;
    private TextView armLeftText;
    private ImageView armRightImage;
    private TextView armRightText;
    private TextView descriptionText;
    private ImageView mImageLayout;
    /**
     * The only decoded bitmap this fragment holds; every path that replaces or releases it
     * recycles it first and then sets it to null.
     */
    private Bitmap mBackgroundBitmap;

    /**
     * Pixel size of the default display, captured in onCreateView; showPage and
     * loadBackgroundImage read the height.
     */
    private int mScreenHeight;
    private int mScreenWidth;
    /**
     * Left and right padding for the description text, computed once in onCreateView from the gap
     * between screen width and the scaled column width.
     */
    private int mPadding;
    /**
     * Chosen arm: 0 until selectArm runs, then 1 for right or 2 for left.
     */
    private int mArm = 0;
    /**
     * Drawable for the current guide page, set by showPage before each loadBackgroundImage call.
     */
    private int mImageId = R.drawable.instr01_roboto;

    /**
     * onCreateView reads both values back from the arguments, and getArmSetting reads the layout,
     * so these keys must match those reads. Example: newInstance(R.layout.fragment_instruction_09,
     * 1) opens the arm page with the right arm checked.
     */
    public static InstructionFragment newInstance(int layout, int saveArmSetting) {
        AppLogger.logMethodStart();

        InstructionFragment fragment = new InstructionFragment();
        Bundle args = new Bundle();
        args.putInt("KeyPageLayout", layout);
        args.putInt("KeyArmSettingInfo", saveArmSetting);
        fragment.setArguments(args);

        return fragment;
    }

    // 1 selects the right arm, anything else the left arm (2)
    private void selectArm(int arm) {
        AppLogger.logMethodStart();

        // Both cases touch all four arm views, so the arm layout's views must already be bound.
        // The checked row gets the checked drawable and highlight color, and the other row the
        // unchecked drawable and plain color.
        switch (arm) {
        case 1:
            mArm = 1;
            // change check box
            armRightImage.setImageResource(R.drawable.checkbox_small_checked);
            armRightText.setTextColor(Color.parseColor("#02b3b3"));

            // remove check box
            armLeftImage.setImageResource(R.drawable.checkbox_small_unchecked);
            armLeftText.setTextColor(Color.parseColor("#ffffff"));
            break;
        case 2:
        default:
            mArm = 2;

            AppLogger.logDebug("layout : LEFT HAND");

            // change check box
            armLeftImage.setImageResource(R.drawable.checkbox_small_checked);
            armLeftText.setTextColor(Color.parseColor("#02b3b3"));

            // remove check box
            armRightImage.setImageResource(R.drawable.checkbox_small_unchecked);
            armRightText.setTextColor(Color.parseColor("#ffffff"));
            break;
        }
    }

    public int getArmSetting() {
        AppLogger.logMethodStart();

        // A missing argument falls back to fragment_instruction_00, which is not the arm page, so
        // the result is then 0.
        int layoutResid = getArguments().getInt(
                "KeyPageLayout", R.layout.fragment_instruction_00);
        AppLogger.logDebug("layout : " + layoutResid);

        // After onCreateView on the arm page the value is 1 or 2, because onCreateView always
        // calls selectArm there; every other page returns 0.
        switch (layoutResid) {
        case R.layout.fragment_instruction_09:
            return mArm;
        default:
            return 0;
        }
    }

    /**
     * Needs descriptionText and mImageLayout, which only the guide layout binds; the null check in
     * showPage keeps other pages from reaching this.
     */
    private void loadBackgroundImage(int resId) {
        AppLogger.logMethodStart();
        // Recycling the previous bitmap and emptying the ImageView first lets the old pixels be
        // freed before the new decode and stops the view from drawing a recycled bitmap.
        if (mBackgroundBitmap != null) {
            mBackgroundBitmap.recycle();
            mBackgroundBitmap = null;

        }

        if (mImageLayout != null) {
            mImageLayout.setImageDrawable(null);

        }

        // Ratio of the description text's current height to 1230, cut to 15 decimals; a height of
        // 1845 gives 1.5, and a view not yet laid out gives 0.
        float layout = new BigDecimal(descriptionText.getHeight())
                .divide(new BigDecimal(1230), 15,
                        BigDecimal.ROUND_DOWN).floatValue();

        final BitmapFactory.Options options = new BitmapFactory.Options();

        // With inJustDecodeBounds set, this first decode only fills outWidth and outHeight and
        // allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), resId, options);

        AppLogger.logDebug("options.outWidth " + options.outWidth);
        AppLogger.logDebug("options.outHeight " + options.outHeight);
        if (mScreenHeight < options.outHeight) {
            AppLogger.logDebug("layout " + layout);
            AppLogger.logDebug("options.outWidth * layout "
                    + options.outWidth * layout);
            AppLogger.logDebug("options.outHeight * layout "
                    + options.outHeight * layout);

            // Truncates the ratio to an int, so 1.5 gives 1; inSampleSize is set to 1 again before
            // the pixel decode.
            options.inSampleSize = Math.max((int) layout, (int) layout);
        }
        // RGB_565 stores two bytes per pixel with no alpha, half the memory of the default
        // ARGB_8888.
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        options.inSampleSize = 1;
        options.inJustDecodeBounds = false;
        if (mBackgroundBitmap != null) {
            mBackgroundBitmap.recycle();
            mBackgroundBitmap = null;
        }
        // The id was already passed in as resId, so clearing the field does not change this
        // decode.
        if (mImageId != 0) {
            mImageId = 0;

        }

        // The field was cleared just above, so this decode runs each time and fills it with the
        // full bitmap.
        if (null == mBackgroundBitmap || mBackgroundBitmap.isRecycled()) {
            mBackgroundBitmap = BitmapFactory.decodeResource(getResources(),
                    resId, options);

        }

        // skip showing the bitmap only for one fixed sentinel value
        if (layout != 2.1309686E09F) {
            mImageLayout.setImageBitmap(mBackgroundBitmap);

        }

        AppLogger.logDebug("mBackgroudImage getHeight" + mImageLayout.getHeight());
        AppLogger.logDebug("mBackgroudImage getWidth" + mImageLayout.getWidth());
        // Requests a collection after the swap so the memory of the recycled bitmap can be
        // reclaimed.
        System.gc();
        AppLogger.logMethodEnd();

    }

    /**
     * Page index 0 to 7 chooses drawable, string and top padding, each padding being the screen
     * height divided by a per-page factor; on a 1920-pixel screen page 0 gets 1920 / 3.62 = 530
     * pixels.
     */
    public void showPage(int layoutResId) {
        // Only fragment_instruction_01 sets descriptionText and mImageLayout; the arm page
        // (fragment_instruction_09) has no guide page to show again.
        if (descriptionText == null) {
            return;
        }
        switch (layoutResId) {
        case 0:
            AppLogger.logDebug("layout : SECOND");
            mImageId = R.drawable.instr01_roboto;
            descriptionText.setText(R.string.instr_desc_page1);

            int firstPadding = (int) (mScreenHeight /  3.62f);
            descriptionText.setPadding(mPadding, firstPadding, mPadding, 0);
            break;
        case 1:
            AppLogger.logDebug("layout : SECOND");
            mImageId = R.drawable.instr02_roboto;
            descriptionText.setText(R.string.instr_desc_page2);

            int secondPadding = (int) (mScreenHeight / 5.125f);
            descriptionText.setPadding(mPadding, secondPadding, mPadding, 0);
            break;
        case 2:
            AppLogger.logDebug("layout : THIRD");
            mImageId = R.drawable.instr03_roboto;
            descriptionText.setText(R.string.instr_desc_page3);

            int thirdPadding = (int) (mScreenHeight / 2.05f);
            descriptionText.setPadding(mPadding, thirdPadding, mPadding, 0);
            break;
        case 3:
            AppLogger.logDebug("layout : FOURTH");
            mImageId = R.drawable.instr04_roboto;
            descriptionText.setText(R.string.instr_desc_page4);

            int fourthPadding = (int) (mScreenHeight / 2.2f);
            descriptionText.setPadding(mPadding, fourthPadding, mPadding, 0);
            break;
        case 4:
            AppLogger.logDebug("layout : FIFTH");
            mImageId = R.drawable.instr05_roboto;
            descriptionText.setText(R.string.instr_desc_page5);

            int fifthPadding = (int) (mScreenHeight / 2.51f);
            descriptionText.setPadding(mPadding, fifthPadding, mPadding, 0);
            break;
        case 5:
            AppLogger.logDebug("layout : SIXTH");
            mImageId = R.drawable.instr06_roboto;
            descriptionText.setText(R.string.instr_desc_page6);

            int sixthPadding = (int) (mScreenHeight / 1.7f);
            descriptionText.setPadding(mPadding, sixthPadding, mPadding, 0);
            break;
        case 6:
            AppLogger.logDebug("layout : SEVENTH");
            mImageId = R.drawable.instr07_roboto;
            descriptionText.setText(R.string.instr_desc_page7);

            int seventhPadding = (int) (mScreenHeight / 1.7f);
            descriptionText.setPadding(mPadding, seventhPadding, mPadding, 0);
            break;
        case 7:
            AppLogger.logDebug("layout : EIGHT");
            mImageId = R.drawable.instr08_roboto;
            descriptionText.setText(R.string.instr_desc_page8);

            int eighthPadding = (int) (mScreenHeight / 1.66f);
            descriptionText.setPadding(mPadding, eighthPadding, mPadding, 0);
            break;
        default:
            AppLogger.logDebug("Layout is not setting");
            // Keeps the side padding but removes the top offset; mImageId keeps its previous value
            // and is still passed to the loader.
            descriptionText.setPadding(mPadding, 0, mPadding, 0);
            break;
        }
        // Runs for every index, the default included, so the background is decoded again on each
        // call.
        loadBackgroundImage(mImageId);
    }

    @Override
    public void onClick(View v) {
        AppLogger.logMethodStart();
        // Compares by identity against the two rows registered in onCreateView; the left row maps
        // to 2 and the right to 1, matching selectArm.
        if (v == armLeftLayout) {
            selectArm(2);

        } else if (v == armRightLayout) {
            selectArm(1);

        } else {
            AppLogger.logDebug("illegal case");

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        AppLogger.logMethodStart();
        // Logs heap figures in kilobytes before inflation; the same figures logged at the end
        // allow a before and after comparison.
        Runtime runtime = Runtime.getRuntime();
        AppLogger.logDebug("runtime.totalMemory : "
                + (int) (runtime.totalMemory() / 1024));
        AppLogger.logDebug("runtime.freeMemory : "
                + (int) (runtime.freeMemory() / 1024));
        AppLogger.logDebug("runtime.usedMemory : "
                + (int) ((runtime.totalMemory() - runtime.freeMemory()) / 1024));
        AppLogger.logDebug("runtime.maxMemory : "
                + (int) (runtime.maxMemory() / 1024));

        Bundle args = getArguments();
        int layoutResid = args.getInt("KeyPageLayout",
                R.layout.fragment_instruction_00);
        AppLogger.logDebug("layout : " + layoutResid);

        // The saved arm defaults to 0, which the switch below treats as the left arm.
        int settingInfo = args.getInt(
                "KeyArmSettingInfo",
                0);
        AppLogger.logDebug("armInfo : " + settingInfo);

        // Inflates without attaching; the fragment manager adds the returned view to the
        // container.
        View rootView = inflater.inflate(
                layoutResid, container, false);

        int tableWidth = 0;

        Display dispDevice = ((WindowManager) rootView.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();

        dispDevice.getMetrics(metrics);

        mScreenHeight = metrics.heightPixels;
        mScreenWidth = metrics.widthPixels;
        // width of a 720x1230 layout scaled to the screen height
        tableWidth = mScreenHeight
                * 720
                / 1230;
        int remainder = 0;

        final DisplayMetrics metric = getResources().getDisplayMetrics();

        int maxResolution = 1500;
        int minRemainder = 30;

        // Screens wider than 1500 pixels split the leftover width by four; others split it by two
        // and add 30dp. Example: 1080x1920 at density 3 gives tableWidth 1123, remainder (1080 -
        // 1123) / 2 = -21 by Java truncation, padding -21 + 90 = 69; 2560x1600 gives tableWidth
        // 936 and padding (2560 - 936) / 4 = 406.
        if (mScreenWidth > maxResolution) {
            remainder = (mScreenWidth - tableWidth) / 4;
            mPadding = remainder;

        } else {
            remainder = (mScreenWidth - tableWidth) / 2;
            mPadding = remainder + (int) (minRemainder * metric.density);

        }

        AppLogger.logDebug("PADDING:" + mPadding + " TableWidth：" + mScreenWidth);
        // Binds only the views of the layout being shown; the other layout's fields stay null, and
        // showPage and the lifecycle methods check for that.
        if (layoutResid == R.layout.fragment_instruction_09) {
            // end
            AppLogger.logDebug("layout : LAST");
            armLeftLayout = (LinearLayout) rootView.findViewById(R.id.arm_left_linear);
            armRightLayout = (LinearLayout) rootView.findViewById(R.id.arm_right_linear);
            armLeftImage = (ImageView) rootView.findViewById(R.id.arm_left_instruction);
            armLeftText = (TextView) rootView.findViewById(R.id.arm_left_text);
            armRightImage = (ImageView) rootView.findViewById(R.id.arm_right_instruction);

            armRightText = (TextView) rootView.findViewById(R.id.arm_right_text);

            // add event listener
            armLeftLayout.setOnClickListener(this);
            armRightLayout.setOnClickListener(this);

            // Restores the saved choice so the checkboxes match it when the page appears; any
            // value other than 1 shows the left arm.
            switch (settingInfo) {
            case 1:
                selectArm(1);
                break;
            case 2:
            default:
                selectArm(2);
                break;
            }
        } else if (layoutResid == R.layout.fragment_instruction_01) {
            AppLogger.logDebug("layout : FIRST");// first
            pageLayout = (LinearLayout) rootView
                    .findViewById(R.id.linear);

            mImageLayout = ((ImageView) rootView.findViewById(R.id.instr));

            descriptionText = (TextView) rootView.findViewById(R.id.linear_text);
        }

        // A column tableWidth pixels wide and full height, centered horizontally in its
        // RelativeLayout parent.
        RelativeLayout.LayoutParams FirstLayoutParams = new RelativeLayout.LayoutParams(
                tableWidth, RelativeLayout.LayoutParams.MATCH_PARENT);

        FirstLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        // The arm page never sets pageLayout, so the column size is applied only to the other
        // pages.
        if (layoutResid != R.layout.fragment_instruction_09) {
            pageLayout.setLayoutParams(FirstLayoutParams);

        }
        Runtime run = Runtime.getRuntime();
        AppLogger.logDebug("runtime.totalMemory END: "
                + (int) (run.totalMemory() / 1024));
        AppLogger.logDebug("runtime.freeMemory END: "
                + (int) (run.freeMemory() / 1024));
        AppLogger.logDebug("runtime.usedMemory END: "
                + (int) ((run.totalMemory() - run.freeMemory()) / 1024));
        AppLogger.logDebug("runtime.maxMemory END: "
                + (int) (run.maxMemory() / 1024));
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Empties each view's content, drops every view reference and recycles the bitmap, so
        // after destruction nothing here keeps the view tree or pixel data reachable.
        super.onDestroy();
        AppLogger.logMethodStart();
        if (armLeftLayout != null) {
            armLeftLayout = null;

        }

        if (armRightLayout != null) {
            armRightLayout = null;

        }
        if (armLeftImage != null) {
            armLeftImage.setImageDrawable(null);
            armLeftImage = null;

        }
        if (armLeftText != null) {
            armLeftText.setText(null);
            armLeftText = null;
        }

        if (armRightImage != null) {
            armRightImage.setImageDrawable(null);
            armRightImage = null;

        }
        if (armRightText != null) {
            armRightText.setText(null);
            armRightText = null;
        }
        if (pageLayout != null) {
            pageLayout = null;

        }
        if (descriptionText != null) {
            descriptionText.setText(null);
            descriptionText = null;
        }

        if (mBackgroundBitmap != null) {
            mBackgroundBitmap.recycle();
            mBackgroundBitmap = null;

        }
        if (mImageLayout != null) {
            mImageLayout.setImageDrawable(null);
            mImageLayout = null;

        }

        System.gc();
        AppLogger.logMethodEnd();

    }

    @Override
    public void onStop()
    {
        // Frees the bitmap whenever the fragment stops; the ImageView is kept but emptied so it
        // never draws the recycled bitmap, and showPage must run again to show an image.
        super.onStop();
        AppLogger.logMethodStart();

        if (mBackgroundBitmap != null) {
            mBackgroundBitmap.recycle();
            mBackgroundBitmap = null;
        }

        if (mImageLayout != null) {
            mImageLayout.setImageDrawable(null);
        }
        System.gc();

        AppLogger.logMethodEnd();
    }
}
