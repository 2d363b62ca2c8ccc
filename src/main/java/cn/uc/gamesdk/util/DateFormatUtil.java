/*
 * Formats a Date with Android's DateFormat, then replaces each run of MILLIS_FORMAT_CHAR in the
 * rendered text with the date's milliseconds, zero-padded by padNumber to the length of the run.
 */
package cn.uc.gamesdk.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.format.DateFormat;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateFormatUtil {

	public static final char MILLIS_FORMAT_CHAR = 'f';
	
    public static final CharSequence formatDate(CharSequence format,Date date){
    	Calendar cal = new GregorianCalendar();
    	cal.setTime(date);
    	CharSequence tmpResult = DateFormat.format(format, cal);
    	SpannableStringBuilder s = new SpannableStringBuilder(tmpResult);
    	int len = s.length();
    	for(int index = 0;index < len;){
    		int count = 1;
    		int ch = s.charAt(index);
    		for(;index + count < len && s.charAt(index + count) == ch;++count){
    			;
    		}
    		
    		String replacement = null;
    		switch(ch){
    		case MILLIS_FORMAT_CHAR:{
    			int field = Calendar.MILLISECOND;
    			int value = cal.get(field);
    			replacement = padNumber(value,count);
    			break;
    		}
    		default:
    			replacement = null;
    			break;
    		}
    		if(replacement != null){
    			s.replace(index,index + count,replacement);
    			// Skip the inserted digits rather than the old run, and refresh len, because a
    			// replacement can be longer than its run: at 123 ms a single f grows to "123".
    			count = replacement.length();
    			len = s.length();
    		}
    		index += count;
    	}
    	// A Spanned format gets a SpannedString back, so its spans are kept.
    	if(format instanceof Spanned){
    		return new SpannedString(s);
    	}else{
    		return s.toString();
    	}
    }
	
    /**
     * padNumber(7, 3) gives "007". Longer values are never cut, so padNumber(123, 2) gives "123".
     */
    private static final  String padNumber(int val, int minDigits) {
		String str = String.valueOf(val);
		if (str.length() < minDigits) {
		    char[] buf = new char[minDigits];
		    for (int i = 0; i < minDigits; i++) {
		    	buf[i] = '0';
		    }
		    str.getChars(0, str.length(), buf, minDigits - str.length());
		    str = new String(buf);
		}
		return str;
    }
    
}
