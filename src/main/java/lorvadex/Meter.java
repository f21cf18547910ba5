/*
 * Draws a vertical bar gauge in a Swing panel: a centered title, the current value as text, a bar
 * filled in proportion to the value, a tick scale with labels, and triangle markers for up to six
 * enabled thresholds. The range minValue..maxValue is shared state. setValue, setMaxValue,
 * setRange and setThresholds widen or reset it, and roundRange snaps the maximum up to an entry of
 * scaleSteps. On each paint, paintComponent widens the range again to cover the thresholds and the
 * current value, adding a rounded safety margin via addSafetyRange, and stores the result. It then
 * recomputes tick spacing and maps every value to pixels through valueToBarHeight. main is an
 * interactive test harness that reads integers from standard input and repaints.
 */
package lorvadex;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import app.log.DebugLog;

public class Meter extends JPanel implements Serializable {
    private static final int logCategory = DebugLog.indexOfModule("SENSORS");
    
    /**
     * Both dimensions are overwritten from the component bounds at the start of every paint.
     */
    private int width, height;
    private String title = "(no title)";
    private int minValue = 0;
    private int maxValue = 100;
    private int bigTick = 10;
    private int smallTick = 5;
    /**
     * This is the x coordinate of the tick marks, 10 pixels left of the bar's left edge.
     */
    private int tickX;
    /**
     * Values are held as integers multiplied by this factor; when it is above 1, displayed text is
     * divided by it. For example, a factor of 10 and a value of 425 show as "42.50".
     */
    private int scaleFactor = 1;
    private boolean gradientFill = false;
    
    /**
     * Insets of the bar frame in pixels, in the order left, right, top, bottom; the top inset
     * leaves room for the title and value text.
     */
    private final int margins[] = { 62, 42, 50, 10 };
    
    private Color barColor    =   new Color(0, 0, 200);
    private Color borderColor = new Color(0,   0,   0);
    private Color textColor =   new Color(0,   0,   0);
    private final Color tickColor =  new Color(80, 80, 80);
    
    private final Color nonCriticalColor=ColorPalette.getColor("nonCriticalColor");
    private final Color criticalColor = ColorPalette.getColor("criticalColor");
    private final Color nonRecoverableColor = ColorPalette.getColor("nonRecoverableColor");
    
    private int currentValue = 42;
    /**
     * Bits 0x01 to 0x20 enable the markers for lowerNonCritical, lowerCritical,
     * lowerNonRecoverable, upperNonCritical, upperCritical and upperNonRecoverable, in that order.
     */
    private int enableBits;
    private int lowerNonCritical;
    private int lowerCritical;
    private int lowerNonRecoverable;
    private int upperNonCritical;
    private int upperCritical;
    private int upperNonRecoverable;

    private FontMetrics titleMetrics = null;
    private FontMetrics tickMetrics  = null;

    private Font titleFont, tickFont;
    
    /**
     * These are ascending candidate maxima; roundRange picks the first entry that is at least
     * maxValue.
     */
    private static final int[] scaleSteps = { 
        -10000, -5000, -1000, -500, -100, -50, -10, -5,
        0,
        5, 10, 50, 100, 500, 1000, 5000, 10000, 50000, 100000, 500000, 1000000
    };
            
    public Meter() {
       this("(No title)", 0, 100, 10, 10, 100, 200);
    }
    
