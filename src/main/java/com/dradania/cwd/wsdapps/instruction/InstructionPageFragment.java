/*
 * Displays one instruction page at a time. showPage picks a background drawable, a description
 * string and a top padding for the given step, then loadBackground decodes the drawable into a
 * bitmap and sets it on the image view. onCreateView must run first, because it records the screen
 * size, finds the views that both methods use, and computes the centred content width and the side
 * padding. The bitmap is recycled in onStop and onDestroy, so the page has to be shown again when
 * the fragment comes back.
 */
package com.dradania.cwd.wsdapps.instruction;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import com.dradania.cwd.wsdapps.R;
import com.dradania.cwd.wsdapps.common.AppLog;

import java.math.BigDecimal;

public class InstructionPageFragment extends Fragment {
    private ImageView backgroundImage;
    private TextView descriptionText;
    /**
     * Side padding for the description text, computed once in onCreateView and applied on every
     * showPage.
     */
    private int padding;

    private LinearLayout linearLayout;  //横位置調整Layout

    private Bitmap backgroundBitmap;
    /**
     * Set by showPage and reset to 0 by loadBackground after each use.
     */
    private int imageResId = R.drawable.instruction_01;
    private int screenHeight;
    private int screenWidth;

    /**
     * The argument is a layout resource id, stored under KeyPageLayout and inflated by
     * onCreateView.
     */
    public static InstructionPageFragment newInstance(int mFragmentIndex) {
        AppLog.logMethodStart();
        InstructionPageFragment fragment = new InstructionPageFragment();

        Bundle args = new Bundle();
        args.putInt("KeyPageLayout", mFragmentIndex);
        fragment.setArguments(args);

        return fragment;
    }

    private void loadBackground(int resId) {
        AppLog.logMethodStart();

        // Any previous bitmap is recycled and detached from the view before the next decode, so
        // its native pixel memory is released before the new allocation.
        if (backgroundBitmap != null) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }
        if (backgroundImage != null) {
            backgroundImage.setImageDrawable(null);

        }

        int heightDisplay = screenHeight;
        BigDecimal bdLayoutKeep = new BigDecimal(descriptionText.getHeight());
        BigDecimal bdImaegKeep = new BigDecimal(1230);
        // layout is the description text's height divided by 1230, truncated to 15 decimal places.
        // A 615 px tall text gives 0.5, and a text not yet laid out has height 0, which gives 0.
        float layout = bdLayoutKeep.divide(bdImaegKeep, 15, BigDecimal.ROUND_DOWN).floatValue();

        BitmapFactory.Options options;
        options = new BitmapFactory.Options();
        // This first pass only reads the image dimensions into outWidth and outHeight, without
        // allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), resId, options);
        AppLog.logDebug("options.outWidth " + options.outWidth);
        AppLog.logDebug("options.outHeight " + options.outHeight);
        if (heightDisplay < options.outHeight) {
            int nLayout = (int) layout;
            AppLog.logDebug("layout " + layout);
            AppLog.logDebug("options.outWidth * layout " + options.outWidth * layout);
            AppLog.logDebug("options.outHeight * layout " + options.outHeight * layout);
            options.inSampleSize = Math.max(nLayout, nLayout);
        }

        // Bitmapのメモリ使用量をで削減する
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // The real decode uses inSampleSize 1, so the image is decoded at full size. RGB_565
        // stores 2 bytes per pixel instead of the 4 used by ARGB_8888.
        options.inSampleSize = 1;
        options.inJustDecodeBounds = false;

