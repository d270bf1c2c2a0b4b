/*
 * Keeps an in-memory list of cookies whose expiry lies in the future and mirrors it to
 * CookieSQLiteAdapter. The single instance restores itself by parsing each stored raw text again
 * through addCookie, without saving. Each later addCookie call parses a Set-Cookie style string,
 * replaces the cookie with the same name or appends a new one, and rewrites the whole table.
 * getValidCookies returns the unexpired cookies and drops expired ones from memory only.
 */
package com.zenrivo.tristitbrowser.connection;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Cookie Store to keep track of all cookies
 */
public class CookieStore {

	private ArrayList<Cookie> validCookies;

	public static final String recordName = "trbrowse2ckstr";
	
	private static CookieStore INSTANCE;
	
	public static CookieStore getInstance(){
		
		if(INSTANCE == null){
			INSTANCE = new CookieStore();
		}
		
		return INSTANCE;
	}

	private CookieStore() {
		
		initStore();
		
	}

	private void initStore() {
		validCookies = new ArrayList<Cookie>();
		
		// RETRIEVE
		restoreCookies();
		
		
	}

	private void saveStore() {
	
		// Rewrites the whole table from the list, so earlier in-memory removals are persisted here
		// too.
		CookieSQLiteAdapter.getInstance().addAllRawCookies(validCookies);
		
	}

	private void restoreCookies() {
		
		CookieSQLiteAdapter adapter = CookieSQLiteAdapter.getInstance();
		
		ArrayList<String> allRawCookies = adapter.getAllRawCookies();
		
		for(int i = 0; i < allRawCookies.size(); i++){
			// isRestore true skips both the name check and the save, so restoring never writes
			// back to the table it is reading.
			addCookie(allRawCookies.get(i), null, true);
		}
		
	}

	public ArrayList<Cookie> getValidCookies(String dateHeader) {
	
		ArrayList<Cookie> returnedCookies = new ArrayList<Cookie>();
	
		for(int i = 0; i < validCookies.size(); i++){
			
			Cookie ck = validCookies.get(i);

			// The reference time is the parsed Date header if one is given, otherwise the device
			// clock; it is recomputed for each cookie.
			Date current;
			if(dateHeader != null){
				current = parseExpires(dateHeader);
			}else{
				current = new Date();	
			}

			Date expires = ck.getExpires();
			// A cookie with no expiry is skipped: it is neither returned nor removed.
			if(expires != null){

				if(current.getTime() < expires.getTime()){

					returnedCookies.add(ck);
					
				}else{
					
					// Removing shifts the later cookies down one place, so i steps back to look at
					// the same index again; the removal is saved only by the next saveStore.
					validCookies.remove(i);
					i--;
				}
			}
			
		}
		
		return returnedCookies;
		
	}
	
	public boolean exists(Cookie ck){
		
		for(int i = 0; i < validCookies.size(); i++){	
			Cookie cookie = validCookies.get(i);
			if(cookie.getName().equals(ck.getName())){
				return true;
			}
			
		}
		
		return false;
	}
	
	public void addCookie(String cookie,String dateHeader, boolean isRestore){
	
		Cookie ck = new Cookie();
		ck.setRaw(cookie);
		
		// Split on ; to give us list of key/value pairs
		String[] parts = split(';', cookie);
		
		// Process key/value pairs
		for(int i = 0; i < parts.length; i++){
			// Split at the first '=' only, so a value may itself contain '='.
			int eq = parts[i].indexOf('=');
			// A part with no '=', such as a bare Secure flag, gives null and is skipped.
			String[] pair = eq == -1 ? null : new String[] { parts[i].substring(0, eq), parts[i].substring(eq + 1) };
			if(pair != null && pair.length == 2){
				pair[0] = pair[0].trim();
				pair[1] = pair[1].trim();
				
				processPairs(pair, ck);
				
			}else{
				continue;
			}
			
		}
		
		Date current;
		if(dateHeader != null){
			current = parseExpires(dateHeader);
		}else{
			current = new Date();	
		}
		
		Date expires = ck.getExpires();
		// A cookie whose expiry is missing or failed to parse is never stored.
		if(expires != null){
			
			
			if(current.getTime() < expires.getTime()){
				
				if(isRestore || !exists(ck)){
					validCookies.add(ck);
				}else{
					changeCookie(ck);
				}
				
				// Only cookies taken from a response trigger a save, and each save rewrites the
				// whole table.
				if(!isRestore){
					saveStore();
				}
				
			}
			
		}
		
		

	}
	
