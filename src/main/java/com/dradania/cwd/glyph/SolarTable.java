/*
 * Predicts a port's high and low tides by summing 60 cosine terms. computeEvents asks loadTable
 * for the port's record: findEntry gives the record's byte range, and the record comes from the
 * Port.zip asset. updateCoefficients then fills the date-dependent factors, phases and arguments,
 * and sumTerms turns an hour into a height. Heights are sampled every stepMinutes across
 * spanHours, and coarse turning points are found and refined at one-minute resolution. Each
 * refined event is moved into the caller's time zone and stored as a TideEvent with day offset,
 * hour, minute and daylight flag.
 */
package com.dradania.cwd.glyph;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.zip.ZipInputStream;

/**
 * The port's tables live in static fields, so loadTable, then updateCoefficients, then sumTerms
 * must run in that order, and calls for different ports must not overlap: computeEvents holds the
 * class lock for the whole run.
 */
public class SolarTable 
{
    /**
     * Factors indexed 1 to 60, since sumTerms pairs slot i+1 with port term i, so index 0 is never
     * read. updateCoefficients rewrites every slot from 1 to 60 on each call.
     */
    static float[] amplitudes = new float[61];
    /**
     * Phase corrections in degrees, with the same 1-based indexing and full rewrite as amplitudes.
     */
    static float[] phases = new float[61];
    /**
     * Port amplitudes for the 60 terms, taken from fields 15 to 74 of the port record.
     */
    static float[] termAmplitudes = new float[60];
    /**
     * Port phases in degrees from fields 75 to 134, subtracted inside each cosine.
     */
    static float[] termPhases = new float[60];
    /**
     * Date-dependent arguments in degrees, one per term, built by updateCoefficients from its
     * multiplier table.
     */
    static float[] termArguments = new float[60];
    /**
     * sumTerms reads per-term frequencies from it and multiplies them by hours inside a degree
     * argument, plus per-term indices scaled by latShift.
     */
    static HarmonicTable correction = new HarmonicTable();
    /**
     * Negated field 12; in modes up to 5 and mode 7 it shifts each argument by itself times the
     * term's frequency.
     */
    static float lonShift = 0.0F;
    /**
     * Negated field 10; only the formula for modes up to 5 uses it.
     */
    static float latShift = 0.0F;
    /**
     * Field 11, added once to every sumTerms result.
     */
    static float baseOffset = 0.0F;
    /**
     * Field 14; selects one of sumTerms' three argument formulas: up to 5, exactly 7, or anything
     * else.
     */
    static byte mode = 0;
    /**
     * Field 13, passed to TimeZone.getTimeZone, which yields GMT for an id it does not recognise.
     */
    static String zoneId = "";
    static ConstituentData loader = new ConstituentData();
    static boolean loaded = false;

    /**
     * Fills the port fields from the asset and returns 1 after parsing a record. It returns 0 when
     * findEntry reports no record or the archive has no entries.
     */
    static byte loadTable(short portId, Context context)
    {
    	byte result = 0;
    	InputStream assetStream = null;
    	byte[] buffer = null;
	    
    	try
    	{
    		assetStream = context.getAssets().open("Port.zip");
    		ZipInputStream zipStream = new ZipInputStream(assetStream);
	    		
    		// findEntry does not depend on the entry, so every entry is read at the same offset
    		// and the last one parsed sets the fields.
    		while (zipStream.getNextEntry() != null) 
    		{
    			List<Integer> dataRange = new ArrayList<Integer>();
    			// The list is [1, offset, length] on a hit and [0] on a miss, so indexes 1 and 2
    			// are read only after index 0 is checked.
    			dataRange = findEntry(portId);
    			if (dataRange.get(0) == 1)
    			{
    				result = 1;
	    				
    				int offset = dataRange.get(1);
    				int length = dataRange.get(2);
    				long chunk = offset;
    				int i = 0;
    				boolean flag = false;
	    				
    				// Skip to the start of this port's record
    				while(!flag)
    				{
    					// skip may consume fewer bytes than asked, so the loop retries with the
    					// remainder; asking 154 and getting 100 leaves 54 for the next pass.
    					long skipped = zipStream.skip(chunk);
	    					
    					if (skipped == chunk)
    					{
    						flag = true;
    					}
    					else
    					{
    						chunk = chunk - skipped;
    					}
    				}
	    				
    				// length shrinks as reads arrive, so after this point the record size survives
    				// only as buffer.length.
    				buffer = new byte[length];
    				i = 0;
    				flag = false;
	    				
    				while (!flag)
    				{
    					// Each pass asks for the bytes still missing and copies them at position
    					// i. A 300-byte record read as 200 then 100 lands at 0..199 and then
    					// 200..299.
    					byte[] chunkData = new byte[length];
    					int bytesRead = zipStream.read(chunkData);
			                
    					for (int k = 0; k < bytesRead; k++)
    					{
    						buffer[k + i] = chunkData[k];
    					}
	    					
    					if (bytesRead == length)
		                {
    						flag = true;
		                }
		                else
		                {
		                	length = length - bytesRead;
		                	i = i + bytesRead;
		                }
    				}
	    				
    				// Fields are addressed by fixed position in comma-separated text, so a record
    				// needs at least 135 fields for split[134].
    				String dataString = new String(buffer, "UTF-8");
    				String[] split = dataString.split(",");
	                int amplitudeStart = 15;
	                int phaseStart = 75;
	                // Term n takes its amplitude from field 15+n and its phase from field 75+n;
	                // term 0 uses fields 15 and 75, and term 59 uses 74 and 134.
	                for (int n = 0; n < 60; n++)
	                {
	                	termAmplitudes[n] = Float.parseFloat(split[(amplitudeStart + n)]);
	                	termPhases[n] = Float.parseFloat(split[(phaseStart + n)]);
	                }
	                
	                // Fields 12 and 10 are negated on load; sumTerms then adds lonShift to the
	                // hour and subtracts correction.indices times latShift.
	                lonShift = -Float.parseFloat(split[12]);
	                latShift = -Float.parseFloat(split[10]);
	                baseOffset = Float.parseFloat(split[11]);
	                
	                mode = Byte.parseByte(split[14]);
	                zoneId = split[13];
	                result = 1;
    			}
    			else
    			{
    				result = 0;
    			}
	    			
    			zipStream.closeEntry();
    		}
    	} 
    	catch (IOException e)
    	{
    		// The error is printed, not rethrown, so the caller learns of it only through the
    		// returned byte.
    		e.printStackTrace();
    	}
    	finally
    	{
    		try
    		{
    			assetStream.close();
    		}
    		catch (IOException e)
    		{
    			e.printStackTrace();
    		}
    	}
    	
    	return result;
    }
    
