/*
 * Singleton front end to the SensorCore singleton: start initialises the core once with a context
 * and properties, and most logging, batch-parameter, observer and flush calls check isStarted and
 * refuse work until it is true. The core sits in a static volatile field that start fills lazily,
 * so accessors reading it before the first start return empty defaults. View, click and event
 * logging each come in two forms: one reads the configured space ID and parses it as a long, the
 * other takes the ID directly, and both end in core.send with a LogRequest type. Many methods
 * catch Throwable and return false or a default instead.
 */
package jp.co.weltalin.android.yssens;

import android.content.Context;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Observer;
import java.util.Properties;

import internal.BatchParams;
import internal.ClickParams;
import internal.LogParams;
import internal.LogRequest;
import internal.SensorCore;
import internal.ViewParams;
import internal.YSensLogger;

public class YSmartSensor {
   /**
    * Created lazily by getInstance; the constructor is protected so other code goes through that
    * method.
    */
   protected static YSmartSensor instance = null;
   /**
    * Null until the first start call; volatile so other threads see the assignment.
    */
   private static volatile SensorCore core = null;
   public static final Boolean FALSE_BOOLEAN = Boolean.valueOf(false);

   public boolean start(Context paramContext, Properties paramProperties)
   {
      boolean bool1;
      try
      {
         if (core == null)
        	 core = SensorCore.getInstance();

         // A second start never reinitialises the core and returns false.
         if (core.started)
         {
        	 YSensLogger.Level localLevel1 = YSensLogger.Level.USAGE;
        	 YSensLogger.LogType localLogType = YSensLogger.LogType.ORDER;
            YSensLogger.logState();
            bool1 = false;
         }
         else
         {
        	 boolean bool2;
            // A null context is rejected before the core is touched.
            if (paramContext == null)
            {
               logActivityEmpty();
               bool2 = false;
            }
            else
            {
            	// True here only means core.start returned; isStarted reports whatever
            	// core.started it leaves.
            	core.start(paramContext, paramProperties);

               bool2 = true;
            }
            bool1 = bool2;
         }
      }
      catch (Throwable localThrowable)
      {
    	  // Any Throwable, including one from core.start, makes start return false.
    	  YSensLogger.logException("YSmartSensor.start", localThrowable);
         bool1 = false;
      }
      return bool1;
   }

   public boolean isStarted()
   {
      // Before the first start the core is null, so this is false.
      if (core == null)
         return false;
      return core.started;
   }

   public boolean setBatchParam(String paramString1, String paramString2)
   {
	   try
	   {
		   YSensLogger.logMethod();
		   if (!isStarted())
		   {
			   logNotStarted("setBatchParam()");
			   return false;
		   }
		   // Catches Exception only, so an Error from the core propagates.
		   return core.batchParams.set(paramString1, paramString2);
	   }
	   catch (Exception localException)
	   {
		   YSensLogger.logException("YSmartSensor.setBatchParam", localException);
		   return false;
	   }
   }

   public boolean unsetBatchParam(String paramString)
   {
	   try
	   {
		   YSensLogger.logMethod();
		   if (!isStarted())
		   {
			   logNotStarted("unsetBatchParam()");
			   return false;
		   }
		   // Uses the static BatchParams.unset rather than the core's batchParams instance.
		   return BatchParams.unset(paramString);
	   }
	   catch (Throwable localThrowable)
	   {
		   YSensLogger.logException("YSmartSensor.unsetBatchParam", localThrowable);
		   return false;
	   }
   }

   boolean logView(String paramString, LogParams paramLogParams, ViewParams paramViewParams)
   {
	   if (!isStarted())
	   {
		   logNotStarted("logView()");
		   return false;
	   }
	   if (!YSensLogger.isValid(core.spaceId))
	   {
		   logNoSpaceID("logView()");
		   return false;
	   }
	   // Long.valueOf turns a space ID of "12345" into 12345; a non-numeric ID throws
	   // NumberFormatException, which these three methods do not catch.
	   return logView(paramString, Long.valueOf(core.spaceId).longValue(), paramLogParams, paramViewParams);
   }

   boolean logClick(LogParams paramLogParams, ClickParams paramClickParams)
   {
	   if (!isStarted())
	   {
		   logNotStarted("logClick()");
		   return false;
	   }
	   if (!YSensLogger.isValid(core.spaceId))
	   {
		   logNoSpaceID("logClick()");
		   return false;
	   }
	   return logClick(Long.valueOf(core.spaceId).longValue(), paramLogParams, paramClickParams);
   }

   public boolean logEvent(String paramString, LogParams paramLogParams)
   {
	   if (!isStarted())
	   {
		   logNotStarted("logEvent()");
		   return false;
	   }
	   if (!YSensLogger.isValid(core.spaceId))
	   {
		   logNoSpaceID("logEvent()");
		   return false;
	   }
	   return logEvent(paramString, Long.valueOf(core.spaceId).longValue(), paramLogParams);
   }

   public void addObserver(Observer paramObserver)
   {
	   if (!isStarted())
	   {
		   logNotStarted("addObserver()");
		   return;
	   }
	   // If the core has no observable, the observer is silently not registered.
	   if (core.observable != null)
	   {
		   core.observable.addObserver(paramObserver);
	   }
   }

   public String getAppSpaceId()
   {
	   try
	   {
		   // An empty string stands for "not started yet".
		   if (core != null)
			   return core.spaceId;
		   return "";
	   }
	   catch (Throwable localThrowable)
	   {
		   return "";
	   }
   }

