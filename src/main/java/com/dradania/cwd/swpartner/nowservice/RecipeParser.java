/*
 * Turns an XML recipe, read from an app-private file or given as a string, into a RecipeController
 * that holds monitors and one display card. loadRecipe reads the file through readFile and hands
 * the text to parseRecipe, whose pull-parser loop maps each tag name to a numeric id with
 * lookupId. Start tags with ids 1–29 add a monitor through createActivity, and ids 101–126 set the
 * card through createCard. Text is routed by id through applyValue, which sets controller-level
 * values itself and passes monitor conditions and card display options on to applyCondition and
 * applyDisplay. Those setters cast the most recently added monitor or the current card, so in the
 * XML each setting tag must follow the tag that created its target, and the id tag must come
 * before them so they are built with the right recipe id.
 */
package com.dradania.cwd.swpartner.nowservice;

import android.content.Context;
import android.util.Xml;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * PartnerKitのxmlレシピを読み取り、レシピクラスに反映する
 * 
 * xmlの書式とapplyValue()とは連携しているので注意
 * 
 */
public class RecipeParser {
	/**
	 * Ids of the "modify" and "value" tags in paramTable. A "value" tag carries the text for the
	 * nearest enclosing setting tag, and a "modify" tag may sit between the two without breaking
	 * that link.
	 */
	private final static int TAG_MODIFY = 304;
	private final static int TAG_ARG = 305;

	/**
	 * レシピファイルの読み込み。
	 * 
	 * @param context
	 *            アプリのコンテキスト
	 * @param filename
	 *            設定ファイル名
	 * @return 読み込んだレシピが設定されたレシピコントローラ。読み出し失敗時はnull。
	 */
	public RecipeController loadRecipe(Context context, String filename) {
		String xmldata;
		RecipeController recipe = null;
		// A null context or filename, a missing file, or a read failure all give null. Otherwise
		// the result is whatever parseRecipe returns, which is also null on a parse error.
		if (context != null && filename != null) {
			xmldata = readFile(context, filename);

			if (xmldata != null) {
				recipe = parseRecipe(context, xmldata);
			}
		}
		return recipe;
	}

	/**
	 * xmlから内容を読み取りレシピコントローラを設定する。
	 * 
	 * @param context
	 *            アプリのコンテキスト
	 * @param xmldata
	 *            設定ファイルの内容
	 * @return 各レシピが設定されたレシピコントローラ。解析失敗時はnull。
	 */
	public RecipeController parseRecipe(Context context, String xmldata) {
		XmlPullParser parser = Xml.newPullParser();
		// condition holds the id of the tag whose content is being read, or -1 after any end tag.
		// save_condition holds the id of the setting tag that an inner "value" tag should apply
		// to.
		int condition = 0;
		int save_condition = 0;
		StringBuilder sb = new StringBuilder();
		// Built before parsing and filled in document order with each created monitor, card and
		// setting. It is returned only if the whole document parses.
		RecipeController controller = new RecipeController();

		if (null != xmldata) {
			try {
				parser.setInput(new StringReader(xmldata));
				// The loop starts at START_DOCUMENT and advances with next() at the bottom, so
				// every event, including whitespace text, passes through the switch exactly once.
				int eventType = parser.getEventType();

				while (XmlPullParser.END_DOCUMENT != eventType) {
					// バッファをクリアする
					sb.setLength(0);
					switch (eventType) {
					case XmlPullParser.START_TAG:
						sb.append(parser.getName());

						NowServiceLog.logDebug("START TAG:" + sb.toString());

						// For <moment_time><value>07:30</value></moment_time>: at moment_time,
						// which is neither modify nor value, save_condition becomes -1 and
						// condition becomes 202. At value, condition is still 202, so
						// save_condition becomes 202. A modify between them leaves save_condition
						// at 202, because condition is then 304. After an end tag condition is -1,
						// so a second value under the same parent keeps save_condition at -1.
						if (TAG_MODIFY != lookupId(sb.toString()) && TAG_ARG != lookupId(sb.toString())) {
							save_condition = -1;
						} else if (TAG_MODIFY != condition && TAG_ARG != condition && -1 != condition) {
							save_condition = condition;
						}

						// condition is overwritten only after save_condition has been updated,
						// because that update has to see the previous tag's id.
						condition = lookupId(sb.toString());

						// Only creation tags trigger work here. cond_common (0), act_common (100),
						// setting tags and unknown tags (-1) fall outside both ranges.
						if (1 <= condition && 29 >= condition) {
							createActivity(context, condition, controller);
						} else if (101 <= condition && 126 >= condition) {
							createCard(context, condition, controller);
						}
						break;
					case XmlPullParser.TEXT:
						// Value text goes to the saved parent id, which is then cleared, so only
						// the first value under a parent is applied. Any other text, including
						// whitespace between tags, goes to the current tag's id.
						if (TAG_ARG == condition) {
							applyValue(context, parser.getText(), save_condition, controller);
							save_condition = -1;
						} else {
							applyValue(context, parser.getText(), condition, controller);
						}
						break;
					case XmlPullParser.END_TAG:
						NowServiceLog.logDebug("END TAG:" + parser.getName());
						// Resetting on every end tag means text after a closing tag, such as
						// trailing whitespace, is applied to id -1 and ignored.
						condition = -1;
						break;
					default:
						break;
					}
					eventType = parser.next();
				}
			} catch (XmlPullParserException e) {
				// Exceptions from applyValue's unguarded parsing also reach these handlers. An
				// ArrayIndexOutOfBoundsException comes from a time string with too few
				// colon-separated parts, for example "12:30" given where hh:mm:ss is expected.
				e.printStackTrace();
				// Any XML, IO or value parse error discards the partly built controller and returns null.
				return null;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			} catch (NumberFormatException e) {
				e.printStackTrace();
				return null;
			} catch (ArrayIndexOutOfBoundsException e) {
				e.printStackTrace();
				return null;
			}
		}
		// Also reached when xmldata is null, in which case the empty controller is returned rather
		// than null.
		return controller;
	}

