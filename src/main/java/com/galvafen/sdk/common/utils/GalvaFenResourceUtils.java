/*
 * Looks up Android resource ids by name at run time, so code can refer to resources without
 * compile-time R constants. Most lookups go through Resources.getIdentifier against the context's
 * own package, and a warning is logged when the id is not positive. Styleable entries are found
 * another way: by reflecting over nested classes of up to three R classes. That list of R classes
 * is built on first use and kept in a static field. Theme attributes resolve in two steps, from
 * name to attr id, then to the resource the current theme gives that attribute.
 */
package com.galvafen.sdk.common.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.util.TypedValue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class GalvaFenResourceUtils
{

	private static final String TAG = GalvaFenResourceUtils.class.getSimpleName();

	/**
	 * R classes scanned by getResourceId; null until its first call fills it, and never rebuilt
	 * afterwards, even when no class was found and the list is empty.
	 */
	static List<Class<?>> reflexRClass;

	public static int getDrawable(Context act, String name)
	{
		return get(act, "drawable", name);
	}

	public static int getMipMap(Context act, String name)
	{
		return get(act, "mipmap", name);
	}

	public static int getId(Context act, String name)
	{
		return get(act, "id", name);
	}

	public static int getString(Context act, String name)
	{
		return get(act, "string", name);
	}

	public static String getStrValue(Context act, String name)
	{
		// An undefined name makes getString return 0, and Resources.getString(0) then throws
		// Resources.NotFoundException to the caller.
		return act.getResources().getString(getString(act, name));
	}

	public static int getColor(Context act, String name)
	{
		return get(act, "color", name);
	}

	public static int getLayout(Context act, String name)
	{
		return get(act, "layout", name);
	}

	public static int getDimen(Context act, String name)
	{
		return get(act, "dimen", name);
	}

	public static int getStyle(Context act, String name)
	{
		return get(act, "style", name);
	}

	public static int getRaw(Context act, String name)
	{
		return get(act, "raw", name);
	}

	public static int getAnim(Context act, String name)
	{
		return get(act, "anim", name);
	}

	public static int getArray(Context act, String name)
	{
		return get(act, "array", name);
	}

	public static int getInteger(Context act, String name)
	{
		return get(act, "integer", name);
	}

	private static int get(Context act, String defType, String name)
	{
		Resources resources = act.getResources();
		String packName = act.getPackageName();

		// getIdentifier returns 0 when nothing matches, and that 0 is what callers receive after
		// the warning.
		int id = resources.getIdentifier(name, defType, packName);

		if (id <= 0)
		{
			Log.w(TAG, "resource " + defType + "." + name + " is not defined!");
		}

		return id;
	}

	public static int getAttrID(Context mContext, String attr)
	{
		return mContext.getResources().getIdentifier(attr, "attr", mContext.getPackageName());
	}

	public static int getStyleable(Context mContext, String id_name)
	{
		// An undefined name gives 0, as getIdentifier does.
		Object id = getResourceId(mContext, id_name, "styleable");
		return id == null ? 0 : (Integer) id;
	}

	public static int[] getStyleableArray(Context mContext, String id_name)
	{
		// Gives null when no R class defines the name.
		return (int[]) getResourceId(mContext, id_name, "styleable");
	}

	public static int getAttrResourceId(Context mContext, String id_name)
	{
		TypedValue typedValue = new TypedValue();
		// An unknown attribute name yields attr id 0, so resolution finds nothing and resourceId
		// keeps TypedValue's initial 0.
		mContext.getTheme().resolveAttribute(getAttrID(mContext, id_name), typedValue, true);
		return typedValue.resourceId;
	}

	/**
	 * 通过反射 R 类查找资源
	 *
	 * @param context 上下文
	 * @param id_name 资源名称
	 * @param type 资源类型, 如 styleable
	 * @return 资源值, 找不到时为 null
	 */
	private static Object getResourceId(Context context, String id_name, String type)
	{
		try
		{
			// Class names are checked with ReflexUtils before Class.forName, so an absent R class
			// is skipped rather than thrown for.
			if (reflexRClass == null)
			{
				String packRClassName = context.getPackageName() + ".R";
				String xypRClassName = "com.galvafen.sdk.p.R";
				String xmlRClassName = CachedDeviceUtils.getT("XMLPackageName", "");
				reflexRClass = new ArrayList<>();
				if (ReflexUtils.hasClassByName(packRClassName))
				{
					reflexRClass.add(Class.forName(packRClassName));
				}
				if (ReflexUtils.hasClassByName(xypRClassName))
				{
					reflexRClass.add(Class.forName(xypRClassName));
				}

				// The third R class name comes from CachedDeviceUtils and is only tried when
				// StringUtils.isEmpty does not reject it.
				if (!StringUtils.isEmpty(xmlRClassName) && ReflexUtils.hasClassByName(xmlRClassName))
				{
					reflexRClass.add(Class.forName(xmlRClassName));
				}

			}
			// Classes are searched in the order they were added, package R first, so the first
			// class defining the name wins; inside each, only the nested class whose simple name
			// equals type is scanned field by field.
			for (Class r : reflexRClass)
			{
				for (Class<?> rr : r.getClasses())
				{
					String name = rr.getSimpleName();
					if (name.equals(type))
					{
						for (Field f : rr.getFields())
						{
							if (f.getName().equals(id_name))
							{
								// R fields are static, so the receiver is null; the result is a
								// boxed Integer for scalar entries or an int[] for array entries.
								return f.get(null);
							}
						}

					}
				}
			}
		} catch (Exception e)
		{
			// Any reflection failure is logged and the method falls through to return null.
			LogUtils.e(e);
		}
		return null;
	}
}