    /**
     * Height at an hour counted from midnight of the date last given to updateCoefficients. It
     * sums amplitudes[i+1] times termAmplitudes[i] times the cosine of a degree argument, then
     * adds baseOffset. Hours past 24 just advance each argument further by frequency times hour.
     */
    static float sumTerms(float hour)
    {
    	float result = 0.0F;
    	
    	// mode is a signed byte, so negative values also take this branch.
    	if (mode <= 5)
    	{
    		for (short i = 0; i < 60; i = (short)(i + 1))
    		{
    			// Multiplying by pi and dividing by 180 turns degrees into radians; an argument of
    			// 90 zeroes the term and 180 flips its sign.
    			result = (float)(amplitudes[(i + 1)] * termAmplitudes[i] * Math.cos(3.141592653589793D * (phases[(i + 1)] + 
    							  termArguments[i] - termPhases[i] + (lonShift + hour) * correction.frequencies[i] - 
    							  correction.indices[i] * latShift) / 180.0D)) + result;
    		}
    	}
    	else if (mode == 7)
        {
    		// Moving lonShift inside the subtracted phase gives the first formula without its
    		// latShift term.
    		for (short i = 0; i < 60; i = (short)(i + 1))
    		{
    			result = (float)(amplitudes[(i + 1)] * termAmplitudes[i] * 
    					  Math.cos(3.141592653589793D * (phases[(i + 1)] + 
    					  termArguments[i] - (termPhases[i] - lonShift * correction.frequencies[i]) + 
    					  correction.frequencies[i] * hour) / 180.0D)) + result;
    		}
        }
    	else
    	{
    		// Mode 6 and modes above 7 use neither lonShift nor latShift.
    		for (short i = 0; i < 60; i = (short)(i + 1))
    		{
    			result = (float)(amplitudes[(i + 1)] * termAmplitudes[i] * 
    					  Math.cos(3.141592653589793D * (phases[(i + 1)] + 
    					  termArguments[i] - termPhases[i] + correction.frequencies[i] * hour) / 180.0D)) + result;
    		}
    	}

	    return result + baseOffset;
    }
    
