/*
 * Detects sustained uphill or downhill travel from location fixes. Each onData call appends a
 * sample with its distance from the previous fix to a list capped at 60 entries. It then walks
 * back from the newest sample until more than 100 m of horizontal distance has built up, and turns
 * the altitude change over that stretch into a percent grade. kind tracks the life cycle: 1 after
 * sendConditionUpdateValue, 2 after sendMessage, 0 after a stop. Listener events fire only while
 * kind is not 2, once on each crossing of the threshold in the watched direction and once on each
 * return.
 */
package com.dradania.cwd.swpartner.nowservice;

import android.content.Context;
import android.location.Location;

import java.util.ArrayList;
import java.util.List;

/**
 * 傾斜など
 *
 *
 */
public class AltitudeSlopeMonitor extends RecipeBase {
	/**
	 * Raw list of PositionSample, oldest first, trimmed by addPosition.
	 */
	private List positions;
	/**
	 * Number of fixes since construction or the last stop; the value 1 marks the first fix, which
	 * only seeds the list.
	 */
	private long sampleCount;
	private double lastLatitude;
	private double lastLongitude;
	/**
	 * Together with slopeRate, the result of the latest grade evaluation, exposed through
	 * getLatitude and getLongitude.
	 */
	private double totalDistance;
    private double slopeRate;
    
	/**
	 * コンストラクタ
	 * 
	 * @param Context
	 *            コンテキスト
	 * 
	 * @param int
	 *            レシピID
	 * 
	 * @param RecipeListener
	 *            レシピイベントリスナ
	 */
	public AltitudeSlopeMonitor(Context context, int recipeid, RecipeListener listener) {
		sampleCount = 0;
		positions = new ArrayList();
		recipeId = recipeid;
		this.listener = listener;
		// kind 0 means not started; sendConditionUpdateValue moves it to 1.
		this.kind = 0;
		this.sampleCount = 0;
	}

	@Override
	int getAid() {
		return 23;
	}

	/**
	 * 監視する傾斜
	 * 
	 * @param int
	 *            傾斜(上下方向)
	 * 
	 * @例外 なし
	 */
	void setCondition(int condition) {
		this.condition = condition;
	}
	
	@Override
	void sendMessage(Context context) {
		NowServiceLog.logExit("RecipeID:" + recipeId);
		// The code is broadcast only when monitoring was running, so a second call in a row
		// broadcasts nothing.
		if( 1 == kind ){
			((SmartPlusNowService)context).broadcastCode(1008);
		}
		kind = 2;
		active = false;
		NowServiceLog.logEnter("RecipeID:" + recipeId);
	}
	
	@Override
	public void onData(Context context,double longtitude, double latitude, double altitude,
			 float speed, float rawValue, long time) {
		// distanceBetween writes metres into results[0]; only that slot is read.
		float[] results = new float[3];
    	sampleCount ++; // サンプル数、１オリジン
    	// 第１サンプル
    	if (1 == sampleCount ) {
    		// First fix: clears samples left from an earlier run and stores this one with a zero
    		// step distance, since there is no previous point.
    		NowServiceLog.logDebug(" A23 1st data");
    		lastLatitude = longtitude;
    		lastLongitude = latitude;
    		positions.clear();
    		addPosition(new PositionSample(this, longtitude, latitude, altitude, 0.0f));
    	}
    	else {
    		// The distance in metres from the previous fix becomes the new sample's range.
    		Location.distanceBetween(lastLatitude, lastLongitude, longtitude, latitude, results);
    		addPosition(new PositionSample(this, longtitude, latitude, altitude, results[0]));
    		lastLatitude = longtitude;
    		lastLongitude = latitude;
    		// -1 means the list does not yet span more than 100 m, so no grade is judged.
    		int index = findIndexAtDistance();
    		if(-1 < index){
    			PositionSample sample = summarize(index);
    			double step = altitude - sample.getAltitude();
    			NowServiceLog.logDebug("alti (before 100ｍ):" + sample.getAltitude() + "alti (now):" + altitude + "Horizontal movement distance:" + sample.getTotalDistance());
    			// Grade = 100 * rise / run; for example, 8 m of climb over a 102 m run gives about
    			// 7.8, compared with the threshold held in startTime.
    			this.slopeRate = (100 * step / sample.getTotalDistance());
    			totalDistance = sample.getTotalDistance();
    			
    			NowServiceLog.logDebug("SlopRate:" + slopeRate + "%Horizontal movement distance:" + sample.getTotalDistance() + "m Vertical movement distance:" + step + " Threshold:" + (double) startTime);
    			// After sendMessage (kind 2) the grade is still computed and stored, but no event
    			// is raised.
    			if(kind != 2){
        			// condition 1 watches climbs; any other value watches descents against the
        			// negated threshold.
        			if(1 == condition){
        				// With threshold 5, a grade of 6 turns the state on and a later grade of 5
        				// or less turns it off; an event fires only when the state changes.
        				if(this.startTime < this.slopeRate){		// 上り
            				if( !active ){
            					active = true;
            					listener.onRecipeEvent(context, recipeId, 23, active, 0, 0, 0.0,
    									0.0 );
            				}
            			}
            			else {
            				if(active){
            					active = false;
            					listener.onRecipeEvent(context, recipeId, 23, active, 0, 0, 0.0,
										0.0 );
            				}
            			} 
        			}
        			else {
        				// With threshold 5, a grade of -6 is steeper than -5 and turns the state
        				// on; -5 or above turns it off.
        				if((this.startTime * -1.0) > this.slopeRate){		// 下り
            				if( !active ){
            					active = true;
            					listener.onRecipeEvent(context, recipeId, 23, active, 0, 0, 0.0,
        								0.0 );
            				}
            			}
            			else {
            				if(active){
            					active = false;
            					listener.onRecipeEvent(context, recipeId, 23, active, 0, 0, 0.0,
            							0.0 );
            				}
            			}
        			}		// End of if(1 == condition){
        		}		// End of if(kind != 2){
    		}
    		else {
    			NowServiceLog.logDebug(" can't judge A23 yet.");
    		}
    	} /* if (1 == sampleCount ) */
    }
	
