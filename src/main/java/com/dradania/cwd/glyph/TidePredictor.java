package com.dradania.cwd.glyph;

import java.util.Calendar;
import java.util.List;

/**
 * Tide predictor main static entry point.
 */
public class TidePredictor
{
    PortXmlReader reader;

    /**
     * Parse errors are only printed and reader stays null, so navigate and getCurrentValue would
     * then throw NullPointerException.
     */
    public TidePredictor (android.content.Context context)
    {
        try {
            reader = new PortXmlReader(context);
        }
        catch (javax.xml.parsers.ParserConfigurationException ex) {
            ex.printStackTrace();
        }
        catch (java.io.IOException ex) {
            ex.printStackTrace();
        }
        catch (org.xml.sax.SAXException ex) {
            ex.printStackTrace();
        }
    }
    
    public int navigate (String key, List segments) throws javax.xml.parsers.ParserConfigurationException, java.io.IOException, org.xml.sax.SAXException
    {
        return reader.navigate(key, segments);
    }

    /**
     * Only meaningful after navigate has set a current node.
     */
    public int getCurrentValue ()
    {
        return reader.readCurrentValue();
    }

    /**
     * Main tide prediction
     *
     *  @param port Tide port index
     *  @param date Date of first day
     *  @param numDays Number of days
     *  @param numEventsPerDay Maximum tide events per day
     */
    public static TidePrediction predict (short port, Calendar date,
    							      byte numDays, byte numEventsPerDay, android.content.Context context)
    {
		TidePrediction result = new TidePrediction();
    
        // Static, so it never uses reader; context is passed on to SolarTable.computeEvents.
        result = SolarTable.computeEvents(port, date,
            numDays, numEventsPerDay, context);
        return result;
    }
}