    /**
     * Samples heights for spanHours from calendar's time and returns the refined highs and lows;
     * stepMinutes must be non-zero because 60 is divided by it. If the port does not load, only
     * result.date is set and the other fields stay as TidePrediction's constructor made them.
     */
    public static synchronized TidePrediction computeEvents(short portId, Calendar calendar, byte stepMinutes, byte spanHours, Context context)
    {
    	TidePrediction result = new TidePrediction();
    	short sum = 0;
    	
    	// With 10-minute steps over 24 hours this is 6 * 24 = 144 samples. Samples per hour use
    	// integer division, so a 7-minute step gives 8 per hour, and the sampled span is 56
    	// minutes per hour.
    	sum = (short) (spanHours * (byte) (60 / stepMinutes));
    	    	
    	byte load = loadTable(portId, context); 
    	
    	if (load == 1)
    	{
    		// The clone leaves the caller's calendar untouched; it is used again later for the day
    		// offsets, the event zone and result.date.
    		Calendar calendarTemp = (Calendar)calendar.clone();
    		
    		TimeZone timeZone = TimeZone.getTimeZone(zoneId);
    		// Setting the port's zone makes the clock fields read on the port's local clock.
    		calendarTemp.setTimeZone(timeZone);
    		
    		int dstHours = 0;
    		int hoursD = 0;
    		int minutesD = 0;    		
    		
    		// Work in standard time; the DST shift is added back to each event
    		if (timeZone.inDaylightTime(calendarTemp.getTime()))
    		{
    			// getDSTSavings is in milliseconds, so dividing by 60000 gives minutes; 3600000
    			// becomes 60, giving hoursD 1 and minutesD 0.
    			int dstTotal = timeZone.getDSTSavings() / 60000; 
	            hoursD = dstTotal / 60;
	            minutesD = dstTotal % 60;
	            calendarTemp.add(Calendar.HOUR_OF_DAY, -hoursD);
	            calendarTemp.add(Calendar.MINUTE, -minutesD);
	            // This flag makes each event get hoursD*60+minutesD minutes back before zone
	            // conversion.
	            dstHours = 1;
    		}
    		
    		// Must follow the DST shift because it reads the shifted year, month and day; time
    		// below is then the hour within that day.
    		updateCoefficients(calendarTemp);
    		
    		int hours = calendarTemp.get(Calendar.HOUR_OF_DAY);
    		int mins = calendarTemp.get(Calendar.MINUTE);
    		// A 14:30 start gives 14.5; sample i sits at time + i*stepMinutes/60, so with
    		// 10-minute steps sample 3 is at 15.0.
    		float time = hours + (float)mins / 60.0F;
    		result.heights = new float[sum];
    		
    		for (short i = 0; i < sum; i = (short)(i + 1))
    		{
    			float tide = sumTerms(time + i * stepMinutes / 60.0F);
    			result.heights[i] = tide;
    		}    		
    		
    		ArrayList<Short> localMaxPositions = new ArrayList<Short>();
    		ArrayList<Short> localMinPositions = new ArrayList<Short>();
	    
    		// The end samples are skipped because they lack a neighbour. With <= on the left and a
    		// strict > on the right, a flat top counts once, at its last sample: heights 1, 3, 3,
    		// 1 mark index 2. Minima mirror this with >= and <.
    		for (short i = 1; i < result.heights.length - 1; i = (short)(i + 1))
    		{
    			if ((result.heights[(i - 1)] <= result.heights[i]) && 
    				(result.heights[i] > result.heights[(i + 1)]))
    			{
    				localMaxPositions.add(Short.valueOf(i));
    			}
	    
    			if ((result.heights[(i - 1)] >= result.heights[i]) && 
    				(result.heights[i] < result.heights[(i + 1)]))
    			{
    				localMinPositions.add(Short.valueOf(i));
    			}
	    	}
	    
    		// The spt lists hold event times in minutes after the shifted start, and the v lists
    		// hold the heights at the same indexes.
    		ArrayList<Short> sptHw = new ArrayList<Short>();
    		ArrayList<Float> vHw = new ArrayList<Float>();
    		ArrayList<Short> sptLw = new ArrayList<Short>();
    		ArrayList<Float> vLw = new ArrayList<Float>();
	    
	    	Calendar windowEnd = (Calendar)calendarTemp.clone();
	    	// End of the sampled span, used to clip refinement windows for maxima.
	    	windowEnd.add(Calendar.HOUR_OF_DAY, spanHours);
	    	
	    	// Refine each coarse maximum at one-minute resolution
	    	for (short i = 0; i < localMaxPositions.size(); i = (short)(i + 1))
        	{
	    		short maxPosition = localMaxPositions.get(i).shortValue();
	    		Calendar peakTime = (Calendar)calendarTemp.clone();
	    		peakTime.add(Calendar.MINUTE, maxPosition * stepMinutes);
	    		Calendar previousStep = (Calendar)peakTime.clone();
	    		previousStep.add(Calendar.MINUTE, -stepMinutes);
	    		// The window reaches one step each side of the coarse peak. It starts at the peak
	    		// instead when the previous step falls before the start, and ends there when the
	    		// next step passes windowEnd.
	    		int startCompare = previousStep.compareTo(calendarTemp);
	    		int startOffset = 0;
	    		int endOffset = 0;
	    		
	    		if (startCompare < 0)
	    		{
	    			startOffset = 0;
	    		}
	    		else
	    		{
	    			startOffset = -stepMinutes;
	    		}
	    		
	    		Calendar nextStep = (Calendar)peakTime.clone();
	    		nextStep.add(Calendar.MINUTE, stepMinutes);
	    		int endCompare = nextStep.compareTo(windowEnd);
	    
	    		if (endCompare > 0)
	    		{
	    			endOffset = 0;
	    		}
	    		else
	    		{
	    			endOffset = stepMinutes;
	    		}
	    
	    		ArrayList<Float> samples = new ArrayList<Float>();
	    		
	    		// Offsets are inclusive, so a full window holds 2*stepMinutes+1 samples, 21 for
	    		// 10-minute steps.
	    		for (short offset = (short)startOffset; offset <= endOffset; offset++)
	    		{
	    			float sample = sumTerms((maxPosition * stepMinutes + offset) / 60.0F + time);
	    			samples.add(Float.valueOf(sample));
	    		}
	    		
	    		// A sample index maps back to maxPosition*stepMinutes + index + startOffset
	    		// minutes; position 5, step 10, offset -10 and index 12 give 52. One window can
	    		// yield no peak or several.
	    		for (short index = 1; index < samples.size() - 1; index++)
	    		{
	    			if (samples.get(index - 1).floatValue() <= samples.get(index).floatValue() 
	    					&& samples.get(index).floatValue() > samples.get(index + 1).floatValue())
	    			{
	    				sptHw.add(Short.valueOf((short) (maxPosition * stepMinutes + index + startOffset)));
	    				vHw.add(samples.get(index));
	    			}
	    		}
        	}
	    	
	    	// Refine each coarse minimum at one-minute resolution
	    	for (short i = 0; i < localMinPositions.size(); i = (short)(i + 1))
	        {
	    		short minPosition = localMinPositions.get(i).shortValue();
	    		Calendar troughTime = (Calendar)calendarTemp.clone();
	    		troughTime.add(Calendar.MINUTE, minPosition * stepMinutes);
	    		// Minima always use a full window of one step each side, with none of the clipping
	    		// applied to maxima.
	    		short startOffset = (short) -stepMinutes;
	    		short endOffset = stepMinutes;
	    		ArrayList<Float> samples = new ArrayList<Float>();
	    		
	    		for (short offset = startOffset; offset <= endOffset; offset++)
	    		{
	    			float sample = sumTerms((minPosition * stepMinutes + offset) / 60.0F + time);
	    			samples.add(Float.valueOf(sample));
	    		}
	    		
	    		for (short index = 1; index < samples.size() - 1; index++)
	    		{
	    			if (samples.get(index - 1).floatValue() >= samples.get(index).floatValue() 
	    				&& samples.get(index).floatValue() < samples.get(index + 1).floatValue())
	    			{
	    				sptLw.add(Short.valueOf((short) (minPosition * stepMinutes + index + startOffset)));
	    				vLw.add(samples.get(index));    				
	    			}
	    		}	    		
	        }    	

	    // The counts are narrowed to byte, which holds values up to 127.
	    byte highTides = (byte)sptHw.size();
	    byte lowTides = (byte)sptLw.size();
	    result.lows = new TideEvent[lowTides];
	    result.highs = new TideEvent[highTides];

	    for (short k = 0; k < highTides; k = (short)(k + 1))
        {
	    	Calendar eventTime = (Calendar)calendarTemp.clone();
	    	// The minute offset is measured from the shifted start, so the DST minutes removed
	    	// earlier are added back just below.
	    	eventTime.add(Calendar.MINUTE, sptHw.get(k).shortValue());        
	    	
	    	if (dstHours == 1)
	    	{
	    		eventTime.add(Calendar.MINUTE, hoursD * 60 + minutesD);
	    	}
	    	
	    	TimeZone eventZone = calendar.getTimeZone();
	    	// After the zone switch, the day, hour and minute fields below read on the caller's
	    	// clock.
	    	eventTime.setTimeZone(eventZone);
	    	
	    	boolean flag = true;
	    	// Only DAY_OF_MONTH is compared, trying offsets 0 to 30. A caller on the 30th of a
	    	// 30-day month with an event on the 1st matches at offset 1.
	    	byte dayOfMonth = 0;
	    	
	    	// Days after the requested date, 99 when not found within 31 days
	    	while (flag)
	    	{
	    		Calendar candidateDay = (Calendar)calendar.clone();
	    		candidateDay.add(Calendar.DAY_OF_MONTH, dayOfMonth);	    			    		
	    			    		
		    	if (candidateDay.get(Calendar.DAY_OF_MONTH) == eventTime.get(Calendar.DAY_OF_MONTH))
	    		{
	    			flag = false;
	    		}
		    	else
		    	{
		    		dayOfMonth++;
		    		if (dayOfMonth == 31)
		    		{
		    			flag = false;
		    			dayOfMonth = (byte)99;
		    		}
		    	}
	    	}
	    	
	    	result.highs[k] = new TideEvent();	    	
  	    	result.highs[k].height = vHw.get(k).floatValue();
  	    	result.highs[k].flags = new byte[4];	  	    	
  	    	// flags is the day offset, hour, minute and a 1 or 0 daylight flag, each small enough
  	    	// for a byte.
  	    	result.highs[k].flags[0] = dayOfMonth;
  	    	result.highs[k].flags[1] = (byte) eventTime.get(Calendar.HOUR_OF_DAY);
  	    	result.highs[k].flags[2] = (byte) eventTime.get(Calendar.MINUTE);
  	    	// Daylight time is judged in the caller's zone at the event's instant, not the port's.
  	    	if (eventZone.inDaylightTime(eventTime.getTime()))
  	    	{
  	    		result.highs[k].flags[3] = 1;
  	    	}
  	    	else
  	    	{
  	    		result.highs[k].flags[3] = 0;
  	    	}
        }
      
      // Lows are converted exactly as the highs above.
      for (short i = 0; i < lowTides; i = (short)(i + 1))
      {
    	  Calendar eventTime = (Calendar)calendarTemp.clone();
    	  eventTime.add(Calendar.MINUTE, sptLw.get(i).shortValue());    	
    	  
    	  if (dstHours == 1)
    	  {
    		  eventTime.add(Calendar.MINUTE, hoursD * 60 + minutesD);
    	  }
    	  
    	  TimeZone eventZone = calendar.getTimeZone();
    	  eventTime.setTimeZone(eventZone);  
    	  boolean flag = true;
	      byte dayOfMonth = 0;
    	    	  
    	  while (flag)
    	  {
	    	  Calendar candidateDay = (Calendar)calendar.clone();
	    	  candidateDay.add(Calendar.DAY_OF_MONTH, dayOfMonth);
	    	  
	    	  if (candidateDay.get(Calendar.DAY_OF_MONTH) == eventTime.get(Calendar.DAY_OF_MONTH))
	    	  {
	    		  flag = false;
	    	  }
	    	  else
	    	  {
	    		  dayOfMonth++;
	    		  if (dayOfMonth == 31)
	    		  {
	    			  flag = false;
	    			  dayOfMonth = 99;
	    		  } 
	    	  }
    	  }
    	  
    	  result.lows[i] = new TideEvent();
    	  result.lows[i].height = vLw.get(i).floatValue();
    	  result.lows[i].flags = new byte[4];
    	  result.lows[i].flags[0] = dayOfMonth;
    	  result.lows[i].flags[1] = (byte) eventTime.get(Calendar.HOUR_OF_DAY);
    	  result.lows[i].flags[2] = (byte) eventTime.get(Calendar.MINUTE);
    	  
    	  if (eventZone.inDaylightTime(eventTime.getTime()))
    	  {
    		  result.lows[i].flags[3] = 1;
    	  }
    	  else
    	  {
    		  result.lows[i].flags[3] = 0;
    	  }
      }
    }

    // Set whether or not the port loaded; only the seconds are zeroed, so the milliseconds stay as
    // the caller had them.
    result.date = ((Calendar)calendar.clone());
    result.date.set(Calendar.SECOND, 0);

    return result;
  }

