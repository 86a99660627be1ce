/*
 * Reads a recipe XML file from the app's private storage with a pull parser and builds a Recipe
 * from its info, conditions and actions sections. open() creates the parser and feeds it the file
 * as UTF-8 text. parseRecipe() then walks the events until it finds the recipe element and hands
 * off to readRecipeBody(), which calls one reader per section; those call per-item readers, which
 * in turn call readElement and the readInt, readText and readBoolean leaf readers. Every reader is
 * entered while the shared parser sits on its element's start tag, and returns while the parser
 * sits on the matching end tag, so the caller's next parser.next() resumes just after that child.
 * Readers catch IO and parse errors, log them and return what they collected so far, so a broken
 * section gives a partial result rather than an exception. open() must run before parseRecipe(),
 * and parseRecipe() closes the file when it ends.
 */
package com.dradania.cwd.swpartner.recipe2;

import android.content.Context;

import com.dradania.cwd.swpartner.common.AppLogger;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class RecipeParser {
	/**
	 * The result of the last parseRecipe() run; it stays null when the document has no recipe
	 * start tag, and parseRecipe() returns it as is.
	 */
	private Recipe recipe = null;
	/**
	 * Static, so every RecipeParser shares one parser and each open() call replaces it; all reader
	 * methods use this field directly rather than taking the parser as an argument.
	 */
	private static XmlPullParser parser = null;
	/**
	 * The file stream handed to the parser by open(), closed when parseRecipe() ends.
	 */
	private FileInputStream stream = null;

	/**
	 * Accepts null and does nothing then; a close failure is logged as a warning and swallowed, so
	 * the failure paths in open() and the finally block in parseRecipe() can call it without a try
	 * block of their own.
	 */
	private static void closeStream(FileInputStream fis) {
		if (fis != null) {
			try {
				fis.close();
			} catch (IOException ioe) {
				AppLogger.logWarning("Local file close IOException e : " + ioe.toString());
			}
		}
	}

    /*--------------------------------------------------------------------------
     * public static RecipeParser open(Context context, String filePath)
     *
     * explanation : 指定されたXMLファイルをオープンしXML解析を開始するために必要
     *               なインスタンス、変数を生成する
     *
     * param : context 		  : アプリケーショングローバルで必要なアプリケーションの情報を管理するインスタンス
     * 				  これでローカルファイルへ相対パスでアクセスできるようになる
     *         filePath       : XMLファイルパス
     * 			
     * return : RecipeParser  : XML解析するために必要なインスタンスを保持したクラスのインスタンス
     *                          filePathがnullまたは失敗時はnull
     *--------------------------------------------------------------------------*/
	public static RecipeParser open(Context context, String filePath) {
		// Returns null in four cases: filePath is null, the file cannot be opened, no parser can
		// be created, or the parser rejects the input. Each failure is logged, and the
		// RecipeParser built below is dropped. The returned object holds the file stream until
		// parseRecipe() ends; the parser lives in the static field, so parsing state belongs to
		// whichever open() ran last.
		AppLogger.logMethodStart();
		
		RecipeParser rp = new RecipeParser();
		
		// A null path skips every step and falls through to the final return null, so no file is
		// opened and the static parser keeps its previous value.
		if (filePath != null) {
			FileInputStream fis = null;
			// Local ファイルの入力ストリームを取得する
			try {
				// openFileInput looks the name up in the app's private files directory; a missing
				// file raises FileNotFoundException, which is an IOException, so it is handled
				// just below before anything needs closing.
				fis = context.openFileInput(filePath);
			} catch (IOException ioe) {
				AppLogger.logWarning("Local file open IOException e : " + ioe.toString());
				return null;
			}
			
			// XmlPullParser を取得する
			try {
				XmlPullParserFactory pullParserFactory;
				pullParserFactory = XmlPullParserFactory.newInstance();
				// With namespaces enabled, getName() returns the local name, so a prefixed tag
				// such as x:info still matches the plain names compared throughout this class.
				pullParserFactory.setNamespaceAware(true);
				// The static field is overwritten here, before setInput has succeeded, so a
				// failure in the steps below still leaves the earlier parser replaced.
				parser = pullParserFactory.newPullParser();
			} catch(XmlPullParserException xppe) {
				AppLogger.logWarning("Setup Parser XmlPullParserException e : " + xppe.toString());
				// The file stream is already open at this point, so it is closed before giving up;
				// the setInput failure below does the same.
				closeStream(fis);
				return null;
			}
			
			InputStreamReader isr = null;
			try {
				// The reader decodes the file's bytes as UTF-8, so the parser receives characters
				// rather than raw bytes.
				isr = new InputStreamReader(fis, "UTF-8");
			} catch (UnsupportedEncodingException uee) {
				uee.printStackTrace();
				isr = null;
			}
			
			// 解析対象ストリーム設定
			try {
				// setInput also resets the parser, so its current event becomes START_DOCUMENT,
				// which is where parseRecipe() begins its walk.
				parser.setInput(isr);
			} catch (XmlPullParserException xppe) {
				AppLogger.logWarning("Set input Parser XmlPullParserException e : " + xppe.toString());
				closeStream(fis);
				return null;
			}
			
			AppLogger.logDebug("XmlPullParser : " + parser.toString());
			
			// Only the byte stream is kept, for parseRecipe() to close in its finally block; the
			// reader that wraps it is not stored.
			rp.stream = fis;
			return rp;
		}
		
		return null;
	}
	
    /*--------------------------------------------------------------------------
     * private Recipe readRecipeBody()
     *
     * explanation : レシピを構成するタグ群に対し、それぞれの解析処理に分岐させる
     *
     * param : なし
     * 
     * return : 解析済みRecipeクラスのインスタンス
     *--------------------------------------------------------------------------*/
	private Recipe readRecipeBody() {
		// Entered by parseRecipe() while the parser sits on the recipe start tag, and returns
		// while it sits on the recipe end tag. Each recognized section is read in full by its own
		// reader. A section that never appears is passed to Recipe as null, and a section that
		// appears twice keeps only its last reading. For example, a recipe with info and actions
		// but no conditions yields Recipe(info, null, actions).
		AppLogger.logMethodStart();

		RecipeInfo rcpInfo = null;
		ConditionSet condSet = null;
		RecipeActions recipeActs = null;

		try {
			// No next() call comes first, so the first event handled is the recipe start tag
			// itself; it matches no section name, is logged by the else branch and then advanced
			// past.
			int eventType = parser.getEventType();

			while (true) {
				switch (eventType) {
				case XmlPullParser.END_DOCUMENT:
					// The document ended without a recipe end tag; the sections read so far are
					// returned.
					return new Recipe(rcpInfo, condSet, recipeActs);
					
				case XmlPullParser.START_TAG:
					// Names are compared at any depth, so a tag named info nested inside an
					// unrecognized element is still read as the info section.
					if ("info".equals(parser.getName())) {
						rcpInfo = readInfo();
					} else if ("conditions".equals(parser.getName())) {
						condSet = readConditions();
					} else if ("actions".equals(parser.getName())) {
						recipeActs = readActions();
					} else {
						AppLogger.logDebug("else case Tag : " + parser.getName());
					} 
					// Each section reader left the parser on its own end tag, and the next() below
					// moves past it, so this loop never sees a section's end tag.
					break;
					
				case XmlPullParser.END_TAG:
					if ("recipe".equals(parser.getName())){
						// Only the recipe end tag stops the loop; end tags of unknown elements
						// fall through to the break.
						return new Recipe(rcpInfo, condSet, recipeActs);
					}
					break;
					
				default:
					break;
					
				} 
				eventType = parser.next();
			}
		} catch (IOException ioe) {
			AppLogger.logError("XML Open IOException : " + ioe.toString());
		} catch (XmlPullParserException xppe) {
			AppLogger.logError("XML Open XmlPullParserException : " + xppe.toString());
		}
		// Reached only after an IO or parse error was caught; sections read before the error are
		// kept and the rest stay null.
		return new Recipe(rcpInfo, condSet, recipeActs);
	}

    /*--------------------------------------------------------------------------
     * private RecipeInfo readInfo()
     *
     * explanation : レシピ全体の情報を保持するタグの解析処理を行う
     *
     * param : なし
     * 
     * return : 解析済みRecipeInfoクラスのインスタンス
     *--------------------------------------------------------------------------*/
	private RecipeInfo readInfo() {
		// Entered on the info start tag and returns on the info end tag. id starts at -1 while
		// category and strength start at 0, but any of the three whose tag is present without a
		// usable number ends up -1, because readInt's unset value is assigned directly here. For
		// example, <category></category> or <category>abc</category> leaves category at -1. The
		// text fields stay null when their tag is missing or holds only whitespace and newlines.
		int id = -1;
		String type = null;
		int category = 0;
		int strength = 0;
		String deadline = null;
		String probation = null;
		
		try {
			int eventType = parser.getEventType();
			while (true) {
				switch (eventType) {
				case XmlPullParser.END_DOCUMENT:
					return new RecipeInfo(id, type, category, strength, deadline, probation);
					
				case XmlPullParser.START_TAG:
					// The info start tag is the first event seen, because the caller did not
					// advance, and it needs no action.
					if ("info".equals(parser.getName())) {
					
					} else if ("id".equals(parser.getName())) {
						// Each leaf reader consumes up to its tag's end tag, so a later duplicate
						// of the same tag simply overwrites this value.
						id = readInt("id");
					} else if ("type".equals(parser.getName())) {
						// true removes newlines and trims, so a type written on its own indented
						// line comes back as the bare word.
						type = readText("type", true);
					} else if ("category".equals(parser.getName())) {
						category = readInt("category");
					} else if ("strength".equals(parser.getName())) {
						strength = readInt("strength");
					} else if ("deadline".equals(parser.getName())) {
						deadline = readText("deadline", true);
					} else if ("probation".equals(parser.getName())) {
						probation = readText("probation", true);
					}
					break;
					
				case XmlPullParser.END_TAG:
					// Unknown tags inside info are skipped without a log, and only the info end
					// tag ends the read.
					if ("info".equals(parser.getName())){
						return new RecipeInfo(id, type, category, strength, deadline, probation);
					}
					break;
					
				default:
					break;
					
				} 
			    eventType = parser.next();
			}
			
		} catch (IOException ioe) {
			AppLogger.logError("XML Open IOException : " + ioe.toString());
		} catch (XmlPullParserException xppe) {
			AppLogger.logError("XML Open XmlPullParserException : " + xppe.toString());
		}
		// Reached after a caught error; fields read before it keep their values and the rest keep
		// their starting values.
		return new RecipeInfo(id, type, category, strength, deadline, probation);
	}

    /*--------------------------------------------------------------------------
     * private ConditionSet readConditions()
     *
     * explanation : 条件セットを構成するタグ群に対し、それぞれの解析処理に分岐させる
     *
     * param : なし
     * 
     * return : 解析済みConditionSetクラスのインスタンス
     *--------------------------------------------------------------------------*/
	private ConditionSet readConditions() {
		// Entered on the conditions start tag. It collects at most one ConditionCommon, where a
		// repeat replaces the earlier one, and a list of condition items in document order, where
		// repeats of the same type are each added. For example,
		// <conditions><cond_common><activity_measure>2</activity_measure></cond_common><A3><time_duration><value>30</value></time_duration></A3></conditions>
		// gives ConditionSet(ConditionCommon(2), [ConditionItem("A3", true,
		// [RecipeElement("time_duration", true, "30")])]).
		ConditionCommon cCli = null;
		ConditionItem cItem = null;
		// Starts as an empty list rather than null, so a conditions section with no recognized
		// items still yields an empty list.
		List<ConditionItem> cItems = new ArrayList<ConditionItem>();
		
		try {
			int eventType = parser.getEventType();
			while (true) {
				switch (eventType) {
				case XmlPullParser.END_DOCUMENT:
					return new ConditionSet(cCli, cItems);
					
				case XmlPullParser.START_TAG:
					// The conditions start tag itself arrives first and is passed over.
					if ("conditions".equals(parser.getName())) {
						
					} else if ("cond_common".equals(parser.getName())) {
						cCli = readCondCommon();
					} else if ("A1".equals(parser.getName())) {
						cItem  = readConditionA1();
					} else if ("A2".equals(parser.getName())) {
						cItem  = readConditionA2();						
					} else if ("A3".equals(parser.getName())) {
						cItem  = readConditionA3();						
					} else if ("A4".equals(parser.getName())) {
						cItem  = readConditionA4();						
					} else if ("A5".equals(parser.getName())) {
						cItem  = readConditionA5();						
					} else if ("A6".equals(parser.getName())) {
						cItem  = readConditionA6();						
					} else if ("A7".equals(parser.getName())) {
						cItem  = readConditionA7();						
					} else if ("A8".equals(parser.getName())) {
						cItem  = readConditionA8();						
					} else if ("A9".equals(parser.getName())) {
						cItem  = readConditionA9();							
					} else if ("A10".equals(parser.getName())) {
						cItem  = readConditionA10();
					} else if ("A11".equals(parser.getName())) {
						cItem  = readConditionA11();						
					} else if ("A12".equals(parser.getName())) {
						cItem  = readConditionA12();
					} else if ("A13".equals(parser.getName())) {
						cItem  = readConditionA13();
					} else if ("A14".equals(parser.getName())) {
						cItem  = readConditionA14();
					} else if ("A15".equals(parser.getName())) {
						cItem  = readConditionA15();						
					} else if ("A20".equals(parser.getName())) {
						cItem  = readConditionA20();
					} else if ("A21".equals(parser.getName())) {
						cItem  = readConditionA21();
					} else if ("A22".equals(parser.getName())) {
						cItem  = readConditionA22();
					} else if ("A23".equals(parser.getName())) {
						cItem  = readConditionA23();
					} else if ("A27".equals(parser.getName())) {
						cItem  = readConditionA27();	
					} else if ("A29".equals(parser.getName())) {
						cItem  = readConditionA29();						
					}
					// cItem is set only by a matched item tag, so cond_common and unknown tags add
					// nothing; clearing it after adding keeps the same item from being added again
					// on a later start tag.
					if (cItem != null) {
						cItems.add(cItem);
						cItem = null;
					}
					break;
					
				case XmlPullParser.END_TAG:
					// Only the conditions end tag ends the read; the item readers already consumed
					// their own end tags.
					if ("conditions".equals(parser.getName())){
						return new ConditionSet(cCli, cItems);
					}
					break;
					
				default:
					break;
					
				} 
			    eventType = parser.next();
			}
			
		} catch (IOException ioe) {
			AppLogger.logError("XML Open IOException : " + ioe.toString());
		} catch (XmlPullParserException xppe) {
			AppLogger.logError("XML Open XmlPullParserException : " + xppe.toString());
		}
		// Reached after a caught error; the common part and the items read before it are kept.
		return new ConditionSet(cCli, cItems);
	}

    /*--------------------------------------------------------------------------
     * private RecipeActions readActions()
     *
     * explanation : 動作セットを構成するタグ群に対し、それぞれの解析処理に分岐させる
     *
     * param : なし
     * 
     * return : 解析済みRecipeActionsクラスのインスタンス
     *--------------------------------------------------------------------------*/
	private RecipeActions readActions() {
		// Entered on the actions start tag and built like readConditions: at most one ActCommon,
		// where the last one wins, plus action items in document order. Unknown tags are logged
		// here, unlike in readConditions. The B4, B5, B19 and B26 readers hand ActionItem a null
		// element list, while the others hand a list that may be empty.
		ActCommon aCli = null;
		ActionItem aItem = null;
		List<ActionItem> aItems = new ArrayList<ActionItem>();
		
		try {
			int eventType = parser.getEventType();
			while (true) {
				switch (eventType) {
				case XmlPullParser.END_DOCUMENT:
					return new RecipeActions(aCli, aItems);
					
				// The actions start tag arrives first and falls into this empty branch.
				case XmlPullParser.START_TAG:
					if ("actions".equals(parser.getName())) {						
					} else if ("act_common".equals(parser.getName())) {
						aCli = readActCommon();
					} else if ("B1".equals(parser.getName())) {
						aItem = readActionB1();						
					} else if ("B4".equals(parser.getName())) {
						aItem = readActionB4();						
					} else if ("B5".equals(parser.getName())) {
						aItem = readActionB5();						
					} else if ("B6".equals(parser.getName())) {
						aItem = readActionB6();
					} else if ("B15".equals(parser.getName())) {
						aItem = readActionB15();
					} else if ("B19".equals(parser.getName())) {
						aItem = readActionB19();
					} else if ("B22".equals(parser.getName())) {
						aItem = readActionB22();
					} else if ("B23".equals(parser.getName())) {
						aItem = readActionB23();
					} else if ("B25".equals(parser.getName())) {
						aItem = readActionB25();
					} else if ("B26".equals(parser.getName())) {
						aItem = readActionB26();
					} else {
						AppLogger.logDebug("else case tag : " + parser.getName());
					}
					// aItem is non-null only after a matched B tag and is cleared once added, so
					// act_common and unknown tags add nothing.
					if (aItem != null) {
						aItems.add(aItem);
						aItem = null;
					}
					break;
					
				case XmlPullParser.END_TAG:
					// The act_common and item readers stop on their own end tags, so the first
					// actions end tag seen here closes this section.
					if ("actions".equals(parser.getName())){
						return new RecipeActions(aCli, aItems);
					}
					break;
					
				default:
					break;
					
				} 
			    eventType = parser.next();
			}
			
		} catch (IOException ioe) {
			AppLogger.logError("XML Open IOException : " + ioe.toString());
		} catch (XmlPullParserException xppe) {
			AppLogger.logError("XML Open XmlPullParserException : " + xppe.toString());
		}
		// Reached after a caught error; what was read before it is kept.
		return new RecipeActions(aCli, aItems);
	}

    /*--------------------------------------------------------------------------
     * private ConditionCommon readCondCommon()
     *
     * explanation : 条件共通情報を保持するタグの解析処理を行う
     *
     * param : なし
     * 
     * return : 解析済みConditionCommonクラスのインスタンス
     *--------------------------------------------------------------------------*/
	private ConditionCommon readCondCommon() {
		// Returns ConditionCommon with activityMeasure 0 unless activity_measure holds a number
		// other than -1. For example, <activity_measure>3</activity_measure> gives 3, while an
		// empty tag, non-numeric text or a literal -1 all keep 0 and log that the element is not
		// set. A repeated activity_measure overwrites the earlier value.
		int activityMeasure = 0;
		int tmpValue = 0;
		
		try {
			int eventType = parser.getEventType();
			
			while (true) {
				switch (eventType) {
				case XmlPullParser.END_DOCUMENT:
					return new ConditionCommon(activityMeasure);
					
				case XmlPullParser.START_TAG:
					// The cond_common start tag is the first event and needs no action.
					if ("cond_common".equals(parser.getName())) {
						
					} else if ("activity_measure".equals(parser.getName())) {
						tmpValue = readInt("activity_measure");
						if (tmpValue != -1) {
							activityMeasure = tmpValue;
						} else {
							AppLogger.logDebug("Element NOT Set");
						}
					} else {
						AppLogger.logDebug("else case tag : " + parser.getName());
					} 
					break;
					
				case XmlPullParser.END_TAG:
					// Returns on the cond_common end tag so that readConditions resumes just after
					// it.
					if ("cond_common".equals(parser.getName())){
						return new ConditionCommon(activityMeasure);
					}
					break;
					
				default:
					break;
					
				} 
			    eventType = parser.next();
			}
			
		} catch (IOException ioe) {
			AppLogger.logError("XML Open IOException : " + ioe.toString());
		} catch (XmlPullParserException xppe) {
			AppLogger.logError("XML Open XmlPullParserException : " + xppe.toString());
		}
		// Reached after a caught error, with activityMeasure as read so far.
		return new ConditionCommon(activityMeasure);	
	}

    /*--------------------------------------------------------------------------
     * private ConditionItem readConditionA1()
     *
     * explanation : 条件[A1]レシピを構成する個々のタグの解析処理を行う
     *               A1は[時刻]に関する条件
     *
     * param : なし
     * 
     * return : 解析済みConditionItemクラスのインスタンス
     *--------------------------------------------------------------------------*/
	private ConditionItem readConditionA1() {
		// Entered on the A1 start tag, and returns on the A1 end tag with ConditionItem("A1",
		// modify, elements). modify starts true and only a direct modify child changes it, because
		// a modify tag inside moment_time is consumed by readElement. Each moment_time or
		// moment_time_diff child adds one element in document order; for example, two moment_time
		// children give a list of two.
		AppLogger.logMethodStart();
		
		boolean modify = true;
		RecipeElement re = null;
		List<RecipeElement> res = new ArrayList<RecipeElement>();
		
		try {
			// The caller has not advanced, so the first event is the A1 start tag, which the empty
			// first branch absorbs.
			int eventType = parser.getEventType();
			while (true) {
				switch (eventType) {
				case XmlPullParser.END_DOCUMENT:
					return new ConditionItem("A1", modify, res);
					
				case XmlPullParser.START_TAG:
					if ("A1".equals(parser.getName())) {						
					} else if ("modify".equals(parser.getName())) {
						modify = readBoolean("modify");
					} else if ("moment_time".equals(parser.getName())) {
						re = readElement("moment_time");
					} else if ("moment_time_diff".equals(parser.getName())) {
						re = readElement("moment_time_diff");
					} else {
						AppLogger.logDebug("else case tag : " + parser.getName());
					}
					// re is set only by a matched child and cleared once added, so an unknown tag
					// cannot add the previous element a second time.
					if (re != null) {
						res.add(re);
						re = null;
					}
					break;

				case XmlPullParser.END_TAG:
					// Child readers stopped on their own end tags, so the first A1 end tag
					// reaching this loop is this item's own.
					if ("A1".equals(parser.getName())){
						return new ConditionItem("A1", modify, res);
					}
					break;
					
				default:
					break;
					
				} 
			    eventType = parser.next();
			}
			
		} catch (IOException ioe) {
			AppLogger.logError("XML Open IOException : " + ioe.toString());
		} catch (XmlPullParserException xppe) {
			AppLogger.logError("XML Open XmlPullParserException : " + xppe.toString());
		}
		// Reached after a caught error; elements read before it are kept.
		return new ConditionItem("A1", modify, res);
	}

	/*--------------------------------------------------------------------------
     * private ConditionItem readConditionA2()
     *
     * explanation : 条件[A2]レシピを構成する個々のタグの解析処理を行う
     *               A2は[時間帯]に関する条件
     *
     * param : なし
     * 
     * return : 解析済みConditionItemクラスのインスタンス
     *--------------------------------------------------------------------------*/
	private ConditionItem readConditionA2() {
		// Collects start_time and end_time children. Both are optional, so an A2 holding only
		// end_time yields a one-element list, and the list follows document order rather than
		// putting start before end.
		AppLogger.logMethodStart();

		boolean modify = true;
		RecipeElement re = null;
		List<RecipeElement> res = new ArrayList<RecipeElement>();
		
		try {
			int eventType = parser.getEventType();
			while (true) {
				switch (eventType) {
				case XmlPullParser.END_DOCUMENT:
					return new ConditionItem("A2", modify, res);
					
				case XmlPullParser.START_TAG:
					if ("A2".equals(parser.getName())) {						
					} else if ("modify".equals(parser.getName())) {
						modify = readBoolean("modify");
					} else if ("start_time".equals(parser.getName())) {
						re = readElement("start_time");
					} else if ("end_time".equals(parser.getName())) {
						re = readElement("end_time");
					} else {
						AppLogger.logDebug("else case tag : " + parser.getName());
					}
					// Only a matched child sets re; clearing it after adding keeps the next
					// unrelated start tag from adding it again.
					if (re != null) {
						res.add(re);
						re = null;
					}
					break;
					
				case XmlPullParser.END_TAG:
					if ("A2".equals(parser.getName())){
						return new ConditionItem("A2", modify, res);
					}
					break;
					
				default:
					break;
					
				} 
			    eventType = parser.next();
			}
			
		} catch (IOException ioe) {
			AppLogger.logError("XML Open IOException : " + ioe.toString());
		} catch (XmlPullParserException xppe) {
			AppLogger.logError("XML Open XmlPullParserException : " + xppe.toString());
		}
		// Reached after a caught error, keeping the elements read before it.
		return new ConditionItem("A2", modify, res);
	}

	/*--------------------------------------------------------------------------
     * private ConditionItem readConditionA3()
     *
     * explanation : 条件[A3]レシピを構成する個々のタグの解析処理を行う
     *               A3は[経過時間]に関する条件
     *
     * param : なし
     * 
     * return : 解析済みConditionItemクラスのインスタンス
     *--------------------------------------------------------------------------*/
	private ConditionItem readConditionA3() {
		// Reads one kind of child, time_duration. Repeated time_duration tags each add an element,
		// so the list can hold more than one; with none, the item still returns with an empty
		// list.
		AppLogger.logMethodStart();

		boolean modify = true;
		RecipeElement re = null;
		List<RecipeElement> res = new ArrayList<RecipeElement>();
		
		try {
			int eventType = parser.getEventType();
			while (true) {
				switch (eventType) {
				case XmlPullParser.END_DOCUMENT:
					return new ConditionItem("A3", modify, res);
					
				case XmlPullParser.START_TAG:
					if ("A3".equals(parser.getName())) {						
					} else if ("modify".equals(parser.getName())) {
						modify = readBoolean("modify");
					} else if ("time_duration".equals(parser.getName())) {
						re = readElement("time_duration");
					} else {
						AppLogger.logDebug("else case tag : " + parser.getName());
					}
					if (re != null) {
						res.add(re);
						re = null;
					}
					break;
					
				case XmlPullParser.END_TAG:
					// Returns on the A3 end tag so that readConditions resumes right after this
					// item.
					if ("A3".equals(parser.getName())){
						return new ConditionItem("A3", modify, res);
					}
					break;
					
				default:
					break;
					
				} 
			    eventType = parser.next();
			}
			
		} catch (IOException ioe) {
			AppLogger.logError("XML Open IOException : " + ioe.toString());
		} catch (XmlPullParserException xppe) {
			AppLogger.logError("XML Open XmlPullParserException : " + xppe.toString());
		}
		return new ConditionItem("A3", modify, res);
	}
	
	/*--------------------------------------------------------------------------
     * private ConditionItem readConditionA4()
     *
     * explanation : 条件[A4]レシピを構成する個々のタグの解析処理を行う
     *               A4[現在の活動状態]に関する条件
     *
     * param : なし
     * 
     * return : 解析済みConditionItemクラスのインスタンス
     *--------------------------------------------------------------------------*/
	private ConditionItem readConditionA4() {
		// Collects activity_type and activity_condition children. Unknown children are logged and
		// skipped, but their own nested tags are still visited by this loop, so a modify nested in
		// an unknown child would still change this item's modify.
		AppLogger.logMethodStart();

		boolean modify = true;
		RecipeElement re = null;
		List<RecipeElement> res = new ArrayList<RecipeElement>();
		
		try {
			int eventType = parser.getEventType();
			while (true) {
				switch (eventType) {
				case XmlPullParser.END_DOCUMENT:
					return new ConditionItem("A4", modify, res);
					
				case XmlPullParser.START_TAG:
					if ("A4".equals(parser.getName())) {						
					} else if ("modify".equals(parser.getName())) {
						modify = readBoolean("modify");
					} else if ("activity_type".equals(parser.getName())) {
						re = readElement("activity_type");
					} else if ("activity_condition".equals(parser.getName())) {
						re = readElement("activity_condition");
					} else {
						AppLogger.logDebug("else case tag : " + parser.getName());
					}
					if (re != null) {
						res.add(re);
						re = null;
					}
					break;
					
				case XmlPullParser.END_TAG:
					// Only the A4 end tag ends the read; end tags of unknown children fall
					// through.
					if ("A4".equals(parser.getName())){
						return new ConditionItem("A4", modify, res);
					}
					break;
					
				default:
					break;
					
				} 
			    eventType = parser.next();
			}
			
		} catch (IOException ioe) {
			AppLogger.logError("XML Open IOException : " + ioe.toString());
		} catch (XmlPullParserException xppe) {
			AppLogger.logError("XML Open XmlPullParserException : " + xppe.toString());
		}
		return new ConditionItem("A4", modify, res);
	}

	/*--------------------------------------------------------------------------
     * private ConditionItem readConditionA5()
     *
     * explanation : 条件[A5]レシピを構成する個々のタグの解析処理を行う
     *               A5[特定の場所を中心とした、指定半径の円内かどうかに]関する条件
     *
     * param : なし
     * 
     * return : 解析済みConditionItemクラスのインスタンス
     *--------------------------------------------------------------------------*/
	private ConditionItem readConditionA5() {
		// Collects up to four kinds of child: latitude, longitude, distance and circle_condition.
		// Each is kept as text in its element and no number parsing happens here, so a value like
		// 35.68 stays the string 35.68.
		AppLogger.logMethodStart();

		boolean modify = true;
		RecipeElement re = null;
		List<RecipeElement> res = new ArrayList<RecipeElement>();
		
		try {
			int eventType = parser.getEventType();
			while (true) {
				switch (eventType) {
				case XmlPullParser.END_DOCUMENT:
					return new ConditionItem("A5", modify, res);
					
				case XmlPullParser.START_TAG:
					if ("A5".equals(parser.getName())) {						
					} else if ("modify".equals(parser.getName())) {
						modify = readBoolean("modify");
					} else if ("latitude".equals(parser.getName())) {
						re = readElement("latitude");
					} else if ("longitude".equals(parser.getName())) {
						re = readElement("longitude");
					} else if ("distance".equals(parser.getName())) {
						re = readElement("distance");
					} else if ("circle_condition".equals(parser.getName())) {
						re = readElement("circle_condition");
					} else {
						AppLogger.logDebug("else case tag : " + parser.getName());
					}
					// Each matched child becomes a separate element, so four children give a list
					// of four in the order they appear.
					if (re != null) {
						res.add(re);
						re = null;
					}
					break;
					
				case XmlPullParser.END_TAG:
					if ("A5".equals(parser.getName())){
						return new ConditionItem("A5", modify, res);
					}
					break;
					
				default:
					break;
					
				} 
			    eventType = parser.next();
			}
			
		} catch (IOException ioe) {
			AppLogger.logError("XML Open IOException : " + ioe.toString());
		} catch (XmlPullParserException xppe) {
			AppLogger.logError("XML Open XmlPullParserException : " + xppe.toString());
		}
		return new ConditionItem("A5", modify, res);
	}

	/*--------------------------------------------------------------------------
     * private ConditionItem readConditionA6()
     *
     * explanation : 条件[A6]レシピを構成する個々のタグの解析処理を行う
     *               A6[移動距離]に関する条件
     *
     * param : なし
     * 
     * return : 解析済みConditionItemクラスのインスタンス
     *--------------------------------------------------------------------------*/
	private ConditionItem readConditionA6() {
		// Collects distance_value and distance_condition children. An A6 with no recognized
		// children still returns an item with an empty list, not null.
		AppLogger.logMethodStart();

		boolean modify = true;
		RecipeElement re = null;
		List<RecipeElement> res = new ArrayList<RecipeElement>();
		
		try {
			int eventType = parser.getEventType();
			while (true) {
				switch (eventType) {
				case XmlPullParser.END_DOCUMENT:
					return new ConditionItem("A6", modify, res);
					
				case XmlPullParser.START_TAG:
					if ("A6".equals(parser.getName())) {						
					} else if ("modify".equals(parser.getName())) {
						modify = readBoolean("modify");
					} else if ("distance_value".equals(parser.getName())) {
						re = readElement("distance_value");
					} else if ("distance_condition".equals(parser.getName())) {
						re = readElement("distance_condition");
					} else {
						AppLogger.logDebug("else case tag : " + parser.getName());
					}
					if (re != null) {
						res.add(re);
						re = null;
					}
					break;
					
				case XmlPullParser.END_TAG:
					// Returns on the A6 end tag, leaving the parser positioned for readConditions'
					// next() call.
					if ("A6".equals(parser.getName())){
						return new ConditionItem("A6", modify, res);
					}
					break;
					
				default:
					break;
					
				} 
			    eventType = parser.next();
			}
			
		} catch (IOException ioe) {
			AppLogger.logError("XML Open IOException : " + ioe.toString());
		} catch (XmlPullParserException xppe) {
			AppLogger.logError("XML Open XmlPullParserException : " + xppe.toString());
		}
		return new ConditionItem("A6", modify, res);
	}
	
	/*--------------------------------------------------------------------------
     * private ConditionItem readConditionA7()
     *
     * explanation : 条件[A7]レシピを構成する個々のタグの解析処理を行う
     *               A7[移動速度]に関する条件
     *
     * param : なし
     * 
     * return : 解析済みConditionItemクラスのインスタンス
     *--------------------------------------------------------------------------*/
	private ConditionItem readConditionA7() {
		// Same shape as the other condition readers, with velocity_value and velocity_condition as
		// children; every return path, including the error path, labels the item A7.
		AppLogger.logMethodStart();

		boolean modify = true;
		RecipeElement re = null;
		List<RecipeElement> res = new ArrayList<RecipeElement>();
		
		try {
			int eventType = parser.getEventType();
			while (true) {
				switch (eventType) {
				case XmlPullParser.END_DOCUMENT:
					return new ConditionItem("A7", modify, res);
					
				case XmlPullParser.START_TAG:
					if ("A7".equals(parser.getName())) {						
					} else if ("modify".equals(parser.getName())) {
						modify = readBoolean("modify");
					} else if ("velocity_value".equals(parser.getName())) {
						re = readElement("velocity_value");
					} else if ("velocity_condition".equals(parser.getName())) {
						re = readElement("velocity_condition");
					} else {
						AppLogger.logDebug("else case tag : " + parser.getName());
					}
					if (re != null) {
						res.add(re);
						re = null;
					}
					break;
					
				case XmlPullParser.END_TAG:
					// The first A7 end tag reaching this loop ends the item.
					if ("A7".equals(parser.getName())){
						return new ConditionItem("A7", modify, res);
					}
					break;
					
				default:
					break;
					
				} 
			    eventType = parser.next();
			}
			
		} catch (IOException ioe) {
			AppLogger.logError("XML Open IOException : " + ioe.toString());
		} catch (XmlPullParserException xppe) {
			AppLogger.logError("XML Open XmlPullParserException : " + xppe.toString());
		}
		return new ConditionItem("A7", modify, res);
	}

	/*--------------------------------------------------------------------------
     * private ConditionItem readConditionA8()
     *
     * explanation : 条件[A8]レシピを構成する個々のタグの解析処理を行う
     *               A8[気圧]に関する条件
     *
     * param : なし
     * 
     * return : 解析済みConditionItemクラスのインスタンス
     *--------------------------------------------------------------------------*/
	private ConditionItem readConditionA8() {
		// Collects pressure_value and pressure_condition children. If the document ends inside A8,
		// the END_DOCUMENT branch returns what was gathered so far.
		AppLogger.logMethodStart();

		boolean modify = true;
		RecipeElement re = null;
		List<RecipeElement> res = new ArrayList<RecipeElement>();
		
		try {
			int eventType = parser.getEventType();
			while (true) {
				switch (eventType) {
				case XmlPullParser.END_DOCUMENT:
					return new ConditionItem("A8", modify, res);
					
				case XmlPullParser.START_TAG:
					if ("A8".equals(parser.getName())) {						
					} else if ("modify".equals(parser.getName())) {
						modify = readBoolean("modify");
					} else if ("pressure_value".equals(parser.getName())) {
						re = readElement("pressure_value");
					} else if ("pressure_condition".equals(parser.getName())) {
						re = readElement("pressure_condition");
					} else {
						AppLogger.logDebug("else case tag : " + parser.getName());
					}
					if (re != null) {
						res.add(re);
						re = null;
					}
					break;
					
				case XmlPullParser.END_TAG:
					// Returns on the A8 end tag so that the caller's next() moves past it.
					if ("A8".equals(parser.getName())){
						return new ConditionItem("A8", modify, res);
					}
					break;
					
				default:
					break;
					
				} 
			    eventType = parser.next();
			}
			
		} catch (IOException ioe) {
			AppLogger.logError("XML Open IOException : " + ioe.toString());
		} catch (XmlPullParserException xppe) {
			AppLogger.logError("XML Open XmlPullParserException : " + xppe.toString());
		}
		return new ConditionItem("A8", modify, res);
	}
	
	/*--------------------------------------------------------------------------
     * private ConditionItem readConditionA9()
     *
     * explanation : 条件[A9]レシピを構成する個々のタグの解析処理を行う
     *               A9[気圧の差]に関する条件
     *
     * param : なし
     * 
     * return : 解析済みConditionItemクラスのインスタンス
     *--------------------------------------------------------------------------*/
	private ConditionItem readConditionA9() {
		// Collects press_change_value and press_change_condition children; modify starts true and
		// changes only through a modify tag that is not inside one of those children.
		boolean modify = true;
		RecipeElement re = null;
		List<RecipeElement> res = new ArrayList<RecipeElement>();
		
		try {
			int eventType = parser.getEventType();
			while (true) {
				switch (eventType) {
				case XmlPullParser.END_DOCUMENT:
					return new ConditionItem("A9", modify, res);
					
				case XmlPullParser.START_TAG:
					if ("A9".equals(parser.getName())) {						
					} else if ("modify".equals(parser.getName())) {
						modify = readBoolean("modify");
					} else if ("press_change_value".equals(parser.getName())) {
						re = readElement("press_change_value");
					} else if ("press_change_condition".equals(parser.getName())) {
						re = readElement("press_change_condition");
					} else {
						AppLogger.logDebug("else case tag : " + parser.getName());
					}
					if (re != null) {
						res.add(re);
						re = null;
					}
					break;
					
				case XmlPullParser.END_TAG:
					// Only the A9 end tag ends the read.
					if ("A9".equals(parser.getName())){
						return new ConditionItem("A9", modify, res);
					}
					break;
					
				default:
					break;
					
				} 
			    eventType = parser.next();
			}
			
		} catch (IOException ioe) {
			AppLogger.logError("XML Open IOException : " + ioe.toString());
		} catch (XmlPullParserException xppe) {
			AppLogger.logError("XML Open XmlPullParserException : " + xppe.toString());
		}
		return new ConditionItem("A9", modify, res);
	}
	
	/*--------------------------------------------------------------------------
     * private ConditionItem readConditionA10()
     *
     * explanation : 条件[A10]レシピを構成する個々のタグの解析処理を行う
     *               A10[高度]に関する条件
     *
     * param : なし
     * 
     * return : 解析済みConditionItemクラスのインスタンス
     *--------------------------------------------------------------------------*/
	private ConditionItem readConditionA10() {
		// Collects altitude_value and altitude_condition children into elements in document order;
		// a repeated child is added again rather than replacing the first.
		AppLogger.logMethodStart();

		boolean modify = true;
		RecipeElement re = null;
		List<RecipeElement> res = new ArrayList<RecipeElement>();
		
		try {
			int eventType = parser.getEventType();
			while (true) {
				switch (eventType) {
				case XmlPullParser.END_DOCUMENT:
					return new ConditionItem("A10", modify, res);
					
				case XmlPullParser.START_TAG:
					if ("A10".equals(parser.getName())) {						
					} else if ("modify".equals(parser.getName())) {
						modify = readBoolean("modify");
					} else if ("altitude_value".equals(parser.getName())) {
						re = readElement("altitude_value");
					} else if ("altitude_condition".equals(parser.getName())) {
						re = readElement("altitude_condition");
					} else {
						AppLogger.logDebug("else case tag : " + parser.getName());
					}
					if (re != null) {
						res.add(re);
						re = null;
					}
					break;
					
				case XmlPullParser.END_TAG:
					// Returns on the A10 end tag, positioned for the caller's next().
					if ("A10".equals(parser.getName())){
						return new ConditionItem("A10", modify, res);
					}
					break;
					
				default:
					break;
					
				} 
			    eventType = parser.next();
			}
			
		} catch (IOException ioe) {
			AppLogger.logError("XML Open IOException : " + ioe.toString());
		} catch (XmlPullParserException xppe) {
			AppLogger.logError("XML Open XmlPullParserException : " + xppe.toString());
		}
		return new ConditionItem("A10", modify, res);
	}

	/*--------------------------------------------------------------------------
     * private ConditionItem readConditionA11()
     *
     * explanation : 条件[A11]レシピを構成する個々のタグの解析処理を行う
     *               A11[高度差]に関する条件
     *
     * param : なし
     * 
     * return : 解析済みConditionItemクラスのインスタンス
     *--------------------------------------------------------------------------*/
	private ConditionItem readConditionA11() {
		// Collects alti_change_value and alti_change_condition children; any other child tag is
		// logged as an else case and contributes nothing.
		AppLogger.logMethodStart();

		boolean modify = true;
		RecipeElement re = null;
		List<RecipeElement> res = new ArrayList<RecipeElement>();
		
		try {
			int eventType = parser.getEventType();
			while (true) {
				switch (eventType) {
				case XmlPullParser.END_DOCUMENT:
					return new ConditionItem("A11", modify, res);
					
				case XmlPullParser.START_TAG:
					if ("A11".equals(parser.getName())) {						
					} else if ("modify".equals(parser.getName())) {
						modify = readBoolean("modify");
					} else if ("alti_change_value".equals(parser.getName())) {
						re = readElement("alti_change_value");
					} else if ("alti_change_condition".equals(parser.getName())) {
						re = readElement("alti_change_condition");
					} else {
						AppLogger.logDebug("else case tag : " + parser.getName());
					}
					if (re != null) {
						res.add(re);
						re = null;
					}
					break;
					
				case XmlPullParser.END_TAG:
					// The first A11 end tag reaching this loop ends the item.
					if ("A11".equals(parser.getName())){
						return new ConditionItem("A11", modify, res);
					}
					break;
					
				default:
					break;
					
				} 
			    eventType = parser.next();
			}
			
		} catch (IOException ioe) {
			AppLogger.logError("XML Open IOException : " + ioe.toString());
		} catch (XmlPullParserException xppe) {
			AppLogger.logError("XML Open XmlPullParserException : " + xppe.toString());
		}
		return new ConditionItem("A11", modify, res);
	}
	
	/*--------------------------------------------------------------------------
     * private ConditionItem readConditionA12()
     *
     * explanation : 条件[A12]レシピを構成する個々のタグの解析処理を行う
     *               A12[目標高度/目標高度残り]に関する条件
     *
     * param : なし
     * 
     * return : 解析済みConditionItemクラスのインスタンス
     *--------------------------------------------------------------------------*/
	private ConditionItem readConditionA12() {
		// Collects goalalti_goalheight and goalalti_remain children; either may appear alone,
		// giving a one-element list.
		AppLogger.logMethodStart();

		boolean modify = true;
		RecipeElement re = null;
		List<RecipeElement> res = new ArrayList<RecipeElement>();
		
		try {
			int eventType = parser.getEventType();
			while (true) {
				switch (eventType) {
				case XmlPullParser.END_DOCUMENT:
					return new ConditionItem("A12", modify, res);
					
				case XmlPullParser.START_TAG:
					if ("A12".equals(parser.getName())) {						
					} else if ("modify".equals(parser.getName())) {
						modify = readBoolean("modify");
					} else if ("goalalti_goalheight".equals(parser.getName())) {
						re = readElement("goalalti_goalheight");
					} else if ("goalalti_remain".equals(parser.getName())) {
						re = readElement("goalalti_remain");
					} else {
						AppLogger.logDebug("else case tag : " + parser.getName());
					}
					if (re != null) {
						res.add(re);
						re = null;
					}
					break;
					
				case XmlPullParser.END_TAG:
					// Returns on the A12 end tag so that readConditions resumes just after it.
					if ("A12".equals(parser.getName())){
						return new ConditionItem("A12", modify, res);
					}
					break;
					
				default:
					break;
					
				} 
			    eventType = parser.next();
			}
			
		} catch (IOException ioe) {
			AppLogger.logError("XML Open IOException : " + ioe.toString());
		} catch (XmlPullParserException xppe) {
			AppLogger.logError("XML Open XmlPullParserException : " + xppe.toString());
		}
		return new ConditionItem("A12", modify, res);
	}

	/*--------------------------------------------------------------------------
     * private ConditionItem readConditionA13()
     *
     * explanation : 条件[A13]レシピを構成する個々のタグの解析処理を行う
     *               A13[日の出/日の入り]に関する条件
     *
     * param : なし
     * 
     * return : 解析済みConditionItemクラスのインスタンス
     *--------------------------------------------------------------------------*/
	private ConditionItem readConditionA13() {
		// Collects sun_condition and sun_time_diff children, each read by readElement as its own
		// modify flag and text value.
		AppLogger.logMethodStart();

		boolean modify = true;
		RecipeElement re = null;
		List<RecipeElement> res = new ArrayList<RecipeElement>();
		
		try {
			int eventType = parser.getEventType();
			while (true) {
				switch (eventType) {
				case XmlPullParser.END_DOCUMENT:
					return new ConditionItem("A13", modify, res);
					
				case XmlPullParser.START_TAG:
					if ("A13".equals(parser.getName())) {						
					} else if ("modify".equals(parser.getName())) {
						modify = readBoolean("modify");
					} else if ("sun_condition".equals(parser.getName())) {
						re = readElement("sun_condition");
					} else if ("sun_time_diff".equals(parser.getName())) {
						re = readElement("sun_time_diff");
					} else {
						AppLogger.logDebug("else case tag : " + parser.getName());
					}
					if (re != null) {
						res.add(re);
						re = null;
					}
					break;
					
				case XmlPullParser.END_TAG:
					// Only the A13 end tag ends the read.
					if ("A13".equals(parser.getName())){
						return new ConditionItem("A13", modify, res);
					}
					break;
					
				default:
					break;
					
				} 
			    eventType = parser.next();
			}
			
		} catch (IOException ioe) {
			AppLogger.logError("XML Open IOException : " + ioe.toString());
		} catch (XmlPullParserException xppe) {
			AppLogger.logError("XML Open XmlPullParserException : " + xppe.toString());
		}
		return new ConditionItem("A13", modify, res);
	}

	/*--------------------------------------------------------------------------
     * private ConditionItem readConditionA14()
     *
     * explanation : 条件[A14]レシピを構成する個々のタグの解析処理を行う
     *
     * param : なし
     * 
     * return : 解析済みConditionItemクラスのインスタンス
     *--------------------------------------------------------------------------*/
	private ConditionItem readConditionA14() {
		// Collects three kinds of child: fishing_level, fishing_condition and fishing_time_diff. A
		// full A14 therefore gives a list of three elements in document order.
		AppLogger.logMethodStart();

		boolean modify = true;
		RecipeElement re = null;
		List<RecipeElement> res = new ArrayList<RecipeElement>();
		
		try {
			int eventType = parser.getEventType();
			while (true) {
				switch (eventType) {
				case XmlPullParser.END_DOCUMENT:
					return new ConditionItem("A14", modify, res);
					
				case XmlPullParser.START_TAG:
					if ("A14".equals(parser.getName())) {						
					} else if ("modify".equals(parser.getName())) {
						modify = readBoolean("modify");
					} else if ("fishing_level".equals(parser.getName())) {
						re = readElement("fishing_level");
					} else if ("fishing_condition".equals(parser.getName())) {
						re = readElement("fishing_condition");
					} else if ("fishing_time_diff".equals(parser.getName())) {
						re = readElement("fishing_time_diff");
					} else {
						AppLogger.logDebug("else case tag : " + parser.getName());
					}
					if (re != null) {
						res.add(re);
						re = null;
					}
					break;
					
				case XmlPullParser.END_TAG:
					// Returns on the A14 end tag, positioned for the caller's next().
					if ("A14".equals(parser.getName())){
						return new ConditionItem("A14", modify, res);
					}
					break;
					
				default:
					break;
					
				} 
			    eventType = parser.next();
			}
			
		} catch (IOException ioe) {
			AppLogger.logError("XML Open IOException : " + ioe.toString());
		} catch (XmlPullParserException xppe) {
			AppLogger.logError("XML Open XmlPullParserException : " + xppe.toString());
		}
		return new ConditionItem("A14", modify, res);
	}

	/*--------------------------------------------------------------------------
     * private ConditionItem readConditionA15()
     *
     * explanation : 条件[A15]レシピを構成する個々のタグの解析処理を行う
     *               A15[潮汐]に関する条件
     *
     * param : なし
     * 
     * return : 解析済みConditionItemクラスのインスタンス
     *--------------------------------------------------------------------------*/
	private ConditionItem readConditionA15() {
		// Collects three kinds of child: tide_point, tide_condition and tide_time_diff. Values
		// stay as text, so a tide_time_diff of 30 is stored as the string 30.
		AppLogger.logMethodStart();

		boolean modify = true;
		RecipeElement re = null;
		List<RecipeElement> res = new ArrayList<RecipeElement>();
		
		try {
			int eventType = parser.getEventType();
			while (true) {
				switch (eventType) {
				case XmlPullParser.END_DOCUMENT:
					return new ConditionItem("A15", modify, res);
					
				case XmlPullParser.START_TAG:
					if ("A15".equals(parser.getName())) {						
					} else if ("modify".equals(parser.getName())) {
						modify = readBoolean("modify");
					} else if ("tide_point".equals(parser.getName())) {
						re = readElement("tide_point");
					} else if ("tide_condition".equals(parser.getName())) {
						re = readElement("tide_condition");
					} else if ("tide_time_diff".equals(parser.getName())) {
						re = readElement("tide_time_diff");
					} else {
						AppLogger.logDebug("else case tag : " + parser.getName());
					}
					if (re != null) {
						res.add(re);
						re = null;
					}
					break;
					
				case XmlPullParser.END_TAG:
					// The first A15 end tag reaching this loop ends the item.
					if ("A15".equals(parser.getName())){
						return new ConditionItem("A15", modify, res);
					}
					break;
					
				default:
					break;
					
				} 
			    eventType = parser.next();
			}
			
		} catch (IOException ioe) {
			AppLogger.logError("XML Open IOException : " + ioe.toString());
		} catch (XmlPullParserException xppe) {
			AppLogger.logError("XML Open XmlPullParserException : " + xppe.toString());
		}
		return new ConditionItem("A15", modify, res);
	}

	/*--------------------------------------------------------------------------
     * private ConditionItem readConditionA20()
     *
     * explanation : 条件[A20]レシピを構成する個々のタグの解析処理を行う
     *               A20[カロリー]に関する条件
     *
     * param : なし
     * 
     * return : 解析済みConditionItemクラスのインスタンス
     *--------------------------------------------------------------------------*/
	private ConditionItem readConditionA20() {
		// Collects calorie_condition and calorie_value children; the condition tag is tested
		// first, but the list still follows document order, since each child is appended as it
		// appears.
		AppLogger.logMethodStart();
		
		boolean modify = true;
		RecipeElement re = null;
		List<RecipeElement> res = new ArrayList<RecipeElement>();
		
		try {
			int eventType = parser.getEventType();
			while (true) {
				switch (eventType) {
				case XmlPullParser.END_DOCUMENT:
					return new ConditionItem("A20", modify, res);
					
				case XmlPullParser.START_TAG:
					if ("A20".equals(parser.getName())) {						
					} else if ("modify".equals(parser.getName())) {
						modify = readBoolean("modify");
					} else if ("calorie_condition".equals(parser.getName())) {
						re = readElement("calorie_condition");
					} else if ("calorie_value".equals(parser.getName())) {
						re = readElement("calorie_value");
					} else {
						AppLogger.logDebug("else case tag : " + parser.getName());
					}
					if (re != null) {
						res.add(re);
						re = null;
					}
					break;
					
				case XmlPullParser.END_TAG:
					// Returns on the A20 end tag so that readConditions resumes right after it.
					if ("A20".equals(parser.getName())){
						return new ConditionItem("A20", modify, res);
					}
					break;
					
				default:
					break;
					
				} 
			    eventType = parser.next();
			}
			
		} catch (IOException ioe) {
			AppLogger.logError("XML Open IOException : " + ioe.toString());
		} catch (XmlPullParserException xppe) {
			AppLogger.logError("XML Open XmlPullParserException : " + xppe.toString());
		}
		return new ConditionItem("A20", modify, res);
	}
	
	/*--------------------------------------------------------------------------
     * private ConditionItem readConditionA21()
     *
     * explanation : 条件[A21]レシピを構成する個々のタグの解析処理を行う
     *
     * param : なし
     * 
     * return : 解析済みConditionItemクラスのインスタンス
     *--------------------------------------------------------------------------*/
	private ConditionItem readConditionA21() {
		// Reads one kind of child, pertime_condition; an A21 without it gives an item with an
		// empty list and modify true unless a modify tag says otherwise.
		AppLogger.logMethodStart();
		
		boolean modify = true;
		RecipeElement re = null;
		List<RecipeElement> res = new ArrayList<RecipeElement>();
		
		try {
			int eventType = parser.getEventType();
			while (true) {
				switch (eventType) {
				case XmlPullParser.END_DOCUMENT:
					return new ConditionItem("A21", modify, res);
					
				case XmlPullParser.START_TAG:
					if ("A21".equals(parser.getName())) {						
					} else if ("modify".equals(parser.getName())) {
						modify = readBoolean("modify");
					} else if ("pertime_condition".equals(parser.getName())) {
						re = readElement("pertime_condition");
					} else {
						AppLogger.logDebug("else case tag : " + parser.getName());
					}
					if (re != null) {
						res.add(re);
						re = null;
					}
					break;
					
				case XmlPullParser.END_TAG:
					// Only the A21 end tag ends the read.
					if ("A21".equals(parser.getName())){
						return new ConditionItem("A21", modify, res);
					}
					break;
					
				default:
					break;
					
				} 
			    eventType = parser.next();
			}
			
		} catch (IOException ioe) {
			AppLogger.logError("XML Open IOException : " + ioe.toString());
		} catch (XmlPullParserException xppe) {
			AppLogger.logError("XML Open XmlPullParserException : " + xppe.toString());
		}
		return new ConditionItem("A21", modify, res);
	}
	
	/*--------------------------------------------------------------------------
     * private ConditionItem readConditionA22()
     *
     * explanation : 条件[A22]レシピを構成する個々のタグの解析処理を行う
     *               A22[活動実行の目標値]に関する条件
     *
     * param : なし
     * 
     * return : 解析済みConditionItemクラスのインスタンス
     *--------------------------------------------------------------------------*/
	private ConditionItem readConditionA22() {
		// Collects activity_exe_target and activity_exe_condition children into elements in
		// document order.
		AppLogger.logMethodStart();
		
		boolean modify = true;
		RecipeElement re = null;
		List<RecipeElement> res = new ArrayList<RecipeElement>();
		
		try {
			int eventType = parser.getEventType();
			while (true) {
				switch (eventType) {
				case XmlPullParser.END_DOCUMENT:
					return new ConditionItem("A22", modify, res);
					
				case XmlPullParser.START_TAG:
					if ("A22".equals(parser.getName())) {						
					} else if ("modify".equals(parser.getName())) {
						modify = readBoolean("modify");
					} else if ("activity_exe_target".equals(parser.getName())) {
						re = readElement("activity_exe_target");
					} else if ("activity_exe_condition".equals(parser.getName())) {
						re = readElement("activity_exe_condition");
					} else {
						AppLogger.logDebug("else case tag : " + parser.getName());
					}
					if (re != null) {
						res.add(re);
						re = null;
					}
					break;
					
				case XmlPullParser.END_TAG:
					// Returns on the A22 end tag, positioned for the caller's next().
					if ("A22".equals(parser.getName())){
						return new ConditionItem("A22", modify, res);
					}
					break;
					
				default:
					break;
					
				} 
			    eventType = parser.next();
			}
			
		} catch (IOException ioe) {
			AppLogger.logError("XML Open IOException : " + ioe.toString());
		} catch (XmlPullParserException xppe) {
			AppLogger.logError("XML Open XmlPullParserException : " + xppe.toString());
		}
		return new ConditionItem("A22", modify, res);
	}
	
	/*--------------------------------------------------------------------------
     * private ConditionItem readConditionA23()
     *
     * explanation : 条件[A23]レシピを構成する個々のタグの解析処理を行う
     *               A23[登り坂/下り坂]に関する条件
     *
     * param : なし
     * 
     * return : 解析済みConditionItemクラスのインスタンス
     *--------------------------------------------------------------------------*/
	private ConditionItem readConditionA23() {
		// Collects slope_condition and slope_value children; a repeated one is appended again, so
		// two slope_value tags give two elements.
		AppLogger.logMethodStart();
		
		boolean modify = true;
		RecipeElement re = null;
		List<RecipeElement> res = new ArrayList<RecipeElement>();
		
		try {
			int eventType = parser.getEventType();
			while (true) {
				switch (eventType) {
				case XmlPullParser.END_DOCUMENT:
					return new ConditionItem("A23", modify, res);
					
				case XmlPullParser.START_TAG:
					if ("A23".equals(parser.getName())) {						
					} else if ("modify".equals(parser.getName())) {
						modify = readBoolean("modify");
					} else if ("slope_condition".equals(parser.getName())) {
						re = readElement("slope_condition");
					} else if ("slope_value".equals(parser.getName())) {
						re = readElement("slope_value");
					} else {
						AppLogger.logDebug("else case tag : " + parser.getName());
					}
					if (re != null) {
						res.add(re);
						re = null;
					}
					break;
					
				case XmlPullParser.END_TAG:
					// The first A23 end tag reaching this loop ends the item.
					if ("A23".equals(parser.getName())){
						return new ConditionItem("A23", modify, res);
					}
					break;
					
				default:
					break;
					
				} 
			    eventType = parser.next();
			}
			
		} catch (IOException ioe) {
			AppLogger.logError("XML Open IOException : " + ioe.toString());
		} catch (XmlPullParserException xppe) {
			AppLogger.logError("XML Open XmlPullParserException : " + xppe.toString());
		}
		return new ConditionItem("A23", modify, res);
	}

	/*--------------------------------------------------------------------------
     * private ConditionItem readConditionA27()
     *
     * explanation : 条件[A27]レシピを構成する個々のタグの解析処理を行う
     *               A27[歩数]に関する条件
     *
     * param : なし
     * 
     * return : 解析済みConditionItemクラスのインスタンス
     *--------------------------------------------------------------------------*/
	private ConditionItem readConditionA27() {
		// Collects step_condition and step_value children. A step_value of 10000 stays the text
		// 10000 in its element, since readElement parses no numbers.
		AppLogger.logMethodStart();
		
		boolean modify = true;
		RecipeElement re = null;
		List<RecipeElement> res = new ArrayList<RecipeElement>();
		
		try {
			int eventType = parser.getEventType();
			while (true) {
				switch (eventType) {
				case XmlPullParser.END_DOCUMENT:
					return new ConditionItem("A27", modify, res);
					
				case XmlPullParser.START_TAG:
					if ("A27".equals(parser.getName())) {						
					} else if ("modify".equals(parser.getName())) {
						modify = readBoolean("modify");
					} else if ("step_condition".equals(parser.getName())) {
						re = readElement("step_condition");
					} else if ("step_value".equals(parser.getName())) {
						re = readElement("step_value");
					} else {
						AppLogger.logDebug("else case tag : " + parser.getName());
					}
					if (re != null) {
						res.add(re);
						re = null;
					}
					break;
					
				case XmlPullParser.END_TAG:
					// Returns on the A27 end tag so that readConditions resumes just after it.
					if ("A27".equals(parser.getName())){
						return new ConditionItem("A27", modify, res);
					}
					break;
					
				default:
					break;
					
				} 
			    eventType = parser.next();
			}
			
		} catch (IOException ioe) {
			AppLogger.logError("XML Open IOException : " + ioe.toString());
		} catch (XmlPullParserException xppe) {
			AppLogger.logError("XML Open XmlPullParserException : " + xppe.toString());
		}
		return new ConditionItem("A27", modify, res);	
	}

	/*--------------------------------------------------------------------------
     * private ConditionItem readConditionA29()
     *
     * explanation : 条件[A29]レシピを構成する個々のタグの解析処理を行う
     *               A29[携帯電話の充電池の残量]に関する条件
     *
     * param : なし
     * 
     * return : 解析済みConditionItemクラスのインスタンス
     *--------------------------------------------------------------------------*/
	private ConditionItem readConditionA29() {
		// Reads one kind of child, phone_battery_rem; other children are logged and skipped.
		AppLogger.logMethodStart();

		boolean modify = true;
		RecipeElement re = null;
		List<RecipeElement> res = new ArrayList<RecipeElement>();
		
		try {
			int eventType = parser.getEventType();
			while (true) {
				switch (eventType) {
				case XmlPullParser.END_DOCUMENT:
					return new ConditionItem("A29", modify, res);
					
				case XmlPullParser.START_TAG:
					if ("A29".equals(parser.getName())) {						
					} else if ("modify".equals(parser.getName())) {
						modify = readBoolean("modify");
					} else if ("phone_battery_rem".equals(parser.getName())) {
						re = readElement("phone_battery_rem");
					} else {
						AppLogger.logDebug("else case tag : " + parser.getName());
					}
					if (re != null) {
						res.add(re);
						re = null;
					}
					break;
					
				case XmlPullParser.END_TAG:
					// Only the A29 end tag ends the read.
					if ("A29".equals(parser.getName())){
						return new ConditionItem("A29", modify, res);
					}
					break;
					
				default:
					break;
					
				} 
			    eventType = parser.next();
			}
			
		} catch (IOException ioe) {
			AppLogger.logError("XML Open IOException : " + ioe.toString());
		} catch (XmlPullParserException xppe) {
			AppLogger.logError("XML Open XmlPullParserException : " + xppe.toString());
		}
		return new ConditionItem("A29", modify, res);
	}

	/*--------------------------------------------------------------------------
     * private ActCommon readActCommon()
     *
     * explanation : 動作共通情報を保持するタグの解析処理を行う
     *
     * param : なし
     * 
     * return : 解析済みActCommonクラスのインスタンス
     *--------------------------------------------------------------------------*/
	private ActCommon readActCommon() {
		// Both fields start at 0 and keep it when their tag is empty, non-numeric or holds -1,
		// with no log in that case. For example, <background>1</background><function>-1</function>
		// gives ActCommon(1, 0). A repeated tag overwrites the earlier value.
		int background = 0;
		int function = 0;
		
		try {
			int eventType = parser.getEventType();
			while (true) {
				switch (eventType) {
				case XmlPullParser.END_DOCUMENT:
					return new ActCommon(background, function);
					
				case XmlPullParser.START_TAG:
					// The act_common start tag is the first event and needs no action.
					if ("act_common".equals(parser.getName())) {
						
					} else if ("background".equals(parser.getName())) {
						int tmpValue = readInt("background");
						if (tmpValue != -1) {
							background = tmpValue;
						}
					} else if ("function".equals(parser.getName())) {
						int tmpValue = readInt("function");
						if(tmpValue != -1) {
							function = tmpValue;
						}
					} else {
						AppLogger.logDebug("else case tag : " + parser.getName());
					} 
					break;
					
				case XmlPullParser.END_TAG:
					// Returns on the act_common end tag so that readActions resumes right after
					// it.
					if ("act_common".equals(parser.getName())){
						return new ActCommon(background, function);
					}
					break;
					
				default:
					break;
					
				} 
			    eventType = parser.next();
			}
			
		} catch (IOException ioe) {
			AppLogger.logError("XML Open IOException : " + ioe.toString());
		} catch (XmlPullParserException xppe) {
			AppLogger.logError("XML Open XmlPullParserException : " + xppe.toString());
		}
		// Reached after a caught error, with the values read so far.
		return new ActCommon(background, function);
	}

	/*--------------------------------------------------------------------------
     * private ActionItem readActionB1()
     *
     * explanation : 動作[B1]レシピを構成する個々のタグの解析処理を行う
     *
     * param : なし
     * 
     * return : 解析済みActionItemクラスのインスタンス
     *--------------------------------------------------------------------------*/
	private ActionItem readActionB1() {
		// Entered on the B1 start tag, and returns on the B1 end tag with ActionItem("B1", modify,
		// elements). Each notify_type child adds one element, and modify starts true, changing
		// only through a modify tag outside notify_type.
		AppLogger.logMethodStart();
		
		boolean modify = true;
		RecipeElement re = null;
		List<RecipeElement> res = new ArrayList<RecipeElement>();
		
		try {
			int eventType = parser.getEventType();
			while (true) {
				switch (eventType) {
				case XmlPullParser.END_DOCUMENT:
					return new ActionItem("B1", modify, res);
					
				case XmlPullParser.START_TAG:
					if ("B1".equals(parser.getName())) {						
					} else if ("modify".equals(parser.getName())) {
						modify = readBoolean("modify");
					} else if ("notify_type".equals(parser.getName())) {
						re = readElement("notify_type");
					} else {
						AppLogger.logDebug("else case tag : " + parser.getName());
					}
					// Only a matched child sets re; it is cleared after adding so the next start
					// tag cannot add it twice.
					if (re != null) {
						res.add(re);
						re = null;
					}
					break;
					
				case XmlPullParser.END_TAG:
					if ("B1".equals(parser.getName())){
						return new ActionItem("B1", modify, res);
					}
					break;
					
				default:
					break;
					
				} 
			    eventType = parser.next();
			}
			
		} catch (IOException ioe) {
			AppLogger.logError("XML Open IOException : " + ioe.toString());
		} catch (XmlPullParserException xppe) {
			AppLogger.logError("XML Open XmlPullParserException : " + xppe.toString());
		}
		// Reached after a caught error, keeping the elements read before it.
		return new ActionItem("B1", modify, res);
	}

	/*--------------------------------------------------------------------------
     * private ActionItem readActionB4()
     *
     * explanation : 動作[B4]レシピを構成する個々のタグの解析処理を行う
     *
     * param : なし
     * 
     * return : 解析済みActionItemクラスのインスタンス
     *--------------------------------------------------------------------------*/
	private ActionItem readActionB4() {
		// B4 reads only a modify flag; it keeps no element list and passes null for it on every
		// return path. Any other child tag is logged and ignored.
		AppLogger.logMethodStart();
		
		boolean modify = true;
		
		try {
			int eventType = parser.getEventType();
			while (true) {
				switch (eventType) {
				case XmlPullParser.END_DOCUMENT:
					return new ActionItem("B4", modify, null);
					
				case XmlPullParser.START_TAG:
					if ("B4".equals(parser.getName())) {						
					} else if ("modify".equals(parser.getName())) {
						modify = readBoolean("modify");
					} else {
						AppLogger.logDebug("else case tag : " + parser.getName());
					}
					break;
					
				case XmlPullParser.END_TAG:
					// Returns on the B4 end tag so that readActions resumes just after it.
					if ("B4".equals(parser.getName())){
						return new ActionItem("B4", modify, null);
					}
					break;
					
				default:
					break;
					
				} 
			    eventType = parser.next();
			}
			
		} catch (IOException ioe) {
			AppLogger.logError("XML Open IOException : " + ioe.toString());
		} catch (XmlPullParserException xppe) {
			AppLogger.logError("XML Open XmlPullParserException : " + xppe.toString());
		}
		return new ActionItem("B4", modify, null);
	}

	/*--------------------------------------------------------------------------
     * private ActionItem readActionB5()
     *
     * explanation : 動作[B5]レシピを構成する個々のタグの解析処理を行う
     *
     * param : なし
     * 
     * return : 解析済みActionItemクラスのインスタンス
     *--------------------------------------------------------------------------*/
	private ActionItem readActionB5() {
		// Same shape as B4: only modify is read, any other child is logged, and the element list
		// passed to ActionItem is null.
		AppLogger.logMethodStart();

		boolean modify = true;
		
		try {
			int eventType = parser.getEventType();
			while (true) {
				switch (eventType) {
				case XmlPullParser.END_DOCUMENT:
					return new ActionItem("B5", modify, null);
					
				case XmlPullParser.START_TAG:
					if ("B5".equals(parser.getName())) {						
					} else if ("modify".equals(parser.getName())) {
						modify = readBoolean("modify");
					} else {
						AppLogger.logDebug("else case tag : " + parser.getName());
					}
					break;
					
				case XmlPullParser.END_TAG:
					// Only the B5 end tag ends the read.
					if ("B5".equals(parser.getName())){
						return new ActionItem("B5", modify, null);
					}
					break;
					
				default:
					break;
					
				} 
			    eventType = parser.next();
			}
			
		} catch (IOException ioe) {
			AppLogger.logError("XML Open IOException : " + ioe.toString());
		} catch (XmlPullParserException xppe) {
			AppLogger.logError("XML Open XmlPullParserException : " + xppe.toString());
		}
		return new ActionItem("B5", modify, null);
	}

	/*--------------------------------------------------------------------------
     * private ActionItem readActionB6()
     *
     * explanation : 動作[B6]レシピを構成する個々のタグの解析処理を行う
     *
     * param : なし
     * 
     * return : 解析済みActionItemクラスのインスタンス
     *--------------------------------------------------------------------------*/
	private ActionItem readActionB6() {
		// Collects press_disp_type children, each as one element in document order, so B6 returns
		// an empty list rather than null when it has none.
		AppLogger.logMethodStart();

		boolean modify = true;
		RecipeElement re = null;
		List<RecipeElement> res = new ArrayList<RecipeElement>();
		
		try {
			int eventType = parser.getEventType();
			while (true) {
				switch (eventType) {
				case XmlPullParser.END_DOCUMENT:
					return new ActionItem("B6", modify, res);
					
				case XmlPullParser.START_TAG:
					if ("B6".equals(parser.getName())) {						
					} else if ("modify".equals(parser.getName())) {
						modify = readBoolean("modify");
					} else if ("press_disp_type".equals(parser.getName())) {
						re = readElement("press_disp_type");
					} else {
						AppLogger.logDebug("else case tag : " + parser.getName());
					}
					if (re != null) {
						res.add(re);
						re = null;
					}
					break;
					
				case XmlPullParser.END_TAG:
					// Returns on the B6 end tag, positioned for the caller's next().
					if ("B6".equals(parser.getName())){
						return new ActionItem("B6", modify, res);
					}
					break;
					
				default:
					break;
					
				} 
			    eventType = parser.next();
			}
			
		} catch (IOException ioe) {
			AppLogger.logError("XML Open IOException : " + ioe.toString());
		} catch (XmlPullParserException xppe) {
			AppLogger.logError("XML Open XmlPullParserException : " + xppe.toString());
		}
		return new ActionItem("B6", modify, res);
	}
	
	/*--------------------------------------------------------------------------
     * private ActionItem readActionB15()
     *
     * explanation : 動作[B15]レシピを構成する個々のタグの解析処理を行う
     *               B15[リマインド]に関する動作
     *
     * param : なし
     * 
     * return : 解析済みActionItemクラスのインスタンス
     *--------------------------------------------------------------------------*/
	private ActionItem readActionB15() {
		// Collects remind_img and remind_text children. readElement keeps the value of remind_text
		// exactly as written, line breaks and surrounding spaces included, while remind_img's
		// value is stripped of newlines and trimmed.
		AppLogger.logMethodStart();

		boolean modify = true;
		RecipeElement re = null;
		List<RecipeElement> res = new ArrayList<RecipeElement>();
		
		try {
			int eventType = parser.getEventType();
			while (true) {
				switch (eventType) {
				case XmlPullParser.END_DOCUMENT:
					return new ActionItem("B15", modify, res);
					
				case XmlPullParser.START_TAG:
					if ("B15".equals(parser.getName())) {						
					} else if ("modify".equals(parser.getName())) {
						modify = readBoolean("modify");
					} else if ("remind_img".equals(parser.getName())) {
						re = readElement("remind_img");
					} else if ("remind_text".equals(parser.getName())) {
						re = readElement("remind_text");
					} else {
						AppLogger.logDebug("else case tag : " + parser.getName());
					}
					if (re != null) {
						res.add(re);
						re = null;
					}
					break;
					
				case XmlPullParser.END_TAG:
					// Only the B15 end tag ends the read.
					if ("B15".equals(parser.getName())){
						return new ActionItem("B15", modify, res);
					}
					break;
					
				default:
					break;
					
				} 
			    eventType = parser.next();
			}
			
		} catch (IOException ioe) {
			AppLogger.logError("XML Open IOException : " + ioe.toString());
		} catch (XmlPullParserException xppe) {
			AppLogger.logError("XML Open XmlPullParserException : " + xppe.toString());
		}
		return new ActionItem("B15", modify, res);
	}
	
	/*--------------------------------------------------------------------------
     * private ActionItem readActionB19()
     *
     * explanation : 動作[B19]レシピを構成する個々のタグの解析処理を行う
     *
     * param : なし
     * 
     * return : 解析済みActionItemクラスのインスタンス
     *--------------------------------------------------------------------------*/
	private ActionItem readActionB19() {
		// Reads only a modify flag, like B4 and B5, and passes null as the element list.
		AppLogger.logMethodStart();
		
		boolean modify = true;
		
		try {
			int eventType = parser.getEventType();
			while (true) {
				switch (eventType) {
				case XmlPullParser.END_DOCUMENT:
					return new ActionItem("B19", modify, null);
					
				case XmlPullParser.START_TAG:
					if ("B19".equals(parser.getName())) {						
					} else if ("modify".equals(parser.getName())) {
						modify = readBoolean("modify");
					} else {
						AppLogger.logDebug("else case tag : " + parser.getName());
					}
					break;
					
				case XmlPullParser.END_TAG:
					// Returns on the B19 end tag so that readActions resumes right after it.
					if ("B19".equals(parser.getName())){
						return new ActionItem("B19", modify, null);
					}
					break;
					
				default:
					break;
					
				} 
			    eventType = parser.next();
			}
			
		} catch (IOException ioe) {
			AppLogger.logError("XML Open IOException : " + ioe.toString());
		} catch (XmlPullParserException xppe) {
			AppLogger.logError("XML Open XmlPullParserException : " + xppe.toString());
		}
		return new ActionItem("B19", modify, null);
	}

	/*--------------------------------------------------------------------------
     * private ActionItem readActionB22()
     *
     * explanation : 動作[B22]レシピを構成する個々のタグの解析処理を行う
     *
     * param : なし
     * 
     * return : 解析済みActionItemクラスのインスタンス
     *--------------------------------------------------------------------------*/
	private ActionItem readActionB22() {
		// Collects step_text children. Unlike remind_text, their values lose newlines and are
		// trimmed, so a step_text value split over two lines is joined into one.
		AppLogger.logMethodStart();
		
		boolean modify = true;
		RecipeElement re = null;
		List<RecipeElement> res = new ArrayList<RecipeElement>();
		
		try {
			int eventType = parser.getEventType();
			while (true) {
				switch (eventType) {
				case XmlPullParser.END_DOCUMENT:
					return new ActionItem("B22", modify, res);
					
				case XmlPullParser.START_TAG:
					if ("B22".equals(parser.getName())) {						
					} else if ("modify".equals(parser.getName())) {
						modify = readBoolean("modify");
					} else if ("step_text".equals(parser.getName())) {
						re = readElement("step_text");
					} else {
						AppLogger.logDebug("else case tag : " + parser.getName());
					}
					if (re != null) {
						res.add(re);
						re = null;
					}
					break;
					
				case XmlPullParser.END_TAG:
					// The first B22 end tag reaching this loop ends the item.
					if ("B22".equals(parser.getName())){
						return new ActionItem("B22", modify, res);
					}
					break;
					
				default:
					break;
					
				} 
			    eventType = parser.next();
			}
			
		} catch (IOException ioe) {
			AppLogger.logError("XML Open IOException : " + ioe.toString());
		} catch (XmlPullParserException xppe) {
			AppLogger.logError("XML Open XmlPullParserException : " + xppe.toString());
		}
		return new ActionItem("B22", modify, res);
	}

	/*--------------------------------------------------------------------------
     * private ActionItem readActionB23()
     *
     * explanation : 動作[B23]レシピを構成する個々のタグの解析処理を行う
     *
     * param : なし
     * 
     * return : 解析済みActionItemクラスのインスタンス
     *--------------------------------------------------------------------------*/
	private ActionItem readActionB23() {
		// Collects alti_disp_type children, one element per tag, in document order.
		AppLogger.logMethodStart();
		
		boolean modify = true;
		RecipeElement re = null;
		List<RecipeElement> res = new ArrayList<RecipeElement>();
		
		try {
			int eventType = parser.getEventType();
			while (true) {
				switch (eventType) {
				case XmlPullParser.END_DOCUMENT:
					return new ActionItem("B23", modify, res);
					
				case XmlPullParser.START_TAG:
					if ("B23".equals(parser.getName())) {						
					} else if ("modify".equals(parser.getName())) {
						modify = readBoolean("modify");
					} else if ("alti_disp_type".equals(parser.getName())) {
						re = readElement("alti_disp_type");
					} else {
						AppLogger.logDebug("else case tag : " + parser.getName());
					}
					if (re != null) {
						res.add(re);
						re = null;
					}
					break;
					
				case XmlPullParser.END_TAG:
					// Returns on the B23 end tag, positioned for the caller's next().
					if ("B23".equals(parser.getName())){
						return new ActionItem("B23", modify, res);
					}
					break;
					
				default:
					break;
					
				} 
			    eventType = parser.next();
			}
			
		} catch (IOException ioe) {
			AppLogger.logError("XML Open IOException : " + ioe.toString());
		} catch (XmlPullParserException xppe) {
			AppLogger.logError("XML Open XmlPullParserException : " + xppe.toString());
		}
		return new ActionItem("B23", modify, res);
	}

	/*--------------------------------------------------------------------------
     * private ActionItem readActionB25()
     *
     * explanation : 動作[B25]レシピを構成する個々のタグの解析処理を行う
     *               B25[Mapの拡大縮小]に関する動作
     *
     * param : なし
     * 
     * return : 解析済みActionItemクラスのインスタンス
     *--------------------------------------------------------------------------*/
	private ActionItem readActionB25() {
		// Collects map_radius children; the value stays text, so a radius of 500 is stored as the
		// string 500.
		AppLogger.logMethodStart();
		
		boolean modify = true;
		RecipeElement re = null;
		List<RecipeElement> res = new ArrayList<RecipeElement>();
		
		try {
			int eventType = parser.getEventType();
			while (true) {
				switch (eventType) {
				case XmlPullParser.END_DOCUMENT:
					return new ActionItem("B25", modify, res);
					
				case XmlPullParser.START_TAG:
					if ("B25".equals(parser.getName())) {						
					} else if ("modify".equals(parser.getName())) {
						modify = readBoolean("modify");
					} else if ("map_radius".equals(parser.getName())) {
						re = readElement("map_radius");
					} else {
						AppLogger.logDebug("else case tag : " + parser.getName());
					}
					if (re != null) {
						res.add(re);
						re = null;
					}
					break;
					
				case XmlPullParser.END_TAG:
					// Only the B25 end tag ends the read.
					if ("B25".equals(parser.getName())){
						return new ActionItem("B25", modify, res);
					}
					break;
					
				default:
					break;
					
				} 
			    eventType = parser.next();
			}
			
		} catch (IOException ioe) {
			AppLogger.logError("XML Open IOException : " + ioe.toString());
		} catch (XmlPullParserException xppe) {
			AppLogger.logError("XML Open XmlPullParserException : " + xppe.toString());
		}
		return new ActionItem("B25", modify, res);
	}

	/*--------------------------------------------------------------------------
     * private ActionItem readActionB26()
     *
     * explanation : 動作[B26]レシピを構成する個々のタグの解析処理を行う
     *
     * param : なし
     * 
     * return : 解析済みActionItemクラスのインスタンス
     *--------------------------------------------------------------------------*/
	private ActionItem readActionB26() {
		// Reads only a modify flag and passes null as the element list, like B4, B5 and B19.
		AppLogger.logMethodStart();
		
		boolean modify = true;
		
		try {
			int eventType = parser.getEventType();
			while (true) {
				switch (eventType) {
				case XmlPullParser.END_DOCUMENT:
					return new ActionItem("B26", modify, null);
					
				case XmlPullParser.START_TAG:
					if ("B26".equals(parser.getName())) {						
					} else if ("modify".equals(parser.getName())) {
						modify = readBoolean("modify");
					} else {
						AppLogger.logDebug("else case tag : " + parser.getName());
					}
					break;
					
				case XmlPullParser.END_TAG:
					// Returns on the B26 end tag so that readActions resumes just after it.
					if ("B26".equals(parser.getName())){
						return new ActionItem("B26", modify, null);
					}
					break;
					
				default:
					break;
					
				} 
			    eventType = parser.next();
			}
			
		} catch (IOException ioe) {
			AppLogger.logError("XML Open IOException : " + ioe.toString());
		} catch (XmlPullParserException xppe) {
			AppLogger.logError("XML Open XmlPullParserException : " + xppe.toString());
		}
		return new ActionItem("B26", modify, null);
	}

	/*--------------------------------------------------------------------------
     * private RecipeElement readElement(String target)
     *
     * explanation : element & valueタグで設定されるメンバを保持
     *               まとめて解析するためのタグ解析処理
     *
     * param : target :　解析対象の要素を示す文字列
     * 
     * return : 解析済みRecipeElementクラスのインスタンス targetがnullならnull
     *--------------------------------------------------------------------------*/
	private RecipeElement readElement(String target) {
		// Returns null only for a null target; otherwise it returns an element even when the
		// document ends or an error is caught midway, carrying whatever was read. It is entered on
		// the target's start tag and returns on its end tag. For example,
		// <remind_text><modify>false</modify><value>Line one, newline, Line
		// two</value></remind_text> gives modify false and a value that keeps the line break,
		// while the same content under map_radius would come back as Line oneLine two.
		RecipeElement re = null;
		
		if (target != null) {
			boolean modify = true;
			String value = null;
			
			try {
				int eventType = parser.getEventType();
				while (true) {
					switch (eventType) {
					case XmlPullParser.END_DOCUMENT:
						return new RecipeElement(target, modify, value);
						
					case XmlPullParser.START_TAG:
						// The target's own start tag arrives first and needs no action.
						if (target.equals(parser.getName())) {
						} else if ("modify".equals(parser.getName())) {
							modify = readBoolean("modify");
						} else if ("value".equals(parser.getName())) {
							// リマインドテキストは改行を残す
							if ("remind_text".equals(target)) {
								// false also skips trimming and the empty check, so even a
								// whitespace-only value is kept as it is.
								value = readText("value", false);
							} else {
								value = readText("value", true);
							}
						} else {
							AppLogger.logDebug("else case tag : " + parser.getName());
						} 
						break;
						
					case XmlPullParser.END_TAG:
						// The first end tag with the target's name ends the read, so modify and
						// value hold the last readings seen inside; a second value tag overwrites
						// the first.
						if (target.equals(parser.getName())){
							re = new RecipeElement(target, modify, value);
							return re;
						}
						break;
						
					default:
						break;
						
					} 
				    eventType = parser.next();
				}
				
			} catch (IOException ioe) {
				AppLogger.logError("XML Open IOException : " + ioe.toString());
			} catch (XmlPullParserException xppe) {
				AppLogger.logError("XML Open XmlPullParserException : " + xppe.toString());
			}
			
			// Reached after a caught error; the element is still built from what was read.
			re = new RecipeElement(target, modify, value);
		}		
		return re;		
	}
	
	/*--------------------------------------------------------------------------
     * private int readInt(String target)
     *
     * explanation : タグからIntデータの解析処理を行う
     *
     * param : target : 解析対象の要素を示す文字列
     *
     * return : 解析済みIntデータ 未設定なら-1
     *--------------------------------------------------------------------------*/
	private int readInt(String target) {
		// Returns the integer in the target element's text, or -1 when the element has no usable
		// number; since -1 also marks unset, a stored -1 cannot be told apart from a missing
		// value. It is entered on the target start tag and returns on its end tag, so callers
		// resume right after the element.
		int result = -1;
		
		if (target != null) {
			try {
				int eventType = parser.getEventType();
				while (true) {
					switch (eventType) {
					case XmlPullParser.END_DOCUMENT:
						return result;	

					case XmlPullParser.START_TAG:
						// Start tags, the target's own and any nested ones, are passed over
						// without action; only text events matter.
						if (target.equals(parser.getName())) {
						} else {
						} 
						break;

					case XmlPullParser.TEXT:
						String tmpText = parser.getText();
						if (tmpText != null) {
							// Newlines are removed everywhere, not only at the ends, so the text
							// 4, newline, 2 reads as 42; trim then drops the surrounding spaces
							// and tabs, so a newline, two spaces, 12 and a newline yields 12.
							tmpText = tmpText.replaceAll("\n", "");
							tmpText = tmpText.trim();
							// Whitespace-only text, such as the gap between nested tags, leaves
							// result unchanged.
							if (!tmpText.isEmpty()) {
								// Integer.parseInt throws NumberFormatException for text that is
								// not a whole number, such as 1.5, or that lies beyond int range,
								// such as 3000000000. That exception is logged here and the
								// previous result is kept.
								try {
									// When the element holds several text events, each parsable
									// one overwrites result, so the last wins.
									result = Integer.parseInt(tmpText);
								} catch (NumberFormatException nfe) {
									AppLogger.logError("XML NumberFormatException : " + nfe.toString());
								}
							} else {
								AppLogger.logDebug("result is Empty");
							}
						} else {
							AppLogger.logDebug("Element NOT Set result : " + result);
						}
						break;

					case XmlPullParser.END_TAG:
						// A nested end tag with another name does not stop the read; only the
						// target's end tag does.
						if (target.equals(parser.getName())){
							return result;
						}
						break;

					default:
						break;
					}
					eventType = parser.next();
				}
			} catch (IOException ioe) {
				AppLogger.logError("XML Open IOException : " + ioe.toString());
			} catch (XmlPullParserException xppe) {
				AppLogger.logError("XML Open XmlPullParserException : " + xppe.toString());
			}
		}

		// Reached for a null target or after a caught error, returning -1 or the last number
		// parsed before the error.
		return result;
	}

	/*--------------------------------------------------------------------------
     * private String readText(String target, boolean cancelCR)
     *
     * explanation : タグから文字列を取りだし解析する
     *
     * param : target   :　解析対象の要素を示す文字列
     *         cancelCR :　改行を除去し前後の空白を取り除くかどうか
     * 
     * return : 要素が見つかれば要素内の文字列 見つからなければnull
     *--------------------------------------------------------------------------*/
	private String readText(String target, boolean cancelCR) {
		// Returns the target element's text, or null when it has none. With cancelCR true,
		// newlines are removed anywhere and the ends trimmed, so two indented lines ab and cd
		// become abcd, and whitespace-only text leaves result null. With cancelCR false the text
		// is kept exactly as written, spaces and newlines included.
		String result = null;
		
		if (target != null) {
			try {
				int eventType = parser.getEventType();
				while (true) {
					switch (eventType) {
					case XmlPullParser.END_DOCUMENT:
						return result;
	
					case XmlPullParser.START_TAG:
						if (target.equals(parser.getName())) {
						} else {
						} 
						break;
	
					case XmlPullParser.TEXT:
						// Each text event overwrites result (with cancelCR true only the non-empty
						// ones), so text after a nested tag replaces the text before it.
						String tmpText = parser.getText();
						if (cancelCR) {
							tmpText = tmpText.replaceAll("\n", "");
							tmpText = tmpText.trim();
							if (!tmpText.isEmpty()) {
								result = new String(tmpText);
							} else {
								AppLogger.logDebug("result is Empty");
							}
						} else {
							result = new String(tmpText);
						}
						break;
						
					case XmlPullParser.END_TAG:
						// Only the target's end tag returns, leaving the parser on it for the
						// caller's next().
						if (target.equals(parser.getName())){
							return result;
						}
						break;
	
					default:
						break;
					}
					eventType = parser.next();
				}
			} catch (IOException ioe) {
				AppLogger.logError("XML Open IOException : " + ioe.toString());
			} catch (XmlPullParserException xppe) {
				AppLogger.logError("XML Open XmlPullParserException : " + xppe.toString());
			}
		}
		
		// Reached for a null target or after a caught error, with the text read so far or null.
		return result;
	}
	
	/*--------------------------------------------------------------------------
     * private boolean readBoolean(String target)
     *
     * explanation : タグからBooleanデータの解析処理を行う
     *
     * param : target :　解析対象の要素を示す文字列
     * 
     * return : 解析済みBooleanデータ 未設定ならtrue
     *--------------------------------------------------------------------------*/
	private boolean readBoolean(String target) {
		// Returns true unless the element's text, after newlines are removed and the ends trimmed,
		// is present and is not "true" in any letter case. Boolean.parseBoolean gives true for
		// TRUE or True and false for anything else, so <modify>yes</modify> and <modify>1</modify>
		// read as false, while <modify></modify> keeps the default true.
		boolean result = true;
		
		if (target != null) {
			try {
				int eventType = parser.getEventType();
				while (true) {
					switch (eventType) {
					case XmlPullParser.END_DOCUMENT:
						return result;

					case XmlPullParser.START_TAG:
						if (target.equals(parser.getName())) {
						} else {
						} 
						break;

					case XmlPullParser.TEXT:
						String tmpText = parser.getText();
						// A null text is logged and leaves result at its default.
						if (tmpText != null) {
							tmpText = tmpText.replaceAll("\n", "");
							tmpText = tmpText.trim();
							if (!tmpText.isEmpty()) {
								// Several text events each overwrite result, so the last non-empty
								// one decides.
								result = Boolean.parseBoolean(tmpText);
							} else {
								AppLogger.logDebug("result is Empty");
							}
						} else {
							AppLogger.logDebug("Element NOT Set result : " + result);
						}
						break;

					case XmlPullParser.END_TAG:
						if (target.equals(parser.getName())){
							// Returns on the target's end tag, leaving the parser positioned for
							// the caller's next().
							return result;
						}
						break;

					default:
						break;
					}
					eventType = parser.next();
				}
			} catch (IOException ioe) {
				AppLogger.logError("XML Open IOException : " + ioe.toString());
			} catch (XmlPullParserException xppe) {
				AppLogger.logError("XML Open XmlPullParserException : " + xppe.toString());
			}
		}

		// Also the result for a null target, which leaves the parser where it was.
		return result;
	}

    /*--------------------------------------------------------------------------
     * public Recipe parseRecipe()
     *
     * explanation : recipeタグを探してレシピ全体の解析を行う
     *
     * param : なし
     * 
     * return : 解析済みRecipeクラスのインスタンス
     *--------------------------------------------------------------------------*/
	public Recipe parseRecipe() {
		// Walks from the parser's current event, which after open() is START_DOCUMENT, until the
		// document ends, and returns the stored recipe; with no recipe element it returns null.
		// Each recipe start tag seen here starts a new readRecipeBody() run and replaces the
		// stored recipe, so the last one wins. It needs a parser set by open(), and it closes the
		// file stream whichever way it exits.
		AppLogger.logMethodStart();
		
		try {
			// Not advanced first, so a fresh parser's START_DOCUMENT is handled by its own empty
			// branch before the first next().
			int eventType = parser.getEventType();
			
			while (true) {
				switch (eventType) {
				case XmlPullParser.END_DOCUMENT:
					return recipe;
	
				case XmlPullParser.START_DOCUMENT:
					break;
					
				case XmlPullParser.START_TAG:
					if ("recipe".equals(parser.getName())){
						// readRecipeBody returns on the recipe end tag, and the next() below moves
						// past it, so this loop then runs on to END_DOCUMENT.
						recipe = readRecipeBody();
					}
					break;
					
				case XmlPullParser.END_TAG:
					// A recipe end tag that reaches this loop stops the walk at once instead of
					// running on to END_DOCUMENT.
					if ("recipe".equals(parser.getName())){
						return recipe;
					}
					break;
					
				default:
					break;
					
				} 
			    eventType = parser.next();
			}
			
		} catch (IOException ioe) {
			// Errors here come from this loop's own next() calls, since readRecipeBody catches its
			// own; the recipe stored before the error is still returned.
			AppLogger.logError("XML Open IOException : " + ioe.toString());
		} catch (XmlPullParserException xppe) {
			AppLogger.logError("XML Open XmlPullParserException : " + xppe.toString());
		} finally {
			// The stream from open() is closed and cleared on every exit, including the returns
			// inside the loop, so a second call finds no stream left to close.
			closeStream(stream);
			stream = null;
		}
		// Reached after a caught error, returning the last recipe read, or null if none was read.
		return recipe;
	}

}