    public Meter(String title, int minValue, int maxValue, int x, int y, int width, int height) {
        this.title = title;
        this.minValue = minValue;
        this.maxValue = maxValue;
        // Integer.MAX_VALUE is treated as "no upper bound" and replaced by a finite maximum, so
        // the range arithmetic stays bounded.
        if( this.maxValue == Integer.MAX_VALUE )
            this.maxValue = 100000;
        this.width = width;
        // The height is fixed at 200 whatever height is passed in, and setSize below matches it.
        this.height = 200;
        this.tickX = margins[0]-10;
        
        titleFont = new Font("SansSerif", Font.PLAIN, 12);
        tickFont =  new Font("Monospaced", Font.PLAIN, 10);
        
        this.setBorder(BorderFactory.createLineBorder(new Color(200,200,200)));
        this.setLocation(x,y);
        this.setSize(width, 200);
    }
    
    
    @Override
    public void paintComponent(Graphics g) {
        // Reading the bounds on every paint means any resize or layout change is reflected in the
        // pixel mapping.
        Rectangle bounds = getBounds();
        width = bounds.width;
        height = bounds.height;

        int tmpMax = maxValue;
        int tmpMin = minValue;
        
        if( DebugLog.isDebugEnabled(logCategory) ) {
            DebugLog.info("currentValue=%d\n", currentValue);
            DebugLog.info("maxValue=%d\n", maxValue);
            DebugLog.info("minValue=%d\n", minValue);
            DebugLog.info("upperNonCiritical=%d\n", upperNonCritical);
        }
        
        // Adjust minimum/maxmimum to actual sensor data
        
        if( upperNonCritical > maxValue )
            tmpMax = upperNonCritical;
        if( upperCritical > maxValue )
            tmpMax = upperCritical;
        if( upperNonRecoverable > maxValue )
            tmpMax = upperNonRecoverable;
        if( currentValue > maxValue )
            tmpMax = currentValue;
        
        // The range is widened only if a threshold or the value exceeded it. The padded result is
        // stored in maxValue, so later paints start from the wider range.
        if( tmpMax != maxValue ) {
            tmpMax = addSafetyRange(tmpMax); 
            maxValue = tmpMax;
        }
        
        if( lowerNonCritical < minValue )
            tmpMin = lowerNonCritical;
        if( lowerCritical < minValue )
            tmpMin = lowerCritical;
        if( lowerNonRecoverable < minValue )
            tmpMin = lowerNonRecoverable;
        if( currentValue < minValue )
            tmpMin = currentValue;

        
        if( tmpMin != minValue ) {
            tmpMin = addSafetyRange(tmpMin);
            minValue = tmpMin;
        }

        // Recalculate big/small ticks
        int minmaxDelta = maxValue-minValue;
        
        // This gives about ten labelled ticks across the range; for example, 0..500 gives bigTick
        // 50 and smallTick 25. For spans under 10, bigTick becomes 1 and smallTick 0, and
        // drawTicks then skips small ticks.
        bigTick = minmaxDelta/10;
        if( bigTick == 0 )
            bigTick = 1;
        smallTick = bigTick/2;
        
        if( DebugLog.isDebugEnabled(logCategory) ) {
            DebugLog.info("recalcRange: scaleFactor=%d currentValue(unscaled)=%d " +
                    "min=%d max=%d minmaxdelta=%d bigTick=%d smallTick=%d\n", 
                        scaleFactor, currentValue,
                        minValue,maxValue,minmaxDelta,bigTick,smallTick);
        }

        // paint background
        g.clearRect(0,0,width,height);
        
        // draw title
        g.setColor(textColor);
        g.setFont(titleFont);
        titleMetrics = g.getFontMetrics();
        int titleStrWidth = titleMetrics.stringWidth(title);
        g.drawString(title, (width/2)-(titleStrWidth/2) , titleMetrics.getAscent()+5);
        
        // draw current value
        g.setColor(textColor);
        g.setFont(titleFont);
        titleMetrics = g.getFontMetrics();
        
        String valueStr = null;
        if( scaleFactor > 1 )  {
            float fval = (float)currentValue / (float)scaleFactor;
            valueStr = String.format("%3.2f", fval);
        } else {
            valueStr = String.format("%d", currentValue);
        }
        // The value text is centered one line below the title.
        int valueStrWidth = titleMetrics.stringWidth(valueStr);
        g.drawString(valueStr, (width/2)-(valueStrWidth/2), 
                titleMetrics.getHeight()+titleMetrics.getAscent()+5);

        
        // draw meter bar
        int ht = valueToBarHeight(currentValue);
        g.setColor(borderColor);
        g.drawRect(margins[0], margins[2], width - (margins[0]+margins[1]), 
                height - (margins[2]+margins[3]));
        
        // Each bar pixel row draws stepSize lines, shifting the color from blue toward red line by
        // line. With a height of 200, stepSize is 1 and 256/200 = 1 is raised to 2, so red rises
        // and blue falls by 2 per line.
        if( gradientFill ) {
            int stepSize = 1;
            if( height > 256 )
                stepSize = height/256;
            int listCount = 1;
            if( height < 256 ) {
                listCount = 256/height;
                if( listCount == 1 )
                    listCount = 2;
            }
            int r = 0;
            int b = 255;
            // Drawing starts on the row just above the bottom inset and moves upward.
            int y = (height-margins[3])-1;
            for(int idx = 0; idx < ht; idx ++) {
                for(int idx2 = 0; idx2 < stepSize; idx2++) {
                    Color segmentColor = new Color(r,0,b);
                    g.setColor(segmentColor);
                    g.drawLine(margins[0]+1, y, width-margins[1]-1, y);
                    y-=1;
                    if( r + listCount < 256)
                        r+=listCount;
                    if( b - listCount> 0)
                        b-=listCount;
                }
            }
        } else {
            g.setColor(barColor);
            // The solid bar is anchored at the bottom inset and grows upward by ht pixels.
            g.fillRect(margins[0]+1, height-ht-margins[3], width-1-(margins[0]+margins[1]), ht);
        }
        
        // draw threshold markers
        if( (enableBits&0x01) != 0 ) 
            drawThreshold(g, lowerNonCritical, nonCriticalColor);
        if( (enableBits&0x02) != 0 ) 
            drawThreshold(g, lowerCritical, criticalColor);
        if( (enableBits&0x04) != 0 ) 
            drawThreshold(g, lowerNonRecoverable, nonRecoverableColor);
        if( (enableBits&0x08) != 0 )
            drawThreshold(g, upperNonCritical, nonCriticalColor);
        if( (enableBits&0x10) != 0 )
            drawThreshold(g, upperCritical, criticalColor);
        if( (enableBits&0x20) != 0 )
            drawThreshold(g, upperNonRecoverable, nonRecoverableColor);
            
        // Ticks are drawn last so they sit on top of the frame and bar.
        drawTicks(g);
    }
    
