/*
 * Performs one HTTP GET or POST and reports the outcome through callbacks. run picks the method,
 * and each request method adds the caller's headers and stored cookies, sends form data for POST,
 * then reads the response. Set-Cookie headers go into CookieStore and image bodies into ImageCache
 * before dataListener receives the bytes, and failures reach errorListener as a message string. A
 * 301 or 302 is followed with a fresh GET to the Location header. Request properties, cookies and
 * the POST body must all be set before the response headers are read, because that read sends the
 * request.
 */
package com.zenrivo.tristitbrowser.connection;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class RequestThread implements Runnable {
	
	private String url;
	private HashMap<String, String> headers;
	private HashMap<String, String> postData;
	private String method;
	private DataListener dataListener;
	private ErrorListener errorListener;
	/**
	 * Requests go ahead only while this is false; when it is true, a POST's IOException is also
	 * not reported.
	 */
	private boolean cancel = false;
	
	
	/**
	 * With no postData, a POST made through this constructor sends no body and no Content-Length.
	 */
	public RequestThread(String url,HashMap<String, String> headers,String method, DataListener dataListener, ErrorListener errorListener) {
		this.headers = headers;
		this.url = url;
		this.dataListener = dataListener;
		this.errorListener = errorListener;
		this.method = method;
	}
	
	public RequestThread(String url,HashMap<String, String> headers,String method,HashMap<String, String> postData, DataListener dataListener, ErrorListener errorListener) {
		this.headers = headers;
		this.url = url;
		this.dataListener = dataListener;
		this.errorListener = errorListener;
		this.method = method;
		this.postData = postData;
	}
	
	public HashMap<String, String> getHeaders() {
		return headers;
	}

	public void setHeaders(HashMap<String, String> headers) {
		this.headers = headers;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * headers must not be null, since it is iterated right after the connection opens; when this
	 * is called through run, the resulting NullPointerException lands in run's catch.
	 */
	public void makeGetRequest(String url){
		HttpURLConnection con = null;
		InputStream in = null;
		if(!cancel){
			// The network check stops the request only when an errorListener exists; with none,
			// the request is still tried.
			if( Connection.getInstance().checkInternet() == false && errorListener != null ){
				errorListener.errorOccured("no-network");
				return;
			}
			try {
				con = (HttpURLConnection)new URL(url).openConnection();
				
				Iterator<String> en = headers.keySet().iterator();
				while(en.hasNext()){
					String key = en.next();
					String val = headers.get(key);
					
					con.addRequestProperty(key, val);
				}
				setCookies(con);
				// Reading the header map here sends the request, so every request property must
				// already be set, and the reply's cookies are stored before the body is read.
				parseHeaders(con);
				int resCode = con.getResponseCode();
				
				if( resCode == HttpURLConnection.HTTP_OK ){
					
					String encoding = con.getHeaderField("Content-Encoding");
					// Any Content-Encoding that contains gzip, such as x-gzip, is decompressed.
					if( encoding != null && encoding.indexOf("gzip") > -1){
						in = new GZIPInputStream(new BufferedInputStream( (con.getInputStream()), 32000 ) );
					}else
						in = new BufferedInputStream(con.getInputStream(), 32000);
					
					
					ByteArrayOutputStream output = new ByteArrayOutputStream();
					int r;
					final byte[] buff  = new byte[ 2048 ];
					// The whole body is buffered in memory, 2048 bytes per read, before any
					// listener sees it.
					while( ( (r=in.read( buff ) ) != -1 ) ){
						 output.write(buff, 0, r);
					}

					if( dataListener != null ){
							
						String resultContentType = con.getContentType();
						
						byte data[] = output.toByteArray();
						// Images are cached under the URL of this call, which after a redirect is
						// the Location target, and only when a dataListener exists.
						if( resultContentType != null && resultContentType.startsWith("image/")){
							ImageCache.getInstance().putImage(url, data);
						}
						dataListener.loadData(data);
					}
						
				}else if( resCode == HttpURLConnection.HTTP_MOVED_PERM || resCode == HttpURLConnection.HTTP_MOVED_TEMP ){
					// Redirects are followed by recursion with the same headers; a 301 or 302
					// without Location ends with no callback at all.
					String loc =con.getHeaderField("Location");
					if( loc != null ){
						makeGetRequest(loc);
					}
				}else{
					if( errorListener != null ){
						// Any other status reports its message, such as Not Found for a 404.
						errorListener.errorOccured(con.getResponseMessage());
					}
				}
				
				
			} catch (IOException e) {
				Log.d("IOException", e.toString());
				
				if(errorListener != null){
					errorListener.errorOccured(e.getMessage());
				}
				
			} finally {
				// disconnect runs before the stream is closed, and a failing close is also
				// reported to errorListener.
				if( con != null ){
					con.disconnect();
				}
				if( in != null ){
					try {
						in.close();
					} catch (IOException ex) {
						if(errorListener != null){
							errorListener.errorOccured(ex.getMessage());
						}
					}
				}
			}
		}
	}
	
	/**
	 * The Content-Type set after the caller's headers replaces any Content-Type they carried.
	 */
	private void makePostRequest(String url){
		HttpURLConnection con = null;
		InputStream in = null;
		
		if(!cancel){
			
			try{
				con = (HttpURLConnection)new URL(url).openConnection();
				con.setDoInput(true);
				con.setDoOutput(true);
				con.setRequestMethod("POST");
				
				Iterator<String> en = headers.keySet().iterator();
				while(en.hasNext()){
					String key = en.next();
					String val = headers.get(key);
					
					con.setRequestProperty(key, val);
				}
				con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				setCookies(con);
				// The body is written before parseHeaders reads the reply, because output can no
				// longer be written once the response is requested.
				writePostData(con);
				parseHeaders(con);
				
				int resCode = con.getResponseCode();
				if( resCode == HttpURLConnection.HTTP_OK ){
					
					String encoding = con.getHeaderField("Content-Encoding");
					if( encoding != null && encoding.indexOf("gzip") > -1){
						in = new GZIPInputStream(new BufferedInputStream((con.getInputStream())));
					}else 
						in = new BufferedInputStream(con.getInputStream());
					
					
					ByteArrayOutputStream output = new ByteArrayOutputStream();
					int r;
					final byte[] buff  = new byte[ 2048 ];
					while( ( (r=in.read( buff ) ) != -1 ) ){
						 output.write(buff, 0, r);
					}

					if( dataListener != null ){
						
						String resultContentType = con.getContentType();
						
						byte data[] = output.toByteArray();
						if( resultContentType != null && resultContentType.startsWith("image/")){
							ImageCache.getInstance().putImage(url, data);
						}
						dataListener.loadData(data);
					}
						
				}else if( resCode == HttpURLConnection.HTTP_MOVED_PERM || resCode == HttpURLConnection.HTTP_MOVED_TEMP ){
					String loc =con.getHeaderField("Location");
					if( loc != null ){
						// A 301 or 302 after a POST is followed with a GET, and the form data is
						// not sent again.
						makeGetRequest(loc);
					}
				}else{
					if( errorListener != null ){
						errorListener.errorOccured(con.getResponseMessage());
					}
				}
					
			}catch(IOException ex){
				// Unlike the GET path, which always logs and reports, an IOException here is
				// reported only while cancel is false.
				if( cancel == false ){
					if(errorListener != null)
						errorListener.errorOccured(ex.getMessage());
				}
				
			}finally{
				if( con != null ){
					con.disconnect();
				}
				if( in != null ){
					try {
						in.close();
					} catch (IOException ex) {
						if(errorListener != null){
							errorListener.errorOccured(ex.getMessage());
						}
					}
				}
			}
		}
		
	}

	public void run() {
		// Any other Throwable, including runtime errors and a null method, is reported to the
		// errorListener, so the caller is not left waiting.
		try{
			
			// Any method other than GET, in any letter case, takes the POST path, so both PUT and
			// post end up posting.
			if(method.equalsIgnoreCase("GET")){
				makeGetRequest(url);
			}else{
				makePostRequest(url);
			}
		}catch(Throwable t){
			if(errorListener != null){
				errorListener.errorOccured(t.toString());
			}
		}
		
	}
	
	/**
	 * Sends every cookie the store returns in one Cookie header, joined by ';' with no space:
	 * cookies a=1 and b=2 give a=1;b=2, and with none no header is set.
	 */
	private void setCookies(HttpURLConnection con) throws IOException{
     	// No reference date is given, so the store judges expiry by the device's clock.
     	ArrayList<Cookie> cookies = CookieStore.getInstance().getValidCookies(null);
     	
     	Cookie ck;
     	StringBuffer ckSt = new StringBuffer();
     	for(int i=0;i<cookies.size();i++){
         		ck=cookies.get(i);
         		if( i > 0 ){
         			ckSt.append(";");
         		}
         		ckSt.append(ck.getName());
         		ckSt.append("=");
         		ckSt.append(ck.getValue());
         		
     	}
     	if( ckSt.length() > 0 ){
     		con.setRequestProperty("Cookie", ckSt.toString());
     	}
	}
	
	/**
	 * Stores each Set-Cookie value together with the reply's Date header, or null if there is
	 * none, and empties the image cache when Cache-Control asks for revalidation.
	 */
	private void parseHeaders(HttpURLConnection con) throws IOException{
        	Map<String,List<String>> map=con.getHeaderFields();
        	Iterator<String> it=map.keySet().iterator();
        	String key;
        	String date=null;
         	// The Date lookup is case-sensitive, unlike the Set-Cookie and Cache-Control matches
         	// below.
         	if( map.containsKey("Date") ){
           			date = map.get("Date").get(0);
         	}
         	while( it.hasNext() ){
                	key = it.next();
                	// HttpURLConnection lists the status line under a null key, which is skipped
                	// here.
                	if( key != null ){
                    	if(key.equalsIgnoreCase("Set-Cookie")){
                        	List<String> cks = map.get(key);
                        	for(int i=0;i<cks.size();i++){    
	                            String cookie=cks.get(i);
	                            processCookie(cookie,date);
	                        }
                    	}
                    	// Only the first Cache-Control value is compared, and it must equal
                    	// must-revalidate exactly, so no-cache, must-revalidate leaves the cache
                    	// alone.
                    	if( key.equalsIgnoreCase("Cache-Control") && map.get(key).get(0).equalsIgnoreCase("must-revalidate") ){
                        	ImageCache.getInstance().clearAll();
                     	}
                	}
            	}
		}
	
	private void processCookie(String cookie,String date){
		CookieStore.getInstance().addCookie(cookie, date, false);
	}
	
	
	/**
	 * Builds key=value pairs joined by '&' in the map's iteration order; only the values are
	 * URL-encoded, so {q: a b} gives q=a+b.
	 */
	private void writePostData(HttpURLConnection con) throws IOException{
		if( postData != null ){
			Iterator<String> keys = postData.keySet().iterator();
			StringBuilder data = new StringBuilder();
			int i=0;
			while( keys.hasNext()  ){
				if( i > 0 ){
					data.append("&");
				}
				Object key = keys.next();
				data.append(key);
				data.append("=");
				data.append(URLEncoder.encode(postData.get(key)));
				
				i++;
			}
			
			// Content-Length counts the bytes in the platform default charset, which are the same
			// bytes that get written.
			byte sData[] = data.toString().getBytes();
			
			con.setRequestProperty("Content-Length", ""+sData.length);
			
			OutputStream out = null;
			
			try{
				out = con.getOutputStream();
				out.write(sData);
				out.flush();
			}catch(IOException ex){
				ex.printStackTrace();
			}finally{
				
				if( out != null ){
					try {
						out.close();
					} catch (IOException ex) {
						ex.printStackTrace();
					}
				}
				
			}
			
			
		}
	}

}
