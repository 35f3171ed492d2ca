package com.dalravik;

import framework.util.CatLog;

import java.lang.reflect.ParameterizedType;
import java.util.Hashtable;

/**
 * Keeps one audio item per asset path. A subclass fixes T (extends BaseAudioManager<Music>); T
 * is made by its constructor T(String path).
 */
public class BaseAudioManager<T> {
	protected Hashtable items = new Hashtable();

	/** The item of path, made on first use. */
	public T get(String path) {
		T t = (T) items.get(path);
		if (t == null) {
			try {
				Class c = (Class) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
				t = (T) c.getConstructor(String.class).newInstance(path);
				items.put(path, t);
			} catch (Exception e) {
				CatLog.printError(e);
			}
		}
		return t;
	}
}