	void addPosition(PositionSample sample){
		// Keeps at most 60 samples by dropping the oldest before adding, which limits how far back
		// the 100 m window can reach.
		if(60 <= positions.size()){
			positions.remove(0);
		}
		positions.add(sample);
		NowServiceLog.logDebug("A23 AddPosition(" + sample.getLongtitude() + ", " + sample.getLatitude() + ", " + sample.getAltitude() + "m, " + sample.getRange() + "m" );
	}
	
	@Override
	int getRecipeIdValue() {
		return recipeId;
	}
	
	/**
	 * 閾値
	 * 
	 * @param int
	 *            閾値
	 * 
	 * @例外 なし
	 */
	void setThreshold(int threshold) {
		// The threshold is in grade percent and is stored in the inherited startTime field.
		this.startTime = threshold;
	}
	@Override
	void sendConditionUpdateValue(Context context) {
		NowServiceLog.logExit("RecipeID:" + recipeId);
		// The start code is broadcast only on entering kind 1, so repeated start calls do not
		// resend it.
		if( 1 != kind ){
			((SmartPlusNowService)context).broadcastCode(1007);
		}
		kind = 1;
		NowServiceLog.logEnter("RecipeID:" + recipeId);
	}
	@Override
	void sendStopValue(Context context) {
		NowServiceLog.logExit("RecipeID:" + recipeId);
		if( 1 == kind ){
			((SmartPlusNowService)context).broadcastCode(1008);
		}
		kind = 0;
		// Resetting the count makes the next fix seed a fresh sample list.
		sampleCount = 0;
		active = false;
		NowServiceLog.logEnter("RecipeID:" + recipeId);
	}
	@Override
	boolean isActiveValue() {
		return active;
	}
	@Override
	void deactivateValue(Context context) {
		NowServiceLog.logExit("RecipeID:" + recipeId);
		// Deactivation performs a full stop, including the stop broadcast when monitoring was
		// running.
		sendStopValue(context);
		NowServiceLog.logEnter("RecipeID:" + recipeId);
	}

	@Override
	void sendConditionValue(Context context) {
		NowServiceLog.logExit("RecipeID:" + recipeId);
		sendConditionUpdateValue(context);
		NowServiceLog.logEnter("RecipeID:" + recipeId);
	}
	
	/**
     * サンプリング配列から、水平基準距離で区切り、区切り直前のサンプリングを有効とする。
     */
	int findIndexAtDistance(){
		// Sums ranges from the newest sample backward; when the running sum passes 100 at some
		// index, the sample before it is returned. For example, ranges 0, 40, 40, 30 at indices 0
		// to 3 give sums 30, 70 and then 110 at index 1, so 0 is returned. If the sum never passes
		// 100, or passes only at index 0, the result is -1.
		float range = 0.0f;
		int retindex = -1;
		if(positions.size() > 1){
			int index = positions.size() - 1;
			for (; 0 <= index ; index--){
				range += ((PositionSample)positions.get(index)).getRange();;
				if(100.0 < range){	 // この要素が１００を超えたときに採用
					retindex = index - 1;;
					break;
				}
			}
		}
		else {
			NowServiceLog.logDebug(" A23 not 100m yet. list size <= 1.");
		}
		NowServiceLog.logDebug(" A23 retindex:" + retindex );
		return retindex;
	}
	
    PositionSample summarize(int index){
        PositionSample source = (PositionSample)positions.get(index);
        // The chosen sample is copied so that setting its total below leaves the list entry
        // unchanged.
        PositionSample sample = new PositionSample(this, source.getLongtitude(), source.getLatitude(), source.getAltitude(), source.getRange());

        // Sums ranges from the newest sample down to index 1, stopping once past 100 m, and stores
        // that run as the total distance.
        for ( int i = positions.size() - 1; 0 < i; i--){
            PositionSample worksample = (PositionSample)positions.get(i);
            sample.setTotalDistance(sample.getTotalDistance() + worksample.getRange());
            if( 100.0 < sample.getTotalDistance() ){
            	break;
            }
        }
        NowServiceLog.logDebug(" A23 dump: lat:" + sample.getLongtitude() + " lon:" + sample.getLatitude() + " alt:" + sample.getAltitude() + " range:" + sample.getRange() + " total:" + sample.getTotalDistance());
        return sample;
    }
	
	@Override
	protected double getLatitude() {
		// Returns the horizontal run of the latest grade evaluation, not a coordinate.
		return this.totalDistance;
	}

	@Override
	protected double getLongitude() {
		// Returns the latest grade in percent.
		return this.slopeRate;
	}
}
