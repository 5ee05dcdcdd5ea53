/*
 * Helper methods without state for strings, lists and dates. They compare and reformat date
 * strings, turn strings into streams, intersect lists, return sorted map keys, split and join
 * comma lists, strip the "tbl_tmp_" table prefix and replace markup characters with #...; tokens.
 */
package com.calrilix.util;

import android.annotation.SuppressLint;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class DataUtils 
{
	/**
	 * Parses both values as "yyyy-MM-dd hh:mm:ss". Returns 1 when s1 is later, 2 when it is
	 * earlier, 0 when they are equal and -1 when either fails to parse.
	 */
	@SuppressLint("SimpleDateFormat") 
	public int  compareDateTimes(String s1, String s2)
	{
		int result = 0;
		try 
		 {
			 SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
			 Date date1 = format.parse(s1);
	         Date date2 = format.parse(s2);
	         
	         if(date1.compareTo(date2)>0)
	         {
	              result = 1;
	         }              
	         else if(date1.compareTo(date2)<0)
	         {
	        	result = 2;
	         }              
	         else if(date1.compareTo(date2)== 0)
	         {
	        	 result = 0;
	         }     
		 } 
		 catch (ParseException e)
		 {
			 result = -1;
			 e.printStackTrace();
		 }
		return result;   
	}	
	
	public InputStream toInputStream(String string)
	{
		InputStream inputStream;
		// getBytes uses the platform's default charset.
		inputStream = new ByteArrayInputStream(string.getBytes());
		System.out.println("Input Stream "+ inputStream.toString());
		return inputStream;
	}	
	
	/**
	 * Empties the given list in place and returns that same list, or null when given null.
	 */
	public ArrayList<String> clearList(ArrayList<String> array)
	{
		if(array != null)
		{
			array.clear();
		}	
		return array;		
	}	
	
	/**
	 * Keeps array1's spelling and order. An item is added once for every match in array2, so ["A"]
	 * against ["a","A"] gives ["A","A"].
	 */
	public ArrayList<String> intersectIgnoreCase(ArrayList<String> array1, ArrayList<String> array2) 
	{
		final ArrayList<String> result = new ArrayList<String>();
		for (int i = 0; i < array1.size(); i++)
		{
		        final String str1 = array1.get(i);
		        for (int j = 0; j < array2.size(); j++)
		        {
		            if (str1.equalsIgnoreCase(array2.get(j)))
		            {
		                result.add(str1);
		            }
		        }
		    }
		    return result;
	}

	/**
	 * Returns the keys in ascending natural order, or null for a null map. For example, keys "b"
	 * and "a" give ["a","b"]. The list is sorted again after each insert, but only the final order
	 * matters.
	 */
	public ArrayList<String> sortedKeys(HashMap<String, String> map) 
	{
		ArrayList<String> keys = new ArrayList<String>();
		if(map != null)
		{
			for (Map.Entry<String, String> entry : map.entrySet())
			{		       
				keys.add(entry.getKey());
				Collections.sort(keys);
			}
			return keys;
		}
		else
		{ 
			return null;
		}
	}	

	/**
	 * String.split drops trailing empty strings, so "a,,b," gives ["a","","b"].
	 */
	public ArrayList<String> splitCsv(String csv) 
	{
		ArrayList<String> list = new ArrayList<String>();
		String [] array = csv.split(",");
		list.addAll(Arrays.asList(array));
		return list;
	}

	/**
	 * Every entry except "NA" must contain "tbl_tmp_". Every occurrence of that 8-character prefix
	 * is removed, so "tbl_tmp_5" becomes "5", and "NA" in any case becomes "NA". A null entry
	 * makes the whole result null.
	 */
	public ArrayList<String> stripTablePrefix(ArrayList<String> tables)
	{
	   ArrayList<String> strippedTables = new ArrayList<String>();		   
	   try
	   {
		   String table = null;
		   for(String current : tables)
		   {
			   table = current;
			   if(table.equalsIgnoreCase("NA"))
			   {
				   strippedTables.add("NA");		   
			   }
			   else
			   {
				   int startIndex = table.indexOf("tbl_tmp_");				   				   
				   table = table.replace(table.substring(startIndex, startIndex + 8), "");
				   strippedTables.add(table);
			   }						
		   }
	   }
	   catch (NullPointerException e)
	   {
		   strippedTables = null;
	   }
	   return strippedTables;
	}	

	/**
	 * Each character is replaced by its own token, so "a<b,c" becomes "a#lte;b#acom;c". None of
	 * the tokens contains a character that a later step replaces.
	 */
	public String escapeHtmlEntities(String input)
	{	
		String output = input;
		output = output.replace("&", "#and;");
		output = output.replace("<", "#lte;");	 
		output = output.replace(">", "#gte;");
		output = output.replace("'", "#apose;");
		output = output.replace(",", "#acom;");
		output = output.replace("\"", "#quote;");	
		return output;
	}

	/**
	 * Joins the values with commas and no trailing comma, so ["x","y"] gives "x,y". An empty list
	 * gives an empty string, and null gives null.
	 */
	public String joinCsv(ArrayList<String> fieldValues)
	{
	   StringBuilder builder = new StringBuilder();
	   String fieldValue = null;
	   String commaSeparatedValues = null;		   
	   if(fieldValues != null)
	   {
		 for(Iterator<String> iterator = fieldValues.iterator(); iterator.hasNext();)
		 {				
			fieldValue = iterator.next();				
			builder.append(fieldValue).append(",");			
		 } 		
		 commaSeparatedValues = builder.toString();
		 int index = commaSeparatedValues.lastIndexOf(","); //Gets the last occurrence of the ',' character. 
		 if(index != -1)//commaSeparatedValues contains at least one occurrence of character ',' 
		 {   
			 commaSeparatedValues = commaSeparatedValues.substring(0, index);//commaSeparatedValues after removing the last occurrence of ',' character
		 }
	     
	   }
	   else
	   {
		   commaSeparatedValues = null;
	   }
	   return commaSeparatedValues;
	}
	
	/**
	 * Rewrites a "dd-MM-yyyy" date as "yyyy-MM-dd", and returns "NA" when the input does not
	 * parse.
	 */
	@SuppressLint("SimpleDateFormat")
	public String toIsoDate(String input)
	{ 
		Date date = null; 
		String output = "";	    	
	    try 
	    {
		    SimpleDateFormat inputFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);				
		    date = inputFormat.parse(input);
			SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd");
			output = outputFormat.format(date);				
		} 
	    catch (ParseException e) 
	    {	
	    	e.printStackTrace();
	    	output = "NA";
	    }		    
	    return output;
	}
	
	/**
	 * The reverse of toIsoDate: "yyyy-MM-dd" becomes "dd-MM-yyyy", with "NA" when the input does
	 * not parse.
	 */
	@SuppressLint("SimpleDateFormat")
	public String toDisplayDate(String input)
	{		
		String output = null;
		Date date = null;  	
	    try 
	    {
		    SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);				
		    date = inputFormat.parse(input);
			SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy");
			output = outputFormat.format(date);				
		} 
	    catch (ParseException e) 
	    {	
	    	e.printStackTrace();
	    	output = "NA";
	    }		    
	    return output;	
	  }
}
