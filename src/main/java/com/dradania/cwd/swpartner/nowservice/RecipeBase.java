package com.dradania.cwd.swpartner.nowservice;

import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * 各種レシピのベースとなるクラス、主に各Recipeの共通処理、内部処理を担う
 *
 */
public abstract class RecipeBase {
	/** EVENTリスナ */
	protected RecipeListener listener = null;
	/** レシピID */
	protected int recipeId = -1;
	/** コンディション */
	protected int condition = -1;
	/** 開始時刻 */
	protected long startTime = -1;
	/** 終了時刻 */
	protected long endTime = -1;
	/** 動作モード取得 */
	protected int kind;
	/** アクションデータ */
	protected double darg1 = -1;
	/** アクションデータ */
	protected double darg2 = -1;
	/** アクティブ状態 */
	protected boolean active = false;

	/**
	 * コンストラクタ
	 */
	RecipeBase() {
	}

	/**
	 * AID取得
	 *
	 * @return			AID
	 */
	abstract int getAid();

	/**
	 * 登録メッセージSE送信
	 *
	 * @param context	コンテキスト
	 */
	abstract void sendMessage(Context context);

	/**
	 * データを受け付ける
	 *
	 * @param context	コンテキスト
	 * @param latitude	緯度
	 * @param longitude	経度
	 * @param altitude	標高
	 * @param accuracy	精度
	 * @param speed		トラベルスピード
	 * @param time		取得時間
	 */
	protected void onData(Context context, double latitude, double longitude, double altitude, float accuracy, float speed, long time) {
		// nop;
	}

	/**
	 * NowEVENTを処理する
	 *
	 * @param context		コンテキスト
	 * @param aid			対象AID
	 * @param status		エラー情報
	 * @param active		アクティブ状態
	 * @param longArg1		時刻/水深/トレーニング時間
	 * @param longArg2		標高/温度
	 * @param doubleArg1	緯度座標/心拍/移動距離/アップ・ダウン/歩数
	 * @param doubleArg2	経度座標/水深/音声コール
	 */
	protected void onNowEvent(Context context, int aid, int status, boolean active, long longArg1, long longArg2, double doubleArg1, double doubleArg2) {
		// nop;
	}

	/**
	 * INTENTデータを処理する
	 *
	 * @param context		コンテキスト
	 * @param intent		Intent
	 */
	protected void onIntent(Context context, Intent intent) {
		// nop;
	}

	/**
	 * メッセージデータを処理する
	 *
	 * @param context		コンテキスト
	 * @param keys			キーリスト
	 * @param values		値リスト
	 * @param aid			AID
	 * @param functionName	関数名
	 */
	protected void onList(Context context, List keys, List values, long aid, String functionName) {
		// nop;
	}

	/**
	 * レシピIDを取得する
	 *
	 * @return				レシピID
	 */
	abstract int getRecipeIdValue();

	/**
	 * 条件値更新Message送信
	 *
	 * @param context		コンテキスト
	 */
	abstract void sendConditionUpdateValue(Context context);

	/**
	 * 停止Message送信
	 *
	 * @param context		コンテキスト
	 */
	abstract void sendStopValue(Context context);

	/**
	 * アクティブ状態を取得する
	 *
	 * @return				アクティブ状態
	 */
	abstract boolean isActiveValue();

	/**
	 * アクティブ状態を解除する
	 *
	 * @param context		コンテキスト
	 */
	abstract void deactivateValue(Context context);


	/**
	 * 条件値送信
	 *
	 * @param context		コンテキスト
	 */
	abstract void sendConditionValue(Context context);

	/**
	 * 現在地の緯度を取得する
	 *
	 * @return				緯度座標
	 */
	protected double getLatitude() {
		// Default for recipes that do not override this. Callers cannot tell 0.0 apart from a real
		// fix on the equator.
		return 0.0;
	}

	/**
	 * 現在地の経度を取得する
	 *
	 * @return				経度座標
	 */
	protected double getLongitude() {
		// Same default as getLatitude; 0.0 also matches a real position on the prime meridian.
		return 0.0;
	}

	/**
	 * 測位のモードを取得する（GPSか非GPSか）
	 *
	 * @return				測位モード
	 */
	protected int getMode() {
		// Every recipe that does not override this returns -1, so -1 is the only way to tell that
		// no positioning mode is available.
		return -1;
	}

	/**
	 * 移動距離を取得する
	 *
	 * @return				移動距離
	 */
	protected double getDistance() {
		// Like speed and heading, this defaults to 0.0, which reads the same as a real zero
		// measurement.
		return 0.0;
	}

	/**
	 * スピードを取得する
	 *
	 * @return				スピード
	 */
	protected double getSpeed() {
		// 0.0 here cannot be told apart from standing still.
		return 0.0;
	}
	/**
	 * 方位を取得する
	 *
	 * @return				方位
	 */
	protected double getHeading() {
		// 0.0 here cannot be told apart from a real heading of zero.
		return 0.0;
	}
}
