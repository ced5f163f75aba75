/*
 * Downloads an ad feed, sending device details as request headers, and parses it with SAX into an
 * AdInfo through RssHandler. parse joins the body's lines and escapes every & as &amp; so stray
 * ampersands do not break XML parsing. It then feeds the UTF-8 bytes to the parser. A failed
 * connection or a parsing exception makes it return null; otherwise it returns whatever RssHandler
 * collected.
 */
package com.lantano.adsmobusi;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class RssParserSax {
	
	private URL url;
	/**
	 * Header values by position: 0 connection, 1 carrier, 3 MAC, 4 Android ID, 5 IMEI, 6 IP, 7
	 * agent, 8 OS, 9 resolution. Index 2 is not read. The array needs at least 10 entries, or
	 * getInputStream throws ArrayIndexOutOfBoundsException, which its IOException catch does not
	 * handle.
	 */
	private String[]Datos; 
	
	public RssParserSax(String feedUrl, String[] datos) {
		
		try{
			Datos = datos;
			this.url = new URL(feedUrl);
			
		} catch(MalformedURLException e) {
			throw new RuntimeException(e);
		}		
	}
	
	public AdInfo parse(){		
		AdInfo ads = null;
		
		InputStream is = getInputStream();
		if (is == null) {
			return null;
		}
		
        BufferedReader r = new BufferedReader(new InputStreamReader(is));
        StringBuilder total = new StringBuilder();
        String line = "";
        try {
			// A read error keeps what was read so far, and parsing goes on with that partial text.
			while ((line = r.readLine()) != null) {
			    total.append(line);
			}
			r.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
        
        String parsedXmlLi = total.toString();
        String finalXml = parsedXmlLi.replace("&", "&amp;");
        
 
        try {
        	is = new ByteArrayInputStream(finalXml.getBytes("UTF-8"));
          	
        } catch (UnsupportedEncodingException e) {
        	e.printStackTrace();
        }
        
		
		if(is != null)
		{
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp;
			// Any parser or handler exception is swallowed, leaving ads null.
			try {
				sp = spf.newSAXParser();
				RssHandler guardar = new RssHandler();
				sp.parse(is, guardar);
		        is.close();
		        ads = guardar.getAds();
				
			} catch (Exception e) {
			}
		}

		return ads;		
	}
	
	private InputStream getInputStream(){
		try{
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setConnectTimeout(8000);
			con.setReadTimeout(8000);
			con.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
			con.setRequestProperty("CODE","YOUR_API_CODE");
			con.setRequestProperty("CONEXION",Datos[0]);
			con.setRequestProperty("CARRIER",Datos[1]); 
			con.setRequestProperty("IDFA", ""); 								
			con.setRequestProperty("MAC",Datos[3]); 
			con.setRequestProperty("ANDROIDID",Datos[4]); 			
			con.setRequestProperty("IMEI",Datos[5]); 			
			con.setRequestProperty("IP",Datos[6]); 			
			con.setRequestProperty("AGENT",Datos[7]); 			
			con.setRequestProperty("SO",""+Datos[8]); 			
			con.setRequestProperty("RESOLUCION",Datos[9]); 
			// Returns null on any IOException, including an 8 s timeout, so parse returns null
			// without parsing.
			return con.getInputStream();
		}catch(IOException e){
			return null;
		}
	}

}