    private int valueToBarTop(int value) {
        // This is the bar top measured from the panel top without the top inset; drawTicks adds
        // margins[2] back to get the screen y.
        return (height-(margins[2]+margins[3]+ valueToBarHeight(value)));
    }
    
    /**
     * The mapping is linear: (value-min)*available/(max-min), minus one pixel. For example, a
     * height of 200 leaves 140 pixels, and with range 0..500 a value of 250 gives 250*140/500-1 =
     * 69. A zero-width range returns 0, which avoids division by zero.
     */
    private int valueToBarHeight(int value) {
        int availableHeight = height-margins[2]-margins[3];
        int absOffset = (value-minValue)*availableHeight;
        if( maxValue - minValue == 0 )
            return 0;
        absOffset /= maxValue-minValue;
        return absOffset-1;
    }
    
    private void drawTicks(Graphics g) {
        
        // Every integer in the range is visited, so 0..500 means 501 iterations. Big ticks take
        // priority over small ticks, and the non-zero checks guard the modulo.
        for(int val = minValue; val <= maxValue; val++ ) {
            // calculate absolute height in Graphics coordinates
            int absOffsetForValue;
            
            if( bigTick != 0 && val%bigTick==0 ) {
                absOffsetForValue = valueToBarTop(val)-1 + margins[2];
                g.setColor(tickColor);
                g.drawLine(tickX,absOffsetForValue,tickX+5,absOffsetForValue);
                String tickStr = null;
                if( scaleFactor > 1 ) {
                    float fval = (float)val / (float)scaleFactor;
                    tickStr = String.format("%7.2f", fval);
                } else {
                    tickStr = String.format("%5d", val);
                }
                
                g.setFont(tickFont);
                tickMetrics = g.getFontMetrics();
                titleMetrics.stringWidth(tickStr);
                // The label is centered vertically on its tick by half the font ascent and placed
                // 45 pixels left of the tick.
                int ypos = absOffsetForValue+tickMetrics.getAscent()/2;
                g.drawString(tickStr, tickX-45, ypos); 
            } else if( smallTick != 0 && val%smallTick==0 ) {
                absOffsetForValue = valueToBarTop(val)-1;
                g.setColor(tickColor);
                g.drawLine(tickX+3,absOffsetForValue+margins[2],
                        tickX+2,absOffsetForValue+margins[2]);
            }
        }
    }
    
