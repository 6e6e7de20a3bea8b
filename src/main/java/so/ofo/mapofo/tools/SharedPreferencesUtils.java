/*
 * Saves and loads values in the private preferences file location_sp. The constructor stores the
 * context and preferences in static fields, so the static putObject, getObject and clearAll need
 * one instance built first. putObject Java-serializes an object, Base64-encodes the bytes and
 * stores them as a string, and getObject reverses this. get reads simple values chosen by class.
 */
package so.ofo.mapofo.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

public class SharedPreferencesUtils {

	private static final String TAG = SharedPreferencesUtils.class.getSimpleName();
	private String spName = "location_sp";
	/**
	 * Static and shared by all instances, so the most recently constructed instance decides which
	 * preferences every method uses.
	 */
	private static SharedPreferences preferences;
	private static Context context;

	public SharedPreferencesUtils(Context context){
		this.context = context;
		preferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
	}


	/**
	 * 读取数据
	 *
	 * @param key    键
	 * @param clsObj 值的类型
	 */
	public <T> T get(String key, Class<T> clsObj) {
		if (context == null) {
			// Only get checks this; the static methods fail with NullPointerException when no
			// instance exists yet.
			throw new RuntimeException("请先调用带有context，name参数的构造！");
		}

		return readValue(key, clsObj, preferences);
	}

	public static void putObject(String key, Object object){
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream oos = null;
		try {
			oos = new ObjectOutputStream(baos);
			// The object must be Serializable; otherwise the IOException is logged and nothing is
			// stored.
			oos.writeObject(object);
			String string64 = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
			SharedPreferences.Editor e = preferences.edit();
			e.putString(key, string64);
			// commit writes synchronously before returning.
			e.commit();
		} catch (IOException e) {
			ThrowableExtension.printStackTrace(e);
		}finally
		{
			try {
				if(baos != null)
				{
					baos.close();
				}
				if(oos != null)
				{

					oos.close();
				}
			} catch (IOException e) {
				ThrowableExtension.printStackTrace(e);
			}
		}
	}
	public static <T> T getObject(String key, Class<T> clsObj) {
		Object object = null;
		// An absent key returns null without decoding.
		if(preferences.contains(key))
		{
			String string64 = preferences.getString(key,null);
			byte[] base64Bytes = Base64.decode(string64,Base64.DEFAULT);

			ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);

			ObjectInputStream ois = null;
			try {
				ois = new ObjectInputStream(bais);
				// A corrupt string or an unknown class is logged, and null is returned.
				object = ois.readObject();
			} catch (StreamCorruptedException e) {
				ThrowableExtension.printStackTrace(e);
			} catch (IOException e) {
				ThrowableExtension.printStackTrace(e);
			} catch (ClassNotFoundException e) {
				ThrowableExtension.printStackTrace(e);
			}
			finally
			{
				try {
					if(bais != null)
					{
						bais.close();
					}
					if(ois != null)
					{
						ois.close();
					}
				} catch (IOException e) {
					ThrowableExtension.printStackTrace(e);
				}
			}
		}
		// Unchecked cast: a stored object of another type fails with ClassCastException where the
		// caller assigns it.
		return (T)object;
	}

	/**
	 * 读取值
	 *
	 * @param key         键
	 * @param cls         值的类型
	 * @param preferences 读取的存储
	 */
	private <T> T readValue(String key, Class<T> cls, SharedPreferences preferences) {

		T value;

		try {

			// The branch is chosen from cls. Absent keys give 0, "", false, 0L
			// or 0f. Other types or a failed instantiation give null.

			if (cls == Integer.class) {
				// If the key holds a value of another type, Android's getInt throws
				// ClassCastException, which these catches do not handle.
				return (T) Integer.valueOf(preferences.getInt(key, 0));

			} else if (cls == String.class) {

				return (T) preferences.getString(key, "");

			} else if (cls == Boolean.class) {

				return (T) Boolean.valueOf(preferences.getBoolean(key, false));

			} else if (cls == Long.class) {
				return (T) Long.valueOf(preferences.getLong(key, 0L));

			} else if (cls == Float.class) {
				return (T) Float.valueOf(preferences.getFloat(key, 0));
			}
			value = cls.newInstance();

		} catch (InstantiationException e) {
			ThrowableExtension.printStackTrace(e);
		} catch (IllegalAccessException e) {
			ThrowableExtension.printStackTrace(e);
		}

		return null;

	}
	public static void clearAll()
	{
		// Removes every key in location_sp, both serialized objects and simple values.
		preferences.edit().clear().commit();
	}

}