	// レシピに記載できるxmlキーとアプリ内部IDの変換用データテーブル
	private final CodeLabel[] paramTable = { new CodeLabel(300, "id"), new CodeLabel(301, "strength"),
			new CodeLabel(302, "deadline"), new CodeLabel(303, "probation"), new CodeLabel(0, "cond_common"),
			// アクティビティレシピ ここから
			new CodeLabel(1, "A1"), new CodeLabel(2, "A2"), new CodeLabel(3, "A3"), new CodeLabel(4, "A4"),
			new CodeLabel(5, "A5"), new CodeLabel(6, "A6"), new CodeLabel(7, "A7"), new CodeLabel(8, "A8"),
			new CodeLabel(9, "A9"), new CodeLabel(10, "A10"), new CodeLabel(11, "A11"), new CodeLabel(12, "A12"),
			new CodeLabel(13, "A13"), new CodeLabel(14, "A14"), new CodeLabel(15, "A15"), new CodeLabel(20, "A20"),
			new CodeLabel(21, "A21"), new CodeLabel(22, "A22"), new CodeLabel(23, "A23"), new CodeLabel(27, "A27"),
			new CodeLabel(29, "A29"),
			// NowCard ここから
			new CodeLabel(100, "act_common"), new CodeLabel(101, "B1"), new CodeLabel(104, "B4"),
			new CodeLabel(105, "B5"), new CodeLabel(106, "B6"), new CodeLabel(115, "B15"), new CodeLabel(119, "B19"),
			new CodeLabel(122, "B22"), new CodeLabel(123, "B23"), new CodeLabel(125, "B25"), new CodeLabel(126, "B26"),
			// A1 ここから
			new CodeLabel(201, "activity_measure"), new CodeLabel(202, "moment_time"),
			new CodeLabel(203, "moment_time_diff"),
			// A2 ここから
			new CodeLabel(204, "start_time"), new CodeLabel(205, "end_time"), new CodeLabel(206, "time_duration"), new CodeLabel(207, "activity_type"),
			new CodeLabel(208, "activity_condition"), new CodeLabel(209, "latitude"), new CodeLabel(210, "longitude"),
			new CodeLabel(211, "distance"), new CodeLabel(212, "circle_condition"),

			new CodeLabel(213, "distance_value"), new CodeLabel(214, "distance_condition"),

			new CodeLabel(215, "velocity_value"), new CodeLabel(216, "velocity_condition"),

			new CodeLabel(217, "pressure_value"), new CodeLabel(218, "pressure_condition"),

			new CodeLabel(219, "press_change_value"), new CodeLabel(220, "press_change_condition"),

			new CodeLabel(221, "altitude_value"), new CodeLabel(222, "altitude_condition"),

			new CodeLabel(223, "alti_change_value"), new CodeLabel(224, "alti_change_condition"),

			new CodeLabel(225, "goalalti_goalheight"), new CodeLabel(226, "goalalti_remain"),

			new CodeLabel(227, "sun_condition"), new CodeLabel(228, "sun_time_diff"),

			new CodeLabel(229, "fishing_level"), new CodeLabel(230, "fishing_condition"),
			new CodeLabel(231, "fishing_time_diff"),

			new CodeLabel(232, "tide_point"), new CodeLabel(233, "tide_condition"),
			new CodeLabel(234, "tide_time_diff"), new CodeLabel(235, "calorie_condition"),
			new CodeLabel(236, "calorie_value"), new CodeLabel(237, "pertime_condition"),
			new CodeLabel(238, "activity_exe_target"), new CodeLabel(239, "activity_exe_condition"),
			new CodeLabel(240, "slope_condition"), new CodeLabel(241, "slope_value"),

			new CodeLabel(242, "step_condition"), new CodeLabel(243, "step_value"),

			// A29
			new CodeLabel(244, "phone_battery_rem"),

			// 背景
			new CodeLabel(245, "background"),

			// アプリ設定
			new CodeLabel(246, "function"),

			// B1 ここから(アプリに設定)
			new CodeLabel(247, "notify_type"),

			// B6(アプリに設定)
			new CodeLabel(248, "press_disp_type"),

			// B15
			new CodeLabel(249, "remind_img"), new CodeLabel(250, "remind_text"),

			// B23
			new CodeLabel(251, "alti_disp_type"),

			// B25(アプリに設定)
			new CodeLabel(252, "map_radius"),

			// xmlファイル用
			new CodeLabel(304, "modify"), new CodeLabel(305, "value"),

			// B22(アプリに設定)
			new CodeLabel(253, "step_text") };

	/**
	 * Linear, case-sensitive search of paramTable that returns the code of the first matching
	 * label, or -1 for an unknown tag. For example, "A13" gives 13 and "Value" gives -1.
	 */
	private int lookupId(String key) {
		int value = -1;

		for (CodeLabel aParamTable : paramTable) {
			if (aParamTable.label.equals(key)) {
				value = aParamTable.code;
				break;
			}
		}

		return value;
	}