    /**
     * The marker is a 10x6 triangle just right of the bar. Its tip points left at the threshold's
     * bar height, and its other two corners are 3 pixels above and below.
     */
    private void drawThreshold(Graphics g, int threshold, Color color) {
        g.setColor(color);
        int offset = valueToBarHeight(threshold);
        int xpos = width-margins[1]+1;
        int yoffset = height-offset-3-margins[3];
        int markHeight = 6;
        int markWidth  = 10;
        
        int xPoly[] = { xpos,xpos+markWidth,xpos+markWidth,  xpos        };
        int yPoly[] = { yoffset+3,yoffset+6,yoffset,yoffset+3};
        
        g.fillPolygon(xPoly, yPoly, 4);
    }
    
    /**
     * The range is widened at once to include the value, without padding, so the current value
     * alone does not trigger the safety margin in paintComponent unless the range is later
     * narrowed again.
     */
    public final void setValue(int value) {
        if( value > maxValue )
            maxValue = value;
        if( value < minValue )
            minValue = value;
        currentValue = value;
        
        
        if( DebugLog.isDebugEnabled(logCategory) ) {
            DebugLog.info("setValue(%d)\n", value);
        }
    }
    
    /**
     * Integer.MAX_VALUE leaves the maximum unchanged. In every case the maximum is then snapped up
     * by roundRange; for example, 95 becomes 100 and 120 becomes 500.
     */
    public final void setMaxValue(int _maxValue) {
        if( DebugLog.isDebugEnabled(logCategory) )
            DebugLog.info("Meter.setMaxValue(%d)\n", _maxValue);
        
        if( _maxValue != Integer.MAX_VALUE )
            maxValue = _maxValue;
        roundRange();
    }

    
    public final int getMaxValue() {
        return maxValue;
    }
    
 
    /**
     * Adds 10% to the value, then rounds up to the next multiple of a tenth of its decimal
     * magnitude. For example, 500 becomes v=550; the loop gives 550 -> 55 -> 5 with decDimension
     * 100, so delta is 10 and the result is (55+1)*10 = 560. A value of 0 returns 0 directly.
     */
    private int addSafetyRange(int tmp) {
        int decDimension, absValue;
        int safetyValue;
        int delta;
        
        if( tmp == 0 )
            return 0;
        
        // Apply 10% buffer zone
        int v = (int)(1.1*tmp);
        
        DebugLog.info("absDecDeimension(value=%d)\n", v);
        if( v == 0 )
            decDimension=0;
        else {
            decDimension = 1;
            absValue = Math.abs(v);
            DebugLog.info("  absValue=%d\n", absValue);
            while( absValue > 10 ) {
                absValue/=10;
                decDimension*=10;
                DebugLog.info("  absValue=%d decDimension=%d\n", absValue, decDimension);
            }
            DebugLog.info("<= decDimension=%d\n", decDimension);
        }
        
        delta = Math.max(1, decDimension/10);
        
        safetyValue = ((int)(v/delta)+1)*delta;
        
        if( DebugLog.isDebugEnabled(logCategory) ) {
            DebugLog.info("addSafteyRange(%d): safetyValue=%d v=%d " +
                        "divisor=%d\n", 
                    tmp, safetyValue, v, delta);
        }
        
        return safetyValue;
    }
    
     
    /**
     * minValue is stored as given. The maximum is snapped twice: once by roundRange on the old
     * maximum, then again through setMaxValue on the new one.
     */
    public final void setRange(int _minValue, int _maxValue) {
        
        if( DebugLog.isDebugEnabled(logCategory) )
            DebugLog.info("setRange(minValue=%d, maxValue=%d)\n", _minValue, _maxValue);
        minValue = _minValue;
        roundRange();
        setMaxValue(_maxValue);
    }
    