        if (backgroundBitmap != null) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }

        if (imageResId != 0) {
            imageResId = 0;
        }
        if (backgroundBitmap == null || backgroundBitmap.isRecycled()) {
            // Decodes from the resId argument, not from the field that was just cleared.
            backgroundBitmap = BitmapFactory.decodeResource(getResources(), resId, options);
        }
        this.backgroundImage.setImageBitmap(backgroundBitmap);

        AppLog.logDebug("mBackgroudImage getHeight" + backgroundImage.getHeight());
        AppLog.logDebug("mBackgroudImage getWidth" + backgroundImage.getWidth());

        System.gc();
        AppLog.logMethodEnd();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLog.logMethodStart();

        int w;
        Runtime runtime = Runtime.getRuntime();

        AppLog.logDebug("runtime.totalMemory : " + (int) (runtime.totalMemory() / 1024));   //　総使用記憶
        AppLog.logDebug("runtime.freeMemory : " + (int) (runtime.freeMemory() / 1024)); //　未使用記憶
        AppLog.logDebug("runtime.usedMemory : " + (int) ((runtime.totalMemory() - runtime.freeMemory()) / 1024)); //　総使用記憶の内、使用済み記憶
        AppLog.logDebug("runtime.maxMemory : " + (int) (runtime.maxMemory() / 1024));   //総使用可記憶

        View fragmentView;
        // Falls back to fragment_instruction_00 when the argument is missing.
        int layout = getArguments().getInt("KeyPageLayout", R.layout.fragment_instruction_00);
        AppLog.logDebug("layout : " + layout);
        fragmentView = inflater.inflate(layout, container, false);
        Display d2 = ((WindowManager) fragmentView.getContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        d2.getMetrics(dm);
        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;
        // Uses the same 720:1230 ratio as the activity's content area, so a 1920 px tall screen
        // gives w = 1123.
        w = (screenHeight) * 720 / 1230;

        final float density = getResources().getDisplayMetrics().density;

        // Examples with w = 1123: a 1080 px wide screen gives 70, and a 1200 px wide screen at
        // density 2 gives 77 / 2 + 60 = 98. On a 1600 px wide, 2560 px tall screen, w is 1498, and
        // because 1600 is above 1500 the padding is 102 / 4 = 25.
        if (screenWidth - w > 0) {
            if (screenWidth > 1500) {
                padding = (screenWidth - w) / 4;
            } else {
                padding = (screenWidth - w) / 2 + (int) (density * 30.0f);
            }
        } else {
            padding = 70;
        }
        AppLog.logDebug("PADDING:" + padding + " TableWidth：" + screenWidth);

        AppLog.logDebug("layout : FIRST");
        linearLayout = (LinearLayout) fragmentView.findViewById(R.id.linear);
        backgroundImage = (ImageView) fragmentView.findViewById(R.id.instr);
        descriptionText = (TextView) fragmentView.findViewById(R.id.linear_text);

        // The content container is narrowed to w and centred, matching the activity's outer
        // layout.
        final RelativeLayout.LayoutParams blp = new RelativeLayout.LayoutParams(w, RelativeLayout.LayoutParams.MATCH_PARENT);
        blp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        linearLayout.setLayoutParams(blp);

        runtime = Runtime.getRuntime();
        AppLog.logDebug("runtime.totalMemory END: " + (int) (runtime.totalMemory() / 1024));
        AppLog.logDebug("runtime.freeMemory END: " + (int) (runtime.freeMemory() / 1024));
        AppLog.logDebug("runtime.usedMemory END: " + (int) ((runtime.totalMemory() - runtime.freeMemory()) / 1024));
        AppLog.logDebug("runtime.maxMemory END: " + (int) (runtime.maxMemory() / 1024));

        return fragmentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLog.logMethodStart();
        if (linearLayout != null)
            linearLayout = null;

        if (descriptionText != null) {
            descriptionText.setText(null);
            descriptionText = null;
        }
        if (backgroundBitmap != null) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }
        if (backgroundImage != null) {
            backgroundImage.setImageDrawable(null);
            backgroundImage = null;
        }
        System.gc();

        AppLog.logMethodEnd();
    }

    @Override
    public void onStop() {

        super.onStop();
        AppLog.logMethodStart();
        // The bitmap is freed every time the fragment stops, and the image view stays empty until
        // showPage runs again.
        if (backgroundBitmap != null) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }
        if (backgroundImage != null) {
            backgroundImage.setImageDrawable(null);
        }
        System.gc();
        AppLog.logMethodEnd();
    }

    public void showPage(int step) {

        // heightDp is a top padding in pixels derived from screen height. On a 1920 px screen,
        // step 0 gives 530, steps 1 and 2 give 1129, step 3 gives 1156, and step 4 gives 872 after
        // the int cast in setPadding.
        float heightDp = 0;

        // Steps 1 to 3 use drawables 06 to 08 and step 4 uses drawable 04. Any other step leaves
        // the text unchanged and the top padding at 0.
        switch (step) {

            case 0:
                AppLog.logDebug("layout : SECOND");
                imageResId = R.drawable.instruction_01;
                descriptionText.setText(R.string.instr_desc_page1);
                heightDp = (int) (screenHeight / 3.62f);
                break;
            case 1:
                AppLog.logDebug("layout : SIXTH");
                imageResId = R.drawable.instruction_06;
                descriptionText.setText(R.string.instr_desc_page6);
                heightDp = screenHeight / 1.7f;
                break;
            case 2:
                AppLog.logDebug("layout : SEVENTH");
                imageResId = R.drawable.instruction_07;
                descriptionText.setText(R.string.instr_desc_page7);
                heightDp = screenHeight / 1.7f;
                break;
            case 3:
                AppLog.logDebug("layout : EIGHT");
                imageResId = R.drawable.instruction_08;
                descriptionText.setText(R.string.instr_desc_page8);
                heightDp = screenHeight / 1.66f;
                break;
            case 4:
                AppLog.logDebug("layout : FOURTH");
                imageResId = R.drawable.instruction_04;
                descriptionText.setText(R.string.instr_desc_page4);
                heightDp = screenHeight / 2.2f;
                break;
            default:
                AppLog.logDebug("Layout is not setting");
        }
        loadBackground(imageResId);
        // The left and right padding come from onCreateView, and the top padding moves the text
        // down by heightDp.
        descriptionText.setPadding(padding, (int) heightDp, padding, 0);

    }
}