	/**
	 * Routes one text value by tag id. The ids handled here change the controller or its device
	 * directly. All other ids go to applyParameter, whose own catch keeps bad values from ending
	 * the parse.
	 */
	private void applyValue(Context context, String id_value, int id_name, RecipeController controller) {
		// Empty text and text starting with a newline or tab, such as the indentation between
		// nested tags, are skipped before any parsing.
		if (id_value.equals("")) {
			NowServiceLog.logVerbose("illegal string = \"\" ");
			return;
		}

		if (id_value.startsWith("\n")) {
			NowServiceLog.logVerbose("illegal string = \"\\n\"");
			return;
		}

		if (id_value.startsWith("\t")) {
			NowServiceLog.logVerbose("illegal string = \"\\t\"");
			return;
		}

		// Integer.parseInt and the time parsers in these cases run outside any try. Bad text for
		// 201, 300, 301, 302, 303 or 246 therefore throws up to parseRecipe, which then returns
		// null.
		switch (id_name) {
		// Text under unknown tags, after an end tag, or under a value tag with no saved parent
		// arrives with id -1 and is ignored.
		case -1:
			break;
		case 201: // 計測アクティビティの生成
			// Measurement values 1, 2 and 3 each add one monitor built with the current recipe id.
			// Any other number adds nothing.
			switch (Integer.parseInt(id_value)) {
			case 1:
				controller.addMonitor(new RecipeNowCard101(context, controller.getRecipeId(), controller));
				NowServiceLog.logDebug("Recipe ID:" + controller.getRecipeId() + " Create C1");
				break;
			case 2:
				controller.addMonitor(new RecipeNowCard102(context, controller.getRecipeId(), controller));
				NowServiceLog.logDebug("Recipe ID:" + controller.getRecipeId() + " Create C2");
				break;
			case 3:
				controller.addMonitor(new RecipeSpeedTracker(context, controller.getRecipeId(), controller));
				NowServiceLog.logDebug("Recipe ID:" + controller.getRecipeId() + " Create C3");
				break;
			default:
				break;
			}
			break;
		case 300: // ID
			// Monitors and cards created later read this id when they are constructed, so the id
			// tag must come before them in the XML.
			controller.setRecipeId(Integer.parseInt(id_value));
			NowServiceLog.logDebug("Set RecipeID:" + controller.getRecipeId());
			break;
		case 301: // SiglvlをRecipeControllerに保持させる
			controller.setOption(Integer.parseInt(id_value));
			NowServiceLog.logDebug("RecipeID:" + controller.getRecipeId() + " SigLVL：" + id_value);
			break;
		case 302: // 有効期限をセットする
			// An hh:mm:ss value becomes seconds, for example "01:00:00" gives 3600, and is stored
			// as the start time.
			controller.setStartTime(parseExpiration(id_value));
			break;
		case 303: // インターバルタイム設定
			// "00:30:00" gives 1800 seconds as the interval. The two keywords are checked first
			// and skip the splitting.
			controller.setInterval(parseProbation(id_value));
			break;
		case 245: // BGイメージ(ログ出力のみ)
			NowServiceLog.logDebug("RecipeID:" + controller.getRecipeId() + " BG img：" + id_value);
			break;
		case 246: // AppType設定
			// getDevice() is dereferenced here, so this setting relies on a card tag having
			// already set the device.
			controller.getDevice().setAppType(Integer.parseInt(id_value));
			NowServiceLog.logDebug("RecipeID:" + controller.getRecipeId() + " AppType：" + id_value);
			break;
		default:
			// Ids 202–253 that are not handled above land here. So do stray ids such as 304, from
			// text placed directly inside a modify tag, which applyParameter then drops.
			applyParameter(id_name, controller, id_value);
			break;
		}
	}

