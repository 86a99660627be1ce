/*
 * Holds one recipe entry: an on/off flag, a file path, a numeric origin code, a sort position and
 * the parsed Recipe. It reads and writes single element values inside that recipe's condition and
 * action items. Every element accessor follows the same steps: fetch the condition or action list,
 * skip items whose id differs from a fixed code such as A5 or B15, match each element by its tag,
 * and convert between the element's text and an int, float or string. Setters change the
 * RecipeElement objects in place, so any code holding the same Recipe sees the new values. Most
 * getters start from defaults of 0 or null and pass the collected values, together with this
 * object, to a small result type. checkExecutionPrerequisites combines the condition list with
 * location permission, provider state, a stored port name and the activity's record setting into
 * one numeric status code.
 */
package com.dradania.cwd.swpartner.recipe;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;

import com.dradania.cwd.swpartner.SmartPlusTopActivity;
import com.dradania.cwd.swpartner.common.AppLogger;
import com.dradania.cwd.swpartner.common.PermissionHelper;
import com.dradania.cwd.swpartner.common.PreferenceStore;
import com.dradania.cwd.swpartner.recipe2.ActionItem;
import com.dradania.cwd.swpartner.recipe2.ConditionItem;
import com.dradania.cwd.swpartner.recipe2.ConditionSet;
import com.dradania.cwd.swpartner.recipe2.Recipe;
import com.dradania.cwd.swpartner.recipe2.RecipeActions;
import com.dradania.cwd.swpartner.recipe2.RecipeElement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RecipeSettings implements Serializable
{
	/**
	 * On/off flag set by the constructor or setEnabled and read only by isEnabled; none of the
	 * element methods or checkExecutionPrerequisites consult it.
	 */
	private boolean		enabled;
	/**
	 * checkExecutionPrerequisites takes the last seven characters of this path as a file name, so
	 * it must be non-null and at least seven characters long whenever that method runs, e.g.
	 * "recipes/045.xml" yields "045.xml".
	 */
	private String		filePath;
	/**
	 * Numeric origin code set only by the five-argument constructor; nothing else in the class
	 * changes it afterwards.
	 */
	private int			sourceType;
	/**
	 * Position passed to the five-argument constructor; there is no setter, so it keeps that value
	 * for the life of the object.
	 */
	private int			sortIndex;
	/**
	 * Parsed recipe whose condition and action items every accessor walks. The setters change its
	 * elements in place, and getRecipeInfo returns this same reference, so edits made here and by
	 * callers meet in one object graph.
	 */
	private Recipe recipeInfo;


	// コンストラクタ
	public RecipeSettings()
	{
		// With recipeInfo left null, every element getter and setter, the validate methods and
		// checkExecutionPrerequisites throw NullPointerException on first use. requiresSensorCheck
		// still returns false, because both id-list methods return empty lists for a null recipe.
		this.enabled = false;
		this.filePath = null;
		this.sourceType = 0;
		this.sortIndex = 0;
		this.recipeInfo = null;
	}

	// sourceType: 0=不明, 1=preinstall, 2=download, 3=original
	public RecipeSettings(boolean enabled, String filePath, String sourceType, int index, Recipe recipeInfo)
	{
		this.enabled		= enabled;
		this.filePath		= filePath;
		this.sortIndex		= index;
		this.recipeInfo	= recipeInfo;
		// The match uses String.equals with the literal first, so it is exact and case-sensitive.
		// A null sourceType, or a variant such as "Download" or " original", falls through to 0
		// rather than throwing.
		if( "preinstall".equals(sourceType) )
		{
			this.sourceType = 1;
		}
		else if( "download".equals(sourceType) )
		{
			this.sourceType = 2;
		}
		else if( "original".equals(sourceType) )
		{
			this.sourceType = 3;
		}
		else
		{
			this.sourceType = 0;
		}
	}

	/**
	 * Walks the action items looking for id B4. The first B4 item whose element list is null or
	 * empty ends the walk with an early return; otherwise the walk runs to the end. The method
	 * returns nothing and changes no field or element, so its only visible effects are the
	 * method-start log and, for a null or empty action list, the warning.
	 */
	public void validateB4Item()
	{
		AppLogger.logMethodStart();
		List<ActionItem> actionItemList;
		List<RecipeElement> elementItemList;
		actionItemList = recipeInfo.getActions().getActionItems();
		if( actionItemList != null && actionItemList.size()!=0)
		{
			for(ActionItem actionItemItem :actionItemList)
			{
				if( !"B4".equals(actionItemItem.getActionId()) ) continue;
				elementItemList = actionItemItem.getElements();
				if( elementItemList == null || elementItemList.size()==0)
				{
					return;
				}
			}
		}else {
			AppLogger.logWarning("Action item list unavailable");
		}
	}

	/**
	 * Same walk as validateB4Item, keyed on B5: an element-less B5 item returns early, nothing is
	 * returned or changed, and only the logs are visible.
	 */
	public void validateB5Item()
	{
		AppLogger.logMethodStart();
		List<ActionItem> actionItemList;
		List<RecipeElement> elementItemList;
		actionItemList = recipeInfo.getActions().getActionItems();
		if( actionItemList != null && actionItemList.size()!=0)
		{
			for(ActionItem actionItemItem :actionItemList)
			{
				if( !"B5".equals(actionItemItem.getActionId()) ) continue;
				elementItemList = actionItemItem.getElements();
				if( elementItemList == null || elementItemList.size()==0)
				{
					return;
				}
			}
		}else {
			AppLogger.logWarning("Action item list unavailable");
		}
	}

	/**
	 * Reads press_disp_type from B6 items as an int that defaults to 0. Every B6 item is visited,
	 * so with two filled B6 items the later one's value wins. Null or blank text keeps the current
	 * value, and non-numeric text such as "1.5" makes Integer.parseInt throw NumberFormatException
	 * to the caller. setPressDisplayType writes the same element.
	 */
	public RecipeCountD getPressDisplaySetting()
	{
		AppLogger.logMethodStart();
		int value = 0;
		List<ActionItem> actionItemList;
		List<RecipeElement> elementItemList;
		actionItemList = recipeInfo.getActions().getActionItems();
		if( actionItemList != null && actionItemList.size()!=0)
		{
			for(ActionItem actionItemItem :actionItemList)
			{
				if( !"B6".equals(actionItemItem.getActionId()) ) continue;
				elementItemList = actionItemItem.getElements();
				if( elementItemList != null && elementItemList.size()!=0)
				{
					for(RecipeElement elementItem :elementItemList)
					{
						String tag = elementItem.getElementId();
						if( "press_disp_type".equals(tag))
						{
							AppLogger.logDebug("B06_ELEMENT_PRESS_DISP_TYPE");
							String valueStr = elementItem.getValue();
							if( valueStr != null && !valueStr.isEmpty())
							{
								value = Integer.parseInt(valueStr);
							}
						}
						else
						{
							AppLogger.logWarning("B06 Tag Not Match");
							continue;
						}
					}
				}else{
					// break leaves the whole item loop, not just this item. Any B6 item after an
					// element-less one is never read, and values already taken from earlier items
					// are kept.
					break;
				}
			}
		}else {
			AppLogger.logWarning("Action item list unavailable");
		}
		return new RecipeCountD(this,value);
	}

	/**
	 * Collects remind_text and remind_img from B15 items without the blank filter the numeric
	 * getters use. The text starts as "" but takes whatever getValue returns, null included. The
	 * image stays null unless a remind_img element exists. Later elements and later B15 items
	 * overwrite earlier ones, and since nothing is parsed, no format error can arise here.
	 */
	public StringPair getRemindSetting()
	{
		AppLogger.logMethodStart();
		String valueText = "";
		String valueImage = null;
		List<ActionItem> actionItemList;
		List<RecipeElement> elementItemList;
		actionItemList = recipeInfo.getActions().getActionItems();
		if( actionItemList != null && actionItemList.size()!=0)
		{
			for(ActionItem actionItemItem :actionItemList)
			{
				if( !"B15".equals(actionItemItem.getActionId()) ) continue;
				elementItemList = actionItemItem.getElements();
				if( elementItemList != null && elementItemList.size()!=0)
				{
					for(RecipeElement elementItem :elementItemList)
					{
						String tag = elementItem.getElementId();
						if( "remind_text".equals(tag))
						{
							AppLogger.logDebug("B15_ELEMENT_REMIND_TEXT");
							valueText = elementItem.getValue();
						}
						else if( "remind_img".equals(tag))
						{
							AppLogger.logDebug("B15_ELEMENT_REMIND_IMG");
							valueImage = elementItem.getValue();
						}
						else
						{
							AppLogger.logWarning("B15 Tag Not Match");
						}
					}
				}else{
					break;
				}
			}
		}else {
			AppLogger.logWarning("Action item list unavailable");
		}
		return new StringPair(this,valueText,valueImage);
	}

	/**
	 * Same walk as validateB4Item, keyed on B19; only the logs are observable.
	 */
	public void validateB19Item()
	{
		AppLogger.logMethodStart();
		List<ActionItem> actionItemList;
		List<RecipeElement> elementItemList;
		actionItemList = recipeInfo.getActions().getActionItems();
		if( actionItemList != null && actionItemList.size()!=0)
		{
			for(ActionItem actionItemItem :actionItemList)
			{
				if( !"B19".equals(actionItemItem.getActionId()) ) continue;
				elementItemList = actionItemItem.getElements();
				if( elementItemList == null || elementItemList.size()==0)
				{
					return;
				}
			}
		}else {
			AppLogger.logWarning("Action item list unavailable");
		}
	}

	/**
	 * Same walk as validateB4Item, keyed on B22. B22 is also the one action id that makes
	 * requiresSensorCheck true, but this method does not feed into that check.
	 */
	public void validateB22Item()
	{
		AppLogger.logMethodStart();
		List<ActionItem> actionItemList;
		List<RecipeElement> elementItemList;
		actionItemList = recipeInfo.getActions().getActionItems();
		if( actionItemList != null && actionItemList.size()!=0)
		{
			for(ActionItem actionItemItem :actionItemList)
			{
				if( !"B22".equals(actionItemItem.getActionId()) ) continue;
				elementItemList = actionItemItem.getElements();
				if( elementItemList == null || elementItemList.size()==0)
				{
					return;
				}
			}
		}else {
			AppLogger.logWarning("Action item list unavailable");
		}
	}

	/**
	 * Reads alti_disp_type from B23 items as an int, defaulting to 0. It uses the same rules as
	 * getPressDisplaySetting: the last filled item wins, an element-less item stops the scan, and
	 * non-numeric text throws NumberFormatException. setAltitudeDisplayType writes the value it
	 * reads.
	 */
	public RecipeCountB getAltitudeDisplaySetting()
	{
		AppLogger.logMethodStart();
		int value = 0;
		List<ActionItem> actionItemList;
		List<RecipeElement> elementItemList;
		actionItemList = recipeInfo.getActions().getActionItems();
		if( actionItemList != null && actionItemList.size()!=0)
		{
			for(ActionItem actionItemItem :actionItemList)
			{
				if( !"B23".equals(actionItemItem.getActionId()) ) continue;
				elementItemList = actionItemItem.getElements();
				if( elementItemList != null && elementItemList.size()!=0)
				{
					for(RecipeElement elementItem :elementItemList)
					{
						String tag = elementItem.getElementId();
						if( "alti_disp_type".equals(tag))
						{
							AppLogger.logDebug("B23_ELEMENT_ALTI_DISP_TYPE");
							String valueStr = elementItem.getValue();
							if( valueStr != null && !valueStr.isEmpty())
							{
								value = Integer.parseInt(valueStr);
							}
						}
						else
						{
							AppLogger.logWarning("B23 Tag Not Match");
							continue;
						}
					}
				}else{
					break;
				}
			}
		}else {
			AppLogger.logWarning("Action item list unavailable");
		}
		return new RecipeCountB(this,value);
	}

	/**
	 * Reads map_radius from B25 items as an int with default 0. setMapRadius stores ints as
	 * decimal text, so a value written there, such as 500, reads back as 500; text from a recipe
	 * file such as "0.5" would throw NumberFormatException.
	 */
	public RecipeCountC getMapRadiusSetting()
	{
		AppLogger.logMethodStart();
		int value = 0;
		List<ActionItem> actionItemList;
		List<RecipeElement> elementItemList;
		actionItemList = recipeInfo.getActions().getActionItems();
		if( actionItemList != null && actionItemList.size()!=0)
		{
			for(ActionItem actionItemItem :actionItemList)
			{
				if( !"B25".equals(actionItemItem.getActionId()) ) continue;
				elementItemList = actionItemItem.getElements();
				if( elementItemList != null && elementItemList.size()!=0)
				{
					for(RecipeElement elementItem :elementItemList)
					{
						String tag = elementItem.getElementId();
						if( "map_radius".equals(tag))
						{
							AppLogger.logDebug("B25_ELEMENT_MAP_RADIUS");
							String valueStr = elementItem.getValue();
							if( valueStr != null && !valueStr.isEmpty())
							{
								value = Integer.parseInt(valueStr);
							}
						}
						else
						{
							AppLogger.logWarning("B25 Tag Not Match");
							continue;
						}
					}
				}else{
					break;
				}
			}
		}else {
			AppLogger.logWarning("Action item list unavailable");
		}
		return new RecipeCountC(this,value);
	}

	/**
	 * Same walk as validateB4Item, keyed on B26; the method returns nothing and changes nothing.
	 */
	public void validateB26Item()
	{
		AppLogger.logMethodStart();
		List<ActionItem> actionItemList;
		List<RecipeElement> elementItemList;
		actionItemList = recipeInfo.getActions().getActionItems();
		if( actionItemList != null && actionItemList.size()!=0)
		{
			for(ActionItem actionItemItem :actionItemList)
			{
				if( !"B26".equals(actionItemItem.getActionId()) ) continue;
				elementItemList = actionItemItem.getElements();
				if( elementItemList == null || elementItemList.size()==0)
				{
					return;
				}
			}
		}else {
			AppLogger.logWarning("Action item list unavailable");
		}
	}


	// 条件 A4/A9/A11/A20/A27 またはアクション B22 を含むか
	public boolean requiresSensorCheck()
	{
		// Both id lists are rebuilt and logged on every call, and this method itself is called
		// once per qualifying condition item in checkExecutionPrerequisites. Examples: conditions
		// [A1, A9] give true; conditions [A1] with actions [B1, B22] give true; conditions [A5]
		// with actions [B1] give false.
		List<String> ids = getConditionItemIds();
		boolean isConditionMatch = ids.contains("A4")
				|| ids.contains("A9")
				|| ids.contains("A11")
				|| ids.contains("A20")
				|| ids.contains("A27");
		List<String> actionItemIds = getActionItemIds();
		boolean isActionMatch = actionItemIds.contains("B22");
		// The ternary is equivalent to isConditionMatch || isActionMatch. The action list is still
		// built even when a condition already matched, because both lists are computed before this
		// line.
		return isConditionMatch ? true : isActionMatch;
	}


	// 戻り値: 0=OK, 4096=条件/アクション不正, 4097=A5エレメント不正, 4098=A15エレメント不正,
	//         4099/4100=位置情報無効, 4101=位置情報権限なし, 4118=フォアグラウンドでない
	public int checkExecutionPrerequisites(Context context, Boolean notConfirmEmptyItem)
	{
		// Walks the condition items in list order and returns the first non-zero code it meets;
		// only when every item passes do the action checks run. For example, a recipe whose first
		// item is A5 with location services off reports 4099 even if a later A15 item would fail
		// with 4098. context must be an Activity when a permission check runs and a
		// SmartPlusTopActivity when the record check runs; otherwise those casts throw
		// ClassCastException. notConfirmEmptyItem is unboxed where it is read, so null throws
		// NullPointerException there.
		AppLogger.logMethodStart();
		String filePath = getFilePath();
		// Takes the final seven characters as a file name, e.g. "recipes/041.xml" gives "041.xml".
		// A path shorter than seven characters makes substring throw
		// StringIndexOutOfBoundsException, and a null path throws NullPointerException before any
		// condition is examined.
		String ConditionItemId = filePath.substring(filePath.length()-7);

		List<ConditionItem> conditionItemList;
		conditionItemList = recipeInfo.getConditions().getConditionItems();
		if( conditionItemList != null && conditionItemList.size()!=0)
		{
			for(ConditionItem conditionItemItem :conditionItemList)
			{
				String conditionId = conditionItemItem.getConditionId();
				// The three file-name tests do not depend on the current item. For the files
				// 040.xml, 041.xml and 045.xml, every condition item, whatever its id, goes
				// through the permission and GPS check below; for any other file, only A6, A7,
				// A13, A14 and A23 items do.
				if( "A6".equals(conditionId) || "A7".equals(conditionId) ||
						"A13".equals(conditionId) || "A14".equals(conditionId) ||
						"A23".equals(conditionId) ||
				        ConditionItemId.equals("040.xml") || ConditionItemId.equals("041.xml") || ConditionItemId.equals("045.xml"))
				{
					// Missing fine-location permission returns 4101 before any provider is
					// queried, so 4101 takes priority over 4100 for the same item.
					boolean hasGpsAcc = PermissionHelper.getInstance().hasPermission((Activity) context, android.Manifest.permission.ACCESS_FINE_LOCATION);
						if( !(hasGpsAcc) )
						{
							return 4101;
						}

					LocationManager locationManager = (LocationManager)context.getSystemService(android.content.Context.LOCATION_SERVICE);
					boolean isGpsProviderEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
					// Only the GPS provider must be on for this group, giving 4100 when it is off;
					// the network provider is not looked at for these ids.
					if( !isGpsProviderEnabled )
					{
						AppLogger.logDebug("Location GPS is disabled.");
						return 4100;
					}
				}
				// A5 has its own stricter location check. An A5 item in one of the three listed
				// files passes through both this block and the one above, so GPS alone is checked
				// first and then GPS plus network.
				if( "A5".equals(conditionId) )
				{
					boolean hasGpsAcc = PermissionHelper.getInstance().hasPermission((Activity) context, android.Manifest.permission.ACCESS_FINE_LOCATION);
						if( !(hasGpsAcc) )
						{
							return 4101;
						}

					LocationManager locationManager = (LocationManager)context.getSystemService(android.content.Context.LOCATION_SERVICE);
					boolean isGpsProviderEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
					boolean isNetworkProviderEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
					// Both providers must be enabled. GPS on with network off still returns 4099,
					// as does network on with GPS off.
					if( !(isGpsProviderEnabled && isNetworkProviderEnabled) )
					{
						AppLogger.logDebug("Location GPS is disabled.");
						return 4099;
					}

				}
				// This second A5 test is reached only after the location checks passed, and it
				// validates the point's latitude and longitude elements.
				if( "A5".equals(conditionId) )
				{
					// エレメントアイテムのNULLチェック
					List<RecipeElement> elementItemList;
					elementItemList = conditionItemItem.getElements();
					// The element list must exist. An empty list is accepted only when
					// notConfirmEmptyItem is false; then the loop does nothing, the
					// latitude/longitude test is skipped, and the walk moves to the next item. So
					// a null list gives 4097, an empty list with true gives 4097, and an empty
					// list with false passes.
					if( elementItemList != null && (elementItemList.size()!=0 || !notConfirmEmptyItem))
					{
						String latitude = null;
						String longitude = null;
						for(RecipeElement elementItem :elementItemList)
						{
							String tag = elementItem.getElementId();
							if( "latitude".equals(tag))
							{
								AppLogger.logDebug("A5_ELEMENT_POINT_LATITUDE");
								latitude = elementItem.getValue();
							}
							else if( "longitude".equals(tag))
							{
								AppLogger.logDebug("A5_ELEMENT_POINT_LONGITUDE");
								longitude = elementItem.getValue();
							}
							else
							{
								AppLogger.logDebug("A5_ELEMENT_POINT illegal case");
								continue;
							}
						}
						// 各フィールドがNULLの場合はnullチェック
						// 各フィールドにデータがあっても、空文字の場合はnullチェック
						if(notConfirmEmptyItem){
							// Only with notConfirmEmptyItem true are the collected strings
							// required. Both must be present and non-empty, e.g. latitude "35.6"
							// with longitude "" returns 4097, as does a list with no longitude
							// element at all. With false, any values, missing ones included, pass.
							if( latitude != null && longitude != null)
							{
								if( !latitude.isEmpty() && !longitude.isEmpty())
								{
									// NOP
				                }else {
									return 4097;
								}
							}
							else
							{
								return 4097;
						   }
						}
					}else{
						AppLogger.logWarning("Condition element item unavailable");
						return 4097;
					}
				}
				else if( "A15".equals(conditionId) )
				{
					// A15 is checked only when notConfirmEmptyItem is true. The item then needs at
					// least one element and a non-empty port name stored under the sps_keyPortName
					// preference, else 4098. With false, A15 items pass without any check.
					if( notConfirmEmptyItem )
					{
						// エレメントアイテムのNULLチェック
						List<RecipeElement> elementItemList;
						elementItemList = conditionItemItem.getElements();
						if( elementItemList != null && elementItemList.size()!=0)
						{
							String deviceName = PreferenceStore.getInstance(context).getString("sps_keyPortName", "sps_keyPortName","");
							if( deviceName != null && !deviceName.isEmpty())
							{
								// NOP
							}
							else
							{
								return 4098;
							}
						}else{
							AppLogger.logWarning("Condition element item unavailable");
							return 4098;
						}
					}
			    } else if( requiresSensorCheck() ){
					// Sensor recipes need the watch's activity record (the Record setting).
					if(!((SmartPlusTopActivity) context).getProfileState().isRecordEnabled()){
						// This branch runs for every condition id other than A5 and A15 whenever
						// the recipe as a whole needs the sensor check. For instance, an A1 item
						// in a recipe that also carries A4 reaches it. Each such item re-reads
						// both id lists, and the first one found while the activity's profile has
						// record disabled returns 4118.
						return 4118;
					}
				} else {
					// Nop
					AppLogger.logDebug("Not equal A05_COND_POINT");
					continue;
				}
			}

			// The action checks run once, after all condition items passed. A null common block
			// and a null or empty action list both return 4096, the same code as a missing
			// condition list. A null action set itself throws NullPointerException at getCommon.
			RecipeActions actions = recipeInfo.getActions();
			if (actions.getCommon() == null)
			{
				AppLogger.logWarning("RecipeCommonActionInfo unavailable");
				return 4096;
			}

			List<ActionItem> actionItemList = actions.getActionItems();
			if (actionItemList == null || actionItemList.size() == 0)
			{
				AppLogger.logWarning("Action item list unavailable");
				return 4096;
			}
		}else{
			// A null or empty condition list is rejected before any permission or provider call,
			// so such a recipe never queries location state and never reaches the action checks.
			AppLogger.logWarning("Condition item list unavailable");
			return 4096;
		}
		return 0;
	}


	/**
	 * Writes distance_value and distance_condition under every A6 item, not just the first. The
	 * float goes through String.valueOf, so 10f is stored as "10.0" and 2.5f as "2.5";
	 * getDistanceCondition returns that text unparsed. A recipe with no A6 item changes nothing
	 * and logs only the method start.
	 */
	public void setDistanceCondition(float distanceValue, int distanceCondition)
	{
		AppLogger.logMethodStart();
		List<ConditionItem> conditionItemList;
		List<RecipeElement> elementItemList;
		conditionItemList = recipeInfo.getConditions().getConditionItems();
		if( conditionItemList != null && conditionItemList.size()!=0)
		{
			for(ConditionItem conditionItemItem :conditionItemList)
			{
				if( !"A6".equals(conditionItemItem.getConditionId()) ) continue;
				elementItemList = conditionItemItem.getElements();
				if( elementItemList != null && elementItemList.size()!=0)
				{
					for(RecipeElement elementItem :elementItemList)
					{
						String tag = elementItem.getElementId();
						if( "distance_value".equals(tag))
						{
							AppLogger.logDebug("A6_ELEMENT_DIST_VALUE");
							elementItem.setValue(String.valueOf(distanceValue));
						}
						else if( "distance_condition".equals(tag))
						{
							AppLogger.logDebug("A6_ELEMENT_DIST_COND");
							elementItem.setValue(String.valueOf(distanceCondition));
						}
						else
						{
							AppLogger.logWarning("A06 Tag Not Match");
							continue;
						}
					}
				}else{
					AppLogger.logWarning("Condition element item unavailable");
					// Returning here ends the whole method. A later A6 item that does have
					// elements keeps its old values, while A6 items before this one have already
					// been updated.
					return;
				}
			}
		}else {
			AppLogger.logWarning("Condition item list unavailable");
		}
	}


	/**
	 * Stores the int as decimal text in pertime_condition of A21 items, e.g. 3 becomes "3" and -1
	 * becomes "-1". getPerTimeCondition parses it back with Integer.parseInt, so every int
	 * round-trips. Other tags under A21 are logged as mismatches and left unchanged.
	 */
	public void setPerTimeCondition(int perTimeCondition)
	{
		AppLogger.logMethodStart();
		List<ConditionItem> conditionItemList;
		List<RecipeElement> elementItemList;
		conditionItemList = recipeInfo.getConditions().getConditionItems();
		if( conditionItemList != null && conditionItemList.size()!=0)
		{
			for(ConditionItem conditionItemItem :conditionItemList)
			{
				if( !"A21".equals(conditionItemItem.getConditionId()) ) continue;
				elementItemList = conditionItemItem.getElements();
				if( elementItemList != null && elementItemList.size()!=0)
				{
					for(RecipeElement elementItem :elementItemList)
					{
						String tag = elementItem.getElementId();
						if( "pertime_condition".equals(tag))
						{
							AppLogger.logDebug("A21_ELEMENT_PERTIME_COND");
							elementItem.setValue(String.valueOf(perTimeCondition));
						}
						else
						{
							AppLogger.logWarning("A21 Tag Not Match");
							continue;
						}
					}
				}else{
					AppLogger.logWarning("Condition element item unavailable");
					return;
				}
			}
		}else {
			AppLogger.logWarning("Condition item list unavailable");
		}
	}


	/**
	 * Writes activity_type and activity_condition of A4 items as decimal text;
	 * getActivityConditionSetting reads both back as ints. Recipes carrying A4 also make
	 * requiresSensorCheck true, which puts them under the record check in
	 * checkExecutionPrerequisites.
	 */
	public void setActivityCondition(int activityType, int activityCondition)
	{
		AppLogger.logMethodStart();
		List<ConditionItem> conditionItemList;
		List<RecipeElement> elementItemList;
		conditionItemList = recipeInfo.getConditions().getConditionItems();
		if( conditionItemList != null && conditionItemList.size()!=0)
		{
			for(ConditionItem conditionItemItem :conditionItemList)
			{
				if( !"A4".equals(conditionItemItem.getConditionId()) ) continue;
				elementItemList = conditionItemItem.getElements();
				if( elementItemList != null && elementItemList.size()!=0)
				{
					for(RecipeElement elementItem :elementItemList)
					{
						String tag = elementItem.getElementId();
						if( "activity_type".equals(tag))
						{
							AppLogger.logDebug("A4_ELEMENT_ACTIVITY_TYPE");
							elementItem.setValue(String.valueOf(activityType));
						}
						else if( "activity_condition".equals(tag))
						{
							AppLogger.logDebug("A4_ELEMENT_ACTIVITY_COND");
							elementItem.setValue(String.valueOf(activityCondition));
						}
						else
						{
							AppLogger.logWarning("A04 Tag Not Match");
							continue;
						}
					}
				}else{
					AppLogger.logWarning("Condition element item unavailable");
					return;
				}
			}
		}else {
			AppLogger.logWarning("Condition item list unavailable");
		}
	}


	/**
	 * Writes the three A14 elements. fishing_condition and fishing_time_diff get plain decimal
	 * text for any int, while fishing_level stores an inverted digit (see the switch). A level
	 * outside 1 to 4, such as 0 or 5, leaves fishing_level unchanged and only logs.
	 */
	public void setFishingCondition(int fishingLevel, int fishingCondition, int fishingTimeDiff)
	{
		AppLogger.logMethodStart();
		List<ConditionItem> conditionItemList;
		List<RecipeElement> elementItemList;
		conditionItemList = recipeInfo.getConditions().getConditionItems();
		if( conditionItemList != null && conditionItemList.size()!=0)
		{
			for(ConditionItem conditionItemItem :conditionItemList)
			{
				if( !"A14".equals(conditionItemItem.getConditionId()) ) continue;
				elementItemList = conditionItemItem.getElements();
				if( elementItemList != null && elementItemList.size()!=0)
				{
					for(RecipeElement elementItem :elementItemList)
					{
						String tag = elementItem.getElementId();
						if( "fishing_level".equals(tag))
						{
							AppLogger.logDebug("A14_ELEMENT_FISH_LEVEL");
							switch(fishingLevel)
							{
								case 1:
									// The mapping reverses the scale: level 1 stores "4", 2 stores
									// "3", 3 stores "2" and 4 stores "1". getFishingCondition
									// reads the stored digit without reversing it.
									elementItem.setValue("4");
									break;
								case 2:
									elementItem.setValue("3");
									break;
								case 3:
									elementItem.setValue("2");
									break;
								case 4:
									elementItem.setValue("1");
									// fall through
								default:
									AppLogger.logDebug("illegal case");
							}
						}
						else if( "fishing_condition".equals(tag))
						{
							AppLogger.logDebug("A14_ELEMENT_FISH_COND");
							elementItem.setValue(String.valueOf(fishingCondition));
						}
						else if( "fishing_time_diff".equals(tag))
						{
							AppLogger.logDebug("A14_ELEMENT_FISH_DIFF");
							elementItem.setValue(String.valueOf(fishingTimeDiff));
						}
						else
						{
							AppLogger.logWarning("A14 Tag Not Match");
							continue;
						}
					}
				}else{
					AppLogger.logWarning("Condition element item unavailable");
					return;
				}
			}
		}else {
			AppLogger.logWarning("Condition item list unavailable");
		}
	}


	/**
	 * Stores the string unchanged in time_duration of A3 items. No format is checked, and a null
	 * argument is passed straight to setValue. getDurationTime later treats null or "" as absent
	 * and returns null for both.
	 */
	public void setDurationTime(String durationTime)
	{
		AppLogger.logMethodStart();
		List<ConditionItem> conditionItemList;
		List<RecipeElement> elementItemList;
		conditionItemList = recipeInfo.getConditions().getConditionItems();
		if( conditionItemList != null && conditionItemList.size()!=0)
		{
			for(ConditionItem conditionItemItem :conditionItemList)
			{
				if( !"A3".equals(conditionItemItem.getConditionId()) ) continue;
				elementItemList = conditionItemItem.getElements();
				if( elementItemList != null && elementItemList.size()!=0)
				{
					for(RecipeElement elementItem :elementItemList)
					{
						String tag = elementItem.getElementId();
						if( "time_duration".equals(tag))
						{
							AppLogger.logDebug("A3_ELEMENT_DURATION_TIME");
							elementItem.setValue(durationTime);
						}
						else
						{
							AppLogger.logWarning("A03 Tag Not Match");
							continue;
						}
					}
				}else{
					AppLogger.logWarning("Condition element item unavailable");
					return;
				}
			}
		}else {
			AppLogger.logWarning("Condition item list unavailable");
		}
	}

	/**
	 * moment_time receives the string as given, and moment_time_diff the int as decimal text, e.g.
	 * a difference of -15 is stored as "-15". No getter in this class reads these A1 elements
	 * back.
	 */
	public void setMomentTime(String momentTime, int momentTimeDiff)
	{
		AppLogger.logMethodStart();
		List<ConditionItem> conditionItemList;
		List<RecipeElement> elementItemList;
		conditionItemList = recipeInfo.getConditions().getConditionItems();
		if( conditionItemList != null && conditionItemList.size()!=0)
		{
			for(ConditionItem conditionItemItem :conditionItemList)
			{
				if( !"A1".equals(conditionItemItem.getConditionId()) ) continue;
				elementItemList = conditionItemItem.getElements();
				if( elementItemList != null && elementItemList.size()!=0)
				{
					for(RecipeElement elementItem :elementItemList)
					{
						String tag = elementItem.getElementId();
						if( "moment_time".equals(tag))
						{
							AppLogger.logDebug("A1_ELEMENT_MOMENT_TIME");
							elementItem.setValue(momentTime);
						}
						else if( "moment_time_diff".equals(tag))
						{
							AppLogger.logDebug("A1_ELEMENT_MOMENT_DIFF");
							elementItem.setValue(String.valueOf(momentTimeDiff));
						}
						else
						{
							AppLogger.logWarning("A01 Tag Not Match");
							continue;
						}
					}
				}else{
					AppLogger.logWarning("Condition element item unavailable");
					return;
				}
			}
		}else {
			AppLogger.logWarning("Condition item list unavailable");
		}
	}


	/**
	 * Updates the four A5 point elements. latitude and longitude are stored as the given strings
	 * and returned unchanged by getLatLonCondition; distance and circle_condition become int text.
	 * Writing "" for either coordinate makes checkExecutionPrerequisites return 4097 later when
	 * notConfirmEmptyItem is true.
	 */
	public void setPointCondition(String latitude, String longitude, int distance, int distanceCondition)
	{
		AppLogger.logMethodStart();
		List<ConditionItem> conditionItemList;
		List<RecipeElement> elementItemList;
		conditionItemList = recipeInfo.getConditions().getConditionItems();
		if( conditionItemList != null && conditionItemList.size()!=0)
		{
			for(ConditionItem conditionItemItem :conditionItemList)
			{
				if( !"A5".equals(conditionItemItem.getConditionId()) ) continue;
				elementItemList = conditionItemItem.getElements();
				if( elementItemList != null && elementItemList.size()!=0)
				{
					for(RecipeElement elementItem :elementItemList)
					{
						String tag = elementItem.getElementId();
						if( "latitude".equals(tag))
						{
							AppLogger.logDebug("A5_ELEMENT_POINT_LATITUDE");
							elementItem.setValue(latitude);
						}
						else if( "longitude".equals(tag))
						{
							AppLogger.logDebug("A5_ELEMENT_POINT_LONGITUDE");
							elementItem.setValue(longitude);
						}
						else if( "distance".equals(tag))
						{
							AppLogger.logDebug("A5_ELEMENT_POINT_DIST");
							elementItem.setValue(String.valueOf(distance));
						}
						else if( "circle_condition".equals(tag))
						{
							AppLogger.logDebug("A5_ELEMENT_POINT_COND");
							elementItem.setValue(String.valueOf(distanceCondition));
						}
						else
						{
							AppLogger.logWarning("A05 Tag Not Match");
							continue;
						}
					}
				}else{
					AppLogger.logWarning("Condition element item unavailable");
					return;
				}
			}
		}else {
			AppLogger.logWarning("Condition item list unavailable");
		}
	}

	/**
	 * Only changes the flag; recipeInfo and checkExecutionPrerequisites are unaffected by it.
	 */
	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	public boolean isEnabled()
	{
		return this.enabled;
	}

	/**
	 * Returns isModifiable of the first element tagged elementItemId, searching items in list
	 * order and elements within each item; the default is true. A matching item with a null or
	 * empty element list ends the search with true even if a later item holds the element.
	 * conditionItemId must be non-null, since equals is called on it for every item.
	 */
	public boolean getConditionElementFlag(String conditionItemId, String elementItemId)
	{
		AppLogger.logMethodStart();
		boolean cstPhoneSupport = true;
		List<ConditionItem> conditionItemList;
		List<RecipeElement> elementItemList;
		conditionItemList = recipeInfo.getConditions().getConditionItems();
		if( conditionItemList != null && conditionItemList.size()!=0)
		{
			for(ConditionItem conditionItemItem :conditionItemList)
			{
				if( !conditionItemId.equals(conditionItemItem.getConditionId()) ) continue;
				elementItemList = conditionItemItem.getElements();
				if( elementItemList != null && elementItemList.size()!=0)
				{
					for(RecipeElement elementItem :elementItemList)
					{
						String tag = elementItem.getElementId();
						if( elementItemId.equals(tag))
						{
							return elementItem.isModifiable();
						}
					}
				}else{
					AppLogger.logWarning("Condition element item unavailable");
					return cstPhoneSupport;
				}
			}
		}else {
			AppLogger.logWarning("Condition item list unavailable");
		}
		return cstPhoneSupport;
	}

	/**
	 * Also read by checkExecutionPrerequisites, which takes the last seven characters of the
	 * returned path.
	 */
	public String getFilePath()
	{
		return this.filePath;
	}


	/**
	 * Works like setDistanceCondition, but for A7. velocity_value gets String.valueOf of the
	 * float, so 4.5f becomes "4.5" and 30f becomes "30.0", which getVelocityCondition returns as
	 * text; velocity_condition gets int text.
	 */
	public void setVelocityCondition(float velocityValue, int velocityCondition)
	{
		AppLogger.logMethodStart();
		List<ConditionItem> conditionItemList;
		List<RecipeElement> elementItemList;
		conditionItemList = recipeInfo.getConditions().getConditionItems();
		if( conditionItemList != null && conditionItemList.size()!=0)
		{
			for(ConditionItem conditionItemItem :conditionItemList)
			{
				if( !"A7".equals(conditionItemItem.getConditionId()) ) continue;
				elementItemList = conditionItemItem.getElements();
				if( elementItemList != null && elementItemList.size()!=0)
				{
					for(RecipeElement elementItem :elementItemList)
					{
						String tag = elementItem.getElementId();
						if( "velocity_value".equals(tag))
						{
							AppLogger.logDebug("A7_ELEMENT_VELO_VALUE");
							elementItem.setValue(String.valueOf(velocityValue));

						}
						else if( "velocity_condition".equals(tag))
						{
							AppLogger.logDebug("A7_ELEMENT_VELO_COND");
							elementItem.setValue(String.valueOf(velocityCondition));

						}
						else
						{
							AppLogger.logWarning("A07 Tag Not Match");
							continue;
						}
					}
				}else{
					AppLogger.logWarning("Condition element item unavailable");
					return;
				}
			}
		}else {
			AppLogger.logWarning("Condition item list unavailable");
		}
	}

	/**
	 * Stores phone_battery_rem of A29 items as int text. No range is enforced, so -1 or 150 are
	 * written as given, and getBatteryCondition reads them back with Integer.parseInt.
	 */
	public void setBatteryRemaining(int phoneBatteryRem)
	{
		AppLogger.logMethodStart();
		List<ConditionItem> conditionItemList;
		List<RecipeElement> elementItemList;
		conditionItemList = recipeInfo.getConditions().getConditionItems();
		if( conditionItemList != null && conditionItemList.size()!=0)
		{
			for(ConditionItem conditionItemItem :conditionItemList)
			{
				if( !"A29".equals(conditionItemItem.getConditionId()) ) continue;
				elementItemList = conditionItemItem.getElements();
				if( elementItemList != null && elementItemList.size()!=0)
				{
					for(RecipeElement elementItem :elementItemList)
					{
						String tag = elementItem.getElementId();
						if( "phone_battery_rem".equals(tag))
						{
							AppLogger.logDebug("A29_ELEMENT_PHONE_BATT_REM");
							elementItem.setValue(String.valueOf(phoneBatteryRem));
						}
						else
						{
							AppLogger.logWarning("A29 Tag Not Match");
							continue;
						}
					}
				}else{
					AppLogger.logWarning("Condition element item unavailable");
					return;
				}
			}
		}else {
			AppLogger.logWarning("Condition item list unavailable");
		}
	}


	/**
	 * Writes sun_condition and sun_time_diff of A13 items as int text. A13 is also one of the ids
	 * for which checkExecutionPrerequisites requires fine location permission and an enabled GPS
	 * provider.
	 */
	public void setSunCondition(int sunCondition, int sunTimeDiff)
	{
		AppLogger.logMethodStart();
		List<ConditionItem> conditionItemList;
		List<RecipeElement> elementItemList;
		conditionItemList = recipeInfo.getConditions().getConditionItems();
		if( conditionItemList != null && conditionItemList.size()!=0)
		{
			for(ConditionItem conditionItemItem :conditionItemList)
			{
				if( !"A13".equals(conditionItemItem.getConditionId()) ) continue;
				elementItemList = conditionItemItem.getElements();
				if( elementItemList != null && elementItemList.size()!=0)
				{
					for(RecipeElement elementItem :elementItemList)
					{
						String tag = elementItem.getElementId();
						if( "sun_condition".equals(tag))
						{
							AppLogger.logDebug("A13_ELEMENT_SUN_COND");
							elementItem.setValue(String.valueOf(sunCondition));

						}
						else if( "sun_time_diff".equals(tag))
						{
							AppLogger.logDebug("A13_ELEMENT_SUN_DIFF");
							elementItem.setValue(String.valueOf(sunTimeDiff));

						}
						else
						{
							AppLogger.logWarning("A13 Tag Not Match");
							continue;
						}
					}
				}else{
					AppLogger.logWarning("Condition element item unavailable");
					return;
				}
			}
		}else {
			AppLogger.logWarning("Condition item list unavailable");
		}
	}


	/**
	 * Touches only goalalti_remain under A12. String.valueOf with a String argument resolves to
	 * the Object overload, so a null remain is stored as the four-letter text "null" rather than
	 * null, and getGoalAltitudeCondition would then return "null".
	 */
	public void setGoalAltitudeRemain(String remain)
	{
		AppLogger.logMethodStart();
		List<ConditionItem> conditionItemList;
		List<RecipeElement> elementItemList;
		conditionItemList = recipeInfo.getConditions().getConditionItems();
		if( conditionItemList != null && conditionItemList.size()!=0)
		{
			for(ConditionItem conditionItemItem :conditionItemList)
			{
				if( !"A12".equals(conditionItemItem.getConditionId()) ) continue;
				elementItemList = conditionItemItem.getElements();
				if( elementItemList != null && elementItemList.size()!=0)
				{
					for(RecipeElement elementItem :elementItemList)
					{
						String tag = elementItem.getElementId();
						if( "goalalti_goalheight".equals(tag))
						{
							AppLogger.logDebug("A12_ELEMENT_GOALALTI_GOAL");
							// The goal-height element skips the rest of the loop body. Because the
							// remain test below is a separate if rather than an else-if, this skip
							// is what keeps goalalti_goalheight from reaching the mismatch
							// warning.
							continue;
						}
						if( "goalalti_remain".equals(tag))
						{
							AppLogger.logDebug("A12_ELEMENT_GOALALTI_REM");
							elementItem.setValue(String.valueOf(remain));
						}
						else
						{
							AppLogger.logWarning("A12 Tag Not Match");
							continue;
						}
					}
				}else{
					AppLogger.logWarning("Condition element item unavailable");
					return;
				}
			}
		}else {
			AppLogger.logWarning("Condition item list unavailable");
		}
	}

	/**
	 * Mirrors getConditionElementFlag over action items, keyed by actionItemId. An element-less
	 * matching action returns true at once and, unlike the condition version, logs no warning.
	 */
	public boolean getActionElementFlag(String actionItemId, String elementItemId)
	{
		AppLogger.logMethodStart();
		boolean cstPhoneSupport = true;

		List<ActionItem> actionItemList;
		List<RecipeElement> elementItemList;
		actionItemList = recipeInfo.getActions().getActionItems();
		if( actionItemList != null && actionItemList.size()!=0)
		{
			for(ActionItem actionItemItem :actionItemList)
			{
				if( !actionItemId.equals(actionItemItem.getActionId()) ) continue;
				elementItemList = actionItemItem.getElements();
				if( elementItemList != null && elementItemList.size()!=0)
				{
					for(RecipeElement elementItem :elementItemList)
					{
						String tag = elementItem.getElementId();
						if( elementItemId.equals(tag))
						{
							return elementItem.isModifiable();
						}
					}
				}else{
					return cstPhoneSupport;
				}
			}
		}else {
			AppLogger.logWarning("Action item list unavailable");
		}
		return cstPhoneSupport;
	}

	/**
	 * Fixed at construction; an object built with the no-argument constructor reports 0.
	 */
	public int getSourceType()
	{
		return this.sourceType;
	}


	/**
	 * The pressure is written as whole-number text, so 1000f is stored as "1000"; the getter and
	 * RecipeDescriber read it with Integer.parseInt.
	 */
	public void setPressureCondition(float pressureValue, int pressureCondition)
	{
		AppLogger.logMethodStart();
		List<ConditionItem> conditionItemList;
		List<RecipeElement> elementItemList;
		conditionItemList = recipeInfo.getConditions().getConditionItems();
		if( conditionItemList != null && conditionItemList.size()!=0)
		{
			for(ConditionItem conditionItemItem :conditionItemList)
			{
				if( !"A8".equals(conditionItemItem.getConditionId()) ) continue;
				elementItemList = conditionItemItem.getElements();
				if( elementItemList != null && elementItemList.size()!=0)
				{
					for(RecipeElement elementItem :elementItemList)
					{
						String tag = elementItem.getElementId();
						if( "pressure_value".equals(tag))
						{
							AppLogger.logDebug("A8_ELEMENT_PRESS_VALUE");
							// Math.round on a float yields an int, rounding halves up. For
							// example, 1013.5f becomes "1014", -0.5f becomes "0", NaN becomes "0",
							// and values beyond the int range clamp to Integer.MAX_VALUE or
							// MIN_VALUE.
							elementItem.setValue(String.valueOf(Math.round(pressureValue)));
						}
						else if( "pressure_condition".equals(tag))
						{
							AppLogger.logDebug("A8_ELEMENT_PRESS_COND");
							elementItem.setValue(String.valueOf(pressureCondition));
						}
						else
						{
							AppLogger.logWarning("A08 Tag Not Match");
							continue;
						}
					}
				}else{
					AppLogger.logWarning("Condition element item unavailable");
					return;
				}
			}
		}else {
			AppLogger.logWarning("Condition item list unavailable");
		}
	}



	/**
	 * Writes notify_type of B1 items as int text, which getNotifyCondition reads back. Unlike the
	 * condition setters, an element-less B1 item ends the method without any warning.
	 */
	public void setNotifyType(int notifyType)
	{
		AppLogger.logMethodStart();
		List<ActionItem> actionItemList;
		List<RecipeElement> elementItemList;
		actionItemList = recipeInfo.getActions().getActionItems();
		if( actionItemList != null && actionItemList.size()!=0)
		{
			for(ActionItem actionItemItem :actionItemList)
			{
				if( !"B1".equals(actionItemItem.getActionId()) ) continue;
				elementItemList = actionItemItem.getElements();
				if( elementItemList != null && elementItemList.size()!=0)
				{
				   for(RecipeElement elementItem :elementItemList)
					{
						String tag = elementItem.getElementId();
						if( "notify_type".equals(tag))
						{
							AppLogger.logDebug("B01_ELEMENT_NOTIFY_TYPE");
							elementItem.setValue(String.valueOf(notifyType));
						}
						else
						{
							AppLogger.logWarning("B01 Tag Not Match");
							continue;
						}
					}
				}else{
					return;
				}
			}
		}else {
			AppLogger.logWarning("Action item list unavailable");
		}
	}


	/**
	 * Writes tide_condition and tide_time_diff of A15 items as int text. tide_point is matched and
	 * skipped, so the point that getTideCondition returns is never changed by this method.
	 */
	public void setTideCondition(int tideCondition, int tideTimeDiff)
	{
		AppLogger.logMethodStart();
		List<ConditionItem> conditionItemList;
		List<RecipeElement> elementItemList;
		conditionItemList = recipeInfo.getConditions().getConditionItems();
		if( conditionItemList != null && conditionItemList.size()!=0)
		{
			for(ConditionItem conditionItemItem :conditionItemList)
			{
				if( !"A15".equals(conditionItemItem.getConditionId()) ) continue;
				elementItemList = conditionItemItem.getElements();
				if( elementItemList != null && elementItemList.size()!=0)
				{
					for(RecipeElement elementItem :elementItemList)
					{
						String tag = elementItem.getElementId();
						if( "tide_point".equals(tag))
						{
							AppLogger.logDebug("A15_ELEMENT_TIDE_POINT");
							continue;
						}
						else if( "tide_condition".equals(tag))
						{
							AppLogger.logDebug("A15_ELEMENT_TIDE_COND");
							elementItem.setValue(String.valueOf(tideCondition));
						}
						else if( "tide_time_diff".equals(tag))
						{
							AppLogger.logDebug("A15_ELEMENT_TIDE_DIFF");
							elementItem.setValue(String.valueOf(tideTimeDiff));
						}
						else
						{
							AppLogger.logWarning("A15 Tag Not Match");
							continue;
						}
					}
				}else{
					AppLogger.logWarning("Condition element item unavailable");
					return;
				}
			}
		}else {
			AppLogger.logWarning("Condition item list unavailable");
		}
	}


	/**
	 * Stores start_time and end_time of A2 items unchanged. The two values are never compared, so
	 * an end earlier than the start is written as given.
	 */
	public void setRangeTime(String start, String end)
	{
		AppLogger.logMethodStart();
		List<ConditionItem> conditionItemList;
		List<RecipeElement> elementItemList;
		conditionItemList = recipeInfo.getConditions().getConditionItems();
		if( conditionItemList != null && conditionItemList.size()!=0)
		{
			for(ConditionItem conditionItemItem :conditionItemList)
			{
				if( !"A2".equals(conditionItemItem.getConditionId()) ) continue;
				elementItemList = conditionItemItem.getElements();
				if( elementItemList != null && elementItemList.size()!=0)
				{
					for(RecipeElement elementItem :elementItemList)
					{
						String tag = elementItem.getElementId();
						if( "start_time".equals(tag))
						{
							AppLogger.logDebug("A2_ELEMENT_RANGE_START");
							elementItem.setValue(start);
						}
						else if( "end_time".equals(tag))
						{
							AppLogger.logDebug("A2_ELEMENT_RANGE_END");
							elementItem.setValue(end);
						}
						else
						{
							AppLogger.logWarning("A02 Tag Not Match");
							continue;
						}
					}
				}else{
					AppLogger.logWarning("Condition element item unavailable");
					return;
				}
			}
		}else {
			AppLogger.logWarning("Condition item list unavailable");
		}
	}

	/**
	 * Returns the index given to the five-argument constructor, or 0 for the no-argument one.
	 */
	public int getSortIndex()
	{
		return sortIndex;
	}


	/**
	 * Unlike setPressureCondition, the change value is not rounded: 0.5f is stored as "0.5" and 2f
	 * as "2.0". getPressureChangeCondition returns that text unparsed, so no parse error follows.
	 */
	public void setPressureChangeCondition(float pressureChangeValue, int pressureChangeCondition)
	{
		AppLogger.logMethodStart();
		List<ConditionItem> conditionItemList;
		List<RecipeElement> elementItemList;
		conditionItemList = recipeInfo.getConditions().getConditionItems();
		if( conditionItemList != null && conditionItemList.size()!=0)
		{
			for(ConditionItem conditionItemItem :conditionItemList)
			{
				if( !"A9".equals(conditionItemItem.getConditionId()) ) continue;
				elementItemList = conditionItemItem.getElements();
				if( elementItemList != null && elementItemList.size()!=0)
				{
					for(RecipeElement elementItem :elementItemList)
					{
						String tag = elementItem.getElementId();
						if( "press_change_value".equals(tag))
						{
							AppLogger.logDebug("A9_ELEMENT_PRESSCHG_VALUE");
							elementItem.setValue(String.valueOf(pressureChangeValue));
						}
						else if( "press_change_condition".equals(tag))
						{
							AppLogger.logDebug("A9_ELEMENT_PRESSCHG_COND");
							elementItem.setValue(String.valueOf(pressureChangeCondition));
						}
						else
						{
							AppLogger.logWarning("A09 Tag Not Match");
							continue;
						}
					}
				}else{
					AppLogger.logWarning("Condition element item unavailable");
					return;
				}
			}
		}else {
			AppLogger.logWarning("Condition item list unavailable");
		}
	}

	/**
	 * Writes press_disp_type of B6 items as int text, which getPressDisplaySetting reads back with
	 * Integer.parseInt. A B6 item with no elements ends the method without a warning.
	 */
	public void setPressDisplayType(int pressDisplayType)
	{
		AppLogger.logMethodStart();
		List<ActionItem> actionItemList;
		List<RecipeElement> elementItemList;
		actionItemList = recipeInfo.getActions().getActionItems();
		if( actionItemList != null && actionItemList.size()!=0)
		{
			for(ActionItem actionItemItem :actionItemList)
			{
				if( !"B6".equals(actionItemItem.getActionId()) ) continue;
				elementItemList = actionItemItem.getElements();
				if( elementItemList != null && elementItemList.size()!=0)
				{
				   for(RecipeElement elementItem :elementItemList)
					{
						String tag = elementItem.getElementId();
						if( "press_disp_type".equals(tag))
						{
							AppLogger.logDebug("B06_ELEMENT_PRESS_DISP_TYPE");
							elementItem.setValue(String.valueOf(pressDisplayType));
						}
						else
						{
							AppLogger.logWarning("B06 Tag Not Match");
							continue;
						}
					}
				}else{
					return;
				}
			}
		}else {
			AppLogger.logWarning("Action item list unavailable");
		}
	}

	/**
	 * Writes calorie_value and calorie_condition of A20 items as int text. getCalorieCondition
	 * returns the value as text and parses only the condition. A20 is one of the ids that make
	 * requiresSensorCheck true.
	 */
	public void setCalorieCondition(int calorieValue, int calorieCondition)
	{
		AppLogger.logMethodStart();
		List<ConditionItem> conditionItemList;
		List<RecipeElement> elementItemList;
		conditionItemList = recipeInfo.getConditions().getConditionItems();
		if( conditionItemList != null && conditionItemList.size()!=0)
		{
			for(ConditionItem conditionItemItem :conditionItemList)
			{
				if( !"A20".equals(conditionItemItem.getConditionId()) ) continue;
				elementItemList = conditionItemItem.getElements();
				if( elementItemList != null && elementItemList.size()!=0)
				{
					for(RecipeElement elementItem :elementItemList)
					{
						String tag = elementItem.getElementId();
						if( "calorie_value".equals(tag))
						{
							AppLogger.logDebug("A20_ELEMENT_CALO_VALUE");
							elementItem.setValue(String.valueOf(calorieValue));
						}
						else if( "calorie_condition".equals(tag))
						{
							AppLogger.logDebug("A20_ELEMENT_CALO_COND");
							elementItem.setValue(String.valueOf(calorieCondition));
						}
						else
						{
							AppLogger.logWarning("A20 Tag Not Match");
							continue;
						}
					}
				}else{
					AppLogger.logWarning("Condition element item unavailable");
					return;
				}
			}
		}else {
			AppLogger.logWarning("Condition item list unavailable");
		}
	}


	/**
	 * Stores text and image under B15 exactly as given, null included. getRemindSetting returns
	 * them without any blank check, so what is written here is what it reports.
	 */
	public void setRemindContent(String text, String image)
	{
		AppLogger.logMethodStart();

		List<ActionItem> actionItemList;
		List<RecipeElement> elementItemList;
		actionItemList = recipeInfo.getActions().getActionItems();
		if( actionItemList != null && actionItemList.size()!=0)
		{
			for(ActionItem actionItemItem :actionItemList)
			{
				if( !"B15".equals(actionItemItem.getActionId()) ) continue;
				elementItemList = actionItemItem.getElements();
				if( elementItemList != null && elementItemList.size()!=0)
				{
				   for(RecipeElement elementItem :elementItemList)
					{
						String tag = elementItem.getElementId();
						if( "remind_text".equals(tag))
						{
							AppLogger.logDebug("B15_ELEMENT_REMIND_TEXT");
							elementItem.setValue(text);
						}
						else if( "remind_img".equals(tag))
						{
							AppLogger.logDebug("B15_ELEMENT_REMIND_IMG");
							elementItem.setValue(image);
						}
						else
						{
							AppLogger.logWarning("B15 Tag Not Match");
							continue;
						}
					}
				}else{
					return;
				}
			}
		}else {
			AppLogger.logWarning("Action item list unavailable");
		}
	}
	/**
	 * Returns the field itself, so edits a caller makes to the returned Recipe and edits made by
	 * this class's setters land in the same objects.
	 */
	public Recipe getRecipeInfo()
	{
		return this.recipeInfo;
	}

	/**
	 * The altitude is written as whole-number text, e.g. 150f becomes "150", which
	 * RecipeDescriber reads with Integer.parseInt. getAltitudeCondition returns it as a string.
	 */
	public void setAltitudeCondition(float altitudeValue, int altitudeCondition)
	{
		AppLogger.logMethodStart();
		List<ConditionItem> conditionItemList;
		List<RecipeElement> elementItemList;
		conditionItemList = recipeInfo.getConditions().getConditionItems();
		if( conditionItemList != null && conditionItemList.size()!=0)
		{
			for(ConditionItem conditionItemItem :conditionItemList)
			{
				if( !"A10".equals(conditionItemItem.getConditionId()) ) continue;
				elementItemList = conditionItemItem.getElements();
				if( elementItemList != null && elementItemList.size()!=0)
				{
					for(RecipeElement elementItem :elementItemList)
					{
						String tag = elementItem.getElementId();
						if( "altitude_value".equals(tag))
						{
							AppLogger.logDebug("A10_ELEMENT_ALTI_VALUE");
							// The value is rounded with Math.round, so 149.5f becomes "150" and
							// 149.4f becomes "149". Any fraction is lost before storage.
							elementItem.setValue(String.valueOf(Math.round(altitudeValue)));
						}
						else if( "altitude_condition".equals(tag))
						{
							AppLogger.logDebug("A10_ELEMENT_ALTI_COND");
							elementItem.setValue(String.valueOf(altitudeCondition));
						}
						else
						{
							AppLogger.logWarning("A10 Tag Not Match");
							continue;
						}
					}
				}else{
					AppLogger.logWarning("Condition element item unavailable");
					return;
				}
			}
		}else {
			AppLogger.logWarning("Condition item list unavailable");
		}
	}

	/**
	 * Writes alti_disp_type of B23 items as int text, which getAltitudeDisplaySetting parses back.
	 * An element-less B23 item ends the method silently.
	 */
	public void setAltitudeDisplayType(int altitudeDisplayType)
	{
		AppLogger.logMethodStart();
		List<ActionItem> actionItemList;
		List<RecipeElement> elementItemList;
		actionItemList = recipeInfo.getActions().getActionItems();
		if( actionItemList != null && actionItemList.size()!=0)
		{
			for(ActionItem actionItemItem :actionItemList)
			{
				if( !"B23".equals(actionItemItem.getActionId()) ) continue;
				elementItemList = actionItemItem.getElements();
				if( elementItemList != null && elementItemList.size()!=0)
				{
				   for(RecipeElement elementItem :elementItemList)
					{
						String tag = elementItem.getElementId();
						if( "alti_disp_type".equals(tag))
						{
							AppLogger.logDebug("B23_ELEMENT_ALTI_DISP_TYPE");
							elementItem.setValue(String.valueOf(altitudeDisplayType));
						}
						else
						{
							AppLogger.logWarning("B23 Tag Not Match");
							continue;
						}
					}
				}else{
					return;
				}
			}
		}else {
			AppLogger.logWarning("Action item list unavailable");
		}
	}

	/**
	 * Writes activity_exe_target and activity_exe_condition under A22 as int text;
	 * getActivityExeCondition reads both back as ints.
	 */
	public void setActivityExeCondition(int activityTarget, int activityCondition)
	{
		AppLogger.logMethodStart();
		List<ConditionItem> conditionItemList;
		List<RecipeElement> elementItemList;
		conditionItemList = recipeInfo.getConditions().getConditionItems();
		if( conditionItemList != null && conditionItemList.size()!=0)
		{
			for(ConditionItem conditionItemItem :conditionItemList)
			{
				if( !"A22".equals(conditionItemItem.getConditionId()) ) continue;
				elementItemList = conditionItemItem.getElements();
				if( elementItemList != null && elementItemList.size()!=0)
				{
					for(RecipeElement elementItem :elementItemList)
					{
						String tag = elementItem.getElementId();
						if( "activity_exe_target".equals(tag))
						{
							AppLogger.logDebug("A22_ELEMENT_ACTEXE_TARGET");
							elementItem.setValue(String.valueOf(activityTarget));
						}
						else if( "activity_exe_condition".equals(tag))
						{
							AppLogger.logDebug("A22_ELEMENT_ACTEXE_COND");
							elementItem.setValue(String.valueOf(activityCondition));
						}
						else
						{
							AppLogger.logWarning("A22 Tag Not Match");
							continue;
						}
					}
				}else{
					AppLogger.logWarning("Condition element item unavailable");
					return;
				}
			}
		}else {
			AppLogger.logWarning("Condition item list unavailable");
		}
	}

	/**
	 * Returns the condition ids in list order, keeping duplicates and dropping null or empty ids;
	 * for example, items [A5, "", A5, A15] give [A5, A5, A15]. Each missing layer (recipe,
	 * condition set, item list) yields an empty list with a warning instead of an exception. The
	 * return type is a raw List that holds only Strings.
	 */
	public List getConditionItemIds()
	{
		AppLogger.logMethodStart();
		// DETAIL:条件アイテムIDリストを返す
		List<String> resultList = new ArrayList<String>();
		if( recipeInfo == null )
		{
			AppLogger.logWarning("SmartPlusRecipeInfo info is invalid");
			return resultList;
		}
		ConditionSet conditions = recipeInfo.getConditions();
		if( conditions == null )
		{
			AppLogger.logWarning("RecipeConditionInfo info is invalid");
			return resultList;
		}
		List<ConditionItem> conditionItemList;
		conditionItemList = conditions.getConditionItems();
		if( conditionItemList != null && conditionItemList.size()!=0)
		{
			for(ConditionItem conditionItemItem :conditionItemList)
			{
				String conditionItemId = conditionItemItem.getConditionId();
				if (conditionItemId != null && !conditionItemId.isEmpty())
				{
					AppLogger.logDebug("Find RecipeConditionItem info : " + conditionItemId);
					resultList.add(conditionItemId);
				}
			}
		}else{
			AppLogger.logWarning("RecipeConditionItem info is invalid");
		}
		return resultList;
	}


	/**
	 * The change value is written as whole-number text, e.g. 2.5f becomes "3", since
	 * RecipeDescriber reads it with Integer.parseInt; getAltitudeChangeCondition parses it with
	 * Float.parseFloat.
	 */
	public void setAltitudeChangeCondition(float altitudeChangeValue, int altitudeChangeCondition)
	{
		AppLogger.logMethodStart();
		List<ConditionItem> conditionItemList;
		List<RecipeElement> elementItemList;
		conditionItemList = recipeInfo.getConditions().getConditionItems();
		if( conditionItemList != null && conditionItemList.size()!=0)
		{
			for(ConditionItem conditionItemItem :conditionItemList)
			{
				if( !"A11".equals(conditionItemItem.getConditionId()) ) continue;
				elementItemList = conditionItemItem.getElements();
				if( elementItemList != null && elementItemList.size()!=0)
				{
					for(RecipeElement elementItem :elementItemList)
					{
						String tag = elementItem.getElementId();
						if( "alti_change_value".equals(tag))
						{
							AppLogger.logDebug("A11_ELEMENT_ALTICHG_VALUE");
							// Math.round on a float rounds halves toward positive infinity, so
							// 2.5f is stored as "3" but -2.5f as "-2".
							elementItem.setValue(String.valueOf(Math.round(altitudeChangeValue)));
						}
						else if( "alti_change_condition".equals(tag))
						{
							AppLogger.logDebug("A11_ELEMENT_ALTICHG_COND");
							elementItem.setValue(String.valueOf(altitudeChangeCondition));
						}
						else
						{
							AppLogger.logWarning("A11 Tag Not Match");
							continue;
						}
					}
				}else{
					AppLogger.logWarning("Condition element item unavailable");
					return;
				}
			}
		}else {
			AppLogger.logWarning("Condition item list unavailable");
		}
	}


	/**
	 * Writes map_radius of B25 items as int text, which getMapRadiusSetting parses back. An
	 * element-less B25 item ends the method without logging.
	 */
	public void setMapRadius(int mapRadius)
	{
		AppLogger.logMethodStart();
		List<ActionItem> actionItemList;
		List<RecipeElement> elementItemList;
		actionItemList = recipeInfo.getActions().getActionItems();
		if( actionItemList != null && actionItemList.size()!=0)
		{
			for(ActionItem actionItemItem :actionItemList)
			{
				if( !"B25".equals(actionItemItem.getActionId()) ) continue;
				elementItemList = actionItemItem.getElements();
				if( elementItemList != null && elementItemList.size()!=0)
				{
				   for(RecipeElement elementItem :elementItemList)
					{
						String tag = elementItem.getElementId();
						if( "map_radius".equals(tag))
						{
							AppLogger.logDebug("B25_ELEMENT_MAP_RADIUS");
							elementItem.setValue(String.valueOf(mapRadius));
						}
						else
						{
							AppLogger.logWarning("B25 Tag Not Match");
							continue;
						}
					}
				}else{
					return;
				}
			}
		}else {
			AppLogger.logWarning("Action item list unavailable");
		}
	}


	/**
	 * Writes slope_value and slope_condition of A23 items as int text. getSlopeCondition returns
	 * slope_value as a string and parses only the condition. A23 items also trigger the GPS check
	 * in checkExecutionPrerequisites.
	 */
	public void setSlopeCondition(int slopeValue, int slopeCondition)
	{
		AppLogger.logMethodStart();
		List<ConditionItem> conditionItemList;
		List<RecipeElement> elementItemList;
		conditionItemList = recipeInfo.getConditions().getConditionItems();
		if( conditionItemList != null && conditionItemList.size()!=0)
		{
			for(ConditionItem conditionItemItem :conditionItemList)
			{
				if( !"A23".equals(conditionItemItem.getConditionId()) ) continue;
				elementItemList = conditionItemItem.getElements();
				if( elementItemList != null && elementItemList.size()!=0)
				{
					for(RecipeElement elementItem :elementItemList)
					{
						String tag = elementItem.getElementId();
						if( "slope_value".equals(tag))
						{
							AppLogger.logDebug("A23_ELEMENT_SLOPE_VALUE");
							elementItem.setValue(String.valueOf(slopeValue));
						}
						else if( "slope_condition".equals(tag))
						{
							AppLogger.logDebug("A23_ELEMENT_SLOPE_COND");
							elementItem.setValue(String.valueOf(slopeCondition));
						}
						else
						{
							AppLogger.logWarning("A23 Tag Not Match");
							continue;
						}
					}
				}else{
					AppLogger.logWarning("Condition element item unavailable");
					return;
				}
			}
		}else {
			AppLogger.logWarning("Condition item list unavailable");
		}
	}


	/**
	 * Action-side twin of getConditionItemIds, with the same ordering, duplicate handling and
	 * empty-list returns for missing layers. requiresSensorCheck looks for B22 in the result.
	 */
	public List getActionItemIds()
	{
		AppLogger.logMethodStart();
		// DETAIL:アクションアイテムIDリストを返す
		List<String> resultList = new ArrayList<String>();
		if( recipeInfo == null )
		{
			AppLogger.logWarning("SmartPlusRecipeInfo info is invalid");
			return resultList;
		}
		RecipeActions actions = recipeInfo.getActions();
		if( actions == null )
		{
			AppLogger.logWarning("RecipeActionInfo info is invalid");
			return resultList;
		}

		List<ActionItem> actionItemList;
		actionItemList = actions.getActionItems();
		if( actionItemList != null && actionItemList.size()!=0)
		{
			for(ActionItem actionItemItem :actionItemList)
			{
				String actionItemId = actionItemItem.getActionId();
				if (actionItemId != null && !actionItemId.isEmpty())
				{
					AppLogger.logDebug("Find RecipeActionItem info : " + actionItemId);
					resultList.add(actionItemId);
				}
			}
		}else{
			AppLogger.logWarning("RecipeActionItem info is invalid");
		}
		return resultList;
	}


	/**
	 * Writes step_value and step_condition of A27 items as int text. A27 is one of the ids that
	 * make requiresSensorCheck true.
	 */
	public void setStepCondition(int stepValue, int stepCondition)
	{
		AppLogger.logMethodStart();
		List<ConditionItem> conditionItemList;
		List<RecipeElement> elementItemList;
		conditionItemList = recipeInfo.getConditions().getConditionItems();
		if( conditionItemList != null && conditionItemList.size()!=0)
		{
			for(ConditionItem conditionItemItem :conditionItemList)
			{
				if( !"A27".equals(conditionItemItem.getConditionId()) ) continue;
				elementItemList = conditionItemItem.getElements();
				if( elementItemList != null && elementItemList.size()!=0)
				{
					for(RecipeElement elementItem :elementItemList)
					{
						String tag = elementItem.getElementId();
						if( "step_value".equals(tag))
						{
							AppLogger.logDebug("A27_ELEMENT_STEP_VALUE");
							elementItem.setValue(String.valueOf(stepValue));
						}
						else if( "step_condition".equals(tag))
						{
							AppLogger.logDebug("A27_ELEMENT_STEP_COND");
							elementItem.setValue(String.valueOf(stepCondition));
						}
						else
						{
							AppLogger.logWarning("A27 Tag Not Match");
							continue;
						}
					}
				}else{
					AppLogger.logWarning("Condition element item unavailable");
					return;
				}
			}
		}else {
			AppLogger.logWarning("Condition item list unavailable");
		}
	}



	/**
	 * Reads activity_type and activity_condition of A4 into two ints that default to 0. Blank text
	 * keeps the default, and non-numeric text throws NumberFormatException. With items [A4 with
	 * type "2", A4 with type "5"] the type read is 5, while with [A4 with no elements, A4 with
	 * type "2"] the break leaves it at 0.
	 */
	public PointPair getActivityConditionSetting()
	{
		AppLogger.logMethodStart();
		int value1 = 0;
		int value2 = 0;
		List<ConditionItem> conditionItemList;
		List<RecipeElement> elementItemList;
		conditionItemList = recipeInfo.getConditions().getConditionItems();
		if( conditionItemList != null && conditionItemList.size()!=0)
		{
			for(ConditionItem conditionItemItem :conditionItemList)
			{
				if( !"A4".equals(conditionItemItem.getConditionId()) ) continue;
				elementItemList = conditionItemItem.getElements();
				if( elementItemList != null && elementItemList.size()!=0)
				{
					for(RecipeElement elementItem :elementItemList)
					{
						String tag = elementItem.getElementId();
						if( "activity_type".equals(tag))
						{
							AppLogger.logDebug("A4_ELEMENT_ACTIVITY_TYPE");
							String valueStr = elementItem.getValue();
							if( valueStr != null && !valueStr.isEmpty())
							{
								value1 = Integer.parseInt(valueStr);
							}
						}
						else if( "activity_condition".equals(tag))
						{
							AppLogger.logDebug("A4_ELEMENT_ACTIVITY_COND");
							String valueStr = elementItem.getValue();
							if( valueStr != null && !valueStr.isEmpty())
							{
								value2 = Integer.parseInt(valueStr);
							}
						}
						else
						{
							AppLogger.logWarning("A04 Tag Not Match");
							continue;
						}
					}
				}else{
					AppLogger.logWarning("Condition element item unavailable");
					break;
				}
			}
		}else {
			AppLogger.logWarning("Condition item list unavailable");
		}
		return new PointPair(this, value1, value2);
	}


	/**
	 * Latitude and longitude stay as text with "" as their default, so a missing element and an
	 * empty value look the same to the caller; distance and circle_condition are parsed as ints
	 * defaulting to 0. With elements latitude "35.1" and distance "200" and no others, the result
	 * carries "35.1", "", 200 and 0.
	 */
	public RecipeSummary getLatLonCondition()
	{
		AppLogger.logMethodStart();
		String valueStr1 = "";
		String valueStr2 = "";
		int value1 = 0;
		int value2 = 0;
		List<ConditionItem> conditionItemList;
		List<RecipeElement> elementItemList;
		conditionItemList = recipeInfo.getConditions().getConditionItems();
		if( conditionItemList != null && conditionItemList.size()!=0)
		{
			for(ConditionItem conditionItemItem :conditionItemList)
			{
				if( !"A5".equals(conditionItemItem.getConditionId()) ) continue;
				elementItemList = conditionItemItem.getElements();
				if( elementItemList != null && elementItemList.size()!=0)
				{
					for(RecipeElement elementItem :elementItemList)
					{
						String tag = elementItem.getElementId();
						if( "latitude".equals(tag))
						{
							AppLogger.logDebug("A5_ELEMENT_POINT_LATITUDE");
							String valueStr = elementItem.getValue();
							if( valueStr != null && !valueStr.isEmpty())
							{
								valueStr1 = valueStr;
							}
						}
						else if( "longitude".equals(tag))
						{
							AppLogger.logDebug("A5_ELEMENT_POINT_LONGITUDE");
							String valueStr = elementItem.getValue();
							if( valueStr != null && !valueStr.isEmpty())
							{
								valueStr2 = valueStr;
							}
						}
						else if( "distance".equals(tag))
						{
							AppLogger.logDebug("A5_ELEMENT_POINT_DIST");
							String valueStr = elementItem.getValue();
							if( valueStr != null && !valueStr.isEmpty())
							{
								value1 = Integer.parseInt(valueStr);
							}
						}
						else if( "circle_condition".equals(tag))
						{
							AppLogger.logDebug("A5_ELEMENT_POINT_COND");
							String valueStr = elementItem.getValue();
							if( valueStr != null && !valueStr.isEmpty())
							{
								value2 = Integer.parseInt(valueStr);
							}

						}
						else
						{
							AppLogger.logWarning("A05 Tag Not Match");
							continue;
						}
					}
				}else{
					AppLogger.logWarning("Condition element item unavailable");
					break;
				}
			}
		}else {
			AppLogger.logWarning("Condition item list unavailable");
		}
		return new RecipeSummary(this, valueStr1, valueStr2, value1, value2);
	}


	/**
	 * distance_value is returned as text, null when missing or blank, rather than parsed; float
	 * text such as "10.0" written by setDistanceCondition would make Integer.parseInt throw. Only
	 * distance_condition is parsed as an int, defaulting to 0.
	 */
	public TextSizedLabel getDistanceCondition()
	{
		AppLogger.logMethodStart();
		String valueStr = null;
		int    value = 0;
		List<ConditionItem> conditionItemList;
		List<RecipeElement> elementItemList;
		conditionItemList = recipeInfo.getConditions().getConditionItems();
		if( conditionItemList != null && conditionItemList.size()!=0)
		{
			for(ConditionItem conditionItemItem :conditionItemList)
			{
				if( !"A6".equals(conditionItemItem.getConditionId()) ) continue;
				elementItemList = conditionItemItem.getElements();
				if( elementItemList != null && elementItemList.size()!=0)
				{
				  for(RecipeElement elementItem :elementItemList)
					{
						String tag = elementItem.getElementId();
						if( "distance_value".equals(tag))
						{
							AppLogger.logDebug("A6_ELEMENT_DIST_VALUE");
							String tempStr = elementItem.getValue();
							if( tempStr != null && !tempStr.isEmpty())
							{
								valueStr = tempStr;
							}
						}
						else if( "distance_condition".equals(tag))
						{
							AppLogger.logDebug("A6_ELEMENT_DIST_COND");
							String tempStr = elementItem.getValue();
							if( tempStr != null && !tempStr.isEmpty())
							{
								value = Integer.parseInt(tempStr);
							}

						}
						else
						{
							AppLogger.logWarning("A06 Tag Not Match");
							continue;
						}
					}
				}else{
					AppLogger.logWarning("Condition element item unavailable");
					break;
				}
			}
		}else {
			AppLogger.logWarning("Condition item list unavailable");
		}
		return new TextSizedLabel(this, valueStr, value);
	}


	/**
	 * velocity_value is returned as text, null by default, so float text such as "30.0" from
	 * setVelocityCondition passes through. velocity_condition is parsed as an int, so a
	 * non-numeric value throws NumberFormatException.
	 */
	public CaptionedOrder getVelocityCondition()
	{
		AppLogger.logMethodStart();
		String valueStr = null;
		int    value = 0;
		List<ConditionItem> conditionItemList;
		List<RecipeElement> elementItemList;
		conditionItemList = recipeInfo.getConditions().getConditionItems();
		if( conditionItemList != null && conditionItemList.size()!=0)
		{
			for(ConditionItem conditionItemItem :conditionItemList)
			{
				if( !"A7".equals(conditionItemItem.getConditionId()) ) continue;
				elementItemList = conditionItemItem.getElements();
				if( elementItemList != null && elementItemList.size()!=0)
				{
				    for(RecipeElement elementItem :elementItemList)
					{
						String tag = elementItem.getElementId();
						if( "velocity_value".equals(tag))
						{
							AppLogger.logDebug("A7_ELEMENT_VELO_VALUE");
							String tempStr = elementItem.getValue();
							if( tempStr != null && !tempStr.isEmpty())
							{
								valueStr = tempStr;
							}

						}
						else if( "velocity_condition".equals(tag))
						{
							AppLogger.logDebug("A7_ELEMENT_VELO_COND");
							String tempStr = elementItem.getValue();
							if( tempStr != null && !tempStr.isEmpty())
							{
								value = Integer.parseInt(tempStr);
							}

						}
						else
						{
							AppLogger.logWarning("A07 Tag Not Match");
							continue;
						}
					}
				}else{
					AppLogger.logWarning("Condition element item unavailable");
					break;
				}
			}
		}else {
			AppLogger.logWarning("Condition item list unavailable");
		}
		return new CaptionedOrder(this, valueStr, value);
	}

	/**
	 * Both A8 values are parsed as ints, which fits the rounded text setPressureCondition writes.
	 * A file value such as "1013.25" would throw NumberFormatException, and blank text leaves 0.
	 */
	public LeftTopOffset getPressureCondition()
	{
		AppLogger.logMethodStart();
		int value1 = 0;
		int value2 = 0;
		List<ConditionItem> conditionItemList;
		List<RecipeElement> elementItemList;
		conditionItemList = recipeInfo.getConditions().getConditionItems();
		if( conditionItemList != null && conditionItemList.size()!=0)
		{
			for(ConditionItem conditionItemItem :conditionItemList)
			{
				if( !"A8".equals(conditionItemItem.getConditionId()) ) continue;
				elementItemList = conditionItemItem.getElements();
				if( elementItemList != null && elementItemList.size()!=0)
				{
					for(RecipeElement elementItem :elementItemList)
					{
						String tag = elementItem.getElementId();
						if( "pressure_value".equals(tag))
						{
							AppLogger.logDebug("A8_ELEMENT_PRESS_VALUE");
							String valueStr = elementItem.getValue();
							if( valueStr != null && !valueStr.isEmpty())
							{
								value1 = Integer.parseInt(valueStr);
							}
						}
						else if( "pressure_condition".equals(tag))
						{
							AppLogger.logDebug("A8_ELEMENT_PRESS_COND");
							String valueStr = elementItem.getValue();
							if( valueStr != null && !valueStr.isEmpty())
							{
								value2 = Integer.parseInt(valueStr);
							}

						}
						else
						{
							AppLogger.logWarning("A08 Tag Not Match");
							continue;
						}
					}
				}else{
					AppLogger.logWarning("Condition element item unavailable");
					break;
				}
			}
		}else {
			AppLogger.logWarning("Condition item list unavailable");
		}
		return new LeftTopOffset(this, value1, value2);
	}

	/**
	 * press_change_value is returned raw with a null default, so "0.5" from
	 * setPressureChangeCondition survives unchanged. press_change_condition is parsed as an int
	 * defaulting to 0.
	 */
	public KeyedWeight getPressureChangeCondition()
	{
		AppLogger.logMethodStart();
		String valueStr1 = null;
		int value2 = 0;
		List<ConditionItem> conditionItemList;
		List<RecipeElement> elementItemList;
		conditionItemList = recipeInfo.getConditions().getConditionItems();
		if( conditionItemList != null && conditionItemList.size()!=0)
		{
			for(ConditionItem conditionItemItem :conditionItemList)
			{
				if( !"A9".equals(conditionItemItem.getConditionId()) ) continue;
				elementItemList = conditionItemItem.getElements();
				if( elementItemList != null && elementItemList.size()!=0)
				{
					for(RecipeElement elementItem :elementItemList)
					{
						String tag = elementItem.getElementId();
						if( "press_change_value".equals(tag))
						{
							AppLogger.logDebug("A9_ELEMENT_PRESSCHG_VALUE");
							String valueStr = elementItem.getValue();
							if( valueStr != null && !valueStr.isEmpty())
							{
								valueStr1 = valueStr;
							}

						}
						else if( "press_change_condition".equals(tag))
						{
							AppLogger.logDebug("A9_ELEMENT_PRESSCHG_COND");
							String valueStr = elementItem.getValue();
							if( valueStr != null && !valueStr.isEmpty())
							{
								value2 = Integer.parseInt(valueStr);
							}

						}
						else
						{
							AppLogger.logWarning("A09 Tag Not Match");
							continue;
						}
					}
				}else{
					AppLogger.logWarning("Condition element item unavailable");
					break;
				}
			}
		}else {
			AppLogger.logWarning("Condition item list unavailable");
		}
		return new KeyedWeight(this, valueStr1, value2);
	}

	/**
	 * Returns altitude_value as text, null when missing or blank, and altitude_condition as an int
	 * defaulting to 0. An element-less A10 item stops the scan and keeps any earlier values.
	 */
	public TextValueEntry getAltitudeCondition()
	{
		AppLogger.logMethodStart();
		String valueStr1 = null;
		int value2 = 0;
		List<ConditionItem> conditionItemList;
		List<RecipeElement> elementItemList;
		conditionItemList = recipeInfo.getConditions().getConditionItems();
		if( conditionItemList != null && conditionItemList.size()!=0)
		{
			for(ConditionItem conditionItemItem :conditionItemList)
			{
				if( !"A10".equals(conditionItemItem.getConditionId()) ) continue;
				elementItemList = conditionItemItem.getElements();
				if( elementItemList != null && elementItemList.size()!=0)
				{
					for(RecipeElement elementItem :elementItemList)
					{
						String tag = elementItem.getElementId();
						if( "altitude_value".equals(tag))
						{
							AppLogger.logDebug("A10_ELEMENT_ALTI_VALUE");
							String valueStr = elementItem.getValue();
							if( valueStr != null && !valueStr.isEmpty())
							{
								valueStr1 = valueStr;
							}
						}
						else if( "altitude_condition".equals(tag))
						{
							AppLogger.logDebug("A10_ELEMENT_ALTI_COND");
							String valueStr = elementItem.getValue();
							if( valueStr != null && !valueStr.isEmpty())
							{
								value2 = Integer.parseInt(valueStr);
							}

						}
						else
						{
							AppLogger.logWarning("A10 Tag Not Match");
							continue;
						}
					}
				}else{
					AppLogger.logWarning("Condition element item unavailable");
					break;
				}
			}
		}else {
			AppLogger.logWarning("Condition item list unavailable");
		}
		return new TextValueEntry(this, valueStr1, value2);
	}

	/**
	 * Float.parseFloat accepts both the whole-number text written by setAltitudeChangeCondition
	 * and decimal text from a file: "3" gives 3.0f and "2.5" gives 2.5f. The default is 0f, and
	 * text like "abc" throws NumberFormatException.
	 */
	public AmountEntry getAltitudeChangeCondition()
	{
		AppLogger.logMethodStart();
		float value1 = 0;
		int value2 = 0;
		List<ConditionItem> conditionItemList;
		List<RecipeElement> elementItemList;
		conditionItemList = recipeInfo.getConditions().getConditionItems();
		if( conditionItemList != null && conditionItemList.size()!=0)
		{
			for(ConditionItem conditionItemItem :conditionItemList)
			{
				if( !"A11".equals(conditionItemItem.getConditionId()) ) continue;
				elementItemList = conditionItemItem.getElements();
				if( elementItemList != null && elementItemList.size()!=0)
				{
					for(RecipeElement elementItem :elementItemList)
					{
						String tag = elementItem.getElementId();
						if( "alti_change_value".equals(tag))
						{
							AppLogger.logDebug("A11_ELEMENT_ALTICHG_VALUE");
							String valueStr = elementItem.getValue();
							if( valueStr != null && !valueStr.isEmpty())
							{
								value1 = Float.parseFloat(valueStr);
							}

						}
						else if( "alti_change_condition".equals(tag))
						{
							AppLogger.logDebug("A11_ELEMENT_ALTICHG_COND");
							String valueStr = elementItem.getValue();
							if( valueStr != null && !valueStr.isEmpty())
							{
								value2 = Integer.parseInt(valueStr);
							}
						}
						else
						{
							AppLogger.logWarning("A11 Tag Not Match");
							continue;
						}
					}
				}else{
					AppLogger.logWarning("Condition element item unavailable");
					break;
				}
			}
		}else {
			AppLogger.logWarning("Condition item list unavailable");
		}
		return new AmountEntry(this, value1, value2);
	}

	/**
	 * Returns only the goalalti_remain text, null when missing or blank. goalalti_goalheight is
	 * skipped here and is read instead through getGoalAltitudeHeight.
	 */
	public LabelEntry getGoalAltitudeCondition()
	{
		AppLogger.logMethodStart();
		String value1 = null;
		List<ConditionItem> conditionItemList;
		List<RecipeElement> elementItemList;
		conditionItemList = recipeInfo.getConditions().getConditionItems();
		if( conditionItemList != null && conditionItemList.size()!=0)
		{
			for(ConditionItem conditionItemItem :conditionItemList)
			{
				if( !"A12".equals(conditionItemItem.getConditionId()) ) continue;
				elementItemList = conditionItemItem.getElements();
				if( elementItemList != null && elementItemList.size()!=0)
				{
					for(RecipeElement elementItem :elementItemList)
					{
						String tag = elementItem.getElementId();
						if( "goalalti_goalheight".equals(tag))
						{
							AppLogger.logDebug("A12_ELEMENT_GOALALTI_GOAL");
							continue;
						}
						if( "goalalti_remain".equals(tag))
						{
							AppLogger.logDebug("A12_ELEMENT_GOALALTI_REM");
							String valueStr = elementItem.getValue();
							if( valueStr != null && !valueStr.isEmpty())
							{
								value1 = valueStr;
							}

						}
						else
						{
							AppLogger.logWarning("A10 Tag Not Match");
							continue;
						}
					}
				}else{
					AppLogger.logWarning("Condition element item unavailable");
					break;
				}
			}
		}else {
			AppLogger.logWarning("Condition item list unavailable");
		}
		return new LabelEntry(this, value1);
	}

	/**
	 * Reads sun_condition and sun_time_diff of A13 as ints, both 0 by default. A negative
	 * difference such as "-30" parses to -30.
	 */
	public RangeEntry getSunCondition()
	{
		AppLogger.logMethodStart();
		int value1 = 0;
		int value2 = 0;
		List<ConditionItem> conditionItemList;
		List<RecipeElement> elementItemList;
		conditionItemList = recipeInfo.getConditions().getConditionItems();
		if( conditionItemList != null && conditionItemList.size()!=0)
		{
			for(ConditionItem conditionItemItem :conditionItemList)
			{
				if( !"A13".equals(conditionItemItem.getConditionId()) ) continue;
				elementItemList = conditionItemItem.getElements();
				if( elementItemList != null && elementItemList.size()!=0)
				{
					for(RecipeElement elementItem :elementItemList)
					{
						String tag = elementItem.getElementId();
						if( "sun_condition".equals(tag))
						{
							AppLogger.logDebug("A13_ELEMENT_SUN_COND");
							String valueStr = elementItem.getValue();
							if( valueStr != null && !valueStr.isEmpty())
							{
								value1 = Integer.parseInt(valueStr);
							}

						}
						else if( "sun_time_diff".equals(tag))
						{
							AppLogger.logDebug("A13_ELEMENT_SUN_DIFF");
							String valueStr = elementItem.getValue();
							if( valueStr != null && !valueStr.isEmpty())
							{
								value2 = Integer.parseInt(valueStr);
							}

						}
						else
						{
							AppLogger.logWarning("A13 Tag Not Match");
							continue;
						}
					}
				}else{
					AppLogger.logWarning("Condition element item unavailable");
					break;
				}
			}
		}else {
			AppLogger.logWarning("Condition item list unavailable");
		}
		return new RangeEntry(this, value1, value2);
	}

	/**
	 * Returns the three A14 values as stored, without undoing setFishingCondition's inversion.
	 * After setFishingCondition(1, c, d), the first value read is 4.
	 */
	public TripleEntry getFishingCondition()
	{
		AppLogger.logMethodStart();
		int value1 = 0;
		int value2 = 0;
		int value3 = 0;
		List<ConditionItem> conditionItemList;
		List<RecipeElement> elementItemList;
		conditionItemList = recipeInfo.getConditions().getConditionItems();
		if( conditionItemList != null && conditionItemList.size()!=0)
		{
			for(ConditionItem conditionItemItem :conditionItemList)
			{
				if( !"A14".equals(conditionItemItem.getConditionId()) ) continue;
				elementItemList = conditionItemItem.getElements();
				if( elementItemList != null && elementItemList.size()!=0)
				{
					for(RecipeElement elementItem :elementItemList)
					{
						String tag = elementItem.getElementId();
						if( "fishing_level".equals(tag))
						{
							AppLogger.logDebug("A14_ELEMENT_FISH_LEVEL");
							String valueStr = elementItem.getValue();
							if( valueStr != null && !valueStr.isEmpty())
							{
								value1 = Integer.parseInt(valueStr);
							}
						}
						else if( "fishing_condition".equals(tag))
						{
							AppLogger.logDebug("A14_ELEMENT_FISH_COND");
							String valueStr = elementItem.getValue();
							if( valueStr != null && !valueStr.isEmpty())
							{
								value2 = Integer.parseInt(valueStr);
							}

						}
						else if( "fishing_time_diff".equals(tag))
						{
							AppLogger.logDebug("A14_ELEMENT_FISH_DIFF");
							String valueStr = elementItem.getValue();
							if( valueStr != null && !valueStr.isEmpty())
							{
								value3 = Integer.parseInt(valueStr);
							}

						}
						else
						{
							AppLogger.logWarning("A14 Tag Not Match");
							continue;
						}
					}
				}else{
					AppLogger.logWarning("Condition element item unavailable");
					break;
				}
			}
		}else {
			AppLogger.logWarning("Condition item list unavailable");
		}
		return new TripleEntry(this, value1, value2, value3);
	}

	/**
	 * tide_point is taken without the null and blank filter the other tags get. A present but
	 * empty point comes back as "", and a later A15 item's point replaces an earlier one even when
	 * its value is null.
	 */
	public LabelRangeEntry getTideCondition()
	{
		AppLogger.logMethodStart();
		String valueStr1 = null;
		int value2 = 0;
		int value3 = 0;
		List<ConditionItem> conditionItemList;
		List<RecipeElement> elementItemList;
		conditionItemList = recipeInfo.getConditions().getConditionItems();
		if( conditionItemList != null && conditionItemList.size()!=0)
		{
			for(ConditionItem conditionItemItem :conditionItemList)
			{
				if( !"A15".equals(conditionItemItem.getConditionId()) ) continue;
				elementItemList = conditionItemItem.getElements();
				if( elementItemList != null && elementItemList.size()!=0)
				{
					for(RecipeElement elementItem :elementItemList)
					{
						String tag = elementItem.getElementId();
						if( "tide_point".equals(tag))
						{
							AppLogger.logDebug("A15_ELEMENT_TIDE_POINT");
							valueStr1 = elementItem.getValue();
						}
						else if( "tide_condition".equals(tag))
						{
							AppLogger.logDebug("A15_ELEMENT_TIDE_COND");
							String valueStr = elementItem.getValue();
							if( valueStr != null && !valueStr.isEmpty())
							{
								value2 = Integer.parseInt(valueStr);
							}
						}
						else if( "tide_time_diff".equals(tag))
						{
							AppLogger.logDebug("A15_ELEMENT_TIDE_DIFF");
							String valueStr = elementItem.getValue();
							if( valueStr != null && !valueStr.isEmpty())
							{
								value3 = Integer.parseInt(valueStr);
							}
						}
						else
						{
							AppLogger.logWarning("A15 Tag Not Match");
							continue;
						}
					}
				}else{
					AppLogger.logWarning("Condition element item unavailable");
					break;
				}
			}
		}else {
			AppLogger.logWarning("Condition item list unavailable");
		}
		return new LabelRangeEntry(this, valueStr1, value2, value3);
	}


	/**
	 * Returns calorie_value as text, null by default, and calorie_condition as an int defaulting
	 * to 0. An element-less A20 item ends the scan.
	 */
	public LabelCountEntry getCalorieCondition()
	{
		AppLogger.logMethodStart();
		String valueStr1 = null;
		int value2 = 0;
		List<ConditionItem> conditionItemList;
		List<RecipeElement> elementItemList;
		conditionItemList = recipeInfo.getConditions().getConditionItems();
		if( conditionItemList != null && conditionItemList.size()!=0)
		{
			for(ConditionItem conditionItemItem :conditionItemList)
			{
				if( !"A20".equals(conditionItemItem.getConditionId()) ) continue;
				elementItemList = conditionItemItem.getElements();
				if( elementItemList != null && elementItemList.size()!=0)
				{
					for(RecipeElement elementItem :elementItemList)
					{
						String tag = elementItem.getElementId();
						if( "calorie_value".equals(tag))
						{
							AppLogger.logDebug("A20_ELEMENT_CALO_VALUE");
							String valueStr = elementItem.getValue();
							if( valueStr != null && !valueStr.isEmpty())
							{
								valueStr1 = valueStr;
							}

						}
						else if( "calorie_condition".equals(tag))
						{
							AppLogger.logDebug("A20_ELEMENT_CALO_COND");
							String valueStr = elementItem.getValue();
							if( valueStr != null && !valueStr.isEmpty())
							{
								value2 = Integer.parseInt(valueStr);
							}

						}
						else
						{
							AppLogger.logWarning("A20 Tag Not Match");
							continue;
						}
					}
				}else{
					AppLogger.logWarning("Condition element item unavailable");
					break;
				}
			}
		}else {
			AppLogger.logWarning("Condition item list unavailable");
		}
		return new LabelCountEntry(this, valueStr1, value2);
	}

	/**
	 * Reads pertime_condition of A21 as an int, 0 when absent or blank. An A21 item with no
	 * elements ends the scan and keeps whatever was read from earlier A21 items.
	 */
	public RecipeOwnerIndex getPerTimeCondition()
	{
		AppLogger.logMethodStart();
		int value = 0;
		List<ConditionItem> conditionItemList;
		List<RecipeElement> elementItemList;
		conditionItemList = recipeInfo.getConditions().getConditionItems();
		if( conditionItemList != null && conditionItemList.size()!=0)
		{
			for(ConditionItem conditionItemItem :conditionItemList)
			{
				if( !"A21".equals(conditionItemItem.getConditionId()) ) continue;
				elementItemList = conditionItemItem.getElements();
				if( elementItemList != null && elementItemList.size()!=0)
				{
					for(RecipeElement elementItem :elementItemList)
					{
						String tag = elementItem.getElementId();
						if( "pertime_condition".equals(tag))
						{
							AppLogger.logDebug("A21_ELEMENT_PERTIME_COND");
							String valueStr = elementItem.getValue();
							if( valueStr != null && !valueStr.isEmpty())
							{
								value = Integer.parseInt(valueStr);
							}
						}
						else
						{
							AppLogger.logWarning("A21 Tag Not Match");
							continue;
						}
					}
				}else{
					AppLogger.logWarning("Condition element item unavailable");
					break;
				}
			}
		}else {
			AppLogger.logWarning("Condition item list unavailable");
		}
		return new RecipeOwnerIndex(this, value);
	}

	/**
	 * Reads activity_exe_target and activity_exe_condition of A22 as two ints, each defaulting to
	 * 0. Non-numeric text throws NumberFormatException.
	 */
	public RowColumnPosition getActivityExeCondition()
	{
		AppLogger.logMethodStart();
		int value1 = 0;
		int value2 = 0;
		List<ConditionItem> conditionItemList;
		List<RecipeElement> elementItemList;
		conditionItemList = recipeInfo.getConditions().getConditionItems();
		if( conditionItemList != null && conditionItemList.size()!=0)
		{
			for(ConditionItem conditionItemItem :conditionItemList)
			{
				if( !"A22".equals(conditionItemItem.getConditionId()) ) continue;
				elementItemList = conditionItemItem.getElements();
				if( elementItemList != null && elementItemList.size()!=0)
				{
					for(RecipeElement elementItem :elementItemList)
					{
						String tag = elementItem.getElementId();
						if( "activity_exe_target".equals(tag))
						{
							AppLogger.logDebug("A22_ELEMENT_ACTEXE_TARGET");
							String valueStr = elementItem.getValue();
							if( valueStr != null && !valueStr.isEmpty())
							{
								value1 = Integer.parseInt(valueStr);
							}
						}
						else if( "activity_exe_condition".equals(tag))
						{
							AppLogger.logDebug("A22_ELEMENT_ACTEXE_COND");
							String valueStr = elementItem.getValue();
							if( valueStr != null && !valueStr.isEmpty())
							{
								value2 = Integer.parseInt(valueStr);
							}
						}
						else
						{
							AppLogger.logWarning("A22 Tag Not Match");
							continue;
						}
					}
				}else{
					AppLogger.logWarning("Condition element item unavailable");
					break;
				}
			}
		}else {
			AppLogger.logWarning("Condition item list unavailable");
		}
		return new RowColumnPosition(this, value1, value2);
	}


	/**
	 * slope_value is kept as text, null by default, even though setSlopeCondition writes int text.
	 * slope_condition is parsed as an int defaulting to 0.
	 */
	public LabeledCount getSlopeCondition()
	{
		AppLogger.logMethodStart();
		String value1 = null;
		int value2 = 0;
		List<ConditionItem> conditionItemList;
		List<RecipeElement> elementItemList;
		conditionItemList = recipeInfo.getConditions().getConditionItems();
		if( conditionItemList != null && conditionItemList.size()!=0)
		{
			for(ConditionItem conditionItemItem :conditionItemList)
			{
				if( !"A23".equals(conditionItemItem.getConditionId()) ) continue;
				elementItemList = conditionItemItem.getElements();
				if( elementItemList != null && elementItemList.size()!=0)
				{
					for(RecipeElement elementItem :elementItemList)
					{
						String tag = elementItem.getElementId();
						if( "slope_value".equals(tag))
						{
							AppLogger.logDebug("A23_ELEMENT_SLOPE_VALUE");
							String valueStr = elementItem.getValue();
							if( valueStr != null && !valueStr.isEmpty())
							{
								value1 = valueStr;
							}

						}
						else if( "slope_condition".equals(tag))
						{
							AppLogger.logDebug("A23_ELEMENT_SLOPE_COND");
							String valueStr = elementItem.getValue();
							if( valueStr != null && !valueStr.isEmpty())
							{
								value2 = Integer.parseInt(valueStr);
							}

						}
						else
						{
							AppLogger.logWarning("A23 Tag Not Match");
							continue;
						}
					}
				}else{
					AppLogger.logWarning("Condition element item unavailable");
					break;
				}
			}
		}else {
			AppLogger.logWarning("Condition item list unavailable");
		}
		return new LabeledCount(this, value1, value2);
	}

	/**
	 * step_value is returned as text, null when missing or blank, and step_condition as an int
	 * defaulting to 0. It follows the same break rule for an element-less A27 item.
	 */
	public TitledLevel getStepCondition()
	{
		AppLogger.logMethodStart();
		String value1 = null;
		int value2 = 0;
		List<ConditionItem> conditionItemList;
		List<RecipeElement> elementItemList;
		conditionItemList = recipeInfo.getConditions().getConditionItems();
		if( conditionItemList != null && conditionItemList.size()!=0)
		{
			for(ConditionItem conditionItemItem :conditionItemList)
			{
				if( !"A27".equals(conditionItemItem.getConditionId()) ) continue;
				elementItemList = conditionItemItem.getElements();
				if( elementItemList != null && elementItemList.size()!=0)
				{
					for(RecipeElement elementItem :elementItemList)
					{
						String tag = elementItem.getElementId();
						if( "step_value".equals(tag))
						{
							AppLogger.logDebug("A27_ELEMENT_STEP_VALUE");
							String valueStr = elementItem.getValue();
							if( valueStr != null && !valueStr.isEmpty())
							{
								value1 = valueStr;
							}

						}
						else if( "step_condition".equals(tag))
						{
							AppLogger.logDebug("A27_ELEMENT_STEP_COND");
							String valueStr = elementItem.getValue();
							if( valueStr != null && !valueStr.isEmpty())
							{
								value2 = Integer.parseInt(valueStr);
							}

						}
						else
						{
							AppLogger.logWarning("A27 Tag Not Match");
							continue;
						}
					}
				}else{
					AppLogger.logWarning("Condition element item unavailable");
					break;
				}
			}
		}else {
			AppLogger.logWarning("Condition item list unavailable");
		}
		return new TitledLevel(this, value1, value2);
	}

	/**
	 * Reads phone_battery_rem of A29 as an int defaulting to 0. Whatever setBatteryRemaining
	 * stored, including out-of-range numbers, comes back unchanged.
	 */
	public RecipeIdHolder getBatteryCondition()
	{
		AppLogger.logMethodStart();
		int value1 = 0;
		List<ConditionItem> conditionItemList;
		List<RecipeElement> elementItemList;
		conditionItemList = recipeInfo.getConditions().getConditionItems();
		if( conditionItemList != null && conditionItemList.size()!=0)
		{
			for(ConditionItem conditionItemItem :conditionItemList)
			{
				if( !"A29".equals(conditionItemItem.getConditionId()) ) continue;
				elementItemList = conditionItemItem.getElements();
				if( elementItemList != null && elementItemList.size()!=0)
				{
					for(RecipeElement elementItem :elementItemList)
					{
						String tag = elementItem.getElementId();
						if( "phone_battery_rem".equals(tag))
						{
							AppLogger.logDebug("A29_ELEMENT_PHONE_BATT_REM");
							String valueStr = elementItem.getValue();
							if( valueStr != null && !valueStr.isEmpty())
							{
								value1 = Integer.parseInt(valueStr);
							}
						}
						else
						{
							AppLogger.logWarning("A29 Tag Not Match");
							continue;
						}
					}
				}else{
					AppLogger.logWarning("Condition element item unavailable");
					break;
				}
			}
		}else {
			AppLogger.logWarning("Condition item list unavailable");
		}
		return new RecipeIdHolder(this, value1);
	}


	/**
	 * Reads notify_type of B1 as an int defaulting to 0. Unlike the condition getters, an
	 * element-less B1 item breaks out of the scan without logging a warning.
	 */
	public RecipeCountA getNotifyCondition()
	{
		AppLogger.logMethodStart();
		int value = 0;
		List<ActionItem> actionItemList;
		List<RecipeElement> elementItemList;
		actionItemList = recipeInfo.getActions().getActionItems();
		if( actionItemList != null && actionItemList.size()!=0)
		{
			for(ActionItem actionItemItem :actionItemList)
			{
				if( !"B1".equals(actionItemItem.getActionId()) ) continue;
				elementItemList = actionItemItem.getElements();
				if( elementItemList != null && elementItemList.size()!=0)
				{
					for(RecipeElement elementItem :elementItemList)
					{
						String tag = elementItem.getElementId();
						if( "notify_type".equals(tag))
						{
							AppLogger.logDebug("B01_ELEMENT_NOTIFY_TYPE");
							String valueStr = elementItem.getValue();
							if( valueStr != null && !valueStr.isEmpty())
							{
								value = Integer.parseInt(valueStr);
							}
						}
						else
						{
							AppLogger.logWarning("B01 Tag Not Match");
							continue;
						}
					}
				}else{
					break;
				}
			}
		}else {
			AppLogger.logWarning("Action item list unavailable");
		}
		return new RecipeCountA(this, value);
	}
	/**
	 * The A3 time_duration text as setDurationTime stored it, or null when absent or blank. The
	 * same break-on-empty scan as the getters above applies.
	 */
	public String getDurationTime()
	{
		AppLogger.logMethodStart();
		return getConditionValue("A3", "time_duration");
	}

	/**
	 * The A12 goalalti_goalheight text, or null when absent or blank.
	 */
	public String getGoalAltitudeHeight()
	{
		AppLogger.logMethodStart();
		return getConditionValue("A12", "goalalti_goalheight");
	}

	/**
	 * Writes the A12 goal height as given; the remaining height is left to setGoalAltitudeRemain.
	 * The empty-item rule of setDistanceCondition applies.
	 */
	public void setGoalAltitudeHeight(String height)
	{
		AppLogger.logMethodStart();
		List<ConditionItem> conditionItemList;
		List<RecipeElement> elementItemList;
		conditionItemList = recipeInfo.getConditions().getConditionItems();
		if( conditionItemList != null && conditionItemList.size()!=0)
		{
			for(ConditionItem conditionItemItem :conditionItemList)
			{
				if( !"A12".equals(conditionItemItem.getConditionId()) ) continue;
				elementItemList = conditionItemItem.getElements();
				if( elementItemList != null && elementItemList.size()!=0)
				{
					for(RecipeElement elementItem :elementItemList)
					{
						// Elements with other tags, goalalti_remain included, are passed over
						// without the mismatch warning the other setters log.
						if( "goalalti_goalheight".equals(elementItem.getElementId()))
						{
							AppLogger.logDebug("A12_ELEMENT_GOALALTI_GOAL");
							// height is passed straight to setValue, so a null argument is not
							// turned into the text "null" as it is in setGoalAltitudeRemain.
							elementItem.setValue(height);
						}
					}
				}else{
					AppLogger.logWarning("Condition element item unavailable");
					return;
				}
			}
		}else {
			AppLogger.logWarning("Condition item list unavailable");
		}
	}

	/**
	 * Text of the element tagged elementId under the conditions with id conditionId; null when
	 * absent or blank. A matching item with no elements ends the scan.
	 */
	private String getConditionValue(String conditionId, String elementId)
	{
		String value = null;
		List<ConditionItem> conditionItemList;
		List<RecipeElement> elementItemList;
		conditionItemList = recipeInfo.getConditions().getConditionItems();
		if( conditionItemList != null && conditionItemList.size()!=0)
		{
			for(ConditionItem conditionItemItem :conditionItemList)
			{
				if( !conditionId.equals(conditionItemItem.getConditionId()) ) continue;
				elementItemList = conditionItemItem.getElements();
				if( elementItemList != null && elementItemList.size()!=0)
				{
					for(RecipeElement elementItem :elementItemList)
					{
						String valueStr = elementItem.getValue();
						// The value is fetched before the tag test, and a match needs both the
						// right tag and non-blank text. The last qualifying element across all
						// matching items wins, so with duplicate tags the final one is returned.
						if( elementId.equals(elementItem.getElementId()) && valueStr != null && !valueStr.isEmpty())
						{
							value = valueStr;
						}
					}
				}else{
					AppLogger.logWarning("Condition element item unavailable");
					// As in the other getters, break ends the item loop, so a value already found
					// in an earlier matching item is still returned.
					break;
				}
			}
		}else {
			AppLogger.logWarning("Condition item list unavailable");
		}
		return value;
	}
}
