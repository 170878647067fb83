/*
 * Static string checks used by the field editors. Each check returns a boolean and logs the result
 * at FINEST. Only validateInternationalPhoneNumber accepts null; the others call methods on their
 * argument directly, so a null argument throws NullPointerException.
 */
package com.quarero.ui.mgr.util;

import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Validation Util
 */
public class ValidationUtil {
	
	/**
	 * Private so the class is only used through its static methods.
	 */
	private ValidationUtil() {}
	
	/**
	 * Method to validate all character of the string.
	 * Only allows Alphabet [a-zA-Z]
	 * 
	 * @param stringToBeValidated
	 */
	public static boolean validateAllChar(String stringToBeValidated)
	{
		boolean isValid = false;
		
		// Only space characters are removed, so tabs stay and fail the check. "Ann Lee" becomes
		// "AnnLee" and passes; "" or "   " become "" and fail, because + needs at least one
		// letter.
		stringToBeValidated = stringToBeValidated.replaceAll(" ", "");
		if (Pattern.matches("[a-zA-Z]+", stringToBeValidated))
		{
			isValid = true;
		}
		log.log(Level.FINEST, "validateAllChar - is String Charecter Valid: " + isValid + "");
		return isValid;
	}
	
	/**
	 * Validating string to be at most 20 characters
	 * 
	 * @param stringToBeValidated
	 */
	public static boolean validateLength(String stringToBeValidated)
	{
		boolean isValid = false;
		
		// The limit is 20 characters inclusive: 20 passes, 21 fails, and an empty string passes.
		if (stringToBeValidated.length() > 20)
		{
			isValid = false;
		}
		else
		{
			isValid = true;
		}
		
		log.log(Level.FINEST, "validateLength - is String Length Valid: " + isValid + "");
		return isValid;
	}

	/**
	 * Method to validate Address
	 * 
	 * @param stringToBeValidated
	 */
	public static boolean validateAddress(String stringToBeValidated)
	{
		boolean isValid = false;
		
	    // The pattern is compiled on every call. Because it is anchored with ^ and $, find
	    // succeeds only when the whole string consists of digits, letters, whitespace, commas,
	    // apostrophes, slashes or ')'. An empty string fails.
	    Pattern pattern = Pattern.compile("^[0-9a-zA-Z\\s\\t\\,\\'\\/)]+$"); 
	    
	    Matcher matcher = pattern.matcher(stringToBeValidated); 
	    
	    if (matcher.find())
	    	isValid = true;
	
		log.log(Level.FINEST, "validateAddress - is Address Valid: " + isValid + "");
		return isValid;
	}
	
	/**
	 * Method to validate that the value is exactly 10 characters long
	 * 
	 * @param pointValue
	 */
	public static boolean validateNumberLength(String pointValue)
	{
		boolean isValid = false;
	    
	    // Counts characters of any kind, so "12345abcde" passes just as "0123456789" does.
	    if(pointValue.length() == 10)
	    	isValid = true;

	    log.log(Level.FINEST, "validateNumberLength - is Numeric point length Valid: " + isValid + "");
		return isValid;
	}
	   
	/**
	 * Method to validate CustomerName length
	 */
	public static boolean validateCustomerNameLength(String pointValue)
	{
		boolean isValid = false;
	    
	    // An empty string passes; the FINEST message here and in the next two length checks
	    // carries the phone-number wording.
	    if(pointValue.length() <= 100)
	    	isValid = true;
	    
	    log.log(Level.FINEST, "validateInternationalPhoneNumber - is International Phone Number Valid: " + isValid + "");
		return isValid;
	}
	
	/**
	 * Method to validate Address length
	 */
	public static boolean validateAddressLength(String pointValue)
	{
		boolean isValid = false;
	    
	    if(pointValue.length() <= 200)
	    	isValid = true;
	    
	    log.log(Level.FINEST, "validateInternationalPhoneNumber - is International Phone Number Valid: " + isValid + "");
		return isValid;
	}
	
	/**
	 * Method to validate Zone Location length
	 */
	public static boolean validateZoneLocationLength(String pointValue)
	{
		boolean isValid = false;
	    
	    // 50 characters pass and 51 fail.
	    if(pointValue.length() <= 50)
	    	isValid = true;
	    
	    log.log(Level.FINEST, "validateInternationalPhoneNumber - is International Phone Number Valid: " + isValid + "");
		return isValid;
	}
	
	/**
	 * Method to validate a value for digits only.
	 */
	public static boolean validateAllDigit(String pointValue)
	{
		boolean isValid = false;
	    
	    // An empty string fails, and so does anything containing a sign, a space or a decimal
	    // point.
	    if(Pattern.matches("[0-9]+", pointValue))
	    	isValid = true;
	    
	    log.log(Level.FINEST, "validateAllDigit - are All Digit Valid: " + isValid + "");
		return isValid;
	}
	
	/**
	 * Empty input is accepted; otherwise the value must contain 10 to 18 digits,
	 * other characters are ignored.
	 */
	public static boolean validateInternationalPhoneNumber(String pointValue)
	{
		if (pointValue == null || pointValue.length() == 0)
		{
			return true;
		}
		
		// Only ASCII 0-9 are counted, and every other character is skipped, so the limits apply to
		// the digit count alone: 18 digits pass, 19 fail.
		int digits = 0;
		char[] chars = pointValue.toCharArray();
		
		for (int i = 0; i < chars.length; i++)
		{
			if (chars[i] >= '0' && chars[i] <= '9')
			{
				digits++;
			}
		}
		
		return (digits >= 10 && digits <= 18);
	}

	/**
	 * Method to validate all character of the string for zone.
	 * Only allows letters, digits and underscore [a-zA-Z0-9_]
	 * 
	 * spaces are removed before the check
	 * 
	 * @param stringToBeValidated
	 */
	public static boolean validateAllCharForZone(String stringToBeValidated)
	{
		boolean isValid = false;
		
		// "zone 1" becomes "zone1" and passes; "zone-1" fails because of the hyphen.
		stringToBeValidated = stringToBeValidated.replaceAll(" ", "");
		
		if (Pattern.matches("[a-zA-Z0-9_]+", stringToBeValidated))
		{
			isValid = true;
		}
		log.log(Level.FINEST, "validateAllCharForZone - is Zone Valid: " + isValid + "");
		return isValid;
	}

	protected static final Logger log = Logger.getLogger("electronicSignature.ValidationUtil");
}