	// IDの範囲に応じて条件設定または表示設定に振り分ける
	private void applyParameter(int id_name, RecipeController controller, String id_value) {
		NowServiceLog.logDebug(" id:" + id_name);
		// Ids 202–244 target the last monitor and ids 247–253 target the card; any other id is
		// dropped silently. Any exception, including a failed cast when a setting follows the
		// wrong creation tag or a number that does not parse, is printed, and parsing continues
		// without that setting.
		try {
			if (202 <= id_name && 244 >= id_name) {
				applyCondition(id_name, controller, id_value);
			} else if (247 <= id_name && 253 >= id_name) {
				applyDisplay(id_name, controller, id_value);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each case casts getLastMonitor() to the type created for the matching activity, so a setting
	 * only takes effect when it is placed after that activity's tag and before the next one.
	 * Numbers are parsed with Integer or Double, as each setter needs.
	 */
	private void applyCondition(int id_name, RecipeController controller, String id_value) {
		int[] times;
		long seconds;
		switch (id_name) {
		case 202:
			// Time設定(時刻) value:hh:mm

			times = parseTimePair(id_value);
			((AlarmRecipe) controller.getLastMonitor()).setStartTime(times[0], times[1]);

			NowServiceLog.logDebug("RecipeID:" + controller.getRecipeId() + " A1 cond: time: " + times[0] + ":"
					+ times[1]);
			break;
		case 203:
			// kind:
			((AlarmRecipe) controller.getLastMonitor()).setOffsetLevel(Integer.parseInt(id_value));

			NowServiceLog.logDebug("RecipeID:" + controller.getRecipeId() + " A1 cond kind: " + id_value);
			break;
		case 204:
			// start
			times = parseTimePair(id_value);
			((DailyTimeWindowRecipe) controller.getLastMonitor()).setStartTime(times[0], times[1]);
			NowServiceLog.logDebug("RecipeID:" + controller.getRecipeId() + " A2 cond start " + id_value);
			break;
		case 205:
			// end_time
			times = parseTimePair(id_value);
			((DailyTimeWindowRecipe) controller.getLastMonitor()).setEndTime(times[0], times[1]);
			NowServiceLog.logDebug("RecipeID:" + controller.getRecipeId() + " A2 cond end " + id_value);
			break;
		case 206:
			// time_duration
			seconds = parseDuration(id_value);

			NowServiceLog.logDebug("RecipeID:" + controller.getRecipeId() + " A3 cond time " + id_value);

			// time_duration is shared by two activities. "00:10:00" becomes 600 seconds and goes
			// to an A4 monitor as its second argument or to an A5 monitor as its dwell time; for
			// any other activity it is only logged.
			if (controller.getLastMonitor().getAid() == 4) {
				((SpeedRecipe) controller.getLastMonitor()).setArg2(seconds);
			} else if (controller.getLastMonitor().getAid() == 5) {
				((GeofenceRecipe) controller.getLastMonitor()).setDwellSeconds(seconds);
			} else {
				NowServiceLog
						.logInfo(" A3 was not support condition. id:" + controller.getLastMonitor().getAid());
			}

			break;
		case 207:
			// activity type
			((SpeedRecipe) controller.getLastMonitor()).setArg1(Integer.parseInt(id_value));

			NowServiceLog.logDebug("RecipeID:" + controller.getRecipeId() + " A4 cond activity type " + id_value);
			break;
		case 208:
			// kind
			((SpeedRecipe) controller.getLastMonitor()).setCondition(Integer.parseInt(id_value));

			NowServiceLog.logDebug("RecipeID:" + controller.getRecipeId() + " A4 cond kind " + id_value);
			break;
		case 209:
			// goal-lat
			((GeofenceRecipe) controller.getLastMonitor()).setLatitude(Double.parseDouble(id_value));

			NowServiceLog.logDebug("RecipeID:" + controller.getRecipeId() + " A5 cond LAT " + id_value);
			break;
		case 210:
			// goal-lon
			((GeofenceRecipe) controller.getLastMonitor()).setLongitude(Double.parseDouble(id_value));

			NowServiceLog.logDebug("RecipeID:" + controller.getRecipeId() + " A5 cond LON " + id_value);
			break;
		case 211:
			// range
			((GeofenceRecipe) controller.getLastMonitor()).setRadius(Integer.parseInt(id_value));

			NowServiceLog.logDebug("RecipeID:" + controller.getRecipeId() + " A5 cond circle " + id_value);
			break;
		case 212:
			// kind
			((GeofenceRecipe) controller.getLastMonitor()).setKind(Integer.parseInt(id_value));

			NowServiceLog.logDebug("RecipeID:" + controller.getRecipeId() + " A5 cond kind " + id_value);
			break;

		case 213:
			// val
			((DistanceRecipe) controller.getLastMonitor()).setThreshold(Double.parseDouble(id_value));

			NowServiceLog.logDebug("RecipeID:" + controller.getRecipeId() + " A6 cond val " + id_value);
			break;
		case 214:
			// kind
			((DistanceRecipe) controller.getLastMonitor()).setCondition(Integer.parseInt(id_value));

			NowServiceLog.logDebug("RecipeID:" + controller.getRecipeId() + " A6 cond kind " + id_value);
			break;

		case 215:
			// value
			((SpeedThresholdRecipe) controller.getLastMonitor()).setThreshold(Double.parseDouble(id_value));

			NowServiceLog.logDebug("RecipeID:" + controller.getRecipeId() + " A7 cond val " + id_value);
			break;
		case 216:
			// kind
			((SpeedThresholdRecipe) controller.getLastMonitor()).setCondition(Integer.parseInt(id_value));

			NowServiceLog.logDebug("RecipeID:" + controller.getRecipeId() + " A7 cond kind " + id_value);
			break;

		case 217:
			// value
			((WearNotifyRecipe) controller.getLastMonitor()).setThreshold(Double.parseDouble(id_value));

			NowServiceLog.logDebug("RecipeID:" + controller.getRecipeId() + " A8 cond press " + id_value);
			break;
		case 218:
			// kind
			((WearNotifyRecipe) controller.getLastMonitor()).setCondition(Integer.parseInt(id_value));

			NowServiceLog.logDebug("RecipeID:" + controller.getRecipeId() + " A8 cond kind " + id_value);
			break;

		case 219:
			// value
			((RecipeNowMessage) controller.getLastMonitor()).setDarg1(Double.parseDouble(id_value));

			NowServiceLog.logDebug("RecipeID:" + controller.getRecipeId() + " A9 cond val " + id_value);
			break;
		case 220:
			// kind
			((RecipeNowMessage) controller.getLastMonitor()).setCondition(Integer.parseInt(id_value));

			NowServiceLog.logDebug("RecipeID:" + controller.getRecipeId() + " A9 cond kind " + id_value);
			break;

		case 221:
			// value
			((Aid10Recipe) controller.getLastMonitor()).setDarg1(Double.parseDouble(id_value));

			NowServiceLog.logDebug("RecipeID:" + controller.getRecipeId() + " A10 cond val " + id_value);
			break;
		case 222:
			// kind
			((Aid10Recipe) controller.getLastMonitor()).setCond(Integer.parseInt(id_value));

			NowServiceLog.logDebug("RecipeID:" + controller.getRecipeId() + " A10 cond kind " + id_value);
			break;

		case 223:
			// value
			((Aid11Recipe) controller.getLastMonitor()).setDarg1(Double.parseDouble(id_value));

			NowServiceLog.logDebug("RecipeID:" + controller.getRecipeId() + " A11 cond val " + id_value);
			break;
		case 224:
			// kind
			((Aid11Recipe) controller.getLastMonitor()).setCond(Integer.parseInt(id_value));

			NowServiceLog.logDebug("RecipeID:" + controller.getRecipeId() + " A11 cond kind " + id_value);
			break;

		// goalalti_goalheight is only logged; the A12 monitor receives just the remaining distance
		// from the next case.
		case 225:
			// value
			NowServiceLog.logDebug("RecipeID:" + controller.getRecipeId() + " A12 cond val " + id_value);
			break;
		case 226:
			// left distance
			((Aid12Recipe) controller.getLastMonitor()).setDarg2(Double.parseDouble(id_value));

			NowServiceLog.logDebug("RecipeID:" + controller.getRecipeId() + " A12 cond left " + id_value);
			break;

		case 227:
			// kind
			((OffsetConditionRecipe) controller.getLastMonitor()).setCondition(Integer.parseInt(id_value));

			NowServiceLog.logDebug("RecipeID:" + controller.getRecipeId() + " A13 cond kind " + id_value);
			break;
		case 228:
			// diff
			((OffsetConditionRecipe) controller.getLastMonitor()).setOffset(Integer.parseInt(id_value));

			NowServiceLog.logDebug("RecipeID:" + controller.getRecipeId() + " A13 cond diff " + id_value);
			break;

		case 229:
			// fishlvl
			((DualOffsetRecipe) controller.getLastMonitor()).setOffset(Integer.parseInt(id_value));

			NowServiceLog.logDebug("RecipeID:" + controller.getRecipeId() + " A14 cond fishlvl " + id_value);
			break;
		case 230:
			// kind
			((DualOffsetRecipe) controller.getLastMonitor()).setCondition(Integer.parseInt(id_value));

			NowServiceLog.logDebug("RecipeID:" + controller.getRecipeId() + " A14 cond kind " + id_value);
			break;
		case 231:
			// diff
			((DualOffsetRecipe) controller.getLastMonitor()).setSecondOffset(Integer.parseInt(id_value));

			NowServiceLog.logDebug("RecipeID:" + controller.getRecipeId() + " A14 cond diff " + id_value);
			break;

		// The port name is logged but stored nowhere.
		case 232:
			// portname
			NowServiceLog.logDebug("RecipeID:" + controller.getRecipeId() + "A15 cond portname " + id_value);
			break;
		case 233:
			// kind
			((TideRecipe) controller.getLastMonitor()).setCondition(Integer.parseInt(id_value));

			NowServiceLog.logDebug("RecipeID:" + controller.getRecipeId() + " A15 cond kind " + id_value);
			break;
		case 234:
			// diff
			((TideRecipe) controller.getLastMonitor()).setOffset(Integer.parseInt(id_value));

			NowServiceLog.logDebug("RecipeID:" + controller.getRecipeId() + " A15 cond diff " + id_value);
			break;

		case 235:
			// kind
			((ActivityRecipe) controller.getLastMonitor()).setCondition(Integer.parseInt(id_value));

			NowServiceLog.logDebug("RecipeID:" + controller.getRecipeId() + " A20 cond kind " + id_value);
			break;
		case 236:
			// value
			((ActivityRecipe) controller.getLastMonitor()).setOffset(Integer.parseInt(id_value));

			NowServiceLog.logDebug("RecipeID:" + controller.getRecipeId() + " A20 cond val " + id_value);
			break;

		case 237:
			// time
			((TimerAlarmMonitor) controller.getLastMonitor()).setInterval(Integer.parseInt(id_value));

			NowServiceLog.logDebug("RecipeID:" + controller.getRecipeId() + " A21 cond time " + id_value);
			break;

		case 238:
			((NowMessageMonitor) controller.getLastMonitor()).setArg1(Integer.parseInt(id_value));

			NowServiceLog.logDebug("RecipeID:" + controller.getRecipeId() + " A22 cond activity type " + id_value);
			break;
		case 239:
			((NowMessageMonitor) controller.getLastMonitor()).setCondition(Integer.parseInt(id_value));

			NowServiceLog.logDebug("RecipeID:" + controller.getRecipeId() + " A22 cond kind " + id_value);
			break;

		case 240:
			((AltitudeSlopeMonitor) controller.getLastMonitor()).setCondition(Integer.parseInt(id_value));

			NowServiceLog.logDebug("RecipeID:" + controller.getRecipeId() + " A23 cond kind " + id_value);
			break;
		case 241:
			((AltitudeSlopeMonitor) controller.getLastMonitor()).setThreshold(Integer.parseInt(id_value));

			NowServiceLog.logDebug("RecipeID:" + controller.getRecipeId() + " A23 cond rate " + id_value);
			break;

		case 242:
			((ActivityMonitor) controller.getLastMonitor()).setCondition(Integer.parseInt(id_value));

			NowServiceLog.logDebug("RecipeID:" + controller.getRecipeId() + " A27 cond kind " + id_value);
			break;
		case 243:
			((ActivityMonitor) controller.getLastMonitor()).setInterval(Integer.parseInt(id_value));

			NowServiceLog.logDebug("RecipeID:" + controller.getRecipeId() + " A27 cond val " + id_value);
			break;

		case 244:
			((BatteryLevelMonitor) controller.getLastMonitor()).setThreshold(Integer.parseInt(id_value));

			NowServiceLog.logDebug("RecipeID:" + controller.getRecipeId() + " A29 cond val " + id_value);
			break;
		}
	}

	// カードの表示設定
	private void applyDisplay(int id_name, RecipeController controller, String id_value) {
		// Each case casts getDevice() to the card class that createCard builds for the matching B
		// tag, so display settings must follow that card tag. B15's image path and text are stored
		// as raw strings, and the other settings as integers.
		switch (id_name) {
		case 247:
			((NowCardRecipe) controller.getDevice())
					.setDisplayType(Integer.parseInt(id_value));

			NowServiceLog.logDebug("RecipeID:" + controller.getRecipeId() + " B1 display Type " + id_value);
			break;
		case 253:
			((ActivityNowCard) controller.getDevice())
					.setMode(Integer.parseInt(id_value));

			NowServiceLog.logDebug("RecipeID:" + controller.getRecipeId() + " B22 cardType " + id_value);
			break;
		case 249:
			((ImageNowCard) controller.getDevice()).setImagePath(id_value);

			NowServiceLog.logDebug("RecipeID:" + controller.getRecipeId() + " B15 Img " + id_value);
			break;
		case 250:
			((ImageNowCard) controller.getDevice()).setText(id_value);

			NowServiceLog.logDebug("RecipeID:" + controller.getRecipeId() + " B15 Message " + id_value);
			break;
		case 248:
			((PressureNowCard) controller.getDevice()).setPressureMode(Integer.parseInt(id_value));
			NowServiceLog.logDebug("RecipeID:" + controller.getRecipeId() + " B6 display type " + id_value);
			break;
		case 251:
			((AltitudeNowCard) controller.getDevice()).setFlag(Integer.parseInt(id_value));
			NowServiceLog.logDebug("RecipeID:" + controller.getRecipeId() + " B23 display type " + id_value);
			break;
		case 252:
			((LocationNowCard) controller.getDevice()).setRadius(Integer.parseInt(id_value));
			NowServiceLog.logDebug("RecipeID:" + controller.getRecipeId() + " B25 type " + id_value);
			break;
		}
	}

	private void createActivity(Context context, int activityId, RecipeController controller) {
		// Adds one monitor per activity tag, each built with the recipe id current at that moment.
		// A3 adds nothing, so settings after an A3 tag still target the monitor added before it.
		// Ids in 1–29 with no case here are ignored.
		switch (activityId) {
		case 1:
			AlarmRecipe a1 = new AlarmRecipe(context, controller.getRecipeId(), controller);

			controller.addMonitor(a1);

			NowServiceLog.logDebug("RecipeID:" + controller.getRecipeId() + " Create A1");
			break;
		case 2:
			DailyTimeWindowRecipe a2 = new DailyTimeWindowRecipe(context, controller.getRecipeId(), controller);

			controller.addMonitor(a2);

			NowServiceLog.logDebug("RecipeID:" + controller.getRecipeId() + " Create A2");
			break;
		case 3:
			NowServiceLog.logDebug("RecipeID:" + controller.getRecipeId() + " Create A3");
			break;
		case 4:
			SpeedRecipe a4 = new SpeedRecipe(context, controller.getRecipeId(), controller);

			controller.addMonitor(a4);
			NowServiceLog.logDebug("RecipeID:" + controller.getRecipeId() + " Create A4");
			break;
		case 5:
			GeofenceRecipe a5 = new GeofenceRecipe(context, controller.getRecipeId(), controller);
			controller.addMonitor(a5);
			NowServiceLog.logDebug("RecipeID:" + controller.getRecipeId() + " Create A5");
			break;
		case 6:
			DistanceRecipe a6 = new DistanceRecipe(context, controller.getRecipeId(), controller);
			controller.addMonitor(a6);

			NowServiceLog.logDebug("RecipeID:" + controller.getRecipeId() + " Create A6");
			break;

		case 27:
			ActivityMonitor a27 = new ActivityMonitor(context, controller.getRecipeId(), controller);
			controller.addMonitor(a27);

			NowServiceLog.logDebug("RecipeID:" + controller.getRecipeId() + " Create A27");
			break;

		case 7:
			SpeedThresholdRecipe a7 = new SpeedThresholdRecipe(context, controller.getRecipeId(), controller);
			controller.addMonitor(a7);

			NowServiceLog.logDebug("RecipeID:" + controller.getRecipeId() + " Create A7");
			break;
		case 8:
			WearNotifyRecipe a8 = new WearNotifyRecipe(context, controller.getRecipeId(), controller);
			controller.addMonitor(a8);

			NowServiceLog.logDebug("RecipeID:" + controller.getRecipeId() + " Create A8");
			break;
		case 9:
			RecipeNowMessage a9 = new RecipeNowMessage(context, controller.getRecipeId(), controller);
			controller.addMonitor(a9);

			NowServiceLog.logDebug("RecipeID:" + controller.getRecipeId() + " Create A9");
			break;
		case 10:
			Aid10Recipe a10 = new Aid10Recipe(context, controller.getRecipeId(), controller);
			controller.addMonitor(a10);

			NowServiceLog.logDebug("RecipeID:" + controller.getRecipeId() + " Create A10");
			break;
		case 11:
			Aid11Recipe a11 = new Aid11Recipe(context, controller.getRecipeId(), controller);
			controller.addMonitor(a11);

			NowServiceLog.logDebug("RecipeID:" + controller.getRecipeId() + " Create A11");
			break;
		case 12:
			Aid12Recipe a12 = new Aid12Recipe(context, controller.getRecipeId(), controller);
			controller.addMonitor(a12);

			NowServiceLog.logDebug("RecipeID:" + controller.getRecipeId() + " Create A12");
			break;
		case 13:
			OffsetConditionRecipe a13 = new OffsetConditionRecipe(context, controller.getRecipeId(), controller);
			controller.addMonitor(a13);

			NowServiceLog.logDebug("RecipeID:" + controller.getRecipeId() + " Create A13");
			break;
		case 14:
			DualOffsetRecipe a14 = new DualOffsetRecipe(context, controller.getRecipeId(), controller);
			controller.addMonitor(a14);

			NowServiceLog.logDebug("RecipeID:" + controller.getRecipeId() + " Create A14");
			break;
		case 15:
			TideRecipe a15 = new TideRecipe(context, controller.getRecipeId(), controller);
			controller.addMonitor(a15);

			NowServiceLog.logDebug("RecipeID:" + controller.getRecipeId() + " Create A15");
			break;
		case 20:
			ActivityRecipe a20 = new ActivityRecipe(context, controller.getRecipeId(), controller);
			controller.addMonitor(a20);

			NowServiceLog.logDebug("RecipeID:" + controller.getRecipeId() + " Create A20");
			break;
		case 21:
			TimerAlarmMonitor a21 = new TimerAlarmMonitor(context, controller.getRecipeId(), controller);
			controller.addMonitor(a21);

			NowServiceLog.logDebug("RecipeID:" + controller.getRecipeId() + " Create A21");
			break;
		case 22:
			NowMessageMonitor a22 = new NowMessageMonitor(context, controller.getRecipeId(), controller);
			controller.addMonitor(a22);

			NowServiceLog.logDebug("RecipeID:" + controller.getRecipeId() + " Create A22");
			break;
		case 23:
			AltitudeSlopeMonitor altitudeSlopeMonitor = new AltitudeSlopeMonitor(context, controller.getRecipeId(),
					controller);
			controller.addMonitor(altitudeSlopeMonitor);

			NowServiceLog.logDebug("RecipeID:" + controller.getRecipeId() + " Create A23");
			break;
		case 29:
			BatteryLevelMonitor batteryLevelMonitor = new BatteryLevelMonitor(context, controller.getRecipeId(),
					controller);
			controller.addMonitor(batteryLevelMonitor);

			NowServiceLog.logDebug("RecipeID:" + controller.getRecipeId() + " Create A29");
			break;
		}
	}

	private void createCard(Context context, int componentId, RecipeController controller) {
		// Each card tag calls setDevice with a new card for the current recipe id. Ids in 101–126
		// without a case here, such as 102, make no setDevice call.
		switch (componentId) {
		case 101:
			controller.setDevice(new NowCardRecipe(context, controller.getRecipeId()));

			NowServiceLog.logDebug("RecipeID:" + controller.getRecipeId() + " Create B1");
			break;
		case 104:
			controller.setDevice(new FishingNowCard(context, controller.getRecipeId()));

			NowServiceLog.logDebug("RecipeID:" + controller.getRecipeId() + " Create B4");
			break;
		case 105:
			controller.setDevice(new SunNowCard(context, controller.getRecipeId()));

			NowServiceLog.logDebug("RecipeID:" + controller.getRecipeId() + " Create B5");
			break;
		case 106:
			controller.setDevice(new PressureNowCard(context, controller.getRecipeId()));

			NowServiceLog.logDebug("RecipeID:" + controller.getRecipeId() + " Create B6");
			break;
		case 115:
			controller.setDevice(new ImageNowCard(context, controller.getRecipeId()));

			NowServiceLog.logDebug("RecipeID:" + controller.getRecipeId() + " Create B15");
			break;
		case 119:
			controller.setDevice(new TideNowCard(context, controller.getRecipeId()));

			NowServiceLog.logDebug("RecipeID:" + controller.getRecipeId() + " Create B19");
			break;
		case 122:
			controller.setDevice(new ActivityNowCard(context, controller.getRecipeId()));

			NowServiceLog.logDebug("RecipeID:" + controller.getRecipeId() + " Create B22");
			break;
		case 123:
			controller.setDevice(new AltitudeNowCard(context, controller.getRecipeId()));

			NowServiceLog.logDebug("RecipeID:" + controller.getRecipeId() + " Create B23");
			break;
		case 125:
			controller.setDevice(new LocationNowCard(context, controller.getRecipeId()));

			NowServiceLog.logDebug("RecipeID:" + controller.getRecipeId() + " Create B25");
			break;
		case 126:
			controller.setDevice(new BatteryNowCard(context, controller.getRecipeId()));

			NowServiceLog.logDebug("RecipeID:" + controller.getRecipeId() + " Create B26");
			break;
		}
	}

	/**
	 * "HH:mm:ss"形式の文字列から、期限に設定する形式(秒数)に変換する
	 * 
	 * @param expiration
	 *            "HH:mm:ss"形式の時刻文字列
	 * @return 秒数
	 */
	private long parseExpiration(String expiration) {
		// split with limit 0 drops trailing empty parts, so "12:30:" yields two parts and reading
		// index 2 throws. Any parts beyond the third are ignored.
		String[] start_time = expiration.split(":", 0);
		int hour = Integer.parseInt(start_time[0]);
		int min = Integer.parseInt(start_time[1]);
		int sec = Integer.parseInt(start_time[2]);
		// For "01:02:03": 1*3600 + 2*60 + 3 = 3723 seconds.
		long result = hour * (60 * 60) + min * 60 + sec;
		NowServiceLog.logDebug("Expiration:" + expiration + " (changed)" + result + "sec");
		return result;
	}

	/**
	 * "HH:mm:ss"形式の文字列から、リリース間隔の形式(秒数)に変換する
	 * 
	 * @param probation
	 *            "HH:mm:ss"形式の時刻文字列、"TODAY"または"-"
	 * @return 秒数。"TODAY"の場合は-1、"-"の場合は0
	 */
	private long parseProbation(String probation) {
		long result;

		// The keyword checks are exact and case-sensitive, so "today" falls through to time
		// parsing and throws NumberFormatException.
		if ("TODAY".equals(probation)) {
			result = -1;
		} else if ("-".equals(probation)) {
			result = 0;
		} else {
			String[] start_time = probation.split(":", 0);
			int hour = Integer.parseInt(start_time[0]);
			int min = Integer.parseInt(start_time[1]);
			int sec = Integer.parseInt(start_time[2]);
			result = hour * (60 * 60) + min * 60 + sec;
		}
		NowServiceLog.logDebug("Probation:" + probation + " (changed)" + result + "sec");

		return result;
	}

	/**
	 * "HH:mm"形式の文字列を、時と分に分割する
	 * 
	 * @param argument
	 *            "HH:mm"形式の文字列
	 * @return 時と分の整数配列
	 */
	private int[] parseTimePair(String argument) {
		// Only the first two colon-separated parts are read. "07:45" gives {7, 45}, "07:45:10"
		// also gives {7, 45}, and "0745" throws ArrayIndexOutOfBoundsException, which
		// applyParameter catches.
		int[] result = new int[2];
		String[] start_time = argument.split(":", 0);
		result[0] = Integer.parseInt(start_time[0]); // 時
		result[1] = Integer.parseInt(start_time[1]); // 分
		return result;
	}

	/**
	 * "HH:mm:ss"形式の文字列を秒数に変換する.
	 * 
	 * @param argument
	 *            "HH:mm:ss"形式の時刻
	 * @return 秒数
	 */
	private long parseDuration(String argument) {
		// Uses the same hh:mm:ss arithmetic as parseExpiration, without logging; "00:01:30" gives
		// 90.
		long result;
		String[] start_time = argument.split(":", 0);
		int hour = Integer.parseInt(start_time[0]);
		int min = Integer.parseInt(start_time[1]);
		int sec = Integer.parseInt(start_time[2]);
		result = hour * (60 * 60) + min * 60 + sec;
		return result;
	}

	/**
	 * 読み込んだテキストファイルの内容を返す.
	 * 
	 * @param context
	 *            コンテキスト
	 * @param uri
	 *            ファイル名
	 * 
	 * @return ファイルの内容. ファイルが無い場合や読み込みに失敗した場合はnull
	 */
	private String readFile(Context context, String uri) {
		// getFileStreamPath and openFileInput both resolve the name in the app's private files
		// directory, so the existence check and the open refer to the same file. A missing file
		// returns null without an exception.
		String result = null;
		StringBuilder text = new StringBuilder();
		FileInputStream fi = null;
		BufferedReader br = null;
		String line;

		try {
			File inputFile = context.getFileStreamPath(uri);
			if (inputFile.exists()) {
				fi = context.openFileInput(uri);
				br = new BufferedReader(new InputStreamReader(fi));

				// readLine strips line terminators and the lines are joined directly, so the
				// returned XML contains no newline characters.
				while ((line = br.readLine()) != null) {
					text.append(line);
				}
				result = text.toString();
			} else {
				br = null;
				fi = null;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Both are closed in finally, whether reading succeeded or failed. The stream is
			// closed separately because the reader may never have been created.
			closeReader(br);
			closeStream(fi);
		}

		return result;
	}

	/**
	 * Close errors are printed and swallowed, so cleanup never throws.
	 */
	private void closeReader(BufferedReader br) {
		if (br != null) {
			try {
				br.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same print-and-swallow handling as closeReader, applied to the underlying file stream.
	 */
	private void closeStream(FileInputStream fi) {
		if (fi != null) {
			try {
				fi.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}
	
	/**
	 * ファイル名から、Idを取得する
	 * "Recipe001.xml" から1 が返される
	 * @param fullpath
	 * @return ファイル名から取得したId。取得できない場合は-1
	 */
	public int parseFileId(String fullpath) {
		// For "Recipe001.xml": the length is 13, characters 9–12 are ".xml" (matched
		// case-insensitively), and characters 6–8 are "001", giving 1. Exactly three characters
		// before the extension are read, so "Recipe12.xml" reads "e12" and returns -1. A null
		// name, or one shorter than seven characters, also returns -1 through the catch.
		int id = -1;
		int length = 0;

		try {
			length = fullpath.length();
			if (".xml".equalsIgnoreCase(fullpath.substring(length - 4, length))) {
				id = Integer.parseInt(fullpath.substring(length - 7, length - 4));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return id;
	}
}