	private void changeCookie(Cookie ck) {
		
		for(int i = 0; i < validCookies.size(); i++){	
			Cookie cookie = validCookies.get(i);
			if(cookie.getName().equals(ck.getName())){
				// Found
				validCookies.remove(i);
				validCookies.add(ck);
				return;
			}
			
		}
		
	}

	private void processPairs(String[] pair, Cookie ck) {
		
		// Attribute names match in any letter case, and a later pair for the same attribute
		// overwrites the earlier value.
		if(pair[0].equalsIgnoreCase("expires")){
			
			ck.setExpiresString(pair[1]);
			
			Date expires = parseExpires(pair[1]);
			
			ck.setExpires(expires);
		}else if(pair[0].equalsIgnoreCase("domain")){
			
			ck.setDomain(pair[1]);
		
		}else if(pair[0].equalsIgnoreCase("path")){
			
			ck.setPath(pair[1]);
			
		}else if(pair[0].equalsIgnoreCase("secure")){
			
			ck.setSecure(pair[1]);
			
		}else if(pair[0].equalsIgnoreCase("httponly")){
			
			ck.setHttpOnly(pair[1]);
			
		}else if(ck.getName() == null){
			
			// Name/value: the first pair; later unknown attributes (Max-Age, SameSite...) are skipped
			
			ck.setName(pair[0]);
			ck.setValue(pair[1]);
			
		}
		
	}

	private Date parseExpires(String expires) {

		Date date = null;
		
		try {
			
			/**
			 * Thu, 06-Feb-2036 20:21:01 GMT
			 */
			String temp = expires.substring(5);
			
			String d = temp.substring(0, 2);
			String m = temp.substring(3, 6);
			String y = temp.substring(7, 11);
			
			String hour = temp.substring(12, 14);
			String min = temp.substring(15, 17);
			String sec = temp.substring(18, 20);
			
			int hourI = Integer.parseInt(hour);
			int minI = Integer.parseInt(min);
			int secI = Integer.parseInt(sec);
			
			String timeZone = temp.substring(temp.length() - 4);
			
			int dd = Integer.parseInt(d);
			// Starts at 0, which is January in Calendar, so any month text not listed below, Jan
			// included, gives January.
			int mm = 0;
			
			if(m.equalsIgnoreCase("Feb")){
				
				mm = 1;
				
			}else if(m.equalsIgnoreCase("Mar")){
				
				mm = 2;
				
			}else if(m.equalsIgnoreCase("Apr")){
				
				mm = 3;
				
			}else if(m.equalsIgnoreCase("May")){
				
				mm = 4;
				
			}else if(m.equalsIgnoreCase("Jun")){
				
				mm = 5;
				
			}else if(m.equalsIgnoreCase("Jul")){
				
				mm = 6;
				
			}else if(m.equalsIgnoreCase("Aug")){
				
				mm = 7;
				
			}else if(m.equalsIgnoreCase("Sep")){
				
				mm = 8;
				
			}else if(m.equalsIgnoreCase("Oct")){
				
				mm = 9;
				
			}else if(m.equalsIgnoreCase("Nov")){
				
				mm = 10;
				
			}else if(m.equalsIgnoreCase("Dec")){
				
				mm = 11;
				
			}
			
			int yy = Integer.parseInt(y);

			// Set Day, Month and year 
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.DATE, dd);
			calendar.set(Calendar.MONTH, mm);
			calendar.set(Calendar.YEAR, yy);
			
			calendar.set(Calendar.HOUR_OF_DAY, hourI);
			calendar.set(Calendar.MINUTE, minI);
			calendar.set(Calendar.SECOND, secI);
			
			// TimeZone.getTimeZone returns GMT for an ID it does not recognise.
			calendar.setTimeZone(TimeZone.getTimeZone(timeZone.trim()));
			
			
			date = calendar.getTime();
			
		} catch (Throwable e) {

		}

		// Any failure, such as a string that is too short or a field that is not a number, leaves
		// null.
		return date;
		
	}
	
	private String[] split(char del,String st){
	
		int len = charCount(del, st);
		
		// One slot more than the delimiter count, e.g. two ';' give three parts; a trailing ';'
		// leaves an empty last part.
		String[] parsed = new String[len + 1];
		
		int lastIndex = 0;
		
		for(int i = 0; i <= len; i++){
			
			int index = st.indexOf(del, lastIndex);
			if(index == -1){
				parsed[i] = st.substring(lastIndex);
				break;
			}else{
				parsed[i] = st.substring(lastIndex, index);
				lastIndex = index + 1;
			}
			
		}
		
		return parsed;
		
	}
	
	private int charCount(char ch,String st){
		
		int count = 0;
		
		for(int i = 0; i < st.length(); i++){
			if(st.charAt(i) == ch){
				count++;
			}
		}
		
		return count;
		
	}
	
}
