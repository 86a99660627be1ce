/*
 * Adapts a mixed list of Integer heading codes and NowListEntry recipe rows, inflating one of two
 * layouts per item. Recipe rows get a checkbox overlay and an HTML summary. Modifiable recipes
 * also get an option button and a clickable summary, whose listeners call applyCheckState or
 * handleCheckClick. Those two methods check the recipe's prerequisites and report the outcome to
 * the RowActionListener. When location access is missing, they request it with a
 * LocationPermissionCallback. While the busy flag set by the click listeners is true, both methods
 * skip reporting.
 */
package com.dradania.cwd.swpartner.recipe;

import android.Manifest;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradania.cwd.swpartner.R;
import com.dradania.cwd.swpartner.common.AppLogger;
import com.dradania.cwd.swpartner.common.PermissionHelper;
import com.dradania.cwd.swpartner.recipe2.Recipe;

import java.util.List;

/**
 * 「今の設定」リスト用アダプタークラス
 */
public class NowSettingListAdapter extends BaseAdapter {

	Context context = null;
	List items = null;
	LayoutInflater inflater = null;
	/**
	 * Holds the fragment's profile unit value, which is passed to every RecipeDescriber. It is set
	 * by the constructor and by setSelectedIndex.
	 */
	private int categoryId = 0;
	private int sectionCount = 0;
	/**
	 * A lockout shared by all rows: the click listeners ignore taps while it is true, and their
	 * reset tasks clear it.
	 */
	boolean busy = false;
	/**
	 * Passed to checkExecutionPrerequisites. It is true only around the check in applyCheckState,
	 * so handleCheckClick passes false.
	 */
	private boolean suppressListener = false;