  /**
   * Returns [1, byte offset, length] for the first GlyphWidthTable row whose first column equals
   * portId, and [0] otherwise. A portId of 0 is never searched, so it always misses.
   */
  public static List findEntry(short portId)
  {
    List entry = new ArrayList<Integer>();
    GlyphWidthTable table = new GlyphWidthTable();
    int offset = 0;
    boolean found = false;
    short index = 0;
    
    if (portId != 0)
    {
    	// Records are stored back to back, each followed by two separator bytes
    	for (int k = 0; k < table.widths.length; k++)
		{
    		if (portId == table.widths[k][0]) 
    		{
    			found = true;
    			index = (short)k;
    			break;
    		}
    		else
    		{
    			// Two earlier records of 100 and 50 bytes put the match at 102 + 52 = 154.
    			offset += 2 + table.widths[k][1];
    		}
		}
    }
    
    if (found)
    {
    	entry.add(1);
    	entry.add(offset);
    	entry.add(table.widths[index][1]);
    }
    else
    {
    	entry.add(0);
    }
    
    return entry;
  }

  /**
   * Writes amplitudes and phases slots 1 to 60 and all 60 termArguments from the calendar's year,
   * month and day only. The hour is ignored, so sumTerms supplies time of day through the
   * frequencies, and this call must come before sumTerms for that date.
   */
  static void updateCoefficients(Calendar calendar)
  {
    //Initialize the amplitude coefficients.
    //Term 0 is empty.
    amplitudes[1] = 1.0F;
    // These slots, and the ones given zero phase below, apply a factor of 1 and no shift, so their
    // terms use the port amplitude and phase unchanged.
    amplitudes[2] = 1.0F;
    amplitudes[14] = 1.0F;
    amplitudes[15] = 1.0F;
    amplitudes[16] = 1.0F;
    amplitudes[18] = 1.0F;
    amplitudes[19] = 1.0F;
    amplitudes[35] = 1.0F;
    amplitudes[36] = 1.0F;
    amplitudes[37] = 1.0F;
    amplitudes[52] = 1.0F;

    //Initialize the phase angle coefficients.
    //Term 0 is empty.
    phases[1] = 0.0F;
    phases[2] = 0.0F;
    phases[3] = 0.0F;
    phases[14] = 0.0F;
    phases[15] = 0.0F;
    phases[16] = 0.0F;
    phases[18] = 0.0F;
    phases[19] = 0.0F;
    phases[35] = 0.0F;
    phases[36] = 0.0F;
    phases[37] = 0.0F;
    phases[52] = 0.0F;

    // MONTH is zero-based.
    int iYear = calendar.get(Calendar.YEAR);
    int iMonth = calendar.get(Calendar.MONTH) + 1;
    int iDay = calendar.get(Calendar.DAY_OF_MONTH);

    // January and February count as months 13 and 14 of the year before, so January becomes 13,
    // then 14 after the increment, and the year drops by one.
    if (iMonth < 3)
    {
      iMonth += 12;
      iYear--;
    }
    iMonth++;

    //Days since 2000-01-01 12:00 from the Julian day number, and Julian centuries.
    double fN1 = 1720994.5D + Math.floor(30.6001D * iMonth)
        + (2.0D - Math.floor(iYear / 100) + Math.floor(Math.floor(iYear / 100) / 4.0D));
    // iYear / 100 is already integer division, so the century term is 2 - A + floor(A/4) with A =
    // iYear/100. fDate is zero at the reference day and negative before it, and fT counts
    // centuries of 36525 days.
    float fDate = (float)(Math.floor(iYear * 365.25D) + fN1 + iDay) - 2451545.0F;
    float fT = fDate / 36525.0F;
    float fT2 = fT * fT;

    //Perigee, reduced to [0, 360) degrees and converted to radians
    float fPN = (float)(83.353243D + 0.11140352392D * fDate - 0.010324D * fT2);
    // Reduces to [0, 360): 370 gives 1.0278 minus 1, times 360, which is 10, and -10 gives -0.0278
    // plus 1, which is 350. fPN stays in degrees for termArguments.
    fPN = (float)((fPN / 360.0F - Math.floor(fPN / 360.0F)) * 360.0D);
    float fPNRad = (float)(fPN * 0.017453292519943295D);

    //Node, reduced to [0, 360) degrees and converted to radians
    float fN = (float)(125.044556D - 0.05295376276D * fDate + 0.002076D * fT2);
    // The node is reduced the same way but kept only in radians, since it is used only inside
    // sines and cosines.
    fN = (float)((float)((fN / 360.0F - Math.floor(fN / 360.0F)) * 360.0D) * 3.141592653589793D / 180.0D);

    float fSinN = (float)Math.sin(fN);
    float fCosN = (float)Math.cos(fN);
    float fSinP = (float)Math.sin(fPNRad);
    float fCosP = (float)Math.cos(fPNRad);
    float fSinPN = (float)Math.sin(fPNRad - fN);
    float fCosPN = (float)Math.cos(fPNRad - fN);

    float fsinin = (float)(fSinP + 0.2D * fSinPN);
    float fcosin = (float)(fCosP * 2.0F + fCosPN * 0.4D);
    // Slot 12's factor and phase are the length and angle of the vector (fsinin, fcosin); atan2
    // keeps the phase within -180 to 180.
    amplitudes[12] = (float)Math.sqrt(fsinin * fsinin + fcosin * fcosin);
    phases[12] = (float)Math.toDegrees(Math.atan2(fsinin, fcosin));

    float fSin2P = (float)Math.sin(2.0F * fPNRad);
    float fCos2P = (float)Math.cos(2.0F * fPNRad);
    float fSin2PN = (float)Math.sin(2.0F * fPNRad - fN);
    float fCos2PN = (float)Math.cos(2.0F * fPNRad - fN);
    float fSin2P2N = (float)Math.sin(2.0F * fPNRad - 2.0F * fN);
    float fCos2P2N = (float)Math.cos(fPNRad * 2.0F - 2.0F * fN);

    float fSigma2 = (float)(-0.2505D * fSin2P - 0.1102D * fSin2PN - 0.0156D * fSin2P2N - 0.037D * fSinN);
    float fMu2 = (float)(1.0D - fCos2P * 0.2505D - fCos2PN * 0.1102D - 0.0156D * fCos2P2N - 0.037D * fCosN);
    // Slot 34 is built the same way from (fSigma2, fMu2).
    amplitudes[34] = (float)Math.sqrt(fSigma2 * fSigma2 + fMu2 * fMu2);
    phases[34] = (float)Math.toDegrees(Math.atan2(fSigma2, fMu2));

    float fsin2N = (float)Math.sin(2.0F * fN);
    float fcos2N = (float)Math.cos(2.0F * fN);
    float fsin3N = (float)Math.sin(3.0F * fN);
    float fcos3N = (float)Math.cos(fN * 3.0F);

    //Now I calculate the Node and perigee amplitudes and phases
    amplitudes[3] = (float)(1.0D - 0.13D * fCosN + 0.0013D * fcos2N);
    amplitudes[5] = (float)(1.0429D + 0.4135D * fCosN - 0.004D * fcos2N);
    amplitudes[23] = (float)(1.1027D + 0.6504D * fCosN + 0.0317D * fcos2N - 0.0014D * fcos3N);
    amplitudes[10] = (float)(1.0089D + 0.1871D * fCosN - 0.0147D * fcos2N + 0.0014D * fcos3N);
    amplitudes[17] = (float)(1.006D + 0.115D * fCosN - 0.0088D * fcos2N + 0.0006D * fcos3N);
    amplitudes[21] = (float)(1.0129D + 0.1676D * fCosN - 0.017D * fcos2N + 0.0016D * fcos3N);
    amplitudes[31] = (float)(1.0004D - 0.0373D * fCosN + 0.0002D * fcos2N);
    amplitudes[38] = (float)(1.0241D + 0.2863D * fCosN + 0.0083D * fcos2N - 0.0015D * fcos3N);

    // The rest are copies, products or powers of slots 10, 17, 21, 31 and 38, so they must stay
    // after those lines; slot 24 is slot 10 squared and slot 43 is slot 31 to the power 1.5.
    amplitudes[4] = amplitudes[31];
    amplitudes[6] = amplitudes[10];
    amplitudes[7] = amplitudes[10];
    amplitudes[8] = amplitudes[10];
    amplitudes[9] = amplitudes[10];
    amplitudes[11] = amplitudes[31];
    amplitudes[13] = amplitudes[21];
    amplitudes[20] = amplitudes[21];

    amplitudes[22] = amplitudes[10];
    amplitudes[24] = amplitudes[10] * amplitudes[10];
    amplitudes[25] = amplitudes[31] * amplitudes[31];
    amplitudes[26] = amplitudes[31];
    amplitudes[27] = amplitudes[31];
    amplitudes[28] = amplitudes[31];
    amplitudes[29] = amplitudes[31];
    amplitudes[30] = amplitudes[10];
    amplitudes[32] = amplitudes[31] * amplitudes[38];
    amplitudes[33] = amplitudes[31];
    amplitudes[39] = amplitudes[31] * amplitudes[31];
    amplitudes[40] = amplitudes[21] * amplitudes[17];
    amplitudes[41] = amplitudes[31];
    amplitudes[42] = amplitudes[31] * amplitudes[10];
    amplitudes[43] = (float)(amplitudes[31] * Math.sqrt(amplitudes[31]));
    amplitudes[44] = amplitudes[10];
    amplitudes[45] = amplitudes[31] * amplitudes[17];
    amplitudes[46] = amplitudes[17];
    amplitudes[47] = amplitudes[31] * amplitudes[31];
    amplitudes[48] = amplitudes[31] * amplitudes[31];
    amplitudes[49] = amplitudes[31];
    amplitudes[50] = amplitudes[31];
    amplitudes[51] = amplitudes[31] * amplitudes[38];
    amplitudes[53] = amplitudes[38];
    amplitudes[54] = amplitudes[31] * amplitudes[31] * amplitudes[31];
    amplitudes[55] = amplitudes[31] * amplitudes[31] * amplitudes[31];
    amplitudes[56] = amplitudes[31] * amplitudes[31];
    amplitudes[57] = amplitudes[31] * amplitudes[31];
    amplitudes[58] = amplitudes[31] * amplitudes[31] * amplitudes[38];
    amplitudes[59] = amplitudes[31];
    amplitudes[60] = amplitudes[38] * amplitudes[31];

    //Now I calculate the Node and perigee phase values in degrees.

    phases[5] = (float)(-23.74D * fSinN + 2.68D * fsin2N - 0.38D * fsin3N);

    phases[23] = (float)(-36.68D * fSinN + 4.02D * fsin2N - 0.57D * fsin3N);

    phases[10] = (float)(10.8D * fSinN - 1.34D * fsin2N + 0.19D * fsin3N);
    phases[17] = (float)(-8.86D * fSinN + 0.68D * fsin2N - 0.07D * fsin3N);

    phases[21] = (float)(-12.94D * fSinN + 1.34D * fsin2N - 0.19D * fsin3N);

    phases[31] = (float)(-2.14D * fSinN);

    phases[38] = (float)(-17.74D * fSinN + 0.68D * fsin2N - 0.04D * fsin3N);

    // Phases follow the factor rules: a product adds phases, a square doubles, the 1.5 power
    // scales by 1.5. Slots 4, 22 and 41 take the negative of the slot they copy.
    phases[4] = -phases[31];
    phases[6] = phases[10];
    phases[7] = phases[10];
    phases[8] = phases[10];
    phases[9] = phases[10];
    phases[11] = phases[31];
    phases[13] = phases[21];
    phases[20] = phases[21];

    phases[22] = -phases[10];

    phases[24] = 2.0F * phases[10];

    phases[25] = 2.0F * phases[31];
    phases[26] = phases[31];
    phases[27] = phases[31];
    phases[28] = phases[31];
    phases[29] = phases[31];

    phases[30] = phases[10];
    phases[32] = phases[31] + phases[38];
    phases[33] = phases[31];
    phases[39] = 2.0F * phases[31];
    phases[40] = phases[21] + phases[17];
    phases[41] = -phases[31];
    phases[42] = phases[31] + phases[10];
    phases[43] = (float)(1.5D * phases[31]);
    phases[44] = phases[10];
    phases[45] = phases[31] + phases[17];
    phases[46] = phases[17];
    phases[47] = 2.0F * phases[31];
    phases[48] = 2.0F * phases[31];
    phases[49] = phases[31];
    phases[50] = phases[31];
    phases[51] = phases[31] + phases[38];

    phases[53] = phases[38];
    phases[54] = 3.0F * phases[31];
    phases[55] = 3.0F * phases[31];
    phases[56] = 2.0F * phases[31];
    phases[57] = 2.0F * phases[31];
    phases[58] = 2.0F * phases[31] + phases[38];
    phases[59] = phases[31];
    phases[60] = phases[38] + phases[31];

    //Mean longitudes, reduced to [0, 360) degrees.

    float fl = (float)(218.316656D + 13.17639647754D * fDate - 0.00133D * fT2);
    // Same reduction as fPN; fl gains about 13.18 degrees per day and fL1 about 0.99.
    fl = (float)((fl / 360.0F - Math.floor(fl / 360.0F)) * 360.0D);

    float fL1 = (float)(fT2 * 0.0003036D + (280.466449D + 0.98564736D * fDate));
    // After this, row i of the table sets termArguments[i] to col1*fl + col2*fL1 + col3*fPN + col4
    // degrees, paired with slot i+1 in sumTerms. Column 0 is multiplied by zero, so the hourly
    // part comes only from the frequencies. Row {2, -2, 2, 0, 0} gives -2*fl + 2*fL1.
    fL1 = (float)((fL1 / 360.0F - Math.floor(fL1 / 360.0F)) * 360.0D);

    //Multipliers of the 60 constituents; the last column is a fixed phase in degrees.
    short Coeff[][] = { { 0, 0, 1, 0, 0 },
    { 0, 0, 2, 0, 0 },
    { 0, 1, 0, -1, 0 },
    { 0, 2, -2, 0, 0 },
    { 0, 2, 0, 0, 0 },
    { 1, -4, 1, 2, 270 },
    { 1, -4, 3, 0, 270 },
    { 1, -3, 1, 1, 270 },
    { 1, -3, 3, -1, 270 },
    { 1, -2, 1, 0, 270 },
    { 1, -2, 3, 0, 90 },
    { 1, -1, 1, 0, 90 },
    { 1, -1, 3, -1, 90 },
    { 1, 0, -2, 0, 193 },
    { 1, 0, -1, 0, 270 },
    { 1, 0, 0, 0, 180 },
    { 1, 0, 1, 0, 90 },
    { 1, 0, 2, 0, 167 },
    { 1, 0, 3, 0, 90 },
    { 1, 1, -1, 1, 90 },
    { 1, 1, 1, -1, 90 },
    { 1, 2, -1, 0, 90 },
    { 1, 2, 1, 0, 90 },
    { 2, -5, 2, 1, 180 },
    { 2, -5, 4, 1, 0 },
    { 2, -4, 2, 2, 0 },
    { 2, -4, 4, 0, 0 },
    { 2, -3, 2, 1, 0 },
    { 2, -3, 4, -1, 0 },
    { 2, -2, 0, 0, 180 },
    { 2, -2, 2, 0, 0 },
    { 2, -2, 4, 0, 0 },
    { 2, -1, 0, 1, 180 },
    { 2, -1, 2, -1, 180 },
    { 2, 0, -1, 0, 283 },
    { 2, 0, 0, 0, 0 },
    { 2, 0, 1, 0, 257 },
    { 2, 0, 2, 0, 0 },
    { 2, 1, 0, -1, 0 },
    { 2, 1, 2, -1, 180 },
    { 2, 2, -2, 0, 0 },
    { 3, -4, 3, 0, 270 },
    { 3, -3, 3, 0, 180 },
    { 3, -2, 1, 0, 270 },
    { 3, -2, 3, 0, 90 },
    { 3, 0, 1, 0, 90 },
    { 4, -5, 4, 1, 0 },
    { 4, -4, 4, 0, 0 },
    { 4, -3, 2, 1, 0 },
    { 4, -2, 2, 0, 0 },
    { 4, -2, 4, 0, 0 },
    { 4, 0, 0, 0, 0 },
    { 4, 0, 2, 0, 0 },
    { 6, -7, 6, 1, 0 },
    { 6, -6, 6, 0, 0 },
    { 6, -5, 4, 1, 0 },
    { 6, -4, 4, 0, 0 },
    { 6, -4, 6, 0, 0 },
    { 6, -2, 2, 0, 0 },
    { 6, -2, 4, 0, 0 }
    };

    //And finally we use the arguments to calculate our set of coefficients.
    for (byte term = 0; term < 60; term = (byte)(term + 1))
      termArguments[term] = Coeff[term][0] * 0 + Coeff[term][1] * fl + Coeff[term][2] * fL1 + Coeff[term][3] * fPN + Coeff[term][4];
  }
}