   public boolean getConsoleLogging()
   {
	   try
	   {
		   if (core != null)
			   return core.consoleLogging;
		   return false;
	   }
	   catch (Throwable localThrowable)
	   {
		   return false;
	   }
   }

   /**
    * Unlike logEvent this skips the isStarted check; a null core or null map raises an exception
    * that is caught and returns false, and the last send argument is true where the other send
    * calls pass false.
    */
   public boolean logEventRealtimeLogin(String paramString, HashMap<String, String> paramHashMap)
   {
	   try
	   {
		   LogParams localLogParams = new LogParams();
		   // "_E" is put first, then each map entry in iteration order.
		   localLogParams.put("_E", paramString);
		   Iterator localIterator = paramHashMap.entrySet().iterator();
		   while (true)
		   {
			   if (!localIterator.hasNext())
				   return core.send(LogRequest.Type.EVENT, Long.parseLong(core.spaceId), localLogParams, null, null, true);
			   Map.Entry localEntry = (Map.Entry)localIterator.next();
			   localLogParams.put((String)localEntry.getKey(), (String)localEntry.getValue());
		   }
	   }
	   catch (Throwable localThrowable)
	   {
		   YSensLogger.logException("YSmartSensor.logEventRealtimeLogin", localThrowable);
	   }
	   return false;
   }

   protected YSmartSensor()
   {
   }

   /**
    * Synchronized so concurrent first calls still create a single instance.
    */
   public static synchronized YSmartSensor getInstance()
   {
      if (instance == null)
         instance = new YSmartSensor();
      return instance;
   }

   public static String getSdkVersion()
   {
      return "3.3.2";
   }

   public static int getSdkVersionCode()
   {
      return 24;
   }

   public static boolean isEmpty(String paramString)
   {
      // Null or "" give true; " " gives false.
      return (paramString == null) || (paramString.length() == 0);
   }

   private void logActivityEmpty()
   {
	   YSensLogger.Level localLevel = YSensLogger.Level.USAGE;
	   YSensLogger.LogType localLogType = YSensLogger.LogType.MSTPARAM;
   }

   private void logMustParamEmpty(String paramString1, String paramString2)
   {
	   YSensLogger.Level localLevel = YSensLogger.Level.USAGE;
	   YSensLogger.LogType localLogType = YSensLogger.LogType.MSTPARAM;
      YSensLogger.logState();
   }

   private void logNoSpaceID(String paramString)
   {
	   YSensLogger.Level localLevel = YSensLogger.Level.USAGE;
	   YSensLogger.LogType localLogType = YSensLogger.LogType.CONFIG;
      YSensLogger.logState();
   }

   private void logNotStarted(String paramString)
   {
	   YSensLogger.Level localLevel = YSensLogger.Level.USAGE;
	   YSensLogger.LogType localLogType = YSensLogger.LogType.ORDER;
   }

   public boolean flush()
   {
	   try
	   {
		   YSensLogger.logMethod();
		   if (!isStarted())
		   {
			   logNotStarted("flush()");
			   return false;
		   }
		   // The result is the core's own flush result.
		   return core.flush();
	   }
	   catch (Throwable localThrowable)
	   {
		   YSensLogger.logException("YSmartSensor.flush", localThrowable);
	   }
	   return false;
   }

   public Context getAppContext()
   {
	   try
	   {
		   if (core != null)
			   return core.appContext;
		   return null;
	   }
	   catch (Throwable localThrowable)
	   {
		   return null;
	   }
   }

   public boolean isLogin()
   {
	   try
	   {
		   boolean bool = YSensLogger.isLogin();
		   return bool;
	   }
	   catch (Throwable localThrowable)
	   {
	   }
	   return false;
   }

   public boolean logClick(long paramLong, LogParams paramLogParams, ClickParams paramClickParams)
   {
	   if (!isStarted())
	   {
		   logNotStarted("logClick()");
		   return false;
	   }
	   // Sends with no view params; the click params go to the core as given, even if null.
	   return core.send(LogRequest.Type.CLICK, paramLong, paramLogParams, null, paramClickParams, false);
   }

   public boolean logEvent(String paramString, long paramLong, LogParams paramLogParams)
   {
	   if (!isStarted())
	   {
		   logNotStarted("logEvent()");
		   return false;
	   }
	   if (paramString == null)
	   {
		   logMustParamEmpty("logEvent()", "String name");
		   return false;
	   }
	   // A null params object is replaced, but a caller-supplied one is modified in place by the
	   // "_E" entry.
	   if (paramLogParams == null)
		   paramLogParams = new LogParams();
	   paramLogParams.put("_E", paramString);
	   return core.send(LogRequest.Type.EVENT, paramLong, paramLogParams, null, null, false);
   }

   public boolean logView(String paramString, long paramLong, LogParams paramLogParams, ViewParams paramViewParams)
   {
	   if (!isStarted())
	   {
		   logNotStarted("logView()");
		   return false;
	   }
	   if (paramString == null)
	   {
		   logMustParamEmpty("logView()", "String name");
		   return false;
	   }
	   if (paramLogParams == null)
		   paramLogParams = new LogParams();
	   // An empty name is allowed and simply adds no "_sn": logView("top", ...) sends _sn=top,
	   // logView("", ...) sends none.
	   if (!paramString.equals(""))
		   paramLogParams.put("_sn", paramString);
	   return core.send(LogRequest.Type.LINKVIEWS, paramLong, paramLogParams, paramViewParams, null, false);
   }
}
