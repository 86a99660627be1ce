/*
 * A horizontal, centred RadioGroup used as a page indicator. setPage empties the group and adds
 * one unfocusable RadioButton whose image is chosen from indicatorIcons by the argument.
 * setCurrentPosition checks the child at a position clamped into range.
 */
package com.dradania.cwd.swpartner.ActivityMeasurement;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dradania.cwd.swpartner.R;

public class ViewPagerIndicator extends RadioGroup {

  private int   pageCount       = 0;
  /**
   * Indexed directly by the argument of setPage, so only 0 to 3 are valid there; 3 gives a
   * transparent image.
   */
  private int[] indicatorIcons  = {
      R.drawable.am_ind_01,
      R.drawable.am_ind_02,
      R.drawable.am_ind_03,
      android.R.color.transparent
  };

  private Drawable indicatorDrawable;

  //------------------------------------------------------------------------------------------------
  public ViewPagerIndicator( Context context ) {

    this(context, null);
  }

  //------------------------------------------------------------------------------------------------
  public ViewPagerIndicator( Context context, AttributeSet attrs ) {

    super( context, attrs );

    this.setOrientation( LinearLayout.HORIZONTAL );
    this.setGravity( Gravity.CENTER );
  }

  //------------------------------------------------------------------------------------------------
  /**
   * 現在のインデックスを設定
   *
   * @param position
   */
  //------------------------------------------------------------------------------------------------
  public void setCurrentPosition( int position ) {

    // 上限値を超えるページは最終ページに丸める
    position = (position < this.pageCount ? position : this.pageCount - 1);

    // 下限値のガード処理
    position = ((position >= 0) ? position : (this.pageCount > 0 ? 0 : -1 ));

    // With pageCount 3, a position of 5 becomes 2 and -4 becomes 0; with pageCount 0 any position
    // becomes -1 and no button is checked.
    if (position >= 0 && position < pageCount){
      ((RadioButton) getChildAt(position)).setChecked(true);
    }
  }

  //------------------------------------------------------------------------------------------------
  public void setPage( int pageCount ) {

    // Earlier indicators are removed first, so the group holds exactly one button after each call;
    // the drawable is loaded with no theme.
    removeAllViews();
    this.indicatorDrawable = getResources().getDrawable( this.indicatorIcons[ pageCount ], null );

    RadioButton indicator = new RadioButton( getContext() );

    indicator.setFocusable( false );
    indicator.setButtonDrawable( this.indicatorDrawable );
    addView( indicator );
  }
}
