/*
 * Builds an object of a given class from a JSONObject by reflection, matching each declared
 * field's name to a JSON key. A field of type ArrayList reads a JSON array. Its element class
 * comes from the field's first generic argument through getClass and getGenericClass. String
 * elements are copied, and any other element is built by calling getJsonBean again. Every other
 * field receives the raw value from JSONObject.get.
 */
package com.pelsalix.cargoer.util;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能: json解析通用工具类
 * 
*/
public class MJsonUtils {
	
	public static final String json = "{\"currenttime\":\"2013-12-02 17:14:21\"," +
				"\"params\":{\"address\":\"示例区示例路1号示例大厦1室\",\"apics\":[{\"aid\":1,\"aname\":\"\"," +
				"\"url\":[\"http://img.example:8080/pics/thumb/sample_thumb.jpg\"]}],\"createtime\":\"\"," +
				"\"desc\":\"\",\"haskeep\":false,\"haslaud\":false,\"hassign\":false,\"phone\":\"010-12345678\",\"stars\":\"\"," +
				"\"style\":\"High吧\",\"url\":\"\"},\"result\":100}";
	
	/**
	 * 功能: 解析json数据(仅仅对json中的普通字段进行了处理)
	 * @param clazz 转换的class
	 * @param jObject
	 * @return
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static <T> T getJsonBean(Class<T> clazz, JSONObject jObject) {
		Log.e("look", clazz.toString());
		T bean = null;
		try {
			// clazz needs an accessible no-argument constructor. Without one the outer catch
			// leaves bean null.
			bean = clazz.newInstance();
			// getDeclaredFields gives only this class's own fields, so fields inherited from a
			// superclass are never filled.
			Field fields[] = clazz.getDeclaredFields();
			for (Field f : fields) {
				try {
					f.setAccessible(true);
					// Only the exact type ArrayList matches; a field declared as List takes the
					// else branch.
					if (f.getType().equals(ArrayList.class)) {
						/**
						 * json中含有集合对象
						 */
						ArrayList arrayList = new ArrayList();
						JSONArray array = jObject.getJSONArray(f.getName());
						/**
						 * 集合对象中可能含有String对象，也可能含有其他的JsonObject对象
						 */
						for (int i = 0; i < array.length(); i++) {
							// The first type argument is the element class, for example
							// ArrayList<Item> gives Item.
							Class<?> elementClass = MJsonUtils.getClass(f.getGenericType(),	0);
							if (elementClass.equals(String.class)) {
								arrayList.add(array.getString(i));
							} else {
								arrayList.add(getJsonBean(elementClass,	array.getJSONObject(i)));
							}
						}
						f.set(bean, arrayList);
					} else {
						// Field.set unboxes and widens, so the value 100 (an Integer) fits an int
						// or long field, but setting it into a String field throws.
						f.set(bean, jObject.get(f.getName()));
					}
					f.setAccessible(false);
				} catch (Exception e) {
					// A missing key, or a value that does not fit the field's type, only skips
					// this field.
					Log.e("getJsonBean_error", e.getMessage());
					f.setAccessible(false);
				}
			}
			return bean;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null when the class could not be instantiated.
		return bean;
	}

	/**
	 * 功能: 获取type的Class
	 * @param type
	 * @param i
	 * @return
	 */
	@SuppressWarnings("rawtypes")
	private static Class<?> getClass(Type type, int i) {
		Class clazz = null;
		if (type instanceof ParameterizedType) {
			clazz = getGenericClass((ParameterizedType) type, i);
		} else if (type instanceof TypeVariable) {
			System.out.println("TypeVariable");
			// A type variable is resolved through its first bound, for example T extends Item
			// gives Item, and an unbounded T gives Object.
			clazz = getClass(((TypeVariable) type).getBounds()[0], 0);
		} else {
			// Any other Type is cast straight to Class.
			clazz = (Class<?>) type;
		}
		return clazz;
	}

	/**
	 * 功能: 获取ParameterizedType对应的Class
	 * @param parameterizedType
	 * @param i
	 * @return
	 */
	@SuppressWarnings("rawtypes")
	private static Class<?> getGenericClass(ParameterizedType parameterizedType, int i) {
		// i picks the type argument, for example index 1 of Map<K, V> gives V.
		Object genericClass = parameterizedType.getActualTypeArguments()[i];
		if (genericClass instanceof ParameterizedType) { 
			// 处理多级嵌套 
			genericClass = (Class<?>) ((ParameterizedType) genericClass).getRawType();
		} else if (genericClass instanceof GenericArrayType) { 
			// 处理泛型数组类型 
			genericClass = (Class<?>) ((GenericArrayType) genericClass).getGenericComponentType();
		} else if (genericClass instanceof TypeVariable) { 
			// 处理泛型类型变量，取其第一个上界
			genericClass = getClass(((TypeVariable) genericClass).getBounds()[0], 0);
		} else { 
			genericClass = (Class) genericClass;
		}
		return (Class<?>) genericClass;
	}
}