    public final void setThresholds(int enableBits,
            int lowerNonCritical, int lowerCritical, int lowerNonRecoverable,
            int upperNonCritical, int upperCritical, int upperNonRecoverable) {
        if( DebugLog.isDebugEnabled(logCategory) ) {
            DebugLog.info("setThresholds(enableBits=0x%x, lowerNonCritical=%d, lowerCritical=%d, lowerNonRecoverable=%d, " +
                    "upperNonCritical=%d, upperCritical=%d, upperNonRecoverable=%d)\n",
                enableBits, lowerNonCritical, lowerCritical, lowerNonRecoverable,
                 upperNonCritical, upperCritical, upperNonRecoverable);
        }
        
        // The range is widened only outward, to cover any threshold beyond it. The thresholds
        // themselves are stored even when the range does not change.
        int mn = minValue;
        int mx = maxValue;
        boolean changed = false;
        
        this.enableBits = enableBits;
        this.lowerNonCritical= lowerNonCritical;
        this.lowerCritical= lowerCritical;
        this.lowerNonRecoverable = lowerNonRecoverable;
        this.upperNonCritical = upperNonCritical;
        this.upperCritical= upperCritical;
        this.upperNonRecoverable = upperNonRecoverable;
        
        if( lowerNonCritical < mn ) {
            changed=true;
            mn = lowerNonCritical;
        }
        if( lowerCritical < mn ) {
            changed=true;
            mn = lowerCritical;
        }
        if( lowerNonRecoverable < mn ) {
            changed=true;
            mn = lowerNonRecoverable;
        }
        if( upperNonCritical > mx ) {
            changed=true;
            mx = upperNonCritical;
        }
        if( upperCritical > mx ) {
            changed=true;
            mx = upperCritical;
        }
        if( upperNonRecoverable > mx ) {
            changed=true;
            mx = upperNonRecoverable;
        }
        
        if( changed ) {
            // setRange rounds the new maximum up to a scale step; the minimum is kept exactly.
            setRange(mn,mx);
        }
    }

    
    public final void setGradient(boolean gradient) {
        this.gradientFill = gradient;
    }
    public final void setTitle(String title) {
        this.title = title;
    }
    public final void setScaleFactor(int scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    public final int getScaleFactor() {
        return scaleFactor;
    }

    /**
     * Only the maximum is snapped; the minimum passes through unchanged. A maximum above the last
     * scale step stays as it is. For example, a maximum of 95 becomes 100 and -7 becomes -5. The
     * method always returns true.
     */
    public final boolean roundRange() {
        int newMax = maxValue;
        int newMin = minValue;
        
        for(int idx = 0; idx<scaleSteps.length; idx++) {
            // Keep max value from being truncated
            if( maxValue <= scaleSteps[idx] ) {
                newMax = scaleSteps[idx];
                break;
            }
        }

        DebugLog.info("newMax = %d  newMin = %d\n", newMax, newMin);
        minValue = newMin;
        maxValue = newMax;
        return true;
    }
    
    public static void main(String args[]) {
        // set to native look and feel
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (ClassNotFoundException e) {
            System.out.format("Meter::main: cannot switch to native L&F\n");
        } catch (IllegalAccessException e) {
            System.out.format("Meter::main: cannot switch to native L&F\n");
        } catch (InstantiationException e) {
            System.out.format("Meter::main: cannot switch to native L&F\n");
        } catch (UnsupportedLookAndFeelException e) {
            System.out.format("Meter::main: cannot switch to native L&F\n");
        }
        
        JFrame frame = new JFrame("Meter Test");
        // A null layout lets the meter keep the location and size set in its constructor.
        frame.setLayout(null);
        frame.setSize(400,400);
        
        Meter meter = new Meter("Testmeter", 0,500,20,20,120,200);
        meter.setGradient(true);
        
        meter.setValue(40);
        
        // 0xff sets all six threshold bits that paintComponent tests.
        meter.setThresholds(0xff,20,10,5,80,90,95);
        
        frame.add(meter);
        frame.setVisible(true);
        
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        
        int prev = 50;
        while(true) {
            String inputStr = readInput(String.format("Enter new value [%d] ", prev));
            // An empty line re-prompts without changing the meter; non-numeric text makes the
            // Integer constructor throw NumberFormatException out of main.
            if( inputStr == null || inputStr.length() == 0 )
                continue;
            prev = new Integer(inputStr);
            meter.setValue(prev);
            meter.repaint();
        }
    }
    
    /**
     * A new reader is created on System.in for each call. The line read is returned, or null if it
     * is empty or an IOException occurs.
     */
    private static String readInput(String prompt) {
        String inputStr = null;
        System.out.print(prompt+"  "); 
        System.out.flush();
        
        try {
            // open up standard input 
            BufferedReader br = 
                    new BufferedReader(new InputStreamReader(System.in)); 
            
            // read the input from the command-line; need to use try/catch with the 
            // readLine() method 
            inputStr = br.readLine();
            
            if( inputStr.length() == 0 ) 
                inputStr = null;
        } catch (IOException ioe) {
            System.out.println("IOException: " + ioe);
        }
        return inputStr; 
    }    
}