	public NowSettingListAdapter(Context context, List items, int categoryId) {
		this.context = context;
		this.items = items;
		this.categoryId = categoryId;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/** リスナーセット
	 * @param listener
     */
	private RowActionListener listener = null;
	public void setListener(RowActionListener listener) {
		this.listener = listener;
	}

	/** リスト項目セット
	 * @param items
     */
	public void setItems(List items) {
		AppLogger.logMethodStart();
		// Only swaps the reference; the caller must then call notifyDataSetChanged, as refreshList
		// does.
		this.items = items;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Returns 1 for recipe entries and 0 for Integer headings, matching the two types that
		// getViewTypeCount declares.
		Object item = items.get(position);
		if (item instanceof NowListEntry) {
			return 1;
		} else {
			return 0;
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = null;

		Object item = items.get(position);
		int viewType = getItemViewType(position);

		if (viewType == 1) { //見出し行以外の時
			// convertView is not reused; every call inflates a fresh row, so its listeners always
			// bind to the current item.
			view = inflater.inflate(R.layout.now_setting_list_row, parent, false);

			final RecipeSettings recipeSettings = ((NowListEntry) item).getItem();

			//チェックボックス
			final CheckBox nowSettingCheckbox = (CheckBox)view.findViewById(R.id.now_list_checkBox);
			final ImageView nowSettingTranparentCheckBox = (ImageView)view.findViewById(R.id.now_list_transparent);

			// The checkbox is set from the recipe's stored enabled state each time the row is
			// built.
			boolean lastCommitValue = recipeSettings.isEnabled();
			nowSettingCheckbox.setChecked(lastCommitValue);
			// Check taps are handled by the listener on the transparent image, not by one on the
			// checkbox.
			nowSettingTranparentCheckBox.setOnClickListener(new CheckRowClickListener(this, nowSettingCheckbox, recipeSettings));

			//レシピの概要文

			TextView nowSettingTextView = (TextView)view.findViewById(R.id.now_list_textView);
			Recipe recipe = recipeSettings.getRecipeInfo();
			String summary = "";
			// A null recipe leaves the summary empty. Both source types build the summary the same
			// way and differ only in the log line.
			if (recipe == null ){
				AppLogger.logWarning("SmartPlusRecipeInfo info is invalid");
			}
			else if (recipeSettings.getSourceType()== 1) {
				summary = new RecipeDescriber(context, recipe, categoryId).getDescription();
				AppLogger.logDebug("NowRecommendRecipeOverView recipeText : " + summary);
			}else {
				summary = new RecipeDescriber(context, recipe, categoryId).getDescription();
				AppLogger.logDebug("NowCustomRecipeOverView recipeText : " + summary);
			}
			Spanned summaryText = Html.fromHtml(summary);
			nowSettingTextView.setText(summaryText);

			//レシピ設定変更ボタンon off

			LinearLayout optionButton = (LinearLayout)view.findViewById(R.id.now_list_optionButton);
			// Only recipes with a modifiable element get the option button and the clickable
			// summary, and both of those run handleCheckClick.
			if (recipe != null && recipe.hasModifiableElement()) {
				optionButton.setVisibility(View.VISIBLE);
				optionButton.setOnClickListener(new OptionButtonClickListener(this, nowSettingCheckbox, recipeSettings));
				nowSettingTextView.setOnClickListener(new RowTextClickListener(this, nowSettingCheckbox, recipeSettings));
			}
			else {
				optionButton.setVisibility(View.GONE);
			}
		}
		else { //見出し行の時

			view = inflater.inflate(R.layout.now_setting_category_row, parent, false);

			TextView categoryText = (TextView)view.findViewById(R.id.category_text);

			int resId = 0;
			// Heading codes 1 to 4 map to strings. Any other code leaves resId at 0, so the
			// layout's default text stays.
			switch ((Integer)item) {
				case 1:
					resId = R.string.now_cotegory_change;
					break;
				case 2:
					resId = R.string.now_cotegory_progress;
					break;
				case 3:
					resId = R.string.now_cotegory_status;
					break;
				case 4:
					resId = R.string.now_cotegory_opportunity;
					break;
			}

			if (resId != 0) {
				categoryText.setText(resId);
			}
		}
		return view;
	}

	public void setSelectedIndex(int index) {
		AppLogger.logMethodStart();
		categoryId = index;
	}

	/**
	 * When a listener is set and the adapter is not busy, a prerequisite result of 0 reports
	 * onSettingClicked with the current check state. Any other result goes to
	 * notifyImpossibleStart. If that result is 4101 and no request is pending, fine location is
	 * requested first with code 3.
	 */
	final void handleCheckClick(CheckBox checkBox, RecipeSettings recipeSettings){
		if (listener != null) {
			if(busy){
				return;
			}
			Integer result = recipeSettings.checkExecutionPrerequisites(context,
					suppressListener);
			if (Integer.valueOf(0).equals(result)) {
				listener.onSettingClicked(checkBox.isChecked(), recipeSettings);
			}
			else {
				// 位置情報の権限が必要な場合
				if (Integer.valueOf(4101).equals(result)) {
					// No new request is made while one is outstanding, so repeated taps do not
					// issue overlapping requests.
					if (!PermissionHelper.getInstance().isPendingRequest()) {
						PermissionHelper.getInstance().requestPermission(((FragmentActivity) context),
								Manifest.permission.ACCESS_FINE_LOCATION,
								new LocationPermissionCallback(this, checkBox, recipeSettings), 3);
					}
				}
				listener.notifyImpossibleStart(result.intValue(), recipeSettings);
			}
		}
	}

	final void applyCheckState(boolean newCheckState, CheckBox checkBox, RecipeSettings recipeSettings){
		// The box changes even when the adapter is busy or no listener is set; only the reporting
		// is skipped.
		checkBox.setChecked(newCheckState);
		if (listener != null) {
			if(busy){
				return;
			}
			boolean clickedChecked = checkBox.isChecked();
			if (clickedChecked) {
				suppressListener = true;
				Integer result = recipeSettings.checkExecutionPrerequisites(context,
						suppressListener);
				if (Integer.valueOf(0).equals(result)) {
					listener.onCheckboxClicked(clickedChecked, recipeSettings);
				} else {
					// 位置情報の権限が必要な場合
					if (Integer.valueOf(4101).equals(result)) {
						if (!PermissionHelper.getInstance().isPendingRequest()) {
							PermissionHelper.getInstance().requestPermission(((FragmentActivity) context),
									Manifest.permission.ACCESS_FINE_LOCATION,
									new LocationPermissionCallback(this, checkBox, recipeSettings), 2);
						}
					}
					// Reverts the check because the recipe cannot start. After a grant,
					// EnableCheckWhenGrantedTask checks the box again.
					checkBox.setChecked(false);
					listener.notifyImpossibleStart(result.intValue(), recipeSettings);
				}
				suppressListener = false;
			} else {
				// Unchecking needs no prerequisite check and is always reported.
				listener.onCheckboxClicked(clickedChecked, recipeSettings);
			}
		}
	}
}
