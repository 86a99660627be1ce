/*
 * Feeds a FragmentGridPagerAdapter from a grid of layout resource IDs. The constructor takes
 * PAGES[fragmentNo], replaced for some camera models, and keeps it in pages. getRowCount and
 * getColumnCount read the grid's shape, and getFragment wraps one cell's ID in a new Page, which
 * inflates that layout when the pager shows it.
 */
package com.dradania.cwd.swpartner.ExilimLink;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.wearable.view.FragmentGridPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradania.cwd.swpartner.R;

import java.util.Arrays;

/**
 * The pages of one fragment number (1 to 32, MainActivity's screenTransitions), by row and column as in
 * the screens' grids: each page shows the layout of its screen; a page without one is blank.
 */
public class ScreenFragment extends FragmentGridPagerAdapter
{
    /**
     * Layouts used in several grids get short names here; layouts used once are written in place
     * in PAGES.
     */
    private static final int BLANK = R.layout.ec_page_blank;
    private static final int THROUGH = R.layout.ec_page_through;
    private static final int PLAY = R.layout.ec_page_play;
    private static final int INTERVAL = R.layout.ec_page_interval;
    private static final int CONTINUOUS = R.layout.ec_page_continuous;
    private static final int MOTION = R.layout.ec_page_motion;
    private static final int SELFTIMER = R.layout.ec_page_selftimer;
    private static final int INTERVAL_THROUGH = R.layout.ec_page_interval_through;
    private static final int INTERVAL_RESULT = R.layout.ec_page_interval_result;
    private static final int MOVIE_PLAYING = R.layout.ec_page_movie_playing;
    private static final int CHANGE_CAMERA = R.layout.ec_page_change_camera;
    private static final int UNPAIR = R.layout.ec_page_unpair;
    private static final int TIME1 = R.layout.ec_page_interval_time1;
    private static final int SELECT_CAMERA = R.layout.ec_page_select_camera;
    private static final int CAMERA_MENU = R.layout.ec_page_camera_menu;

    /**
     * The table is indexed directly by fragment number, so slot 0 is null and slots 1 to 32 hold
     * grids. Each grid is an array of rows and each row an array of layout IDs; for example,
     * PAGES[4] is two rows of two pages.
     */
    private static final int[][][] PAGES =
        {
            null,
            { { R.layout.ec_page_connecting } },
            { { R.layout.ec_page_no_camera, R.layout.ec_page_disconnected } },
            { { R.layout.ec_page_disconnected } },
            { { THROUGH, INTERVAL }, { PLAY, PLAY } },
            { { R.layout.ec_page_rec_movie } },
            { { THROUGH, THROUGH, THROUGH }, { PLAY, PLAY, PLAY } },
            { { THROUGH, R.layout.ec_page_hilight2, CONTINUOUS }, { THROUGH, R.layout.ec_page_hilight1, CONTINUOUS }, { THROUGH, INTERVAL, CONTINUOUS } },
            { { CONTINUOUS, R.layout.ec_page_motion_time, SELFTIMER }, { CONTINUOUS, MOTION, SELFTIMER } },
            { { INTERVAL, CONTINUOUS, MOTION } },
            { { THROUGH, R.layout.ec_page_countdown } },
            { { PLAY, R.layout.ec_page_play_movie } },
            { { MOVIE_PLAYING, THROUGH }, { PLAY, MOVIE_PLAYING } },
            { { INTERVAL_THROUGH, INTERVAL_RESULT } },
            { { INTERVAL_THROUGH, INTERVAL_RESULT } },
            { { R.layout.ec_page_camera_mode } },
            { { MOTION, R.layout.ec_page_motion_preview } },
            { { BLANK, THROUGH, BLANK }, { PLAY, R.layout.ec_page_play_error, PLAY } },
            { { BLANK } },
            { { BLANK, THROUGH, BLANK }, { THROUGH, R.layout.ec_page_no_file, THROUGH } },
            { { R.layout.ec_page_saving } },
            { { INTERVAL, R.layout.ec_page_interval_time2 }, { INTERVAL, TIME1 } },
            { { TIME1, R.layout.ec_page_interval_type } },
            { { PLAY, PLAY, PLAY } },
            { { PLAY, R.layout.ec_page_delete_file } },
            { { SELFTIMER, CAMERA_MENU } },
            { { SELFTIMER, CHANGE_CAMERA, UNPAIR } },
            { { SELFTIMER, CHANGE_CAMERA, UNPAIR } },
            { { MOTION, SELFTIMER, CAMERA_MENU } },
            { { R.layout.ec_page_connecting, R.layout.ec_page_retry } },
            { { R.layout.ec_page_connect_failed } },
            { { SELFTIMER, SELECT_CAMERA } },
            { { SELECT_CAMERA, R.layout.ec_page_delete_camera } }
        };

    private final int[][] pages;

    /**
     * fragmentNo must be from 1 to 32: 0 gives a null grid, and a larger number throws
     * ArrayIndexOutOfBoundsException.
     */
    public ScreenFragment(FragmentManager manager, int fragmentNo)
    {
        super(manager);
        // cameraModel is read only at construction, so a model change shows only in adapters built
        // afterwards. For model 6, copyOfRange(grid, 1, 3) keeps rows 1 and 2 of fragment 7,
        // leaving {THROUGH, hilight1, CONTINUOUS} and {THROUGH, INTERVAL, CONTINUOUS}.
        int[][] grid = PAGES[fragmentNo];
        // The grids that MainActivity.applyScreenConfig swaps in by model: model 6 has no second
        // highlight page, model 3 no motion shutter and no camera menu.
        if (MainActivity.cameraModel == 6 && fragmentNo == 7)
            grid = Arrays.copyOfRange(grid, 1, 3);
        else if (MainActivity.cameraModel == 3 && fragmentNo == 9)
            grid = new int[][] { { INTERVAL, CONTINUOUS, SELFTIMER } };
        else if (MainActivity.cameraModel == 3 && fragmentNo == 28)
            grid = new int[][] { { CONTINUOUS, SELFTIMER } };
        // No branch writes into PAGES. copyOfRange makes a new outer array over the same row
        // arrays, and the other swaps build new grids, so a swap never carries over to later
        // adapters.
        pages = grid;
    }

    @Override
    public int getRowCount()
    {
        // For fragment 7 this is 3, or 2 under model 6.
        return pages.length;
    }

    @Override
    public int getColumnCount(int row)
    {
        // Columns are counted per row because rows may differ in length; row must be below
        // getRowCount.
        return pages[row].length;
    }

    @Override
    public Fragment getFragment(int row, int column)
    {
        // Each call makes a new Page holding only the layout ID, stored under "layout" in its
        // arguments. The framework restores arguments, unlike fields, when it recreates the
        // fragment.
        Page page = new Page();
        Bundle arguments = new Bundle();
        arguments.putInt("layout", pages[row][column]);
        page.setArguments(arguments);
        return page;
    }

    /** One page: its layout, whose views MainActivity finds and whose taps go to its handlers. */
    public static class Page extends Fragment
    {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            // attachToRoot is false because the pager attaches the returned view itself. container
            // is still passed so the layout's root parameters resolve against it.
            return inflater.inflate(getArguments().getInt("layout"), container, false);
        }
    }
}
