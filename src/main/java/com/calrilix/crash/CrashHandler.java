/*
 * Catches any throwable that reaches the thread's uncaught-exception hook. It writes the full
 * stack trace to a string and prints it to both standard error and standard output. It then starts
 * Home with the trace, the name of the activity class given at construction and the id read from
 * CaseIdPrefs, and ends the process.
 */
package com.calrilix.crash;

import android.content.Context;
import android.content.Intent;

import com.calrilix.calculus_prototype.Home;
import com.calrilix.storage.CaseIdPrefs;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashHandler implements Thread.UncaughtExceptionHandler 
{
    /**
     * Needed to start Home from inside the handler.
     */
    private final Context context;
    private final Class<?> activityClass;
    CaseIdPrefs idPrefs;
	public CrashHandler(Context context, Class<?> activityClass) 
    {
       this.context = context;
       this.activityClass = activityClass;
       idPrefs = new CaseIdPrefs(this.context);		
    }
	
	@Override
	public void uncaughtException(Thread thread, Throwable exception) 
	{
    	StringWriter stackTrace = new StringWriter();
        // A PrintWriter over a StringWriter turns the trace, including any causes, into text that
        // can travel as an Intent extra.
        exception.printStackTrace(new PrintWriter(stackTrace));
        System.err.println(stackTrace);  
        System.out.println(stackTrace);
        
        Intent intent = new Intent(context, Home.class);
        String trace = stackTrace.toString();
        String className = activityClass.getName();
        String id = String.valueOf(idPrefs.getId());
        intent.putExtra("exception", trace);
        intent.putExtra("class", className);
        intent.putExtra("fe_id", id);
        
        // Home is started before System.exit(0) so it receives the trace, the crashed activity's
        // class name and the engineer's id as extras.
        context.startActivity(intent);
        System.exit(0);     
    }
}
