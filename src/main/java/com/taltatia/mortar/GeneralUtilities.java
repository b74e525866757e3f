/*
 * Calls public methods by name through Java reflection, finding the class either from a given
 * object or from a fully qualified class name. Every public entry point funnels into the private
 * CallClassMethodAndReturn. That method splits the varargs list into a first half of Class objects
 * for the parameter types and a second half of argument values, then looks up the method with
 * getMethod and invokes it. The wrappers differ only in how they report failure: a boolean, null,
 * or a default supplied by the caller. No code in this file reads or writes the three static
 * purchase fields.
 */
package com.taltatia.mortar;

import android.util.Log;

import java.lang.reflect.Method;

public class GeneralUtilities
{
	public static String s_lastPurchase_purchaseData;
	public static String s_lastPurchase_signedData;
	public static String s_lastPurchase_sku;

	/**
	 * Uses the runtime class of passInObj, so passInObj must be non-null; a null object throws
	 * NullPointerException here, outside any catch.
	 */
	public static boolean CallClassMethodSimple(Object passInObj,String name,Object ... params)
	{
		Class obj_class = passInObj.getClass();
		return CallClassMethod(passInObj, obj_class, name, params);
	}

	/**
	 * Returns null instead of throwing when the class can't be loaded, logging a warning for
	 * ClassNotFoundException and an error for NoClassDefFoundError, so callers test the result for
	 * null.
	 */
	private static Class ClassFromName(String name)
	{
		Class obj_class = null;
		try
		{
			obj_class = Class.forName(name);
		} catch (ClassNotFoundException e)
		{
			Log.w("GeneralUtilities.ClassFromName", "Class not found! " + e.toString());
		} catch (java.lang.NoClassDefFoundError ee)
		{
			Log.e("GeneralUtilities.ClassFromName", "Class not found! (NotClassDefFoundError) " + ee.toString());
		}
		return obj_class;
	}

	public static boolean CallClassMethod(Object passInObj,String className,String name,Object ... params)
	{
		Class clazz = ClassFromName(className);
		if (clazz == null)
		{
			return false;
		}
		else
			return CallClassMethod(passInObj, clazz, name, params);
	}

	/**
	 * Any exception from the lookup or from the invoked method itself is swallowed and reported
	 * only as false; the invoked method's return value is discarded.
	 */
	public static boolean CallClassMethod(Object passInObj,Class clazz,String name,Object ... params)
	{
		try
		{
			CallClassMethodAndReturn(passInObj, clazz, name, params);
			return true;
		}
		catch (Exception e)
		{
		}
		
		return false;
	}
	
	/**
	 * Returns null both when the class is missing and when the call fails, so a null result can't
	 * be told apart from a method that really returned null.
	 */
	public static Object CallClassMethodAndReturn(Object passInObj, String className, String name, Object... params)
	{
		try
		{
			Class clazz = ClassFromName(className);
			if (clazz == null)
			{
				return null;
			}
			else
				return CallClassMethodAndReturn(passInObj, clazz, name, params);
		} catch (Exception e)
		{
			Log.e("GeneralUtilities.public.CallClassMethodAndReturn", "Can't call " + name + " for class " + className + " : " + e.toString());
		}
		
		return null;
	}	
	/**
	 * Example: params {String.class, int.class, "a", 3} gives count 2, argClasses {String, int}
	 * and args {"a", 3}, so it looks up name(String, int). A method declared with a primitive
	 * parameter must be described by the primitive type, such as int.class, not Integer.class.
	 */
	private static Object CallClassMethodAndReturn(Object passInObj,Class clazz,String name,Object ... params) throws Exception,ClassNotFoundException,NoSuchMethodException,IllegalAccessException
	{
		try
		{
			if (params != null)
			{
				// first half of params are the argument types, second half the argument values
				if ((params.length % 2) != 0)
				{
					throw new Exception("Parameter list doesn't contain an even number of items - MUST be even (matching types against input)");
				}
				else
				{
					int count = params.length / 2;
					
					Class[] argClasses = new Class[count];
					
					Object[] args = new Object[count];
					
					for (int i = 0; i < count ; i++)
					{
						// A non-Class entry in the first half leaves argClasses[i] null and only
						// logs a warning.
						if (Class.class.isInstance(params[i]))
						{
							argClasses[i] = (Class)params[i];
						}
						else
							Log.w("GeneralUtilities.private.CallClassMethodAndReturn", "Parameter #" + i + " is not of type Class! : " + params[i].toString());
					}
					
					for (int i = count; i < params.length; i ++)
					{
						args[i-count] = params[i];
					}
					
				    Method method = clazz.getMethod( name, argClasses );
				    return method.invoke( passInObj, args );
				}
			}
			else
			{
				// Reached only when params is itself null, for example when a caller passes an
				// explicit null. Calling with no varargs gives an empty array, which takes the
				// even-length branch with count 0.
				Method method = clazz.getMethod( name ,null);
				if (method == null)
				{
					Log.d("GeneralUtilities.private.CallClassMethodAndReturn", "method is null!");
				}
				
			    Object result = method.invoke( passInObj , null );
			    if (result == null)
			    {
			    	Log.d("GeneralUtilities.private.CallClassMethodAndReturn", "returnValue is null!");
			    }
			    
				return result;
			}
			
		} catch (java.lang.ClassNotFoundException e)
		{
			Log.w("GeneralUtilities.private.CallClassMethodAndReturn", "Class not found! " + e.toString());
			throw e;
		} catch (java.lang.NoSuchMethodException e)
		{
			Log.w("GeneralUtilities.private.CallClassMethodAndReturn", "Method " + name + " not found! " + e.toString());
			throw e;
		} catch (java.lang.IllegalAccessException e)
		{
			Log.w("GeneralUtilities.private.CallClassMethodAndReturn", "The method "+ name+ " is unaccessable! " + e.toString());
			throw e;
		}
	}

	/**
	 * A null target makes Method.invoke call a static method; naming an instance method here makes
	 * the invoke throw, so the result is false.
	 */
	public static boolean CallStaticClassMethod(String className,String name,Object ... params)
	{
		return CallClassMethod(null, className, name, params);
	}
		
	public static boolean CallClassMethodReturnBool(Object aObj,String className,String name,boolean defaultValue,Object ... params)
	{
		boolean returnValue = defaultValue;
		try 
		{
			Class clazz = ClassFromName(className);
			if (clazz != null)
			{
				// The cast unboxes the result, so a method that returns null or a non-Boolean
				// throws inside the try, and defaultValue is returned after logging.
				returnValue = (Boolean)CallClassMethodAndReturn(aObj, clazz, name, params);
			}
		} catch (Exception e)
		{
			Log.e("GeneralUtilities.CallClassMethod", "Can't call " + name + " for class " + className + " : " + e.toString());
		}
		return returnValue;
	}

	public static String CallClassMethodReturnString(Object aObj,String className,String name,String defaultValue,Object ... params)
	{
		String returnValue = defaultValue;
		try 
		{
			// This wrapper loads the class with Class.forName directly, so a missing class is
			// caught below and logged as a warning. A non-String result makes the cast throw, and
			// defaultValue is kept.
			Class clazz = Class.forName(className);
			returnValue = (String)CallClassMethodAndReturn(aObj,clazz,name,params);
		} catch (java.lang.ClassNotFoundException e)
		{
			Log.w("GeneralUtilities.CallClassMethod", "Class not found! " + e.toString());
		} catch (Exception e)
		{
			Log.e("GeneralUtilities.CallClassMethod", "Can't call " + name + " for class " + className + " : " + e.toString());
		}
		return returnValue;
	}
}
